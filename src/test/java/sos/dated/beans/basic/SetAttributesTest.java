/*
 * Exercises the static helpers that change, query and check a set-valued attribute; each call
 * passes the bean, the attribute name, the constraint and listener supports and the backing set.
 * The first test runs a chain of changes and expects one recorded event for each call that really
 * alters the set. The second expects a vetoed call to leave the set and listeners untouched, and
 * the check methods to report violations without changing anything.
 */
package sos.dated.beans.basic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import sos.dated.beans.AttributeEvent;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.Veto;

public class SetAttributesTest extends SupportFixture {
    /**
     * A new field per test instance, so each test starts from {a, b}; the ordered set keeps
     * insertion order for the element lists that events carry.
     */
    private final Set<String> tags = new LinkedHashSet<String>(asList("a", "b"));

    @Before
    public void listen() {
        // Registered before each test, so the recorder hears only changes to the tags attribute.
        undatedListeners.addAttributeListener("tags", recorder, null, null);
    }

    @Test
    public void mutatorsRaiseOnlyTheRealChanges() throws Exception {
        // Adding a, which is already present, should raise no event; of b, c and d only c and d
        // are new, so a single event carries [c, d].
        SetAttributes.add(bean, "tags", undatedConstraints, undatedListeners, tags, "a");
        SetAttributes.addAll(bean, "tags", undatedConstraints, undatedListeners, tags, asList("b", "c", "d"));
        SetAttributes.remove(bean, "tags", undatedConstraints, undatedListeners, tags, "d");
        // Replacing c by b, which is already present, is expected to raise nothing, while
        // replacing c by e does.
        SetAttributes.replace(bean, "tags", undatedConstraints, undatedListeners, tags, "c", "b");
        SetAttributes.replace(bean, "tags", undatedConstraints, undatedListeners, tags, "c", "e");
        // The value a is in both lists and x is absent, so only f is added, giving []->[f]; the
        // removeAll that follows removes only b.
        SetAttributes.replaceAll(bean, "tags", undatedConstraints, undatedListeners, tags,
                asList("a", "x"), asList("a", "f"));
        SetAttributes.removeAll(bean, "tags", undatedConstraints, undatedListeners, tags, asList("b", "x"));

        assertEquals(asList("7 null->[c, d] [null,null)", "8 d->null [null,null)", "10 c->e [null,null)",
                "11 []->[f] [null,null)", "9 [b]->null [null,null)"), recorder.events);
        // Tracing the calls: {a, b}, plus c and d, minus d, c replaced by e, plus f, minus b,
        // leaves {a, e, f}.
        assertEquals(new LinkedHashSet<String>(asList("a", "e", "f")), SetAttributes.set(tags));
        assertEquals(3, SetAttributes.count(tags));
        assertTrue(SetAttributes.contains(tags, "f"));
    }

    @Test
    public void aVetoLeavesTheSetAndChecksChangeNothing() throws Exception {
        Veto<Integer> veto = new Veto<Integer>(AttributeEvent.SET_REMOVE_ALL);
        // The veto is registered with a null attribute name yet still blocks removeAll on tags,
        // and the throw must come before any element leaves the set.
        undatedConstraints.addAttributeConstraint(null, veto, null, null);
        try {
            SetAttributes.removeAll(bean, "tags", undatedConstraints, undatedListeners, tags, asList("a", "b"));
            fail();
        } catch (ConstraintViolation expected) {
        }
        assertEquals(Collections.singleton(veto.violation),
                SetAttributes.checkRemoveAll(bean, "tags", undatedConstraints, tags, asList("b")));
        // Removing z, which is not in the set, would change nothing, so no violation is expected.
        assertTrue(SetAttributes.checkRemoveAll(bean, "tags", undatedConstraints, tags, asList("z")).isEmpty());
        assertEquals(new LinkedHashSet<String>(asList("a", "b")), tags);
        assertEquals(Collections.emptyList(), recorder.events);
        assertTrue(SetAttributes.exists(tags));
        assertFalse(SetAttributes.contains(tags, "z"));
    }
}
