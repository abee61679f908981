package sos.dated.beans;

/**
 * Interface for extending, data-altering events of a dated bean.
 * 
 */
public interface AttributeEvent {
    /**
     * Event type. Indicates a value was set on an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>setAttribute(<i>arg</i>)</code>
     * <li><b>oldValue </b>: old value
     * <li><b>newValue </b>: new value
     * </ul>
     */
    public static final int VALUE_SET = 1;

    /**
     * Event type. Indicates a Map method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().put(<i>key</i>, <i>value</i>)</code>
     * <li><b>oldValue </b>: [key, old value] pair
     * <li><b>newValue </b>: [key, new value] pair
     * </ul>
     */
    public static final int MAP_PUT = 2;

    /**
     * Event type. Indicates a Map method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().putAll(<i>toAdd</i>)</code>
     * <li><b>oldValue </b>: null
     * <li><b>newValue </b>: Map of elements added or updated
     * </ul>
     */
    public static final int MAP_PUT_ALL = 3;

    /**
     * Event type. Indicates a Map method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().remove(<i>key</i>)</code>
     * <li><b>oldValue </b>: key of value removed
     * <li><b>newValue </b>: null
     * </ul>
     */
    public static final int MAP_REMOVE = 4;

    /**
     * Event type. Indicates a Map method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().removeAll(<i>toRemove</i>)</code>
     * <li><b>oldValue </b>: key or Collection of keys removed
     * <li><b>newValue </b>: null
     * </ul>
     */
    public static final int MAP_REMOVE_ALL = 5;

    /**
     * Event type. Indicates a Set method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().add(<i>single</i>)</code>
     * <li><b>oldValue </b>: null
     * <li><b>newValue </b>: new value
     * </ul>
     */
    public static final int SET_ADD = 6;

    /**
     * Event type. Indicates a Set method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().addAll(<i>toAdd</i>)</code>
     * <li><b>oldValue </b>: null
     * <li><b>newValue </b>: new value or Collection of values added or updated
     * </ul>
     */
    public static final int SET_ADD_ALL = 7;

    /**
     * Event type. Indicates a Set method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().remove(<i>single</i>)</code>
     * <li><b>oldValue </b>: old value
     * <li><b>newValue </b>: null
     * </ul>
     */
    public static final int SET_REMOVE = 8;

    /**
     * Event type. Indicates a Set method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().removeAll(<i>toRemove</i>)</code>
     * <li><b>oldValue </b>: old value or Collection of values removed
     * <li><b>newValue </b>: null
     * </ul>
     */
    public static final int SET_REMOVE_ALL = 9;

    /**
     * Event type. Indicates a Set method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().replaceAll(<i>single</i>, <i>newValue</i>)</code>
     * <li><b>oldValue </b>: old value
     * <li><b>newValue </b>: new value
     * </ul>
     */
    public static final int SET_REPLACE = 10;

    /**
     * Event type. Indicates a Set method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().replaceAll(<i>toRemove</i>, <i>toAdd</i>)</code>
     * <li><b>oldValue </b>: old value or Collection of values removed
     * <li><b>newValue </b>: new value or Collection of values added or updated
     * </ul>
     */
    public static final int SET_REPLACE_ALL = 11;

    /**
     * Event type. Indicates a List method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().add(<i>single</i>)</code>
     * <li><b>oldValue </b>: null
     * <li><b>newValue </b>: new value
     * </ul>
     */
    public static final int LIST_ADD = 12;

    /**
     * Event type. Indicates a List method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().addAll(<i>toAdd</i>)</code>
     * <li><b>oldValue </b>: null
     * <li><b>newValue </b>: new value or Collection of values added or updated
     * </ul>
     */
    public static final int LIST_ADD_ALL = 13;

    /**
     * Event type. Indicates a List method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().remove(<i>single</i>)</code>
     * <li><b>oldValue </b>: old value
     * <li><b>newValue </b>: null
     * </ul>
     */
    public static final int LIST_REMOVE = 14;

    /**
     * Event type. Indicates a List method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().removeAll(<i>toRemove</i>)</code>
     * <li><b>oldValue </b>: old value or Collection of values removed
     * <li><b>newValue </b>: null
     * </ul>
     */
    public static final int LIST_REMOVE_ALL = 15;

    /**
     * Event type. Indicates a List method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().replaceAll(<i>single</i>, <i>newValue</i>)</code>
     * <li><b>oldValue </b>: old value
     * <li><b>newValue </b>: new value
     * </ul>
     */
    public static final int LIST_REPLACE = 16;

    /**
     * Event type. Indicates a List method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().replaceAll(<i>toRemove</i>, <i>toAdd</i>)</code>
     * <li><b>oldValue </b>: old value or Collection of values removed
     * <li><b>newValue </b>: new value or Collection of values added or updated
     * </ul>
     */
    public static final int LIST_REPLACE_ALL = 17;

    /**
     * Event type. Indicates a List method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().set(<i>index</i>, <i>value</i>)</code>
     * <li><b>oldValue </b>: -> value, old value pair
     * <li><b>newValue </b>: -> value, new value pair
     * </ul>
     */
    public static final int LIST_SET = 18;

    /**
     * Event type. Indicates a List method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().add(<i>index</i>, <i>toAdd</i>)</code>
     * <li><b>oldValue </b>: null
     * <li><b>newValue </b>: new value or Collection of values added or updated
     * </ul>
     */
    public static final int LIST_ADD_AT = 19;

    /**
     * Event type. Indicates a List method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().addAll(<i>index</i>, <i>toAdd</i>)</code>
     * <li><b>oldValue </b>: null
     * <li><b>newValue </b>: new value or Collection of values added or updated
     * </ul>
     */
    public static final int LIST_ADD_ALL_AT = 20;

    /**
     * Event type. Indicates a List method was invoked indirectly via an attribute:
     * <ul>
     * <li><b>invocation </b>: <code>getAttribute().remove(<i>index</i>)</code>
     * <li><b>oldValue </b>: old value
     * <li><b>newValue </b>: null
     * </ul>
     */
    public static final int LIST_REMOVE_AT = 21;

    /**
     * Return a reference to the attribute name. This method should return the name of the attribute that the event
     * occurred upon, following getXXX or isXXX property naming conventions, where the name of the attribute is XXX.
     * For example, if the bean attribute is set through <code>setName(...)</code> then this method returns the string
     * "name".
     * <p>
     * If the AttributeEvent did not occur on an attribute method, this method should return null.
     * 
     * @return name of the attribute.
     */
    public String getAttributeName();

    /**
     * Return the type of event being fired. The following values are valid event types: VALUE_SET, LIST_ADD, LIST_ADD_AT,
     * SET_REMOVE, SET_REMOVE_ALL, LIST_ADD_ALL, LIST_ADD_ALL_AT, LIST_REMOVE, LIST_REMOVE_ALL, LIST_REMOVE_AT,
     * MAP_PUT, MAP_PUT_ALL, MAP_REMOVE, MAP_REMOVE_ALL, SET_ADD, SET_ADD_ALL, SET_REMOVE, SET_REMOVE_ALL, SET_REPLACE,
     * SET_REPLACE_ALL, LIST_REPLACE, LIST_REPLACE_ALL, LIST_SET.
     * 
     * @return integer event type as defined above
     */
    public int getType();

    /**
     * Return the new value being set to a list/map/set element, or the new value or collection value being added to a
     * list/map/set.
     * 
     * @return the new value being set or added
     */
    public Object getNewValue();

    /**
     * Returns the old value for the listeners.
     * 
     * @return the old value for the listeners
     */
    public Object getOldValue();

    /**
     * Return the source object which fired the event.
     * 
     * @return source the source object which fired the event
     */
    public Object getSource();

    /**
     * Returns whether or not the AttributeEvent initiated by this bean has another AttributeEvent to come, as when a
     * collection attribute event decomposes itself into individual events.
     */
    public boolean moreToCome();
}
