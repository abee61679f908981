/*
 * Holds one undated attribute value that can be read and replaced.
 */
package sos.dated.beans.basic;

public interface Value<T> {
    
    T get();
        
    void set(T object);
}
