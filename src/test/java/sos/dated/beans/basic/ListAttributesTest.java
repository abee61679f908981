/*
 * Exercises ListAttributes on a plain ArrayList that starts as [a,b,a]. The recorder is registered
 * before each test with null bounds, so events show [null,null). Events give indices as they stood
 * before the change. Vetoes, bad indices and a null collection all fail before the list changes or
 * any event is sent.
 */
package sos.dated.beans.basic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import sos.dated.beans.AttributeEvent;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.Veto;

public class ListAttributesTest extends SupportFixture {
    private final List<String> items = new ArrayList<String>(asList("a", "b", "a"));

    @Before
    public void listen() {
        undatedListeners.addAttributeListener("items", recorder, null, null);
    }

    @Test
    public void mutatorsReportIndicesBeforeTheChange() throws Exception {
        // Appending to [a,b,a] reports index 3.
        ListAttributes.add(bean, "items", undatedConstraints, undatedListeners, items, "c");
        ListAttributes.add(bean, "items", undatedConstraints, undatedListeners, items, 0, "d");
        ListAttributes.set(bean, "items", undatedConstraints, undatedListeners, items, 1, "e");
        // The cast picks removal by element rather than by index, as with java.util.List; b is at
        // index 2 of [d,e,b,a,c].
        ListAttributes.remove(bean, "items", undatedConstraints, undatedListeners, items, (Object) "b");
        // The first a is at index 2 of [d,e,a,c].
        ListAttributes.replace(bean, "items", undatedConstraints, undatedListeners, items, "a", "f");
        // The list becomes [d,g,h,e,f,c].
        ListAttributes.addAll(bean, "items", undatedConstraints, undatedListeners, items, 1, asList("g", "h"));
        // The event lists d removed at 0 and h, i added at 4; the list becomes [g,e,f,c,h,i].
        ListAttributes.replaceAll(bean, "items", undatedConstraints, undatedListeners, items,
                asList("d", "h"), asList("h", "i"));
        ListAttributes.remove(bean, "items", undatedConstraints, undatedListeners, items, 0);

        assertEquals(asList("12 null->3:c [null,null)", "19 null->0:d [null,null)", "18 1:a->1:e [null,null)",
                "14 2:b->null [null,null)", "16 2:a->2:f [null,null)", "20 null->1:[g, h] [null,null)",
                "17 [0:d]->4:[h, i] [null,null)", "21 0:g->null [null,null)"), recorder.events);
        assertEquals(asList("e", "f", "c", "h", "i"), ListAttributes.list(items));
        assertEquals("h", ListAttributes.get(items, 3));
    }

    @Test
    public void removeAllListsEveryOccurrenceAndAVetoChangesNothing() throws Exception {
        Veto<Integer> veto = new Veto<Integer>(AttributeEvent.LIST_ADD);
        undatedConstraints.addAttributeConstraint("items", veto, null, null);
        try {
            ListAttributes.add(bean, "items", undatedConstraints, undatedListeners, items, "c");
            fail();
        } catch (ConstraintViolation expected) {
        }
        assertEquals(Collections.singleton(veto.violation),
                ListAttributes.checkAdd(bean, "items", undatedConstraints, items, "c"));
        assertEquals(asList("a", "b", "a"), items);

        ListAttributes.removeAll(bean, "items", undatedConstraints, undatedListeners, items, asList("a"));
        // Both occurrences of a are listed with their original indices.
        assertEquals(asList("15 [0:a, 2:a]->null [null,null)"), recorder.events);
        assertEquals(asList("b"), items);
    }

    @Test
    public void aBadIndexOrANullCollectionFailsBeforeAnyEvent() throws Exception {
        try {
            // Index 4 exceeds the size 3; index 3 would append.
            ListAttributes.add(bean, "items", undatedConstraints, undatedListeners, items, 4, "c");
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            ListAttributes.removeAll(bean, "items", undatedConstraints, undatedListeners, items, null);
            fail();
        } catch (NullPointerException expected) {
        }
        assertTrue(recorder.events.isEmpty());
        assertEquals(asList("a", "b", "a"), items);
    }
}
