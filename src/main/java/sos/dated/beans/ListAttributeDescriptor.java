/*
 * Adds to the inherited collection attribute methods nine index-based reflected handles of a list
 * attribute, from add-at to set-at, each with a matching getter and setter.
 */
package sos.dated.beans;

import java.lang.reflect.Method;

/**
 * The <code>ListAttributeDescriptor</code> interface describes the methods
 * of a list attribute.
 */
public interface ListAttributeDescriptor extends CollectionAttributeDescriptor {

    /**
     * Getters return the handle last stored by the matching setter.
     */
    public Method getAddAtMethod();

    public Method getAddAllAtMethod();

    public Method getCheckAddAtMethod();

    public Method getCheckAddAllAtMethod();

    public Method getCheckRemoveAtMethod();

    public Method getCheckSetAtMethod();

    public Method getGetAtMethod();

    public Method getRemoveAtMethod();

    public Method getSetAtMethod();

    /**
     * Each setter replaces the handle for one index-based operation.
     */
    public void setAddAtMethod(Method addAtMethod);

    public void setAddAllAtMethod(Method addAllAtMethod);

    public void setCheckAddAtMethod(Method checkAddAtMethod);

    public void setCheckAddAllAtMethod(Method checkAddAllAtMethod);

    public void setCheckRemoveAtMethod(Method checkRemoveAtMethod);

    public void setCheckSetAtMethod(Method checkSetAtMethod);

    public void setGetAtMethod(Method getAtMethod);

    public void setRemoveAtMethod(Method removeAtMethod);

    public void setSetAtMethod(Method setAtMethod);
}
