/*
 * Exercises DatedMapAttributes on a HashMapByDate, in which a key mapped to null counts as present
 * even though get returns null. A mutator over a period reports one event per piece where the map
 * differs, and each event lists only the entries that actually change. Check methods return
 * violations without touching the map or calling the veto.
 */
package sos.dated.beans.basic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

import sos.dated.beans.AttributeEvent;
import sos.dated.beans.Veto;
import sos.dated.util.HashMapByDate;

public class DatedMapAttributesTest extends SupportFixture {
    private final HashMapByDate<String, Object, Integer> prices = new HashMapByDate<String, Object, Integer>();

    @Test
    public void putNullPutAllAndRemove() throws Exception {
        listeners.addAttributeListener("prices", recorder, 0, 100);
        DatedMapAttributes.put(bean, "prices", constraints, listeners, prices, "a", 1, 1, 10);
        // Reported as [5,10) and [10,15) because a is present only until 10.
        DatedMapAttributes.put(bean, "prices", constraints, listeners, prices, "b", null, 5, 15);

        assertNull(DatedMapAttributes.get(prices, "b", 6));
        assertTrue(DatedMapAttributes.containsKey(prices, "b", 6));
        assertTrue(DatedMapAttributes.containsValueThroughout(prices, null, 5, 15));
        Map<String, Object> expected = new LinkedHashMap<String, Object>();
        expected.put("a", 1);
        expected.put("b", null);
        assertEquals(expected, DatedMapAttributes.map(prices, 6));

        Map<String, Object> update = new LinkedHashMap<String, Object>();
        update.put("a", 2);
        update.put("b", null);
        // On [5,10) b is already null, so only a shows; on [10,15) the map is {b=null}, giving
        // {}->{a=2}.
        DatedMapAttributes.putAll(bean, "prices", constraints, listeners, prices, update, 1, 20);
        DatedMapAttributes.remove(bean, "prices", constraints, listeners, prices, "a", 1, 3);
        // z is absent and so missing from the event.
        DatedMapAttributes.removeAll(bean, "prices", constraints, listeners, prices, asList("a", "b", "z"), 15, 20);

        assertEquals(asList(
                "2 null->a=1 [1,10)", "2 null->b=null [5,10)", "2 null->b=null [10,15)",
                "3 {a=1}->{a=2, b=null} [1,5)", "3 {a=1}->{a=2} [5,10)",
                "3 {}->{a=2} [10,15)", "3 {}->{a=2, b=null} [15,20)",
                "4 a=2->null [1,3)", "5 {a=2, b=null}->null [15,20)"), recorder.events);
        assertEquals(Collections.singletonMap("b", null), DatedMapAttributes.map(prices, 2));
        assertEquals(2, DatedMapAttributes.count(prices, 14));
        assertFalse(DatedMapAttributes.exists(prices, 15));
        assertTrue(DatedMapAttributes.containsKeyThroughout(prices, "a", 3, 15));
        assertEquals(new TreeSet<Integer>(asList(0, 3, 15)), DatedMapAttributes.keyHistory(prices, "a", 0, 30));
        // The map changes at 1 (b added), 3 (a returns) and 15 (both gone); 5 and 10 are missing
        // because the values there stay the same.
        assertEquals(new TreeSet<Integer>(asList(0, 1, 3, 15)), DatedMapAttributes.history(prices, 0, 30));
    }

    @Test
    public void checksReportWithoutChanging() throws Exception {
        // Null constraints and listeners are accepted, so this setup put is neither checked nor
        // reported.
        DatedMapAttributes.put(bean, "prices", null, null, prices, "a", 1, 1, 10);
        Veto<Integer> veto = new Veto<Integer>(AttributeEvent.MAP_REMOVE_ALL);
        constraints.addAttributeConstraint(null, veto, 0, 100);

        assertEquals(Collections.singleton(veto.violation),
                DatedMapAttributes.checkRemoveAll(bean, "prices", constraints, prices, asList("a"), 0, 20));
        // Removing only an absent key changes nothing, so there is nothing to veto.
        assertTrue(DatedMapAttributes.checkRemoveAll(bean, "prices", constraints, prices, asList("z"), 0, 20).isEmpty());
        // Putting the value already held is no change and yields no violation.
        assertTrue(DatedMapAttributes.checkPut(bean, "prices", constraints, prices, "a", 1, 1, 10).isEmpty());
        assertTrue(DatedMapAttributes.containsKeyThroughout(prices, "a", 1, 10));
        // The check methods leave no calls in the veto's record.
        assertEquals(Collections.emptyList(), veto.calls);
    }
}
