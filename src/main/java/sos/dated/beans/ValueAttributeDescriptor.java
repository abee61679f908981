package sos.dated.beans;

import java.lang.reflect.Method;

/**
 * Instances of this interface describe an attribute with a value.
 */
public interface ValueAttributeDescriptor extends AttributeDescriptor {
	/**
	 * Retrieves the method to get the value of an exact-date attribute.
	 * @return the getter method, or null if not available
	 */
	Method getGetMethod();

	/**
	 * Retrieves the method to check if an attribute has been defined
	 * at an exact date.
	 * @return the is-value-defined-at-exact-date method, or null if not available
	 */
	Method getIsMethod();

	/**
	 * Retrieves the method to check if an attribute has been defined
	 * at any point in time.
	 * @return the is-value-defined-at-any-point-in-time method, or null if not available
	 */
	Method getIsThroughoutMethod();

	/**
	 * Retrieves the method to set the value of an exact-date attribute.
	 * @return the setter method, or null if not available
	 */
	Method getSetMethod();

	/**
	 * Retrieves the method to check if an attribute value can be set.
	 * @return the check-setter method, or null if not available
	 */
	Method getCheckSetMethod();

	/**
	 * Retrieves the type of a value attribute.
	 * @return the value type
	 */
	Class getValueType();

	/**
	 * Sets the getter method.
	 * @param getMethod the getter method
	 */
	void setGetMethod(Method getMethod);

	/**
	 * Sets the check-setter method.
	 * @param checkSetMethod the check-setter method
	 */
	void setCheckSetMethod(Method checkSetMethod);

	/**
	 * Sets the check-if-value-defined-at-exact-date method.
	 * @param isMethod the is-value-defined-at-exact-date method
	 */
	void setIsMethod(Method isMethod);

	/**
	 * Sets the check-if-value-defined-at-any-point-in-time method.
	 * @param isThroughoutMethod the is-value-defined-at-any-point-in-time method
	 */
	void setIsThroughoutMethod(Method isThroughoutMethod);

	/**
	 * Sets the setter method.
	 * @param setMethod the setter method
	 */
	void setSetMethod(Method setMethod);

	/**
	 * Sets the value type.
	 * @param valueType the value type
	 */
	void setValueType(Class valueType);
}
