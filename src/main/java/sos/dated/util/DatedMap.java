package sos.dated.util;

/**
 * A map whose entries change over time; a null value means the key is absent.
 *
 * @param <K> the key type
 * @param <V> the value type
 * @param <D> the date type
 */
public interface DatedMap<K, V, D> extends DatedObject<D> {

    /**
     * @param key the key
     * @param date the date
     * @return the value of key at date, or null where it is absent
     */
    V get(Object key, D date);

    /**
     * @param key the key
     * @return the values of key over time
     */
    DatedValue<V, D> get(Object key);

    /**
     * @param key the key
     * @param date the date
     * @return true when key is mapped at date
     */
    boolean containsKey(Object key, D date);

    /**
     * @param key the key
     * @param from the inclusive start
     * @param to the exclusive end
     * @return true when key is mapped at every date of [from, to)
     */
    boolean containsKeyThroughout(Object key, D from, D to);

    /**
     * @param value the value
     * @param date the date
     * @return true when some key maps to value at date
     */
    boolean containsValue(Object value, D date);

    /**
     * @param value the value
     * @param from the inclusive start
     * @param to the exclusive end
     * @return true when some key maps to value at every date of [from, to)
     */
    boolean containsValueThroughout(Object value, D from, D to);

    /**
     * @param date the date
     * @return the number of entries at date
     */
    int size(D date);

    /**
     * @param date the date
     * @return true when nothing is mapped at date
     */
    boolean isEmpty(D date);

    /**
     * Maps key to value over [from, to).
     *
     * @param key the key
     * @param value the value
     * @param from the inclusive start
     * @param to the exclusive end
     */
    void put(K key, V value, D from, D to);

    /**
     * Removes the mapping of key over [from, to).
     *
     * @param key the key
     * @param from the inclusive start
     * @param to the exclusive end
     */
    void remove(Object key, D from, D to);

    /**
     * Puts the entries of m, each over the periods where m holds it.
     *
     * @param m the entries
     */
    void putAll(DatedMap<? extends K, ? extends V, D> m);

    /**
     * @return a live view of the keys: removing a key from it removes its mapping
     */
    DatedSet<K, D> keySet();
}
