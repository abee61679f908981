/*
 * Exercises DatedListAttributes on an ArrayListByDate whose list differs between periods. Each
 * mutator applies over a period, splits that period wherever the stored list differs, and reports
 * one event per piece to the recorder. An index that is bad on any part of the period aborts the
 * whole call before any event. Bulk changes keep element order and duplicates.
 */
package sos.dated.beans.basic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

import sos.dated.util.ArrayListByDate;

public class DatedListAttributesTest extends SupportFixture {
    private final ArrayListByDate<String, Integer> items = new ArrayListByDate<String, Integer>();

    /** [x] over [1,10), [x,y] over [10,20). */
    @Before
    public void fill() throws Exception {
        // x spans [1,20) and y only [10,20), so index 1 exists only from 10 on.
        DatedListAttributes.add(bean, "items", constraints, listeners, items, "x", 1, 20);
        DatedListAttributes.add(bean, "items", constraints, listeners, items, "y", 10, 20);
        listeners.addAttributeListener("items", recorder, 0, 100);
    }

    @Test
    public void changesAtAnIndexOverAPeriodWhoseListDiffers() throws Exception {
        // Gives two events because the list before the change is [x] on [1,10) and [x,y] on
        // [10,20).
        DatedListAttributes.add(bean, "items", constraints, listeners, items, 1, "z", 1, 20);
        DatedListAttributes.set(bean, "items", constraints, listeners, items, 1, "w", 1, 20);
        // After this the list is [w] on [1,5), [x,w] on [5,10) and [x,w,y] on [10,20), so w sits
        // at index 0 or 1 depending on the piece.
        DatedListAttributes.remove(bean, "items", constraints, listeners, items, 0, Integer.valueOf(1), Integer.valueOf(5));
        // Hence replace reports 0:w on [1,5) and 1:w on the two later pieces.
        DatedListAttributes.replace(bean, "items", constraints, listeners, items, "w", "v", 1, 20);
        DatedListAttributes.add(bean, "items", constraints, listeners, items, "q", 1, 5);

        assertEquals(asList(
                "19 null->1:z [1,10)", "19 null->1:z [10,20)",
                "18 1:z->1:w [1,10)", "18 1:z->1:w [10,20)",
                "21 0:x->null [1,5)",
                "16 0:w->0:v [1,5)", "16 1:w->1:v [5,10)", "16 1:w->1:v [10,20)",
                "12 null->1:q [1,5)"), recorder.events);
        assertEquals(asList("v", "q"), DatedListAttributes.list(items, 3));
        assertEquals(asList("x", "v"), DatedListAttributes.list(items, 7));
        assertEquals(asList("x", "v", "y"), DatedListAttributes.list(items, 15));
        assertEquals("y", DatedListAttributes.get(items, 2, 15));
        assertTrue(DatedListAttributes.containsThroughout(items, "v", 1, 20));
        // The range start 0 plus the points where v's presence changes, 1 and 20.
        assertEquals(new TreeSet<Integer>(asList(0, 1, 20)),
                DatedListAttributes.history(items, "v", 0, 30));
        // The list changes at 1, at 5 where [v,q] becomes [x,v], at 10 where y appears, and at 20
        // where it ends.
        assertEquals(new TreeSet<Integer>(asList(0, 1, 5, 10, 20)),
                DatedListAttributes.history(items, 0, 30));
    }

    @Test
    public void anIndexBadOnPartOfThePeriodChangesNothing() throws Exception {
        try {
            // Index 1 is valid on [10,20) but not on [1,10), where the list is just [x].
            DatedListAttributes.set(bean, "items", constraints, listeners, items, 1, "w", 1, 20);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            // An add may use the size as its index, but 2 exceeds the size 1 on [1,10).
            DatedListAttributes.add(bean, "items", constraints, listeners, items, 2, "w", 1, 20);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            DatedListAttributes.checkAdd(bean, "items", constraints, items, -1, "w", 1, 20);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        assertEquals(Collections.emptyList(), recorder.events);
        assertEquals(asList("x", "y"), DatedListAttributes.list(items, 15));
        assertFalse(DatedListAttributes.contains(items, "w", 15));
    }

    @Test
    public void bulkChangesKeepOrderAndDuplicates() throws Exception {
        // Without an index the run is appended at 2, the size on [10,20); c then goes in front, at
        // index 0.
        DatedListAttributes.addAll(bean, "items", constraints, listeners, items, asList("a", "b", "a"), 10, 20);
        DatedListAttributes.addAll(bean, "items", constraints, listeners, items, 0, asList("c"), 10, 20);
        assertEquals(asList("c", "x", "y", "a", "b", "a"), DatedListAttributes.list(items, 10));

        // Every occurrence is removed, and the event lists c at 0 and both a's at 3 and 5, their
        // indices before the removal.
        DatedListAttributes.removeAll(bean, "items", constraints, listeners, items, asList("a", "c"), 10, 20);
        DatedListAttributes.replaceAll(bean, "items", constraints, listeners, items,
                asList("x", "b"), asList("b", "d", "e"), 10, 20);
        assertEquals(asList(
                "13 null->2:[a, b, a] [10,20)", "20 null->0:[c] [10,20)",
                "15 [0:c, 3:a, 5:a]->null [10,20)", "17 [0:x]->1:[b, d, e] [10,20)"), recorder.events);
        // [x,y,b] has become [y,b,d,e] after the replaceAll.
        assertEquals(asList("y", "b", "d", "e"), DatedListAttributes.list(items, 10));
        // The count at 19 is the size of that same list, which holds over all of [10,20).
        assertEquals(4, DatedListAttributes.count(items, 19));
    }
}
