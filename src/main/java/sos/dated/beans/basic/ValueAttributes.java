/*
 * Applies the same sequence as the dated helpers to a single undated value. The current value is
 * compared with the new one, and an equal pair produces no event. Otherwise one VALUE_SET event is
 * built and checked, or fired to constraints before the value changes and to listeners after.
 */
package sos.dated.beans.basic;

import java.util.Collections;
import java.util.Set;

import sos.dated.beans.AttributeConstraintSupport;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListenerSupport;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.DefaultAttributeEvent;

/**
 * Helpers for undated attributes held in a Value; events use VALUE_SET, the same type as a dated
 * value set.
 */
public class ValueAttributes {
    
    private ValueAttributes() {}
    
    /**
     * Reports violations without changing the value; an unchanged value gives an immutable empty
     * set.
     */
    public static <T> Set<ConstraintViolation> checkSet(
            Object source,
            String prop,
            AttributeConstraintSupport support,
            Value<? super T> attribute, T obj) {
        
        Object oldObj = attribute.get();
        if (Utility.areEquivalent(oldObj, obj))
            return Collections.emptySet();
        
        AttributeEvent event = new DefaultAttributeEvent(
                source, prop, AttributeEvent.VALUE_SET, oldObj, obj, false);
        return Utility.checkViolations(support, event);
    }
    
    public static <T> T get(Value<T> attribute) {
        return attribute.get();
    }
    
    /**
     * Compares with the null-safe rule, so a held null matches a null argument.
     */
    public static boolean is(Value<?> attribute, Object obj) {
        if (Utility.areEquivalent(attribute.get(), obj))
            return true;
        return false;
    }

    /**
     * Constraints are fired before value.set, so a ConstraintViolation leaves the old value in
     * place. Listeners are told only after the change, and nothing at all is fired when the value
     * is unchanged.
     */
    public static <T> void set(
            Object source,
            String attribute,
            AttributeConstraintSupport support,
            AttributeListenerSupport listenerSupport,
            Value<? super T> value, T set) throws ConstraintViolation {
        
        Object oldObj = value.get();
        if (Utility.areEquivalent(oldObj, set))
            return;
        
        AttributeEvent event = new DefaultAttributeEvent(
                source, attribute, AttributeEvent.VALUE_SET, oldObj, set, false);
        Utility.notifyConstraints(support, event);
        value.set(set);
        Utility.notifyListeners(listenerSupport, event);
    }
}
