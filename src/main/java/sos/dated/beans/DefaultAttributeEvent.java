package sos.dated.beans;

import java.io.Serializable;

/**
 * Implementation of an AttributeEvent.
 * 
 */
public class DefaultAttributeEvent implements AttributeEvent, Serializable {
    /**
     * Serializing writes the source and both values, so each must be Serializable or null, or
     * writing the event fails.
     */
    private Object source;
    private String attributeName;
    private int type;
    private Object newValue;
    private Object oldValue;
    /**
     * True when this is one of several events a collection operation is split into and another
     * follows; false on the last one.
     */
    private boolean moreToCome;

    /**
     * Constructor requires a source bean, attribute name, event type, old value, and new value. In the case of a
     * reflection invocation, typically the old value is what is returned by the attribute. The new value is the current
     * argument being passed into the setter.
     * 
     * @param source
     *            the object which originated the event
     * @param name
     *            the name of the attribute. This name is the attribute name as returned by getAttributeName()
     * @param type
     *            event type
     * @param oldValue
     *            the old value represented by the event
     * @param newValue
     *            the new value represented by the event if any
     * @param moreToCome
     *            whether or not any event will follow this one
     */
    public DefaultAttributeEvent(Object source, String name, int type, Object oldValue, Object newValue,
            boolean moreToCome) {
        // Values are stored as given, with no checks. A null name marks an event not raised by an
        // attribute method, and the attribute proxies skip such events.
        this.source = source;
        this.attributeName = name;
        this.type = type;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.moreToCome = moreToCome;
    }

    @Override
    public Object getSource() {
        return this.source;
    }

    @Override
    public String getAttributeName() {
        return this.attributeName;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public Object getNewValue() {
        return this.newValue;
    }

    @Override
    public Object getOldValue() {
        return this.oldValue;
    }

    @Override
    public boolean moreToCome() {
        return this.moreToCome;
    }
}
