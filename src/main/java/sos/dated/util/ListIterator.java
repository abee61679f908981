package sos.dated.util;

/**
 * An {@link Iterator} that also tells the index of the element it returned last.
 *
 * @param <T> the element type
 */
public interface ListIterator<T> extends Iterator<T> {

    /**
     * @return the index of the element returned by the last call to next, or -1 before the first
     */
    int previousIndex();
}
