/*
 * Implements a dated list on top of CollectionByDate, with one ArrayList snapshot per period kept
 * in a ValueByDate. Reads fetch the snapshot at one date. Each index-based change first checks the
 * index at every piece of the period, then runs a Change through applyAtDates on a copy of each
 * piece's snapshot, which CollectionByDate stores back. set and remove collect the displaced
 * elements piece by piece into a new ValueByDate.
 */
package sos.dated.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A dated list that keeps an array list of its elements for each period.
 *
 * @param <T> the element type
 * @param <D> the date type, compared by its natural order
 */
public class ArrayListByDate<T, D> extends CollectionByDate<T, List<T>, D>
        implements DatedList<T, D> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a list that is empty at every date.
     */
    public ArrayListByDate() {
        super(new ValueByDate<List<T>, D>());
    }

    List<T> copy(List<T> state) {
        // A piece where the list is undefined starts as an empty copy, so inserting at index 0
        // works there.
        return state == null ? new ArrayList<T>() : new ArrayList<T>(state);
    }

    Collection<T> elements(List<T> state) {
        return state;
    }

    private List<T> list(D date) {
        // The cast holds because at returns either the stored List itself or
        // Collections.emptyList().
        return (List<T>) at(date);
    }

    public T get(int index, D date) {
        return list(date).get(index);
    }

    public int indexOf(Object o, D date) {
        return list(date).indexOf(o);
    }

    public ListIterator<T> listIterator(D date) {
        return iterator(date);
    }

    public DatedValue<T, D> set(final int index, final T element, D from, D to) {
        // Example: with [a, b] over [1, 5) and [a] over [5, 9), set(1, x, 1, 9) throws at piece
        // start 5, where size 1 allows only index 0, and nothing has been changed yet.
        checkIndex(index, false, from, to);
        final ValueByDate<T, D> replaced = new ValueByDate<T, D>();
        DatedCollections.applyAtDates(states, from, to, new Change() {
            boolean change(List<T> state, D f, D t) {
                // List.set returns the old element, which is recorded over this piece alone.
                // Returning true stores the copy back even when the element is unchanged.
                replaced.set(state.set(index, element), f, t);
                return true;
            }
        });
        return replaced;
    }

    public void add(final int index, final T element, D from, D to) {
        // end is true, so index may equal the size, which appends.
        checkIndex(index, true, from, to);
        DatedCollections.applyAtDates(states, from, to, new Change() {
            boolean change(List<T> state, D f, D t) {
                state.add(index, element);
                return true;
            }
        });
    }

    public void addAll(final int index, DatedCollection<? extends T, D> c) {
        // Every interval of c is checked before any is applied, so a bad index in a later interval
        // throws before earlier intervals change.
        for (DateIterator<D> it = c.dateIterator(); it.hasNext(); it.next())
            checkIndex(index, true, it.nextFrom(), it.nextTo());
        for (DateIterator<D> it = c.dateIterator(); it.hasNext(); it.next()) {
            // c holds the same elements across a stored interval, so reading them at its start
            // covers the whole interval.
            final List<? extends T> added = Adapters.elements(c, it.nextFrom());
            DatedCollections.applyAtDates(states, it.nextFrom(), it.nextTo(), new Change() {
                boolean change(List<T> state, D f, D t) {
                    return state.addAll(index, added);
                }
            });
        }
    }

    public DatedValue<T, D> remove(final int index, D from, D to) {
        checkIndex(index, false, from, to);
        final ValueByDate<T, D> removed = new ValueByDate<T, D>();
        DatedCollections.applyAtDates(states, from, to, new Change() {
            boolean change(List<T> state, D f, D t) {
                removed.set(state.remove(index), f, t);
                return true;
            }
        });
        return removed;
    }

    /**
     * Throws IndexOutOfBoundsException unless index is valid at every date of [from, to); end
     * allows the index just past the last element.
     */
    private void checkIndex(int index, boolean end, D from, D to) {
        // A snapshot is constant over a piece, so checking each piece's start covers the period.
        // Example: with size 3, end false allows 0..2 and end true allows 0..3.
        for (D date : DatedCollections.starts(states, from, to)) {
            int size = size(date);
            if (index < 0 || index > (end ? size : size - 1))
                throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
    }
}
