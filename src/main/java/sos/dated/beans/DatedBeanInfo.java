/*
 * Exposes a dated bean class's metadata: its attribute descriptors, found by name or as a set, and
 * the reflective handles for adding, removing, listing and tracing the history of listeners and
 * constraints.
 */
package sos.dated.beans;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Interface for querying dated bean metadata.
 * 
 */
public interface DatedBeanInfo {

    public Class getDatedBeanClass();

    public Method getAddAttributeConstraintMethod();

    public Method getAddAttributeListenerMethod();

    public AttributeDescriptor getAttributeDescriptor(String attributeName);

    public Set<AttributeDescriptor> getAttributeDescriptors();

    public Method getGetAttributeConstraintsMethod();

    public Method getGetAttributeListenersMethod();

    public Method getAttributeConstraintHistoryMethod();

    public Method getAttributeListenerHistoryMethod();

    public Method getRemoveAttributeConstraintMethod();

    public Method getRemoveAttributeListenerMethod();
}
