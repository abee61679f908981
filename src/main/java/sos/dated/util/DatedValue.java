package sos.dated.util;

/**
 * A single value that changes over time; undefined where nothing was set.
 *
 * @param <T> the value type
 * @param <D> the date type
 */
public interface DatedValue<T, D> extends DatedObject<D> {

    /**
     * @param date the date
     * @return the value at date, or null where it is undefined
     */
    T get(D date);

    /**
     * Sets the value over [from, to); a null value makes it undefined there.
     *
     * @param value the value, or null
     * @param from the inclusive start
     * @param to the exclusive end
     */
    void set(T value, D from, D to);

    /**
     * @param value the value to compare with, or null
     * @param date the date
     * @return true when the value at date equals value, nulls included
     */
    boolean is(Object value, D date);

    /**
     * @param value the value to compare with, or null
     * @param from the inclusive start
     * @param to the exclusive end
     * @return true when the value equals value at every date of [from, to), nulls included
     */
    boolean isThroughout(Object value, D from, D to);
}
