/*
 * Gives each descriptor kind its own callback, so acceptVisitor can route list, map, set and value
 * descriptors without casts.
 */
package sos.dated.beans;

/**
 * Visitor interface for AttributeDescriptor clients.
 * 
 */
public interface AttributeDescriptorVisitor {

    public void visitListAttributeDescriptor(ListAttributeDescriptor descriptor);

    public void visitMapAttributeDescriptor(MapAttributeDescriptor descriptor);

    public void visitSetAttributeDescriptor(SetAttributeDescriptor descriptor);

    public void visitValueAttributeDescriptor(ValueAttributeDescriptor descriptor);
}
