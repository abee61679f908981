package sos.dated.util;

/**
 * A union of periods; its stored intervals are the maximal periods it covers.
 *
 * @param <D> the date type
 */
public interface Dates<D> extends DatedObject<D> {

    /**
     * Adds the period [from, to) to the union.
     *
     * @param from the inclusive start
     * @param to the exclusive end
     */
    void addRange(D from, D to);
}
