package sos.dated.util;

/**
 * A dated collection that holds each element at most once at any date.
 *
 * @param <T> the element type
 * @param <D> the date type
 */
public interface DatedSet<T, D> extends DatedCollection<T, D> {

    /**
     * @param from the inclusive start
     * @param to the exclusive end
     * @return true when the set is empty at every date of [from, to)
     */
    boolean isEmptyThroughout(D from, D to);
}
