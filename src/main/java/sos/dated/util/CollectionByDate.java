package sos.dated.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The dated collections' common part: a snapshot of the elements for each period, never changed
 * once stored. A change copies the snapshot of each piece it covers and stores the copy back; an
 * empty snapshot is stored as undefined.
 *
 * @param <T> the element type
 * @param <S> the snapshot type
 * @param <D> the date type
 */
abstract class CollectionByDate<T, S, D> implements DatedCollection<T, D>, Serializable {

    private static final long serialVersionUID = 1L;

    final ValueByDate<S, D> states;

    CollectionByDate(ValueByDate<S, D> states) {
        this.states = states;
    }

    /**
     * A new snapshot holding what state holds, or an empty one for null.
     */
    abstract S copy(S state);

    /**
     * The elements of state, as a collection whose changes reach state.
     */
    abstract Collection<T> elements(S state);

    Collection<T> at(D date) {
        S state = states.get(date);
        return state == null ? Collections.<T>emptyList() : elements(state);
    }

    public DateIterator<D> dateIterator() {
        return states.dateIterator();
    }

    public DateIterator<D> dateIterator(D from) {
        return states.dateIterator(from);
    }

    public boolean contains(Object o, D date) {
        return at(date).contains(o);
    }

    public boolean containsThroughout(Object o, D from, D to) {
        for (D date : DatedCollections.starts(states, from, to))
            if (!contains(o, date))
                return false;
        return true;
    }

    public int size(D date) {
        return at(date).size();
    }

    public boolean isEmpty(D date) {
        return states.get(date) == null;
    }

    /**
     * @param from the inclusive start
     * @param to the exclusive end
     * @return true when the collection is empty at every date of [from, to)
     */
    public boolean isEmptyThroughout(D from, D to) {
        return states.isThroughout(null, from, to);
    }

    public ListIterator<T> iterator(D date) {
        return new Elements<T>(at(date).iterator());
    }

    public void add(final T o, D from, D to) {
        DatedCollections.applyAtDates(states, from, to, new Change() {
            boolean change(S state, D f, D t) {
                return elements(state).add(o);
            }
        });
    }

    public Dates<D> remove(final Object o, D from, D to) {
        final Dates<D> removed = new TreeDates<D>();
        DatedCollections.applyAtDates(states, from, to, new Change() {
            boolean change(S state, D f, D t) {
                if (!elements(state).remove(o))
                    return false;
                removed.addRange(f, t);
                return true;
            }
        });
        return removed;
    }

    public void addAll(DatedCollection<? extends T, D> c) {
        for (DateIterator<D> it = c.dateIterator(); it.hasNext(); it.next()) {
            final List<? extends T> added = Adapters.elements(c, it.nextFrom());
            DatedCollections.applyAtDates(states, it.nextFrom(), it.nextTo(), new Change() {
                boolean change(S state, D f, D t) {
                    return elements(state).addAll(added);
                }
            });
        }
    }

    public void removeAll(DatedCollection<?, D> c) {
        for (DateIterator<D> it = c.dateIterator(); it.hasNext(); it.next()) {
            final List<?> removed = Adapters.elements(c, it.nextFrom());
            DatedCollections.applyAtDates(states, it.nextFrom(), it.nextTo(), new Change() {
                boolean change(S state, D f, D t) {
                    return elements(state).removeAll(removed);
                }
            });
        }
    }

    /**
     * Changes a copy of each piece's snapshot and stores it back where it changed.
     */
    abstract class Change implements DatedCollections.Action<D> {

        /**
         * Changes state, the copy for the piece [from, to); returns whether it changed.
         */
        abstract boolean change(S state, D from, D to);

        public void perform(DatedObject<D> object, D from, D to) {
            S state = copy(states.get(from));
            if (change(state, from, to))
                states.set(elements(state).isEmpty() ? null : state, from, to);
        }
    }

    /**
     * Walks a snapshot's elements, counting them for previousIndex.
     */
    private static final class Elements<T> implements ListIterator<T> {
        private final java.util.Iterator<T> elements;
        private int index = -1;

        Elements(java.util.Iterator<T> elements) {
            this.elements = elements;
        }

        public boolean hasNext() {
            return elements.hasNext();
        }

        public T next() {
            T element = elements.next();
            index++;
            return element;
        }

        public int previousIndex() {
            return index;
        }
    }
}
