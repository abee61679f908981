/*
 * Holds the reflective Method handles that a collection-valued attribute exposes, one field per
 * operation, plus the element type, on top of the base descriptor settings. Each getter returns
 * its field as stored, and a null field marks an operation the attribute does not support. The
 * class stays abstract because acceptVisitor is left to the concrete list, map or set descriptors.
 * Callers either fill the fields through the setters after the no-argument constructor, or take
 * them from another descriptor through the copy constructor.
 */
package sos.dated.beans;

import java.lang.reflect.Method;

/**
 * Default implementation of CollectionAttributeDescriptor.
 * 
 */
abstract class DefaultCollectionAttributeDescriptor extends DefaultAttributeDescriptor implements
        CollectionAttributeDescriptor {
    /**
     * Handles for adding a single element or a collection of elements; the element or collection
     * is passed as the argument.
     */
    private Method addMethod;
    private Method addAllMethod;
    /**
     * Check handles test whether the matching mutator may go ahead and take the same arguments;
     * the two replace checks take the old value first and the new value second.
     */
    private Method checkAddMethod;
    private Method checkAddAllMethod;
    private Method checkRemoveMethod;
    private Method checkRemoveAllMethod;
    private Method checkReplaceMethod;
    private Method checkReplaceAllMethod;
    /**
     * contains tests for a single element; containsThroughout tests whether an element is present
     * from a point in time through a given date, inclusive.
     */
    private Method containsMethod;
    private Method containsThroughoutMethod;
    private Method collectionMethod;
    private Method elementHistoryMethod;
    /**
     * exists reports whether the collection is currently empty.
     */
    private Method existsMethod;
    private Method removeMethod;
    private Method removeAllMethod;
    /**
     * Replace handles take the old element or collection first and its replacement second,
     * following the time order of the change.
     */
    private Method replaceMethod;
    private Method replaceAllMethod;
    /**
     * Counts the elements present for the 'currency' argument passed in.
     */
    private Method countMethod;
    /**
     * Element class of the collection; unlike every other field here it is a Class, not a Method.
     */
    private Class type;

    /**
     * All handles and the element type start null, so every operation reads as unsupported until
     * its setter is called.
     */
    public DefaultCollectionAttributeDescriptor() {
        super();
    }

    /**
     * Copy constructor for the CollectionAttributeDescriptor.
     */
    DefaultCollectionAttributeDescriptor(CollectionAttributeDescriptor descriptor) {
        // The base copy runs first, so the name, display name, expert, hidden and preferred flags,
        // history method and named values are in place before the collection handles are set.
        super(descriptor);
        // Each handle is read from the matching getter of the source, so a handle that is null
        // there stays null here.
        this.addMethod = descriptor.getAddMethod();
        this.addAllMethod = descriptor.getAddAllMethod();
        this.checkAddMethod = descriptor.getCheckAddMethod();
        this.checkAddAllMethod = descriptor.getCheckAddAllMethod();
        this.checkRemoveMethod = descriptor.getCheckRemoveMethod();
        this.checkRemoveAllMethod = descriptor.getCheckRemoveAllMethod();
        this.checkReplaceMethod = descriptor.getCheckReplaceMethod();
        this.checkReplaceAllMethod = descriptor.getCheckReplaceAllMethod();
        this.containsMethod = descriptor.getContainsMethod();
        this.containsThroughoutMethod = descriptor.getContainsThroughoutMethod();
        this.collectionMethod = descriptor.getCollectionMethod();
        this.elementHistoryMethod = descriptor.getElementHistoryMethod();
        this.existsMethod = descriptor.getExistsMethod();
        this.removeMethod = descriptor.getRemoveMethod();
        this.removeAllMethod = descriptor.getRemoveAllMethod();
        this.replaceMethod = descriptor.getReplaceMethod();
        this.replaceAllMethod = descriptor.getReplaceAllMethod();
        this.countMethod = descriptor.getCountMethod();
    }

    @Override
    public Method getAddMethod() {
        return this.addMethod;
    }

    @Override
    public Method getAddAllMethod() {
        return this.addAllMethod;
    }

    @Override
    public Method getCheckAddMethod() {
        return this.checkAddMethod;
    }

    @Override
    public Method getCheckAddAllMethod() {
        return this.checkAddAllMethod;
    }

    @Override
    public Method getCheckRemoveMethod() {
        return this.checkRemoveMethod;
    }

    @Override
    public Method getCheckRemoveAllMethod() {
        return this.checkRemoveAllMethod;
    }

    @Override
    public Method getCheckReplaceMethod() {
        return this.checkReplaceMethod;
    }

    @Override
    public Method getCheckReplaceAllMethod() {
        return this.checkReplaceAllMethod;
    }

    @Override
    public Method getContainsMethod() {
        return this.containsMethod;
    }

    @Override
    public Method getContainsThroughoutMethod() {
        return this.containsThroughoutMethod;
    }

    @Override
    public Method getElementHistoryMethod() {
        return this.elementHistoryMethod;
    }

    /**
     * Returns the element class stored by setElementType, or null if none was stored.
     */
    @Override
    public Class getElementType() {
        return this.type;
    }

    /**
     * Returns the handle for the collection-valued attribute itself, or null when the attribute
     * exposes none.
     */
    @Override
    public Method getCollectionMethod() {
        return this.collectionMethod;
    }

    @Override
    public Method getExistsMethod() {
        return this.existsMethod;
    }

    @Override
    public Method getRemoveMethod() {
        return this.removeMethod;
    }

    @Override
    public Method getRemoveAllMethod() {
        return this.removeAllMethod;
    }

    @Override
    public Method getReplaceMethod() {
        return this.replaceMethod;
    }

    @Override
    public Method getReplaceAllMethod() {
        return this.replaceAllMethod;
    }

    /**
     * Returns the count handle, which takes a 'currency' argument; null means counting is
     * unsupported.
     */
    @Override
    public Method getCountMethod() {
        return this.countMethod;
    }

    @Override
    public void setAddMethod(Method add) {
        this.addMethod = add;
    }

    @Override
    public void setAddAllMethod(Method addAll) {
        this.addAllMethod = addAll;
    }

    @Override
    public void setCheckAddMethod(Method checkAdd) {
        this.checkAddMethod = checkAdd;
    }

    @Override
    public void setCheckAddAllMethod(Method checkAddAll) {
        this.checkAddAllMethod = checkAddAll;
    }

    @Override
    public void setCheckRemoveMethod(Method checkRemove) {
        this.checkRemoveMethod = checkRemove;
    }

    @Override
    public void setCheckRemoveAllMethod(Method checkRemoveAll) {
        this.checkRemoveAllMethod = checkRemoveAll;
    }

    @Override
    public void setCheckReplaceMethod(Method checkReplace) {
        this.checkReplaceMethod = checkReplace;
    }

    @Override
    public void setCheckReplaceAllMethod(Method checkReplaceAll) {
        this.checkReplaceAllMethod = checkReplaceAll;
    }

    @Override
    public void setContainsMethod(Method contains) {
        this.containsMethod = contains;
    }

    @Override
    public void setContainsThroughoutMethod(Method containsThroughout) {
        this.containsThroughoutMethod = containsThroughout;
    }

    @Override
    public void setElementHistoryMethod(Method elementHistoryMethod) {
        this.elementHistoryMethod = elementHistoryMethod;
    }

    /**
     * Accepts any Class, including null; nothing ties it to the element types of the stored
     * handles.
     */
    @Override
    public void setElementType(Class type) {
        this.type = type;
    }

    @Override
    public void setCollectionMethod(Method collection) {
        this.collectionMethod = collection;
    }

    @Override
    public void setExistsMethod(Method exists) {
        this.existsMethod = exists;
    }

    @Override
    public void setRemoveMethod(Method remove) {
        this.removeMethod = remove;
    }

    @Override
    public void setRemoveAllMethod(Method removeAll) {
        this.removeAllMethod = removeAll;
    }

    @Override
    public void setReplaceMethod(Method replace) {
        this.replaceMethod = replace;
    }

    @Override
    public void setReplaceAllMethod(Method replaceAll) {
        this.replaceAllMethod = replaceAll;
    }

    /**
     * Overwrites any earlier count handle; passing null marks counting as unsupported.
     */
    @Override
    public void setCountMethod(Method count) {
        this.countMethod = count;
    }
}
