package sos.dated.beans;

import java.lang.reflect.Method;

/**
 * Interface for querying dated bean metadata for collection-typed attributes (Map, Set, and List). Note that some
 * methods are collection-specific, so an implementation may return null for these methods depending on the collection
 * type.
 * 
 */
public interface CollectionAttributeDescriptor extends AttributeDescriptor {
    /**
     * Returns the method to add an element to an element collection, or null if not supported. The element type is
     * passed in as an argument.
     * 
     * @return add method
     */
    public Method getAddMethod();

    /**
     * Returns the method to add a collection of elements to an element collection, or null if not supported. The
     * collection of elements is passed in as an argument.
     * 
     * @return addAll method
     */
    public Method getAddAllMethod();

    /**
     * Returns the method to check whether an element may be added to an element collection, or null if not supported.
     * The element is passed in as an argument.
     * 
     * @return checkAdd method
     */
    public Method getCheckAddMethod();

    /**
     * Returns the method to check whether a collection of elements may be added to an element collection, or null if
     * not supported. The collection of elements is passed in as an argument.
     * 
     * @return checkAddAll method
     */
    public Method getCheckAddAllMethod();

    /**
     * Returns the method to check whether an element may be removed from an element collection, or null if not
     * supported. The element is passed in as an argument.
     * 
     * @return checkRemove method
     */
    public Method getCheckRemoveMethod();

    /**
     * Returns the method to check whether a collection of elements may be removed to an element collection, or null if
     * not supported. The collection of elements is passed in as an argument.
     * 
     * @return checkRemoveAll method
     */
    public Method getCheckRemoveAllMethod();

    /**
     * Returns the method to check a replace operation on a collection, or null if not supported. The old and new element
     * are the two passed in as arguments. The first is the element to be replaced by the second, so the order of the
     * two arguments corresponds to the time sequence.
     * 
     * @return checkReplace method
     */
    public Method getCheckReplaceMethod();

    /**
     * Returns the method to check a replaceAll operation on a collection, or null if not supported. The old and new
     * collections of elements are the two passed in as arguments. The first is the collection of elements to remove, and
     * the second is the collection of elements to add, so, as in getCheckReplaceMethod, the order of the two arguments
     * mirrors the temporal sequence.
     * 
     * @return checkReplaceAll method
     */
    public Method getCheckReplaceAllMethod();

    /**
     * Returns the Method to represent the Collection-valued attribute itself, or null if not supported.
     * 
     * @return collection method
     */
    public Method getCollectionMethod();

    /**
     * Returns the method to check whether an element collection contains an element, or null if not supported. The
     * element is passed in as an argument.
     * 
     * @return contains method
     */
    public Method getContainsMethod();

    /**
     * Returns the method to check whether a collection contains an element from a point in time through a specified
     * date, inclusive.
     * 
     * @return containsThroughout method
     */
    public Method getContainsThroughoutMethod();

    /**
     * Returns the method to return the number of elements currently in a collection for the 'currency' argument passed
     * in, or null if not supported.
     * 
     * @return count method
     */
    public Method getCountMethod();

    /**
     * Returns the element type of the collection.
     * 
     * @return element type of the collection.
     */
    public Class getElementType();

    /**
     * Element-level counterpart of getHistoryMethod. It gives the method for the historical state
     * of individual elements of the collection rather than of the attribute as a whole.
     * DefaultCollectionAttributeDescriptor returns null until the method is set, so callers
     * invoking it reflectively must check for null first, as with the other accessors here.
     */
    public Method getElementHistoryMethod();

    /**
     * Returns the method to return whether or not the a collection is currently empty, or null if not supported.
     * 
     * @return exists method
     */
    public Method getExistsMethod();

    /**
     * Returns the method to remove an element from an element collection, or null if not supported. The element type is
     * passed in as an argument.
     * 
     * @return remove method
     */
    public Method getRemoveMethod();

    /**
     * Returns the method to remove a collection of elements for an element collection, or null if not supported. The
     * collection of elements is passed in as an argument.
     * 
     * @return removeAll method
     */
    public Method getRemoveAllMethod();

    /**
     * Returns the method to replace an element in an element collection, or null if not supported. The elements are
     * passed in, in order of time of replacement (old and new element).
     * 
     * @return replace method
     */
    public Method getReplaceMethod();

    /**
     * Returns the method to replace a collection of elements in an element collection, or null if not supported. The
     * collections of elements are passed in, in replacement sequence (old and new collections).
     * 
     * @return replaceAll method
     */
    public Method getReplaceAllMethod();

    /**
     * Sets the method to add an element to an element collection, or null if not supported. The element type is passed
     * in as an argument.
     * 
     * @param add
     *            add method
     */
    public void setAddMethod(Method add);

    /**
     * Sets the method to add a collection of elements to an element collection, or null if not supported. The
     * collection of elements is passed in as an argument.
     * 
     * @param addAll
     *            addAll method
     */
    public void setAddAllMethod(Method addAll);

    /**
     * Sets the method to check whether an element may be added to an element collection, or null if not supported. The
     * element is passed in as an argument.
     * 
     * @param checkAdd
     *            checkAdd method
     */
    public void setCheckAddMethod(Method checkAdd);

    /**
     * Sets the method to check whether a collection of elements may be added to an element collection, or null if not
     * supported. The collection of elements is passed in as an argument.
     * 
     * @param checkAddAll
     *            checkAddAll method
     */
    public void setCheckAddAllMethod(Method checkAddAll);

    /**
     * Sets the method to check whether an element may be removed from an element collection, or null if not supported.
     * The element is passed in as an argument.
     * 
     * @param checkRemove
     *            checkRemove method
     */
    public void setCheckRemoveMethod(Method checkRemove);

    /**
     * Sets the method to check whether a collection of elements may be removed to an element collection, or null if not
     * supported. The collection of elements is passed in as an argument.
     * 
     * @param checkRemoveAll
     *            checkRemoveAll method
     */
    public void setCheckRemoveAllMethod(Method checkRemoveAll);

    /**
     * Sets the method to check a replace operation on a collection, or null if not supported. The old and new element
     * are the two passed in as arguments. The first is the element to be replaced by the second, so the order of the
     * two arguments corresponds to the time sequence.
     * 
     * @param checkReplace
     *            checkReplace method
     */
    public void setCheckReplaceMethod(Method checkReplace);

    /**
     * Sets the method to check a replaceAll operation on a collection, or null if not supported. The old and new
     * collections of elements are the two passed in as arguments. The first is the collection of elements to remove,
     * and the second is the collection of elements to add, so, as in getCheckReplaceMethod, the order of the two
     * arguments mirrors the temporal sequence.
     * 
     * @param checkReplaceAll
     *            checkReplaceAll method
     */
    public void setCheckReplaceAllMethod(Method checkReplaceAll);

    /**
     * Sets the Method to represent the Collection-valued attribute itself, or null if not supported.
     * 
     * @param collection
     *            collection method
     */
    public void setCollectionMethod(Method collection);

    /**
     * Sets the method to check whether an element collection contains an element, or null if not supported. The
     * element is passed in as an argument.
     * 
     * @param contains
     *            contains method
     */
    public void setContainsMethod(Method contains);

    /**
     * Sets the method to check whether a collection contains an element from a point in time through a specified date,
     * inclusive.
     * 
     * @param containsThroughoutMethod
     *            containsThroughout method
     */
    public void setContainsThroughoutMethod(Method containsThroughoutMethod);

    /**
     * Sets the method to return the number of elements currently in a collection for the 'currency' argument passed in,
     * or null if not supported.
     * 
     * @param count
     *            count method
     */
    public void setCountMethod(Method count);

    /**
     * Stores the element-level history method; null is accepted and clears it. The copy
     * constructor of DefaultCollectionAttributeDescriptor carries this value over together with
     * the other collection methods.
     */
    public void setElementHistoryMethod(Method elementHistoryMethod);

    /**
     * Sets the element type of the collection.
     * 
     * @param type
     *            element type of the collection.
     */
    public void setElementType(Class type);

    /**
     * Sets the method to return whether or not the collection is currently empty, or null if not supported.
     * 
     * @param exists
     *            exists method
     */
    public void setExistsMethod(Method exists);

    /**
     * Sets the method to remove an element from an element collection, or null if not supported. The element type is
     * passed in as an argument.
     * 
     * @param remove
     *            remove method
     */
    public void setRemoveMethod(Method remove);

    /**
     * Sets the method to remove a collection of elements for an element collection, or null if not supported. The
     * collection of elements is passed in as an argument.
     * 
     * @param removeAll
     *            removeAll method
     */
    public void setRemoveAllMethod(Method removeAll);

    /**
     * Sets the method to replace an element in an element collection, or null if not supported. The elements are passed
     * in, in order of time of replacement (first param is old value, second param is new value).
     * 
     * @param replace
     *            replace method
     */
    public void setReplaceMethod(Method replace);

    /**
     * Sets the method to replace a collection of elements in an element collection, or null if not supported. The
     * collections of elements are passed in, in replacement sequence (first param is old values, second param is new
     * values).
     * 
     * @param replaceAll
     *            replaceAll method
     */
    public void setReplaceAllMethod(Method replaceAll);
}
