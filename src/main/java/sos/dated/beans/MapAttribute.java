package sos.dated.beans;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as representing model state with multiple dated values per key.
 * This annotation may only be used to annotate fields.
 */
@Attribute
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface MapAttribute {
	/** The type of the map keys. */
	Class keyType() default Object.class;

	/**
	 * The type of the map values.
	 * */
	Class valueType() default Object.class;

	/** The name of the map-valued attribute. */
	String name() default Attribute.USE_DEFAULT;

	/** The name of a map-valued attribute holding multiple instances. */
	String pluralName() default Attribute.USE_DEFAULT;

	/**
	 * Indicates whether the attribute is dated (that is, equivalently whether
	 * its values change over time).
	 */
	boolean dated() default true;

	/**
	 * Indicates whether the attribute is bound (that is, whether changes to its
	 * values are propagated to registered listeners).
	 */
	boolean bound() default true;

	/**
	 * Indicates whether operations that alter map values are constrained (that
	 * is, whether they are sent to veto listeners before being performed and can
	 * be aborted by them).
	 */
	boolean constrained() default true;

	/**
	 * Indicates whether the attribute is only of interest to expert
	 * programmers.
	 */
	boolean expert() default false;

	/**
	 * Indicates whether the attribute should be ignored by visual builders.
	 */
	boolean hidden() default false;

	/**
	 * The name of the method for checking whether a key has a defined value at
	 * some point in its history (applies to dated attributes only).
	 */
	String containsKeyMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether a key has a defined value
	 * throughout a given period and whether no value change events are scheduled
	 * in that period (applies to dated attributes only).
	 */
	String containsKeyThroughoutMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether the map has some key with a
	 * given value at some point in its history (applies to dated attributes
	 * only).
	 */
	String containsValueMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether the map has some key with a
	 * given value throughout a given period and whether no value change events
	 * are scheduled in that period (applies to dated attributes only).
	 */
	String containsValueThroughoutMethodName() default Attribute.USE_DEFAULT;

	/** The name of the method for getting the value associated with a key. */
	String getMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for getting all the entries in the map at a given
	 * time (applies to dated attributes only).
	 */
	String mapMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for getting a key's history (applies to dated
	 * attributes only).
	 */
	String keyHistoryMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for getting the history of the map (applies to
	 * dated attributes only).
	 */
	String historyMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether the map is defined at a given
	 * time.
	 */
	String existsMethodName() default Attribute.USE_DEFAULT;

	/** The name of the method for adding a mapping to the map. */
	String putMethodName() default Attribute.USE_DEFAULT;

	/** The name of the method for adding multiple mappings to the map. */
	String putAllMethodName() default Attribute.USE_DEFAULT;

	/** The name of the method for removing a mapping from the map. */
	String removeMethodName() default Attribute.USE_DEFAULT;

	/** The name of the method for removing mappings from the map. */
	String removeAllMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for getting the number of entries in the map
	 * (applies to dated attributes only).
	 */
	String countMethodName() default Attribute.USE_DEFAULT;

	/** The name of the method for checking whether a put would be permitted. */
	String checkPutMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether a remove would be permitted.
	 */
	String checkRemoveMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether a putAll would be permitted.
	 */
	String checkPutAllMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether a removeAll would be
	 * permitted.
	 */
	String checkRemoveAllMethodName() default Attribute.USE_DEFAULT;
}
