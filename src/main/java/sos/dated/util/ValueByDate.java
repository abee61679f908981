package sos.dated.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeMap;

/**
 * A dated value kept as the dates at which it changes. Values are compared with equals, and
 * adjacent periods with equal values are merged.
 *
 * @param <T> the value type
 * @param <D> the date type, compared by its natural order
 */
public class ValueByDate<T, D> implements DatedValue<T, D>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each key starts a period that runs to the next key and holds the key's value; a null value
     * is a period where the value is undefined. No key holds the value of the key before it, so
     * the last key always holds null.
     */
    private final TreeMap<D, T> changes = new TreeMap<D, T>();

    public T get(D date) {
        Map.Entry<D, T> change = changes.floorEntry(date);
        return change == null ? null : change.getValue();
    }

    public void set(T value, D from, D to) {
        T after = get(to);
        changes.subMap(from, true, to, true).clear();
        changes.put(from, value);
        changes.put(to, after);
        merge(to);
        merge(from);
    }

    /**
     * Drops the change at date when it holds the same value as the period before it.
     */
    private void merge(D date) {
        Map.Entry<D, T> before = changes.lowerEntry(date);
        if (Objects.equals(before == null ? null : before.getValue(), changes.get(date)))
            changes.remove(date);
    }

    public boolean is(Object value, D date) {
        return Objects.equals(get(date), value);
    }

    public boolean isThroughout(Object value, D from, D to) {
        if (!is(value, from))
            return false;
        for (T later : changes.subMap(from, false, to, false).values()) {
            if (!Objects.equals(later, value))
                return false;
        }
        return true;
    }

    public DateIterator<D> dateIterator() {
        return intervals(changes);
    }

    public DateIterator<D> dateIterator(D from) {
        D start = changes.floorKey(from);
        return intervals(start == null ? changes : changes.tailMap(start, true));
    }

    /**
     * Takes the defined periods among the given changes, so the object may change while they are
     * walked.
     */
    private DateIterator<D> intervals(NavigableMap<D, T> part) {
        List<D> bounds = new ArrayList<D>();
        for (Map.Entry<D, T> change : part.entrySet()) {
            if (change.getValue() != null) {
                bounds.add(change.getKey());
                bounds.add(changes.higherKey(change.getKey()));
            }
        }
        return new Intervals<D>(bounds);
    }

    /**
     * Walks a list that holds each interval's start and end in turn.
     */
    private static final class Intervals<D> implements DateIterator<D> {
        private final List<D> bounds;
        private int index;

        Intervals(List<D> bounds) {
            this.bounds = bounds;
        }

        public boolean hasNext() {
            return index < bounds.size();
        }

        public D nextFrom() {
            return bounds.get(index);
        }

        public D nextTo() {
            return bounds.get(index + 1);
        }

        public void next() {
            index += 2;
        }
    }
}
