/*
 * Checks that weak listener and constraint wrappers take themselves out of dated and undated
 * supports once their delegate is garbage collected. The wrappers forward events while the
 * delegate is strongly held. Clearing the test's references then lets the supports become empty.
 */
package sos.dated.beans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sos.dated.beans.basic.BasicAttributeConstraintSupport;
import sos.dated.beans.basic.BasicDatedAttributeConstraintSupport;
import sos.dated.beans.basic.BasicDatedAttributeListenerSupport;

public class WeakObserversTest {

    /** Collects garbage until the check holds, ten seconds at most. */
    private static boolean eventually(java.util.concurrent.Callable<Boolean> check) throws Exception {
        // The check runs before each round, so the loop stops as soon as it holds.
        for (int i = 0; i < 100 && !check.call(); i++) {
            System.gc();
            Thread.sleep(100);
        }
        return check.call();
    }

    @Test
    public void weakObserversLeaveTheSupportOnceTheirDelegateIsCollected() throws Exception {
        final BasicDatedAttributeListenerSupport<Integer> listeners =
                new BasicDatedAttributeListenerSupport<Integer>();
        final BasicDatedAttributeConstraintSupport<Integer> constraints =
                new BasicDatedAttributeConstraintSupport<Integer>();
        final BasicAttributeConstraintSupport<Integer> undated = new BasicAttributeConstraintSupport<Integer>();
        Recorder<Integer> listener = new Recorder<Integer>();
        Veto<Integer> constraint = new Veto<Integer>(0);
        // Each wrapper is given the support, attribute name and period it was added with, which
        // are the same as in the add call.
        listeners.addAttributeListener("name",
                new WeakAttributeListener<Integer>(listener, listeners, "name", 0, 10), 0, 10);
        // Registered for all attributes with a null name. The check below expects it to count for
        // "name".
        constraints.addAttributeConstraint(null,
                new WeakAttributeConstraint<Integer>(constraint, constraints, null, 0, 10), 0, 10);
        // The undated support takes null dates. The same delegate is wrapped a second time.
        undated.addAttributeConstraint("name",
                new WeakAttributeConstraint<Integer>(constraint, undated, "name", null, null), null, null);

        // One event fired while the listener is still held reaches it through the wrapper.
        listeners.fireAttributeEvent(new DefaultAttributeEvent(null, "name", 1, null, 1, false), 0, 10);
        assertTrue(listener.events.size() == 1 && listeners.hasListeners("name", 5));
        assertTrue(constraints.hasConstraints("name", 5) && undated.hasConstraints("name", 5));

        // After these lines only the wrappers still refer to the delegates.
        listener = null;
        constraint = null;
        // Checks all three supports, including the undated one with a single date.
        assertTrue(eventually(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return !listeners.hasListeners("name", 0, 10) && !constraints.hasConstraints("name", 0, 10)
                        && !undated.hasConstraints("name", 0);
            }
        }));
        // Removal also holds at a date inside the period, not only over the whole range.
        assertFalse(listeners.hasListeners("name", 5));
    }
}
