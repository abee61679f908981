package sos.dated.beans;

import java.util.EventListenerProxy;

/**
 * AttributeListenerProxy redirects all AttributeListener events for a specified attributeName to a listener registered
 * for that attributeName.
 * 
 * @param <D>
 *            the type used to represent the object's Datestamp
 * @param <L>
 *            the type of the AttributeListener delegated to
 */
public class AttributeListenerProxy<D, L extends AttributeListener<D>> extends EventListenerProxy<L> implements AttributeListener<D> {
    /**
     * A null name here matches no event.
     */
    private String attributeName;
    private AttributeListener<D> listener;

    /**
     * Constructor requires the name of the attribute to filter and the AttributeListener to delegate events to.
     * 
     * @param attributeName
     *            name of the attribute to filter. Only AttributeEvents fired against this name are delegated to the
     *            actual listener for processing
     * @param listener
     *            listener the actual AttributeListener processing the events
     */
    public AttributeListenerProxy(String attributeName, L listener) {
        // The base class keeps the listener for getListener(); the typed field avoids a cast on
        // each event.
        super(listener);
        this.attributeName = attributeName;
        this.listener = listener;
    }

    /**
     * Return the name of the attribute for which events are being filtered.
     * 
     * @return name of the attribute for which events are being filtered.
     */
    public String getAttributeName() {
        return this.attributeName;
    }

    /**
     * If the event filter matches this AttributeEvent, delegate the event to the actual listener for processing.
     * 
     * @param event
     *            the AttributeEvent being fired
     * @param oldValue
     *            the old dated element of the attribute's value object, from before the attribute was manipulated
     * @param newValue
     *            the new dated element of the attribute's value object, after the attribute is manipulated
     */
    @Override
    public void notifyEvent(AttributeEvent event, D oldValue, D newValue) {
        // Exact, case-sensitive match. Events with a null name, or for other attributes, are
        // dropped silently. Exceptions the delegate throws, such as an IllegalArgumentException
        // veto, propagate to the caller.
        String name = event.getAttributeName();
        if (name != null && name.equals(this.attributeName))
            this.listener.notifyEvent(event, oldValue, newValue);
    }
}
