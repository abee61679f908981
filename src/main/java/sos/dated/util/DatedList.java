package sos.dated.util;

/**
 * A dated collection whose elements are ordered at each date; {@code add} appends and
 * {@code remove(Object, ...)} drops the first occurrence. An index that is bad at any date of a
 * period throws {@link IndexOutOfBoundsException} before anything changes.
 *
 * @param <T> the element type
 * @param <D> the date type
 */
public interface DatedList<T, D> extends DatedCollection<T, D> {

    /**
     * @param index the index
     * @param date the date
     * @return the element at index at date
     */
    T get(int index, D date);

    /**
     * @param o the element
     * @param date the date
     * @return the index of the first occurrence of o at date, or -1
     */
    int indexOf(Object o, D date);

    /**
     * @param date the date
     * @return the elements held at date, in order
     */
    ListIterator<T> listIterator(D date);

    /**
     * Replaces the element at index over [from, to).
     *
     * @param index the index
     * @param element the new element
     * @param from the inclusive start
     * @param to the exclusive end
     * @return the replaced elements over [from, to)
     */
    DatedValue<T, D> set(int index, T element, D from, D to);

    /**
     * Inserts element at index over [from, to).
     *
     * @param index the index, at most the size
     * @param element the element
     * @param from the inclusive start
     * @param to the exclusive end
     */
    void add(int index, T element, D from, D to);

    /**
     * Inserts the elements of c at index, in c's order, over the periods where c holds them.
     *
     * @param index the index, at most the size
     * @param c the elements
     */
    void addAll(int index, DatedCollection<? extends T, D> c);

    /**
     * Removes the element at index over [from, to).
     *
     * @param index the index
     * @param from the inclusive start
     * @param to the exclusive end
     * @return the removed elements over [from, to)
     */
    DatedValue<T, D> remove(int index, D from, D to);
}
