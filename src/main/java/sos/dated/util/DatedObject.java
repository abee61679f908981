package sos.dated.util;

/**
 * An object whose state changes over time: a piecewise-constant function of a date. Its stored
 * intervals are the maximal half-open periods [from, to) over which its state is constant and not
 * empty; adjacent periods with equal state are one interval.
 *
 * @param <D> the date type, any {@link Comparable}
 */
public interface DatedObject<D> {

    /**
     * Walks every stored interval in date order.
     *
     * @return an iterator over the stored intervals
     */
    DateIterator<D> dateIterator();

    /**
     * Walks the stored intervals in date order, starting at the interval that holds from, or at
     * the first one after it.
     *
     * @param from the date to start at
     * @return an iterator over the stored intervals from that date on
     */
    DateIterator<D> dateIterator(D from);
}
