package sos.dated.beans;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as representing a set-valued model attribute with multiple
 * dated values. This annotation may only be used to annotate fields.
 */
@Attribute
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface SetAttribute {
	/**
	 * The type of the elements.
	 */
	Class type() default Object.class;

	/** The name of the set attribute. */
	String name() default Attribute.USE_DEFAULT;

	/** The name of the set attribute as it appears in the plural. */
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
	 * Indicates whether operations that alter elements of the set are
	 * constrained (that is, whether they are sent to veto listeners before
	 * being performed and can be aborted by them).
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
	 * The name of the method for setting the entire set.
	 */
	String setMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for adding an element to the set.
	 */
	String addMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for adding multiple elements to the set (applies
	 * to dated attributes only).
	 */
	String addAllMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for removing an element from the set.
	 */
	String removeMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for removing multiple elements from the set
	 * (applies to dated attributes only).
	 */
	String removeAllMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for replacing an element of the set (applies to
	 * dated attributes only).
	 */
	String replaceMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for replacing multiple elements of the set
	 * (applies to dated attributes only).
	 */
	String replaceAllMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether an element is contained in
	 * the set at a given time.
	 */
	String containsMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether an element is contained in
	 * the set throughout a given period (applies to dated attributes only).
	 */
	String containsThroughoutMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether a set is defined over the
	 * whole of a given period (applies to dated attributes only).
	 */
	String existsMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for getting the number of elements in the
	 * dated set at a given date (applies to dated attributes only).
	 */
	String countMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for getting the history of the set (applies to
	 * dated attributes only).
	 */
	String historyMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for getting a bean describing the history of an
	 * element in the set over a given period (applies to dated attributes
	 * only).
	 */
	String elementHistoryMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether a single add would be
	 * permitted.
	 */
	String checkAddMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether an add all would be
	 * permitted.
	 */
	String checkAddAllMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether a single remove would be
	 * permitted.
	 */
	String checkRemoveMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether a remove all would be
	 * permitted.
	 */
	String checkRemoveAllMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether a single replacement would be
	 * permitted.
	 */
	String checkReplaceMethodName() default Attribute.USE_DEFAULT;

	/**
	 * The name of the method for checking whether a replace all would be
	 * permitted.
	 */
	String checkReplaceAllMethodName() default Attribute.USE_DEFAULT;
}
