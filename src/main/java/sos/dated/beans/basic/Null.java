/*
 * Singleton marker that lets attribute maps store null values, so a null lookup means the key is
 * absent.
 */
package sos.dated.beans.basic;

import java.io.ObjectStreamException;
import java.io.Serializable;

final class Null implements Serializable {

    private static final Null NULL = new Null();

    private Null(){
    }

    static <V> V unmaskValue(final Object o) {
        return (o == NULL)? null : (V)o; // reference-check
    }

    static <V> Object maskValue(final Object o) {
        return (o == null)? NULL : o;
    }

    /**
     * Deserialization returns the singleton so reference checks still hold.
     */
    private Object readResolve() throws ObjectStreamException {
        return NULL;
    }
}
