/*
 * Tests that the static change helpers in ListAttributes, SetAttributes, MapAttributes and
 * ValueAttributes reach the matching attribute adapters. Every test registers an anonymous adapter
 * on the shared listeners or constraints support, and that adapter appends a short string to
 * calls. The test then compares calls with the exact sequence it expects, so the order of events
 * and their clustered flags are checked too. JUnit 4 builds a fresh instance for each test method,
 * so calls and both supports start empty every time.
 */
package sos.dated.beans;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import sos.dated.beans.basic.BasicAttributeConstraintSupport;
import sos.dated.beans.basic.BasicAttributeListenerSupport;
import sos.dated.beans.basic.ListAttributes;
import sos.dated.beans.basic.MapAttributes;
import sos.dated.beans.basic.SetAttributes;
import sos.dated.beans.basic.Value;
import sos.dated.beans.basic.ValueAttributes;

public class AttributeAdaptersTest {
    private final Object bean = new Object();
    private final BasicAttributeListenerSupport<Integer> listeners = new BasicAttributeListenerSupport<Integer>();
    private final BasicAttributeConstraintSupport<Integer> constraints = new BasicAttributeConstraintSupport<Integer>();
    private final List<String> calls = new ArrayList<String>();

    /**
     * addAll into a list that already holds "x": each new element is reported at index 1, last
     * element first. Inserting c, then b, then a at index 1 gives x, a, b, c. Only the final event
     * has clustered false, which marks the end of the batch.
     */
    @Test
    public void aListAddAllIsToldOneAddPerElementLastFirst() throws Exception {
        listeners.addAttributeListener("items", new ListAttributeListenerAdapter<String, Integer>() {
            public void notifyAdd(Object source, String attribute, int index, String element,
                    Integer start, Integer end, boolean clustered) {
                calls.add(index + ":" + element + " " + clustered);
            }
        }, null, null);
        // The list is copied into an ArrayList so the helper can change it; a list from asList has
        // a fixed size.
        List<String> items = new ArrayList<String>(asList("x"));
        ListAttributes.addAll(bean, "items", constraints, listeners, items, asList("a", "b", "c"));
        // Each entry is index, element and clustered flag, as built by the adapter above.
        assertEquals(asList("1:c true", "1:b true", "1:a false"), calls);
    }

    /**
     * The set constraint is asked about each element in order and vetoes only "x".
     */
    @Test
    public void aSetConstraintVetoingOneElementVetoesTheAddAll() throws Exception {
        constraints.addAttributeConstraint("tags", new SetAttributeConstraintAdapter<String, Integer>() {
            public ConstraintViolation checkAdd(Object source, String attribute, String value,
                    Integer from, Integer to) {
                calls.add("check " + value);
                // A non-null violation vetoes; null lets the element through.
                return "x".equals(value) ? new ConstraintViolation(value) : null;
            }
        }, null, null);
        Set<String> tags = new LinkedHashSet<String>(asList("a"));
        try {
            // addAll is expected to throw the first violation rather than return it.
            SetAttributes.addAll(bean, "tags", constraints, listeners, tags, asList("b", "x", "y"));
            fail();
        } catch (ConstraintViolation expected) {
        }
        // Checking stops at the vetoed element, so "y" is never checked.
        assertEquals(asList("check b", "check x"), calls);
        // A veto inside addAll leaves the set exactly as it was, with "b" not added either.
        assertEquals(new LinkedHashSet<String>(asList("a")), tags);
    }

    /**
     * The map adapter overrides both notifyPut and notifyRemove, so every put and removal is
     * written down.
     */
    @Test
    public void mapEventsReachPutAndRemove() throws Exception {
        listeners.addAttributeListener("prices", new MapAttributeListenerAdapter<String, Integer, Integer>() {
            public void notifyPut(Object source, String attribute, String key, Integer oldValue,
                    Integer newValue, Integer start, Integer end, boolean clustered) {
                calls.add("put " + key + " " + oldValue + "->" + newValue + " " + clustered);
            }

            public void notifyRemove(Object source, String attribute, String key, Integer oldValue,
                    Integer start, Integer end, boolean clustered) {
                calls.add("remove " + key + " " + oldValue + " " + clustered);
            }
        }, null, null);
        Map<String, Object> prices = new LinkedHashMap<String, Object>();
        // This seed put passes null for both supports, so it reaches no adapter and adds nothing
        // to calls.
        MapAttributes.put(bean, "prices", null, null, prices, "a", 1);
        Map<String, Integer> update = new LinkedHashMap<String, Integer>();
        update.put("a", 2);
        update.put("b", 3);
        // putAll reports one put per key in the map's order: "a" goes from 1 to 2, and "b" has no
        // old value, so it shows as null.
        MapAttributes.putAll(bean, "prices", constraints, listeners, prices, update);
        // removeAll reports each removed key with the value it held just before, and clustered is
        // false only on the last one.
        MapAttributes.removeAll(bean, "prices", constraints, listeners, prices, asList("a", "b"));
        assertEquals(asList("put a 1->2 true", "put b null->3 false", "remove a 2 true", "remove b 3 false"), calls);
    }

    /**
     * A value constraint adapter and a listener adapter are registered on the same attribute, so
     * the order of check, set and vetoed can be seen.
     */
    @Test
    public void valueEventsReachSetCheckAndVetoed() throws Exception {
        constraints.addAttributeConstraint("name", new ValueAttributeConstraintAdapter<String, Integer>() {
            public ConstraintViolation checkSet(Object source, String attribute, String oldValue,
                    String newValue, Integer from, Integer to) {
                calls.add("check " + oldValue + "->" + newValue);
                return null;
            }

            public void notifySetVetoed(Object source, String attribute, String oldValue,
                    String newValue, Integer from, Integer to) {
                calls.add("vetoed " + oldValue + "->" + newValue);
            }
        }, null, null);
        listeners.addAttributeListener("name", new ValueAttributeListenerAdapter<String, Integer>() {
            public void notifySet(Object source, String attribute, String oldValue, String newValue,
                    Integer from, Integer to) {
                calls.add("set " + oldValue + "->" + newValue);
            }
        }, null, null);
        // A minimal Value that holds the attribute in a plain field, so ValueAttributes reads the
        // old value through get.
        Value<String> name = new Value<String>() {
            private String value;

            public String get() {
                return value;
            }

            public void set(String value) {
                this.value = value;
            }
        };
        // The first set passes the check and is then told to the listener with old value null.
        ValueAttributes.set(bean, "name", constraints, listeners, name, "ann");
        // The Veto is added only after the first set, so the first change goes through. From here
        // on every VALUE_SET event is vetoed.
        constraints.addAttributeConstraint("name", new Veto<Integer>(AttributeEvent.VALUE_SET), null, null);
        try {
            ValueAttributes.set(bean, "name", constraints, listeners, name, "bob");
            fail();
        } catch (ConstraintViolation expected) {
        }
        // On the vetoed set the adapter is still checked first and is then told of the veto, while
        // the listener never hears "bob".
        assertEquals(asList("check null->ann", "set null->ann", "check ann->bob", "vetoed ann->bob"), calls);
    }
}
