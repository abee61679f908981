/*
 * Concrete list descriptor that extends the collection descriptor with Method handles for
 * index-based operations and their checks. It answers visitors through
 * visitListAttributeDescriptor. A builder either fills the handles with setters after the
 * no-argument constructor or takes every handle from another list descriptor through the copy
 * constructor. Unset handles remain null.
 */
package sos.dated.beans;

import java.lang.reflect.Method;

/**
 * Default implementation of ListAttributeDescriptor, adding the index-based list methods to
 * DefaultCollectionAttributeDescriptor.
 * 
 */
public class DefaultListAttributeDescriptor extends DefaultCollectionAttributeDescriptor implements
        ListAttributeDescriptor {

    /**
     * Index-based handles: addAt and addAllAt insert at a position, removeAt removes by position,
     * setAt overwrites a position, and getAt reads one.
     */
    private Method addAtMethod;
    private Method addAllAtMethod;
    /**
     * Check handles are paired with addAt, addAllAt, removeAt and setAt; getAt has no check.
     */
    private Method checkAddAtMethod;
    private Method checkAddAllAtMethod;
    private Method checkRemoveAtMethod;
    private Method checkSetAtMethod;
    private Method getAtMethod;
    private Method removeAtMethod;
    private Method setAtMethod;

    /**
     * Every list handle starts null, and the implicit super() call leaves the collection handles
     * and base settings empty as well.
     */
    public DefaultListAttributeDescriptor() {
    }

    /**
     * Copy constructor for the ListAttributeDescriptor.
     */
    DefaultListAttributeDescriptor(ListAttributeDescriptor descriptor) {
        // Copies the collection handles and base settings first, then the nine index-based handles
        // from the matching getters.
        super(descriptor);
        this.addAtMethod = descriptor.getAddAtMethod();
        this.addAllAtMethod = descriptor.getAddAllAtMethod();
        this.checkAddAtMethod = descriptor.getCheckAddAtMethod();
        this.checkAddAllAtMethod = descriptor.getCheckAddAllAtMethod();
        this.checkRemoveAtMethod = descriptor.getCheckRemoveAtMethod();
        this.checkSetAtMethod = descriptor.getCheckSetAtMethod();
        this.getAtMethod = descriptor.getGetAtMethod();
        this.removeAtMethod = descriptor.getRemoveAtMethod();
        this.setAtMethod = descriptor.getSetAtMethod();
    }

    /**
     * Double dispatch: this class picks the visitor's list-specific method, so visitors need no
     * instanceof test or cast.
     */
    @Override
    public void acceptVisitor(AttributeDescriptorVisitor visitor) {
        visitor.visitListAttributeDescriptor(this);
    }

    @Override
    public Method getAddAtMethod() {
        return this.addAtMethod;
    }

    @Override
    public Method getAddAllAtMethod() {
        return this.addAllAtMethod;
    }

    @Override
    public Method getCheckAddAtMethod() {
        return this.checkAddAtMethod;
    }

    @Override
    public Method getCheckAddAllAtMethod() {
        return this.checkAddAllAtMethod;
    }

    @Override
    public Method getCheckRemoveAtMethod() {
        return this.checkRemoveAtMethod;
    }

    @Override
    public Method getCheckSetAtMethod() {
        return this.checkSetAtMethod;
    }

    /**
     * Returns the handle for reading an element by index, or null when it was never set.
     */
    @Override
    public Method getGetAtMethod() {
        return this.getAtMethod;
    }

    @Override
    public Method getRemoveAtMethod() {
        return this.removeAtMethod;
    }

    @Override
    public Method getSetAtMethod() {
        return this.setAtMethod;
    }

    @Override
    public void setAddAtMethod(Method addAt) {
        this.addAtMethod = addAt;
    }

    @Override
    public void setAddAllAtMethod(Method addAllAt) {
        this.addAllAtMethod = addAllAt;
    }

    @Override
    public void setCheckAddAtMethod(Method checkAddAt) {
        this.checkAddAtMethod = checkAddAt;
    }

    @Override
    public void setCheckAddAllAtMethod(Method checkAddAllAt) {
        this.checkAddAllAtMethod = checkAddAllAt;
    }

    @Override
    public void setCheckRemoveAtMethod(Method checkRemoveAtMethod) {
        this.checkRemoveAtMethod = checkRemoveAtMethod;
    }

    @Override
    public void setCheckSetAtMethod(Method checkSetAt) {
        this.checkSetAtMethod = checkSetAt;
    }

    @Override
    public void setGetAtMethod(Method getAt) {
        this.getAtMethod = getAt;
    }

    @Override
    public void setRemoveAtMethod(Method removeAt) {
        this.removeAtMethod = removeAt;
    }

    @Override
    public void setSetAtMethod(Method setAt) {
        this.setAtMethod = setAt;
    }
}
