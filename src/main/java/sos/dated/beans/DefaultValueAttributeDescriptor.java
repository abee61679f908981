/*
 * Describes a single-valued attribute by holding its value Class and five reflected Method
 * handles: get, is, is-throughout, set and check-set. Fields are filled either one setter at a
 * time after the no-argument constructor or all at once from another ValueAttributeDescriptor.
 * acceptVisitor routes a visitor to its value-specific callback.
 */
package sos.dated.beans;

import java.lang.reflect.Method;

/**
 * Default implementation of a value attribute descriptor.
 */
public class DefaultValueAttributeDescriptor extends  DefaultAttributeDescriptor
                                             implements ValueAttributeDescriptor {

    /**
     * The value type lives in the field named type but is exposed only through getValueType and
     * setValueType; every field is null until assigned.
     */
    private Class type;
    private Method getMethod;
    private Method isMethod;
    private Method isThroughoutMethod;
    private Method setMethod;
    private Method checkSetMethod;
    
    public DefaultValueAttributeDescriptor() {}
    
    /**
     * Copy constructor.
     * @param other attribute descriptor to copy.
     */
    DefaultValueAttributeDescriptor(ValueAttributeDescriptor other) {
        // The base-class copy runs first; then each field stores the reference the other
        // descriptor's getter returns, so the Method objects are shared, not duplicated.
        super(other);
        type = other.getValueType();
        getMethod = other.getGetMethod();
        isMethod = other.getIsMethod();
        isThroughoutMethod = other.getIsThroughoutMethod();
        setMethod = other.getSetMethod();
        checkSetMethod = other.getCheckSetMethod();
    }

    /**
     * Double dispatch so the visitor receives this object through its value-descriptor callback.
     */
    @Override
    public void acceptVisitor(AttributeDescriptorVisitor visitor) {
        visitor.visitValueAttributeDescriptor(this);
    }

    public Method getGetMethod() {
        return getMethod;
    }
    
    public Method getIsMethod() {
        return isMethod;
    }
    
    public Method getIsThroughoutMethod() {
        return isThroughoutMethod;
    }
    
    public Method getSetMethod() {
        return setMethod;
    }
    
    public Method getCheckSetMethod() {
        return checkSetMethod;
    }
    
    public Class getValueType() {
        return type;
    }
    
    public void setGetMethod(Method getMethod) {
        this.getMethod = getMethod;
    }
    
    public void setCheckSetMethod(Method checkSetMethod) {
        this.checkSetMethod = checkSetMethod;        
    }

    public void setIsMethod(Method isMethod) {
        this.isMethod = isMethod;
    }
    
    public void setIsThroughoutMethod(Method isThroughoutMethod) {
        this.isThroughoutMethod = isThroughoutMethod;
    }
    
    public void setSetMethod(Method setMethod) {
        this.setMethod= setMethod;        
    }
    
    /**
     * Writes the field named type, which getValueType reads back.
     */
    public void setValueType(Class type) {
        this.type = type;
    }
}
