/*
 * Tests the dated listener and constraint supports from SupportFixture. It covers delivery once
 * for each covered period, the change dates given by the history methods and proxies that carry
 * their attribute name. It also covers rollback when a later period is vetoed, null dates standing
 * for all time, and serialization that drops constraints which cannot be serialized. Periods are
 * half-open, so a period ending at 10 does not overlap one starting at 10.
 */
package sos.dated.beans.basic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.TreeSet;

import org.junit.Test;

import sos.dated.beans.AttributeConstraint;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListener;
import sos.dated.beans.AttributeListenerProxy;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.DefaultAttributeEvent;
import sos.dated.beans.Recorder;
import sos.dated.beans.Veto;

public class BasicDatedSupportsTest extends SupportFixture {
    /**
     * One shared event of type 1 from "a" to "b". Recorder shows it as "1 a->b".
     */
    private final AttributeEvent event = new DefaultAttributeEvent(bean, "name", 1, "a", "b", false);

    /**
     * Two registrations that overlap over [15,20): one for "name" over [10,20) and one for all
     * attributes over [15,25).
     */
    @Test
    public void aListenerIsToldOncePerPeriodItCovers() {
        // recorder is the fixture's Recorder, so its events can be checked after firing.
        listeners.addAttributeListener("name", recorder, 10, 20);
        listeners.addAttributeListener(null, new Recorder<Integer>(), 15, 25);
        // Fired over [0,30). The listener set changes at 15, yet recorder is still told once for
        // all of [10,20).
        listeners.fireAttributeEvent(event, 0, 30);
        assertEquals(asList("1 a->b [10,20)"), recorder.events);
        assertFalse(listeners.hasListeners("name", 5));
        assertTrue(listeners.hasListeners("name", 0, 15));
        assertFalse(listeners.hasListeners("name", 0, 10));
        // The history holds the query start 0 and each date where the listeners change, but not
        // the end 30.
        assertEquals(new TreeSet<Integer>(asList(0, 10, 15, 20, 25)), listeners.attributeListenerHistory(0, 30));

        // Removing over [12,15) splits recorder's period, so the next firing reaches it once for
        // each piece.
        listeners.removeAttributeListener("name", recorder, 12, 15);
        recorder.events.clear();
        listeners.fireAttributeEvent(event, 0, 30);
        // Two lines now, one for [10,12) and one for [15,20).
        assertEquals(asList("1 a->b [10,12)", "1 a->b [15,20)"), recorder.events);
        // At 16 both recorder and the listener for all attributes are present.
        assertEquals(2, listeners.getAttributeListeners(16).size());
    }

    /**
     * A listener handed out by getAttributeListeners is a proxy that keeps its attribute name.
     * Adding or removing the proxy with a null name acts on that name.
     */
    @Test
    public void proxiesFromGetGoBackWhereTheyCameFrom() {
        listeners.addAttributeListener("name", recorder, 10, 20);
        // Takes the only listener registered at 10, which is the proxy for recorder.
        AttributeListener<Integer> proxy = listeners.getAttributeListeners(10).iterator().next();
        assertEquals("name", ((AttributeListenerProxy<?, ?>) proxy).getAttributeName());
        // Removes recorder's "name" registration over [10,15), even though the name passed is
        // null.
        listeners.removeAttributeListener(null, proxy, 10, 15);
        // Adds recorder back under "name" over [30,40).
        listeners.addAttributeListener(null, proxy, 30, 40);
        // The resulting periods are [15,20) and [30,40), so the history is 0, 15, 20, 30 and 40.
        assertEquals(new TreeSet<Integer>(asList(0, 15, 20, 30, 40)), listeners.attributeListenerHistory(0, 50));
        // False at 35 shows the re-added proxy counts only for "name" and not for all attributes.
        assertFalse(listeners.hasListeners("age", 35));
    }

    @Test
    public void aVetoInALaterPeriodRollsBackTheEarlierOnes() {
        Veto<Integer> late = new Veto<Integer>(AttributeEvent.VALUE_SET) {
            public void notifyVetoableEvent(AttributeEvent e, Integer from, Integer to) throws ConstraintViolation {
                calls.add("vetoable [" + from + "," + to + ")");
                // Throws the inherited violation field, the same object checkAttributeEvent
                // returns below.
                if (from >= 10)
                    throw violation;
            }
        };
        // Two separate periods of the same constraint, with a gap between 5 and 10.
        constraints.addAttributeConstraint("name", late, 0, 5);
        constraints.addAttributeConstraint("name", late, 10, 15);
        Veto<Integer> all = new Veto<Integer>(0);
        constraints.addAttributeConstraint(null, all, 0, 30);
        try {
            // Firing over [0,30) tells late about [0,5), which passes, then about [10,15), which
            // throws.
            constraints.fireAttributeEvent(event, 0, 30);
            fail();
        } catch (ConstraintViolation expected) {
        }
        // After the veto, only the period already accepted, [0,5), is told it was vetoed. The
        // period that threw is not told.
        assertEquals(asList("vetoable [0,5)", "vetoable [10,15)", "vetoed 1 a->b [0,5)"), late.calls);
        // all covers [0,30) in one registration, so it is told once and then told of the veto
        // once.
        assertEquals(asList("vetoable 1 a->b [0,30)", "vetoed 1 a->b [0,30)"), all.calls);
        // [3,12) overlaps both of late's periods, but both give the same violation, so the result
        // set holds it once.
        assertEquals(Collections.singleton(late.violation), constraints.checkAttributeEvent(event, 3, 12));
        // [5,10) lies in the gap between late's periods, so late reports nothing, and all is
        // expected to report nothing either.
        assertTrue(constraints.checkAttributeEvent(event, 5, 10).isEmpty());
        assertTrue(constraints.hasConstraints("name", 0, 30));
        // The history holds 0 and the bounds of late's periods. The end of all's period, 30, is
        // not included.
        assertEquals(new TreeSet<Integer>(asList(0, 5, 10, 15)), constraints.attributeConstraintHistory(0, 30));
    }

    @Test
    public void nullDatesCoverAllTime() throws Exception {
        BasicDatedAttributeConstraintSupport<Date> dated = new BasicDatedAttributeConstraintSupport<Date>();
        Veto<Date> veto = new Veto<Date>(0);
        // Registered for all attributes over [0 ms, 1000 ms).
        dated.addAttributeConstraint(null, veto, new Date(0), new Date(1000));
        // Both dates null: the veto is expected to be told once, with its own registered bounds.
        dated.fireAttributeEvent(event, null, null);
        // The bounds in the call are the registration's own Dates, not null.
        assertEquals(asList("vetoable " + Recorder.describe(event, new Date(0), new Date(1000))), veto.calls);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void serializationKeepsOnlyTheSerializableOnes() throws Exception {
        constraints.addAttributeConstraint("name", new Veto<Integer>(AttributeEvent.VALUE_SET), 10, 20);
        // This anonymous constraint vetoes everything over [0,30). Its absence after the round
        // trip is what the assertions below check.
        constraints.addAttributeConstraint(null, new AttributeConstraint<Integer>() {
            public ConstraintViolation checkEvent(AttributeEvent e, Integer from, Integer to) {
                return new ConstraintViolation();
            }

            public void notifyVetoableEvent(AttributeEvent e, Integer from, Integer to) {
            }

            public void notifyEventVetoed(AttributeEvent e, Integer from, Integer to) {
            }
        }, 0, 30);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(constraints);
        BasicDatedAttributeConstraintSupport<Integer> copy = (BasicDatedAttributeConstraintSupport<Integer>)
                new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        // Over [0,30) only the Veto's violation remains, so the result holds exactly one.
        assertEquals(1, copy.checkAttributeEvent(event, 0, 30).size());
        // [0,10) was covered only by the dropped constraint, so nothing covers it now.
        assertFalse(copy.hasConstraints("name", 0, 10));
        // Only the Veto's bounds 10 and 20 remain as change dates, besides the query start 0.
        assertEquals(new TreeSet<Integer>(asList(0, 10, 20)), copy.attributeConstraintHistory(0, 30));
    }
}
