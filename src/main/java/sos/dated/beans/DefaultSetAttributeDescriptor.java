package sos.dated.beans;

/**
 * Default implementation of a set attribute descriptor.
 */
public class DefaultSetAttributeDescriptor extends
        DefaultCollectionAttributeDescriptor implements SetAttributeDescriptor {

    public DefaultSetAttributeDescriptor() {}

    /**
     * Copy constructor.
     * @param other set attribute descriptor to copy.
     */
    DefaultSetAttributeDescriptor(SetAttributeDescriptor other) {
        // Adds no state of its own, so copying is left entirely to the collection descriptor.
        super(other);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void acceptVisitor(AttributeDescriptorVisitor visitor) {
        // Routes visitors to the set-specific callback with this descriptor.
        visitor.visitSetAttributeDescriptor(this);
    }
}
