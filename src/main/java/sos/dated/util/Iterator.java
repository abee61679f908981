package sos.dated.util;

/**
 * A read-only iterator over the elements a dated collection holds at one date.
 *
 * @param <T> the element type
 */
public interface Iterator<T> {

    /**
     * @return true while an element is left
     */
    boolean hasNext();

    /**
     * @return the next element
     * @throws java.util.NoSuchElementException if no element is left
     */
    T next();
}
