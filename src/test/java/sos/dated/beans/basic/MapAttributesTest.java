/*
 * Exercises MapAttributes on a LinkedHashMap. A null value is kept in the raw map as a non-null
 * value, and the helper accessors give null back. The @Before step puts a=1 before the recorder is
 * registered, so that put is never recorded. Events list only entries that change; a veto leaves
 * the map as it was, and checkPutAll only reports.
 */
package sos.dated.beans.basic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import sos.dated.beans.AttributeEvent;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.Veto;

public class MapAttributesTest extends SupportFixture {
    private final Map<String, Object> prices = new LinkedHashMap<String, Object>();

    @Before
    public void listen() throws Exception {
        // Null constraints and listeners, so this setup put is neither checked nor reported.
        MapAttributes.put(bean, "prices", null, null, prices, "a", 1);
        undatedListeners.addAttributeListener("prices", recorder, null, null);
    }

    @Test
    public void nullValuesAreStoredMaskedAndShownUnmasked() throws Exception {
        MapAttributes.put(bean, "prices", undatedConstraints, undatedListeners, prices, "b", null);
        // The raw map holds a non-null value for b, while MapAttributes.get returns null.
        assertNotNull(prices.get("b"));
        assertNull(MapAttributes.get(prices, "b"));
        assertTrue(MapAttributes.containsKey(prices, "b"));
        assertTrue(MapAttributes.containsValue(prices, null));
        Map<String, Object> expected = new LinkedHashMap<String, Object>();
        expected.put("a", 1);
        expected.put("b", null);
        assertEquals(expected, MapAttributes.map(prices));

        Map<String, Object> update = new LinkedHashMap<String, Object>();
        update.put("a", 2);
        update.put("b", null);
        update.put("c", 3);
        // b is already null, so the event shows {a=1}->{a=2, c=3}.
        MapAttributes.putAll(bean, "prices", undatedConstraints, undatedListeners, prices, update);
        MapAttributes.remove(bean, "prices", undatedConstraints, undatedListeners, prices, "c");
        // z is absent and omitted; the event lists a and b with their values.
        MapAttributes.removeAll(bean, "prices", undatedConstraints, undatedListeners, prices, asList("a", "z", "b"));
        assertEquals(asList("2 null->b=null [null,null)", "3 {a=1}->{a=2, c=3} [null,null)",
                "4 c=3->null [null,null)", "5 {a=2, b=null}->null [null,null)"), recorder.events);
        assertEquals(0, MapAttributes.count(prices));
    }

    @Test
    public void aVetoLeavesTheMapAndChecksChangeNothing() throws Exception {
        Veto<Integer> veto = new Veto<Integer>(AttributeEvent.MAP_PUT_ALL);
        undatedConstraints.addAttributeConstraint("prices", veto, null, null);
        Map<String, Object> update = Collections.<String, Object>singletonMap("b", null);
        try {
            MapAttributes.putAll(bean, "prices", undatedConstraints, undatedListeners, prices, update);
            fail();
        } catch (ConstraintViolation expected) {
        }
        assertEquals(Collections.singleton(veto.violation),
                MapAttributes.checkPutAll(bean, "prices", undatedConstraints, prices, update));
        // Putting a=1 again changes nothing, so there is no violation.
        assertTrue(MapAttributes.checkPutAll(bean, "prices", undatedConstraints, prices,
                Collections.singletonMap("a", 1)).isEmpty());
        assertEquals(Collections.singletonMap("a", 1), MapAttributes.map(prices));
        // Neither the vetoed putAll nor the checks reached the recorder.
        assertTrue(recorder.events.isEmpty());
    }
}
