/*
 * Exercises DatedSetAttributes on a HashSetByDate, covering membership over periods, vetoes, and
 * how replace and replaceAll net out elements already in place. Events carry the type, the old and
 * new element, and the period. A veto leaves the set untouched, and the check methods only return
 * violations.
 */
package sos.dated.beans.basic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.HashSet;
import java.util.TreeSet;

import org.junit.Test;

import sos.dated.beans.AttributeEvent;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.Veto;
import sos.dated.util.HashSetByDate;

public class DatedSetAttributesTest extends SupportFixture {
    private final HashSetByDate<String, Integer> tags = new HashSetByDate<String, Integer>();

    @Test
    public void addAndRemoveOverPeriods() throws Exception {
        listeners.addAttributeListener("tags", recorder, 0, 100);
        DatedSetAttributes.add(bean, "tags", constraints, listeners, tags, "a", 1, 10);
        // Removing a over [5,8) leaves it on [1,5) and [8,10).
        DatedSetAttributes.remove(bean, "tags", constraints, listeners, tags, "a", 5, 8);

        assertEquals(asList("6 null->a [1,10)", "8 a->null [5,8)"), recorder.events);
        assertFalse(DatedSetAttributes.contains(tags, "a", 6));
        assertTrue(DatedSetAttributes.contains(tags, "a", 8));
        assertTrue(DatedSetAttributes.containsThroughout(tags, "a", 1, 5));
        // Fails because a is absent at 5.
        assertFalse(DatedSetAttributes.containsThroughout(tags, "a", 1, 6));
        assertEquals(0, DatedSetAttributes.count(tags, 6));
        assertFalse(DatedSetAttributes.exists(tags, 6));
        assertEquals(Collections.singleton("a"), DatedSetAttributes.set(tags, 9));
        // The range start 0, then 1, 5, 8 and 10, where a's membership changes.
        assertEquals(new TreeSet<Integer>(asList(0, 1, 5, 8, 10)),
                DatedSetAttributes.history(tags, "a", 0, 20));
    }

    @Test
    public void aVetoedAddLeavesTheSetAndCheckAddOnlyReports() throws Exception {
        Veto<Integer> veto = new Veto<Integer>(AttributeEvent.SET_ADD);
        constraints.addAttributeConstraint("tags", veto, 0, 100);
        try {
            DatedSetAttributes.add(bean, "tags", constraints, listeners, tags, "a", 1, 10);
            fail();
        } catch (ConstraintViolation violation) {
            assertSame(veto.violation, violation);
        }
        assertTrue(tags.isEmptyThroughout(0, 100));
        assertEquals(Collections.singleton(veto.violation),
                DatedSetAttributes.checkAdd(bean, "tags", constraints, tags, "a", 1, 10));
        assertTrue(tags.isEmptyThroughout(0, 100));
        // Removing an absent element changes nothing, so there is nothing to veto.
        assertTrue(DatedSetAttributes.checkRemove(bean, "tags", constraints, tags, "a", 1, 10).isEmpty());
    }

    @Test
    public void replaceOnlyRemovesWhereTheNewElementIsThere() throws Exception {
        // These setup calls pass null constraints and listeners, and the recorder is registered
        // only afterwards, so they are not recorded.
        DatedSetAttributes.addAll(bean, "tags", null, null, tags, asList("a", "b"), 1, 10);
        DatedSetAttributes.add(bean, "tags", null, null, tags, "a", 10, 20);
        listeners.addAttributeListener(null, recorder, 0, 100);

        // Over [0,1) a is absent and nothing happens; on [1,10) b is already there so a is only
        // removed; on [10,20) a becomes b.
        DatedSetAttributes.replace(bean, "tags", constraints, listeners, tags, "a", "b", 0, 20);
        assertEquals(asList("8 a->null [1,10)", "10 a->b [10,20)"), recorder.events);
        assertTrue(DatedSetAttributes.containsThroughout(tags, "b", 1, 20));
        assertFalse(DatedSetAttributes.contains(tags, "a", 15));
        // The set is now {b} over all of [1,20), so the history holds only 0, 1 and 20.
        assertEquals(new TreeSet<Integer>(asList(0, 1, 20)), DatedSetAttributes.history(tags, 0, 30));
    }

    @Test
    public void replaceAllNetsOutElementsBothRemovedAndAdded() throws Exception {
        DatedSetAttributes.addAll(bean, "tags", null, null, tags, asList("a", "b"), 1, 10);
        listeners.addAttributeListener(null, recorder, 0, 100);

        // a is both removed and added, so it stays; c is absent; only d is added, giving one event
        // with an empty removed side.
        DatedSetAttributes.replaceAll(bean, "tags", constraints, listeners, tags,
                asList("a", "c"), asList("a", "d"), 1, 10);
        assertEquals(asList("11 []->[d] [1,10)"), recorder.events);
        assertEquals(new HashSet<String>(asList("a", "b", "d")), DatedSetAttributes.set(tags, 5));
    }
}
