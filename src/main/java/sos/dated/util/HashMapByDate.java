/*
 * Implements a dated map with one LinkedHashMap snapshot per period in states, and reuses
 * CollectionByDate through the inner KeySet, whose snapshots are these same maps and whose
 * elements are their key sets. Key lookups, size and removal go through a new KeySet each call.
 * put runs a KeySet Change, so copying, storing back and dropping empty maps follow the collection
 * rules. Because KeySet works on states itself, changes made through keySet() reach the map.
 */
package sos.dated.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dated map that keeps a hash map of its entries for each period.
 *
 * @param <K> the key type
 * @param <V> the value type
 * @param <D> the date type, compared by its natural order
 */
public class HashMapByDate<K, V, D> implements DatedMap<K, V, D>, Serializable {

    private static final long serialVersionUID = 1L;

    final ValueByDate<Map<K, V>, D> states = new ValueByDate<Map<K, V>, D>();

    public DateIterator<D> dateIterator() {
        return states.dateIterator();
    }

    public DateIterator<D> dateIterator(D from) {
        return states.dateIterator(from);
    }

    public V get(Object key, D date) {
        Map<K, V> state = states.get(date);
        // Null comes back both where no snapshot exists and where the snapshot lacks the key.
        return state == null ? null : state.get(key);
    }

    /**
     * Walks every stored interval and sets the key's value there. Where the key is absent the
     * value is null, which leaves the result undefined on that interval.
     */
    public DatedValue<V, D> get(Object key) {
        ValueByDate<V, D> values = new ValueByDate<V, D>();
        for (DateIterator<D> it = states.dateIterator(); it.hasNext(); it.next())
            values.set(get(key, it.nextFrom()), it.nextFrom(), it.nextTo());
        return values;
    }

    public boolean containsKey(Object key, D date) {
        return keySet().contains(key, date);
    }

    public boolean containsKeyThroughout(Object key, D from, D to) {
        return keySet().containsThroughout(key, from, to);
    }

    public boolean containsValue(Object value, D date) {
        Map<K, V> state = states.get(date);
        return state != null && state.containsValue(value);
    }

    public boolean containsValueThroughout(Object value, D from, D to) {
        // Each piece's snapshot is constant, so testing each piece's start covers [from, to).
        for (D date : DatedCollections.starts(states, from, to))
            if (!containsValue(value, date))
                return false;
        return true;
    }

    public int size(D date) {
        return keySet().size(date);
    }

    public boolean isEmpty(D date) {
        return states.get(date) == null;
    }

    /**
     * Change is an inner class of CollectionByDate, so it needs a KeySet instance; that instance's
     * copy builds the LinkedHashMap copies. change always returns true, so each piece's copy is
     * stored back.
     */
    public void put(final K key, final V value, D from, D to) {
        // The key set's Change copies and stores the map snapshots.
        DatedCollections.applyAtDates(states, from, to, new KeySet().new Change() {
            boolean change(Map<K, V> state, D f, D t) {
                state.put(key, value);
                return true;
            }
        });
    }

    public void remove(Object key, D from, D to) {
        // Removing the key from the copied map's key set removes its entry, and a map left empty
        // is stored as null.
        keySet().remove(key, from, to);
    }

    public void putAll(DatedMap<? extends K, ? extends V, D> m) {
        // For each interval of m, the keys and values are read at the interval's start and put
        // over the whole interval, each put cutting states on its own.
        for (DateIterator<D> it = m.dateIterator(); it.hasNext(); it.next()) {
            for (K key : Adapters.elements(m.keySet(), it.nextFrom()))
                put(key, m.get(key, it.nextFrom()), it.nextFrom(), it.nextTo());
        }
    }

    public DatedSet<K, D> keySet() {
        return new KeySet();
    }

    /**
     * The keys of the map's own snapshots, so removing a key removes its mapping.
     */
    private class KeySet extends CollectionByDate<K, Map<K, V>, D> implements DatedSet<K, D> {

        private static final long serialVersionUID = 1L;

        KeySet() {
            // Passing the outer states makes this key set read and write the map's own snapshots.
            super(HashMapByDate.this.states);
        }

        Map<K, V> copy(Map<K, V> state) {
            return state == null ? new LinkedHashMap<K, V>() : new LinkedHashMap<K, V>(state);
        }

        Collection<K> elements(Map<K, V> state) {
            // The live key set means a removal through it drops the entry, and its emptiness
            // decides whether Change stores null.
            return state.keySet();
        }
    }
}
