package sos.dated.beans;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Identifies a field as an attribute.
 */
@Attribute
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ValueAttribute {
	/**
	 * Attribute value type. Default is <code>Object</code>.
	 * @return the attribute type
	 */
	Class type() default Object.class;

	/**
	 * Attribute name. Default is <code>[default]</code>.
	 * @return the attribute name
	 */
	String name() default Attribute.USE_DEFAULT;

	/**
	 * Specifies if this attribute is a <i>dated attribute</i>, ie
	 * one whose value can change throughout time.
	 * <p> Default is <code>true</code>.
	 * @return <code>true</code> if the attribute is dated,
	 * <code>false</code> otherwise
	 */
	boolean dated() default true;

	/**
	 * Specifies whether this attribute is a bound property, ie
	 * notifications are sent to the <code>AttributeListener</code>s
	 * when the attribute value is changed.
	 * <p> Default is <code>true</code>.
	 * @return <code>true</code> if the attribute is a bound property,
	 * <code>false</code> otherwise
	 */
	boolean bound() default true;

	/**
	 * Specifies whether this attribute is a constrained property, ie
	 * changes can be vetoed by <code>AttributeConstraint</code>s
	 * objects.
	 * <p> Default is <code>true</code>.
	 * @return <code>true</code> if the attribute is constrained,
	 * <code>false</code> otherwise
	 */
	boolean constrained() default true;

	/**
	 * Specifies whether this attribute is expert mode. It should
	 * then not be displayed by default in UI controller tools.
	 * @return <code>true</code> if the attribute is expert,
	 * <code>false</code> otherwise
	 */
	boolean expert() default false;

	/**
	 * Specifies whether this attribute is hidden. It should
	 * then not be displayed at all in UI controller tools.
	 * @return <code>true</code> if the attribute is hidden,
	 * <code>false</code> otherwise
	 */
	boolean hidden() default false;

	/**
	 * Method name for the attribute getter. Default is <code>[default]</code>,
	 * which translates to the generated getter.
	 * @return method name
	 */
	String getMethodName() default Attribute.USE_DEFAULT;

	/**
	 * Method name for the attribute setter. Default is <code>[default]</code>,
	 * which translates to the generated setter.
	 * @return method name
	 */
	String setMethodName() default Attribute.USE_DEFAULT;

	/**
	 * Method name for the attribute exact-date value checker.
	 * Default is <code>[default]</code>.
	 * @return method name
	 */
	String isMethodName() default Attribute.USE_DEFAULT;

	/**
	 * Method name for the attribute throughout time value checker.
	 * Default is <code>[default]</code>.
	 * @return method name
	 */
	String isThroughoutMethodName() default Attribute.USE_DEFAULT;

	/**
	 * Method name for the attribute check setter. Default is <code>[default]</code>,
	 * which translates to the generated check setter.
	 * @return method name
	 */
	String checkSetMethodName() default Attribute.USE_DEFAULT;

	/**
	 * Method name for the attribute history getter. Default is <code>[default]</code>,
	 * which translates to the generated getter.
	 * @return method name
	 */
	String historyMethodName() default Attribute.USE_DEFAULT;
}
