package sos.dated.util;

/**
 * A collection whose elements change over time. Its stored intervals are the periods over which
 * it holds the same elements and is not empty.
 *
 * @param <T> the element type
 * @param <D> the date type
 */
public interface DatedCollection<T, D> extends DatedObject<D> {

    /**
     * @param o the element
     * @param date the date
     * @return true when the collection holds o at date
     */
    boolean contains(Object o, D date);

    /**
     * @param o the element
     * @param from the inclusive start
     * @param to the exclusive end
     * @return true when the collection holds o at every date of [from, to)
     */
    boolean containsThroughout(Object o, D from, D to);

    /**
     * @param date the date
     * @return the number of elements at date
     */
    int size(D date);

    /**
     * @param date the date
     * @return true when the collection holds nothing at date
     */
    boolean isEmpty(D date);

    /**
     * @param date the date
     * @return the elements held at date
     */
    Iterator<T> iterator(D date);

    /**
     * Adds o over [from, to).
     *
     * @param o the element
     * @param from the inclusive start
     * @param to the exclusive end
     */
    void add(T o, D from, D to);

    /**
     * Removes o over [from, to).
     *
     * @param o the element
     * @param from the inclusive start
     * @param to the exclusive end
     * @return the periods where o was held and is now removed
     */
    Dates<D> remove(Object o, D from, D to);

    /**
     * Adds the elements of c, each over the periods where c holds it.
     *
     * @param c the elements to add
     */
    void addAll(DatedCollection<? extends T, D> c);

    /**
     * Removes the elements of c, each over the periods where c holds it.
     *
     * @param c the elements to remove
     */
    void removeAll(DatedCollection<?, D> c);
}
