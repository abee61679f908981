package sos.dated.beans;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The <code>ListAttribute</code> annotation should be used on attribute fields
 * declared to hold a list of values.
 * The optional method names override the names that would otherwise be
 * used for the methods of the attribute.
 */
@Attribute
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ListAttribute {

    /**
     * Defines the elements contained in the list.
     */
    Class type() default Object.class;
    
    /**
     * Defines a readable non-plural name for the attribute.
     */
    String name() default Attribute.USE_DEFAULT;
    
    /**
     * Defines a readable plural name for the attribute.
     */
    String pluralName() default Attribute.USE_DEFAULT;
    
    /**
     * Defines whether the attribute is historic or not.
     */
    boolean dated() default true;
    
    /**
     * Defines whether the list is bound.
     */
    boolean bound() default true;
    
    /**
     * Defines whether the list can have constraints attached to it.
     */
    boolean constrained() default true;
    
    /**
     * Defines whether the attribute is meant for experts.
     */
    boolean expert() default false;

    /**
     * Defines whether the attribute is hidden.
     */
    boolean hidden() default false;

    /**
     * Optional method name for adding a single element to a list.
     */
    String addMethodName() default Attribute.USE_DEFAULT;
    
    /**
     * Optional method name for adding all elements in a collection to a
     * list.
     */
    String addAllMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for adding all elements in a collection to a
     * list at an index.
     */
    String addAllAtMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for adding an element to a list at an index.
     */
    String addAtMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for checking if an element can be added to the list.
     */
    String checkAddMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for checking if all the elements in a collection
     * can be added to the list.
     */
    String checkAddAllMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for checking if an element can be added to the list
     * at an index.
     */
    String checkAddAtMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for checking if all elements in a collection can
     * be added to the list at an index.
     */
    String checkAddAllAtMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for checking if an element can be removed from
     * the list.
     */
    String checkRemoveMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for checking if all the elements contained in a
     * collection can be removed from the list.
     */
    String checkRemoveAllMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for checking if the element at an index can be
     * removed from the list.
     */
    String checkRemoveAtMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for checking if one element can be replaced with
     * another in the list.
     */
    String checkReplaceMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for checking if the full contents of the list can
     * be replaced with the contents of a collection.
     */
    String checkReplaceAllMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for checking if the element at an index can
     * be set to a value.
     */
    String checkSetAtMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for testing whether an element is contained in
     * the list.
     */
    String containsMethodName() default Attribute.USE_DEFAULT;
    
    /**
     * Optional method name for testing whether an element was contained in
     * the list at any point in time.
     */
    String containsThroughoutMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for returning the latest number of elements in the
     * list.
     */
    String countMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for returning the history of the elements
     * contained in the list.
     */
    String elementHistoryMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for returning true if the list exists.
     */
    String existsMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for returning the element at an index in the list.
     */
    String getAtMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for returning a sequence of all values set for
     * the list over time.
     */
    String historyMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for returning the elements contained in the list.
     */
    String listMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for removing one element from the list.
     */
    String removeMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for removing a collection of elements from the list.
     */
    String removeAllMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for removing an element at an index in the list.
     */
    String removeAtMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for replacing one element in the list with another.
     */
    String replaceMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for replacing the list contents with the elements
     * in a collection.
     */
    String replaceAllMethodName() default Attribute.USE_DEFAULT;

    /**
     * Optional method name for setting the element at an index.
     */
    String setAtMethodName() default Attribute.USE_DEFAULT;

}
