package sos.dated.util;

import java.io.Serializable;

/**
 * A union of periods kept in date order.
 *
 * @param <D> the date type
 */
public class TreeDates<D> implements Dates<D>, Serializable {

    private static final long serialVersionUID = 1L;

    /** True over the periods covered, undefined elsewhere. */
    private final ValueByDate<Boolean, D> covered = new ValueByDate<Boolean, D>();

    public void addRange(D from, D to) {
        covered.set(Boolean.TRUE, from, to);
    }

    public DateIterator<D> dateIterator() {
        return covered.dateIterator();
    }

    public DateIterator<D> dateIterator(D from) {
        return covered.dateIterator(from);
    }
}
