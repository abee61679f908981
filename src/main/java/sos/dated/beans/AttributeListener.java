package sos.dated.beans;

import java.util.EventListener;

/**
 * Interface for receiving extending, data-altering events of a dated bean.
 * 
 * @param <D>
 *            the type used to represent the object's Datestamp
 */
public interface AttributeListener<D> extends EventListener {
    /**
     * Handler for attribute events. This implementation must not throw any exceptions.
     * 
     * @param event
     *            the AttributeEvent being fired
     * @param oldValue
     *            the old dated element of the attribute's value object, from before the attribute was manipulated
     * @param newValue
     *            the new dated element of the attribute's value object, after the attribute is manipulated
     * @exception IllegalArgumentException
     *                if the handler wishes to veto the event for permissions reasons
     */
    public void notifyEvent(AttributeEvent event, D oldValue, D newValue);
}
