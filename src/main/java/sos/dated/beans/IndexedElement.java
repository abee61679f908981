package sos.dated.beans;

/**
 * A representation of an index/element tuple of a list.
 *
 * @param <T> type in each element.
 */
public interface IndexedElement<T> {

    /**
     * Position paired with the element. In bulk list events the element is a whole collection.
     */
    public int getIndex();
    
    public T getElement();
}
