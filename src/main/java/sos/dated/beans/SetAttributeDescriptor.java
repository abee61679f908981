package sos.dated.beans;

/**
 * Instances of this interface describe a set attribute.
 */
public interface SetAttributeDescriptor extends CollectionAttributeDescriptor {
}
