/*
 * Holds the reflected Method handles and the key and value Class types that describe one
 * map-valued attribute, each behind a plain getter and setter. A descriptor is built either empty,
 * through the public no-argument constructor and then filled one setter at a time, or as a copy of
 * another MapAttributeDescriptor through the package-private copy constructor. Nothing here checks
 * the values, so whoever builds the descriptor decides which handles are present. acceptVisitor
 * lets a visitor tell a map descriptor apart from the other descriptor kinds without instanceof
 * tests.
 */
package sos.dated.beans;

import java.lang.reflect.Method;

/**
 * Default implementation of a map attribute descriptor.
 */
public class DefaultMapAttributeDescriptor extends DefaultAttributeDescriptor
                                           implements MapAttributeDescriptor {

    /**
     * These seventeen handles stay null until a setter or the copy constructor assigns them, and
     * each getter returns the field unchanged, so a caller reading an unset handle gets null back.
     */
    private Method checkPutMethod;
    private Method checkPutAllMethod;
    private Method checkRemoveMethod;
    private Method checkRemoveAllMethod;
    private Method containsKeyMethod;
    private Method containsKeyThroughoutMethod;
    private Method containsValueMethod;
    private Method containsValueThroughoutMethod;
    private Method existsMethod;
    private Method getMethod;
    private Method mapMethod;
    private Method putMethod;
    private Method putAllMethod;
    private Method removeMethod;
    private Method removeAllMethod;
    private Method countMethod;
    private Method keyHistoryMethod;

    /**
     * Raw Class tokens for map keys and values, also null until set through setKeyType and
     * setValueType or copied from another descriptor.
     */
    private Class keyType;
    private Class valueType;

    /**
     * Leaves every field null; the setters are the only way to fill this descriptor afterwards.
     */
    public DefaultMapAttributeDescriptor() {}

    /**
     * Copy constructor
     * @param other map attribute descriptor to copy.
     */
    DefaultMapAttributeDescriptor(MapAttributeDescriptor other) {
        // The base-class copy constructor must run first, as Java requires; then each field takes
        // whatever reference the other descriptor's getter hands back, so both descriptors refer
        // to the same Method and Class objects rather than separate ones.
        super(other);
        keyType = other.getKeyType();
        valueType = other.getValueType();
        checkPutMethod = other.getCheckPutMethod();
        checkPutAllMethod = other.getCheckPutAllMethod();
        checkRemoveMethod = other.getCheckRemoveMethod();
        checkRemoveAllMethod = other.getCheckRemoveAllMethod();
        containsKeyMethod = other.getContainsKeyMethod();
        containsKeyThroughoutMethod = other.getContainsKeyThroughoutMethod();
        containsValueMethod = other.getContainsValueMethod();
        containsValueThroughoutMethod =
                other.getContainsValueThroughoutMethod();
        existsMethod = other.getExistsMethod();
        getMethod = other.getGetMethod();
        mapMethod = other.getMapMethod();
        putMethod = other.getPutMethod();
        putAllMethod = other.getPutAllMethod();
        removeMethod = other.getRemoveMethod();
        removeAllMethod = other.getRemoveAllMethod();
        countMethod = other.getCountMethod();
        keyHistoryMethod = other.getKeyHistoryMethod();
    }

    /**
     * Double dispatch: the visitor's map-specific callback receives this descriptor, so visitors
     * get the map getters without a downcast.
     */
    @Override
    public void acceptVisitor(AttributeDescriptorVisitor visitor) {
        visitor.visitMapAttributeDescriptor(this);
    }

    public Method getCheckPutMethod() {
        return checkPutMethod;
    }

    public Method getCheckPutAllMethod() {
        return checkPutAllMethod;
    }

    public Method getCheckRemoveMethod() {
        return checkRemoveMethod;
    }

    public Method getCheckRemoveAllMethod() {
        return checkRemoveAllMethod;
    }

    public Method getContainsKeyMethod() {
        return containsKeyMethod;
    }

    public Method getContainsKeyThroughoutMethod() {
        return containsKeyThroughoutMethod;
    }

    public Method getContainsValueMethod() {
        return containsValueMethod;
    }

    public Method getContainsValueThroughoutMethod() {
        return containsValueThroughoutMethod;
    }

    public Method getGetMethod() {
        return getMethod;
    }

    public Method getMapMethod() {
        return mapMethod;
    }

    public Method getExistsMethod() {
        return existsMethod;
    }

    public Method getKeyHistoryMethod() {
        return keyHistoryMethod;
    }

    /**
     * Returns exactly what setKeyType or the copy constructor stored, including null.
     */
    public Class getKeyType() {
        return keyType;
    }

    public Method getPutMethod() {
        return putMethod;
    }

    public Method getPutAllMethod() {
        return putAllMethod;
    }

    public Method getRemoveMethod() {
        return removeMethod;
    }

    public Method getRemoveAllMethod() {
        return removeAllMethod;
    }

    public Method getCountMethod() {
        return countMethod;
    }

    public Class getValueType() {
        return valueType;
    }

    /**
     * Setters overwrite the field without any check, so passing null clears a handle that was set
     * before.
     */
    public void setCheckPutMethod(Method checkPutMethod) {
        this.checkPutMethod = checkPutMethod;
    }

    public void setCheckPutAllMethod(Method checkPutAllMethod) {
        this.checkPutAllMethod = checkPutAllMethod;
    }

    public void setCheckRemoveMethod(Method checkRemoveMethod) {
        this.checkRemoveMethod = checkRemoveMethod;
    }

    public void setCheckRemoveAllMethod(Method checkRemoveAllMethod) {
        this.checkRemoveAllMethod = checkRemoveAllMethod;
    }

    public void setContainsKeyMethod(Method containsKeyMethod) {
        this.containsKeyMethod = containsKeyMethod;
    }

    public void setContainsKeyThroughoutMethod(
            Method containsKeyThroughoutMethod) {
        this.containsKeyThroughoutMethod = containsKeyThroughoutMethod;
    }

    public void setContainsValueMethod(Method containsValueMethod) {
        this.containsValueMethod = containsValueMethod;
    }

    public void setContainsValueThroughoutMethod(
            Method containsValueThroughoutMethod) {
        this.containsValueThroughoutMethod = containsValueThroughoutMethod;
    }

    public void setGetMethod(Method getMethod) {
        this.getMethod = getMethod;
    }

    public void setMapMethod(Method mapMethod) {
        this.mapMethod = mapMethod;
    }

    public void setExistsMethod(Method existsMethod) {
        this.existsMethod = existsMethod;
    }

    public void setKeyHistoryMethod(Method keyHistoryMethod) {
        this.keyHistoryMethod = keyHistoryMethod;
    }

    public void setKeyType(Class keyType) {
        this.keyType = keyType;
    }

    public void setPutMethod(Method putMethod) {
        this.putMethod = putMethod;
    }

    public void setPutAllMethod(Method putAllMethod) {
        this.putAllMethod = putAllMethod;
    }

    public void setRemoveMethod(Method removeMethod) {
        this.removeMethod = removeMethod;
    }

    public void setRemoveAllMethod(Method removeAllMethod) {
        this.removeAllMethod = removeAllMethod;
    }

    public void setCountMethod(Method countMethod) {
        this.countMethod = countMethod;
    }

    public void setValueType(Class valueType) {
        this.valueType = valueType;
    }
}
