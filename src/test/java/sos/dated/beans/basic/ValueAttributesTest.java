/*
 * Checks the static helpers for a single-valued attribute held in an in-memory Value that starts
 * at ann. The first test records what a constraint and a listener read from the value to fix the
 * order: constraints are asked before the value changes, and listeners are told after it. Setting
 * the current value again notifies no one. The second test expects a veto to throw, leave the
 * value as it was and keep listeners silent, while checkSet reports the violation without changing
 * anything.
 */
package sos.dated.beans.basic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import sos.dated.beans.AttributeEvent;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.Veto;

public class ValueAttributesTest extends SupportFixture {
    /**
     * A plain mutable holder; as a per-instance field, every test starts at ann.
     */
    private final Value<String> name = new Value<String>() {
        private String value = "ann";

        public String get() {
            return value;
        }

        public void set(String value) {
            this.value = value;
        }
    };

    @Test
    public void setAsksConstraintsBeforeTheChangeAndTellsListenersAfter() throws Exception {
        final List<String> seen = new ArrayList<String>();
        // This constraint only records what it reads and never throws, so the set goes ahead.
        undatedConstraints.addAttributeConstraint("name", new Veto<Integer>(0) {
            public void notifyVetoableEvent(AttributeEvent event, Integer from, Integer to) {
                seen.add("constraint sees " + name.get());
            }
        }, null, null);
        undatedListeners.addAttributeListener("name", new sos.dated.beans.AttributeListener<Integer>() {
            public void notifyEvent(AttributeEvent event, Integer from, Integer to) {
                seen.add("listener sees " + name.get());
            }
        }, null, null);
        // Registered with a null name, the recorder still receives the name change, as the
        // expected event shows.
        undatedListeners.addAttributeListener(null, recorder, null, null);

        ValueAttributes.set(bean, "name", undatedConstraints, undatedListeners, name, "bob");
        // Setting bob a second time is no change, so neither the constraint nor the listeners are
        // expected to see it.
        ValueAttributes.set(bean, "name", undatedConstraints, undatedListeners, name, "bob");
        assertEquals(asList("constraint sees ann", "listener sees bob"), seen);
        assertEquals(asList("1 ann->bob [null,null)"), recorder.events);
        assertEquals("bob", ValueAttributes.get(name));
        assertTrue(ValueAttributes.is(name, "bob"));
    }

    @Test
    public void aVetoLeavesTheValueAndCheckSetChangesNothing() throws Exception {
        Veto<Integer> veto = new Veto<Integer>(AttributeEvent.VALUE_SET);
        undatedConstraints.addAttributeConstraint("name", veto, null, null);
        undatedListeners.addAttributeListener("name", recorder, null, null);
        try {
            ValueAttributes.set(bean, "name", undatedConstraints, undatedListeners, name, "bob");
            fail();
        } catch (ConstraintViolation expected) {
        }
        assertEquals(Collections.singleton(veto.violation),
                ValueAttributes.checkSet(bean, "name", undatedConstraints, name, "bob"));
        assertEquals("ann", name.get());
        assertFalse(ValueAttributes.is(name, "bob"));
        assertEquals(Collections.emptyList(), recorder.events);
        // Checking a set to the current value finds no violation, since no change would be made.
        assertTrue(ValueAttributes.checkSet(bean, "name", undatedConstraints, name, "ann").isEmpty());
    }
}
