package sos.dated.beans;

import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * Interface for querying dated bean attribute properties.
 * 
 */
public interface AttributeDescriptor {
    /**
     * Allows double-dispatch of the appropriate visitXXXAttributeDescriptor method.
     * 
     * @param visitor
     *            the visitor
     */
    public void acceptVisitor(AttributeDescriptorVisitor visitor);

    /**
     * getName and setName are inherited from FeatureDescriptor.
     */
    public String getName();

    /**
     * This name is what callers of addAttributeListener and addAttributeConstraint must pass as
     * the attribute name.
     */
    public void setName(String name);

    /**
     * Return the publicly visible name for this property.
     * 
     * @return display name
     */
    public String getDisplayName();

    /**
     * setDisplayName is inherited from FeatureDescriptor.
     */
    public void setDisplayName(String name);

    /**
     * isExpert and setExpert is inherited from FeatureDescriptor.
     */
    public boolean isExpert();

    /**
     * Marks the attribute for expert users; in FeatureDescriptor terms this affects presentation
     * only.
     */
    public void setExpert(boolean expert);

    /**
     * isHidden and setHidden is inherited from FeatureDescriptor.
     */
    public boolean isHidden();

    /**
     * Hidden attributes are meant for tool use and are not to be shown to people.
     */
    public void setHidden(boolean hidden);

    /**
     * isPreferred and setPreferred is inherited from FeatureDescriptor.
     */
    public boolean isPreferred();

    /**
     * Flags the attribute as important enough to be shown prominently.
     */
    public void setPreferred(boolean preferred);

    /**
     * getShortDescription and setShortDescription are inherited from FeatureDescriptor.
     */
    public String getShortDescription();

    /**
     * Short help text. FeatureDescriptor returns the display name when no short description has
     * been set.
     */
    public void setShortDescription(String description);

    /**
     * setValue and getValue are inherited from FeatureDescriptor.
     */
    public void setValue(String key, Object value);

    /**
     * Returns null for a key that was never set. The keys in use come from attributeNames().
     */
    public Object getValue(String key);

    /**
     * attributeNames is inherited from FeatureDescriptor.
     * 
     * @return an Enumeration of string values
     */
    public Enumeration<String> attributeNames();

    /**
     * Returns the method to get a historical state of this attribute.
     */
    public Method getHistoryMethod();

    /**
     * Returns the boundness of this attribute.
     */
    public boolean isBound();

    /**
     * Returns the constrainedness of this attribute.
     */
    public boolean isConstrained();

    /**
     * Sets the boundness of this attribute.
     */
    public void setBound(boolean isBound);

    /**
     * Sets the constrainedness of this attribute.
     */
    public void setConstrained(boolean isConstrained);

    /**
     * Sets the history method.
     */
    public void setHistoryMethod(Method historyMethod);

    /**
     * Returns whether this attribute is dated or not (the attribute method returns a proxy of the actual value).
     */
    public boolean isDated();

    /**
     * Sets whether this attribute is dated or not (the attribute method returns a proxy of the actual value).
     */
    public void setDated(boolean isDated);
}
