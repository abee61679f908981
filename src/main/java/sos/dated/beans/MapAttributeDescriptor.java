package sos.dated.beans;

import java.lang.reflect.Method;

/**
 * <p>
 * Provides information on a map-based attribute.
 * </p>
 */
public interface MapAttributeDescriptor extends AttributeDescriptor {
	/** Gets the method that checks whether a mapping may be added. */
	public Method getCheckPutMethod();

	/** Gets the method that checks whether multiple mappings may be added. */
	public Method getCheckPutAllMethod();

	/** Gets the method that checks whether mapping may be removed. */
	public Method getCheckRemoveMethod();

	/** Gets the method that checks whether multiple mappings may be removed. */
	public Method getCheckRemoveAllMethod();

	/** Gets the method used to check whether the map has a value for a key. */
	public Method getContainsKeyMethod();

	/**
	 * Gets the method used to check whether the map always has a value for a key
	 * over a given period and no value change events are scheduled in that
	 * period.
	 */
	public Method getContainsKeyThroughoutMethod();

	/**
	 * Gets the method used to check whether the map has some key with a given
	 * value.
	 */
	public Method getContainsValueMethod();

	/**
	 * Gets the method used to check whether the map has some key with a given
	 * value over a given period and no value change events are scheduled in
	 * that period.
	 */
	public Method getContainsValueThroughoutMethod();

	/** Gets the method used to get a mapping. */
	public Method getGetMethod();

	/** Gets the method used to get all the entries in the map. */
	public Method getMapMethod();

	/** Gets the method used to get all the values associated with a key. */
	public Method getKeyHistoryMethod();

	/** Gets the method used to check whether a map is defined. */
	public Method getExistsMethod();

	/** Gets the type of the map keys. */
	public Class getKeyType();

	/** Gets the method that adds a mapping. */
	public Method getPutMethod();

	/** Gets the method that adds multiple mappings. */
	public Method getPutAllMethod();

	/** Gets the method that removes a mapping. */
	public Method getRemoveMethod();

	/** Gets the method that removes multiple mappings. */
	public Method getRemoveAllMethod();

	/** Gets the method that returns the number of entries in the map. */
	public Method getCountMethod();

	/** Gets the type of the map values. */
	public Class getValueType();

	/** Sets the method that checks whether a mapping may be added. */
	public void setCheckPutMethod(Method method);

	/** Sets the method that checks whether multiple mappings may be added. */
	public void setCheckPutAllMethod(Method method);

	/** Sets the method that checks whether mapping may be removed. */
	public void setCheckRemoveMethod(Method method);

	/**
	 * Sets the method that checks whether multiple mappings may be removed.
	 */
	public void setCheckRemoveAllMethod(Method method);

	/** Sets the method used to check whether the map has a value for a key. */
	public void setContainsKeyMethod(Method method);

	/**
	 * Sets the method used to check whether the map always has a value for a
	 * key over a given period and no value change events are scheduled in that
	 * period.
	 */
	public void setContainsKeyThroughoutMethod(Method method);

	/**
	 * Sets the method used to check whether the map has some key with a given
	 * value.
	 */
	public void setContainsValueMethod(Method method);

	/**
	 * Sets the method used to check whether the map has some key with a given
	 * value over a given period and no value change events are scheduled in
	 * that period.
	 */
	public void setContainsValueThroughoutMethod(Method method);

	/** Sets the method used to get a mapping. */
	public void setGetMethod(Method method);

	/** Sets the method used to get all the entries in the map. */
	public void setMapMethod(Method method);

	/** Sets the method used to check whether a map is defined. */
	public void setExistsMethod(Method method);

	/** Sets the method used to get all the values associated with a key. */
	public void setKeyHistoryMethod(Method method);

	/** Sets the type of the map keys. */
	public void setKeyType(Class type);

	/** Sets the method that adds a mapping. */
	public void setPutMethod(Method method);

	/** Sets the method that adds multiple mappings. */
	public void setPutAllMethod(Method method);

	/** Sets the method that removes a mapping. */
	public void setRemoveMethod(Method method);

	/** Sets the method that removes multiple mappings. */
	public void setRemoveAllMethod(Method method);

	/** Sets the method that returns the number of entries in the map. */
	public void setCountMethod(Method method);

	/** Sets the type of the map values. */
	public void setValueType(Class type);
}
