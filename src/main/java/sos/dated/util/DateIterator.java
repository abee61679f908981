package sos.dated.util;

/**
 * Walks the stored intervals of a {@link DatedObject}. {@link #nextFrom()} and {@link #nextTo()}
 * describe the interval not yet consumed; {@link #next()} moves past it.
 *
 * @param <D> the date type
 */
public interface DateIterator<D> {

    /**
     * @return true while an interval is left
     */
    boolean hasNext();

    /**
     * @return the inclusive start of the interval not yet consumed
     */
    D nextFrom();

    /**
     * @return the exclusive end of the interval not yet consumed
     */
    D nextTo();

    /**
     * Moves past the interval not yet consumed.
     */
    void next();
}
