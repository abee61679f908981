package sos.dated.util;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A dated set that keeps a hash set of its elements for each period.
 *
 * @param <T> the element type
 * @param <D> the date type, compared by its natural order
 */
public class HashSetByDate<T, D> extends CollectionByDate<T, Set<T>, D> implements DatedSet<T, D> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a set that is empty at every date.
     */
    public HashSetByDate() {
        super(new ValueByDate<Set<T>, D>());
    }

    Set<T> copy(Set<T> state) {
        return state == null ? new LinkedHashSet<T>() : new LinkedHashSet<T>(state);
    }

    Collection<T> elements(Set<T> state) {
        return state;
    }
}
