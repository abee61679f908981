/*
 * Abstract base for attribute descriptors. FeatureDescriptor supplies the name, display name,
 * expert, hidden and preferred flags, short description and named values that AttributeDescriptor
 * declares. This class adds the history method and the dated, bound and constrained flags, and
 * leaves acceptVisitor to subclasses.
 */
package sos.dated.beans;

import java.beans.FeatureDescriptor;
import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * Provides a default implementation of the AttributeDescriptor interface.
 * 
 */
abstract class DefaultAttributeDescriptor extends FeatureDescriptor implements AttributeDescriptor {
    /**
     * Reflective handle for reading the attribute's historical state; null until it is set or
     * copied.
     */
    private Method historyMethod;
    private boolean dated;
    private boolean bound;
    private boolean constrained;

    /**
     * Leaves the history method null and the dated, bound and constrained flags false.
     */
    public DefaultAttributeDescriptor() {
    }

    /**
     * Copy constructor. Copies the history method and the FeatureDescriptor settings and values.
     */
    DefaultAttributeDescriptor(AttributeDescriptor descriptor) {
        historyMethod = descriptor.getHistoryMethod();
        setName(descriptor.getName());
        setDisplayName(descriptor.getDisplayName());
        setExpert(descriptor.isExpert());
        setHidden(descriptor.isHidden());
        setPreferred(descriptor.isPreferred());
        setShortDescription(descriptor.getShortDescription());
        // FeatureDescriptor's named values are transferred key by key through setValue, so the new
        // descriptor answers getValue for the same keys.
        Enumeration e = descriptor.attributeNames();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            setValue(name, descriptor.getValue(name));
        }
    }

    @Override
    public Method getHistoryMethod() {
        return this.historyMethod;
    }

    @Override
    public boolean isBound() {
        return this.bound;
    }

    @Override
    public boolean isConstrained() {
        return this.constrained;
    }

    @Override
    public void setBound(boolean bound) {
        this.bound = bound;
    }

    @Override
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    @Override
    public void setHistoryMethod(Method historyMethod) {
        this.historyMethod = historyMethod;
    }

    @Override
    public boolean isDated() {
        return this.dated;
    }

    @Override
    public void setDated(boolean dated) {
        this.dated = dated;
    }
}
