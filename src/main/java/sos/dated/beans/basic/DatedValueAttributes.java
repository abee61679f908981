package sos.dated.beans.basic;

import java.util.Set;
import java.util.SortedSet;

import sos.dated.beans.AttributeConstraintSupport;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListenerSupport;
import sos.dated.beans.ConstraintViolation;
import sos.dated.util.DatedValue;

/**
 * Static helpers for dated value attributes; updates and checks are handed to
 * Utility together with the event type.
 */
public class DatedValueAttributes{
    
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private DatedValueAttributes (){
    }

    public static <T, D> T get(DatedValue<T, D> dv, D date){
        return dv.get(date);
    }
    public static <D>boolean is(DatedValue<?,D> value, Object element, D date){
        // The raw cast lets an element of any type be compared against a wildcard-typed value.
        return ((DatedValue)value).is(element, date);
    }
    public static <D>boolean isThroughout(DatedValue<?,D> value, Object element, D from, D to){
        return ((DatedValue)value).isThroughout(element, from, to);
    }
    public static <D> SortedSet <D> history(DatedValue <?,D>value, D from, D to){
        return Utility.extractChangeDates(value, from, to);
    }

    public static <T, D> void set(Object b, String attname, AttributeConstraintSupport< D> cs, AttributeListenerSupport< D> ls, DatedValue< T, D> dv, T value, D from, D to)
            throws ConstraintViolation{
        // Uses VALUE_SET, the same type as checkSet, so the check and the update describe the same
        // change.
        Utility.handleUpdate(b, attname, cs, ls, dv, from, to, AttributeEvent.VALUE_SET, value);
    }

    public static <T, D> Set<ConstraintViolation> checkSet(Object b, String attname, AttributeConstraintSupport< D> cs,
            DatedValue< T, D> dv, T value, D from, D to){
        return Utility.handleCheck(b, attname, cs, dv, from, to, AttributeEvent.VALUE_SET, value);
    }

}
