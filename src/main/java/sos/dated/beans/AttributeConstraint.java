package sos.dated.beans;

import java.util.EventListener;

/**
 * Interface for interception of extending, data-altering events of a dated bean.
 * 
 * @param <D>
 *            the type used to represent the object's Datestamp
 */
public interface AttributeConstraint<D> extends EventListener {

    /**
     * Check a proposed event. If the event should not be notified, this method should return the ConstraintViolation
     * that caused the event to be vetoed. Otherwise, if the event may be notified, this method should return null.
     * 
     * @param event
     *            the AttributeEvent being fired
     * @param oldValue
     *            the old dated element of the attribute's value object, from before the attribute was manipulated
     * @param newValue
     *            the new dated element of the attribute's value object, after the attribute is manipulated
     * @return the violation vetoing the event, or null
     */
    public ConstraintViolation checkEvent(AttributeEvent event, D oldValue, D newValue);

    /**
     * Notifies that an AttributeEvent is ready to be fired. The AttributeConstraint may attempt to veto this event, if
     * it has cause to do so, by throwing an exception of type ConstraintViolation.
     * 
     * @param event
     *            the AttributeEvent being fired
     * @param oldValue
     *            the old dated element of the attribute's value object, from before the attribute was manipulated
     * @param newValue
     *            the new dated element of the attribute's value object, after the attribute is manipulated
     * @throws ConstraintViolation
     *             if the AttributeConstraint wants to veto the event
     */
    public void notifyVetoableEvent(AttributeEvent event, D oldValue, D newValue) throws ConstraintViolation;

    /**
     * Notifies that a previously proposed AttributeEvent has been vetoed.
     * 
     * @param event
     *            the AttributeEvent that was vetoed
     * @param oldValue
     *            the old dated element of the attribute's value object, from before the attribute was manipulated
     * @param newValue
     *            the new dated element of the attribute's value object, after the attribute is manipulated
     */
    public void notifyEventVetoed(AttributeEvent event, D oldValue, D newValue);
}
