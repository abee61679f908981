package sos.dated.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read-only copies of dated collections at one date, and dated copies of plain collections.
 */
public final class Adapters {

    private Adapters() {
    }

    /**
     * @param set the dated set
     * @param date the date
     * @return an unmodifiable copy of the elements at date
     */
    public static <T, D> Set<T> asSet(DatedSet<T, D> set, D date) {
        return Collections.unmodifiableSet(new LinkedHashSet<T>(elements(set, date)));
    }

    /**
     * @param list the dated list
     * @param date the date
     * @return an unmodifiable copy of the elements at date, in order
     */
    public static <T, D> List<T> asList(DatedList<T, D> list, D date) {
        return Collections.unmodifiableList(elements(list, date));
    }

    /**
     * @param map the dated map
     * @param date the date
     * @return an unmodifiable copy of the entries at date
     */
    public static <K, V, D> Map<K, V> asMap(DatedMap<K, V, D> map, D date) {
        Map<K, V> entries = new LinkedHashMap<K, V>();
        for (K key : elements(map.keySet(), date))
            entries.put(key, map.get(key, date));
        return Collections.unmodifiableMap(entries);
    }

    /**
     * @param c the elements
     * @param from the inclusive start
     * @param to the exclusive end
     * @return a dated collection holding c's elements over [from, to), in order, duplicates kept
     */
    public static <T, D> DatedCollection<T, D> asDatedCollection(
            Collection<? extends T> c, D from, D to) {
        ArrayListByDate<T, D> list = new ArrayListByDate<T, D>();
        if (!c.isEmpty())
            list.states.set(new ArrayList<T>(c), from, to);
        return list;
    }

    /**
     * @param m the entries
     * @param from the inclusive start
     * @param to the exclusive end
     * @return a dated map holding m's entries over [from, to)
     */
    public static <K, V, D> DatedMap<K, V, D> asDatedMap(
            Map<? extends K, ? extends V> m, D from, D to) {
        HashMapByDate<K, V, D> map = new HashMapByDate<K, V, D>();
        if (!m.isEmpty())
            map.states.set(new LinkedHashMap<K, V>(m), from, to);
        return map;
    }

    /**
     * The elements c holds at date, in its order.
     */
    static <T, D> List<T> elements(DatedCollection<T, D> c, D date) {
        List<T> elements = new ArrayList<T>();
        for (Iterator<T> it = c.iterator(date); it.hasNext();)
            elements.add(it.next());
        return elements;
    }
}
