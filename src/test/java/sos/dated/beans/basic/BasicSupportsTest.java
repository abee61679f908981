/*
 * Checks the basic listener and constraint supports that the fixture exposes as undatedListeners
 * and undatedConstraints. A listener registered for no attribute is called before listeners bound
 * to the event's attribute. A name-bound registration comes back from getAttributeListeners as a
 * proxy, and handing that proxy back to remove deletes the registration. Firing constraints stops
 * at the first veto; constraints already consulted are then told of the veto, and later ones are
 * never called. The anonymous listeners append to the shared heard list, so their call order is
 * asserted through it.
 */
package sos.dated.beans.basic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sos.dated.beans.AttributeConstraint;
import sos.dated.beans.AttributeConstraintProxy;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListener;
import sos.dated.beans.AttributeListenerProxy;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.DefaultAttributeEvent;
import sos.dated.beans.Recorder;
import sos.dated.beans.Veto;

public class BasicSupportsTest extends SupportFixture {
    /**
     * Each entry is a listener's label plus the event's attribute name, appended in call order;
     * tests clear it between firings.
     */
    private final List<String> heard = new ArrayList<String>();

    /**
     * The label is fixed at creation so an entry shows which registration heard the event; the old
     * and new values are ignored.
     */
    private AttributeListener<Integer> listener(final String name) {
        return new AttributeListener<Integer>() {
            public void notifyEvent(AttributeEvent event, Integer from, Integer to) {
                heard.add(name + " " + event.getAttributeName());
            }
        };
    }

    /**
     * Old value null and new value 1; the two trailing nulls are the period bounds, which recorded
     * events print as [null,null).
     */
    private void fire(String attribute) {
        undatedListeners.fireAttributeEvent(new DefaultAttributeEvent(bean, attribute, 1, null, 1, false), null, null);
    }

    @Test
    public void listenersForAllHearFirstAndProxiesGoBackWhereTheyCameFrom() {
        undatedListeners.addAttributeListener("name", listener("name"), 0, 10);
        undatedListeners.addAttributeListener("age", listener("age"), 0, 10);
        // A null name registers for every attribute; this listener is added last yet heard first
        // in the assertion below.
        undatedListeners.addAttributeListener(null, listener("all"), 0, 10);
        fire("name");
        assertEquals(asList("all name", "name name"), heard);

        // The registrations effective at 0 include proxies for the name-bound listeners; passing
        // such a proxy back with a null name removes the registration it wraps.
        for (AttributeListener<Integer> l : undatedListeners.getAttributeListeners(0)) {
            if (l instanceof AttributeListenerProxy
                    && "name".equals(((AttributeListenerProxy<?, ?>) l).getAttributeName()))
                undatedListeners.removeAttributeListener(null, l, 0, 10);
        }
        heard.clear();
        fire("name");
        fire("age");
        assertEquals(asList("all name", "all age", "age age"), heard);
        // Still true because the all-attribute listener also covers "name".
        assertTrue(undatedListeners.hasListeners("name", 0));
    }

    @Test
    public void aVetoStopsTheChangeAndOnlyEarlierConstraintsHearOfIt() throws Exception {
        // Only second takes a non-zero code, and the assertions show it alone vetoes this event
        // while first, third and all let it through.
        Veto<Integer> first = new Veto<Integer>(0);
        Veto<Integer> second = new Veto<Integer>(AttributeEvent.VALUE_SET);
        Veto<Integer> third = new Veto<Integer>(0);
        Veto<Integer> all = new Veto<Integer>(0);
        undatedConstraints.addAttributeConstraint(null, all, 0, 10);
        undatedConstraints.addAttributeConstraint("name", first, 0, 10);
        undatedConstraints.addAttributeConstraint("name", second, 0, 10);
        undatedConstraints.addAttributeConstraint("name", third, 0, 10);
        AttributeEvent event = new DefaultAttributeEvent(bean, "name", 1, "a", "b", false);
        try {
            undatedConstraints.fireAttributeEvent(event, null, null);
            fail();
        } catch (ConstraintViolation violation) {
            assertSame(second.violation, violation);
        }
        // all and first each get a vetoable call followed by a vetoed one, second only its
        // vetoable call, and third is never reached.
        assertEquals(asList("vetoable 1 a->b [null,null)", "vetoed 1 a->b [null,null)"), first.calls);
        assertEquals(asList("vetoable 1 a->b [null,null)"), second.calls);
        assertEquals(asList(), third.calls);
        assertEquals(first.calls, all.calls);

        // Constraint registrations are proxies too; getListener returns the registered constraint,
        // so second is found by identity.
        for (AttributeConstraint<Integer> c : undatedConstraints.getAttributeConstraints(0)) {
            if (c instanceof AttributeConstraintProxy && ((AttributeConstraintProxy<?, ?>) c).getListener() == second)
                undatedConstraints.removeAttributeConstraint(null, c, 0, 10);
        }
        undatedConstraints.fireAttributeEvent(event, null, null);
        assertTrue(undatedConstraints.checkAttributeEvent(event, null, null).isEmpty());
        assertEquals(3, undatedConstraints.getAttributeConstraints(0).size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void serializationKeepsOnlyTheSerializableListeners() throws Exception {
        // After the round trip only the fixture's recorder and the fresh Recorder remain; the two
        // anonymous listeners are dropped, leaving two registrations.
        undatedListeners.addAttributeListener(null, recorder, 0, 10);
        undatedListeners.addAttributeListener(null, listener("all"), 0, 10);
        undatedListeners.addAttributeListener("name", listener("name"), 0, 10);
        undatedListeners.addAttributeListener("name", new Recorder<Integer>(), 0, 10);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(undatedListeners);
        BasicAttributeListenerSupport<Integer> copy = (BasicAttributeListenerSupport<Integer>)
                new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(2, copy.getAttributeListeners(0).size());
        copy.fireAttributeEvent(new DefaultAttributeEvent(bean, "name", 1, null, 1, false), null, null);
        assertEquals(asList(), heard);
        // The name-bound Recorder comes back wrapped in a proxy and is unwrapped, while the
        // all-attribute recorder is used as it is.
        for (AttributeListener<Integer> l : copy.getAttributeListeners(0)) {
            Recorder<Integer> r = (Recorder<Integer>) (l instanceof AttributeListenerProxy
                    ? ((AttributeListenerProxy<Integer, AttributeListener<Integer>>) l).getListener() : l);
            assertEquals(asList("1 null->1 [null,null)"), r.events);
        }
    }
}
