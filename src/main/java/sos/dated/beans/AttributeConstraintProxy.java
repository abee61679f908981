package sos.dated.beans;

import java.util.EventListenerProxy;

/**
 * AttributeConstraintProxy redirects all AttributeConstraint events for a specified attributeName to a separate
 * AttributeConstraint for that attributeName.
 * 
 * @param <D>
 *            the type used to represent the object's Datestamp
 * @param <L>
 *            the type of the AttributeConstraint delegated to
 */
public class AttributeConstraintProxy<D, L extends AttributeConstraint<D>> extends EventListenerProxy<L> implements AttributeConstraint<D> {
    /**
     * Never reassigned after construction. A null name here makes the proxy match no event,
     * because the check calls equals on the event's name.
     */
    private String attributeName;
    private AttributeConstraint<D> constraint;

    /**
     * Constructor requires the name of the attribute to filter and the AttributeConstraint to delegate events to.
     * 
     * @param attributeName
     *            name of the attribute to filter. Only AttributeEvents fired against this name are delegated to the
     *            actual listener for processing
     * @param listener
     *            listener the actual AttributeConstraint processing the events
     */
    public AttributeConstraintProxy(String attributeName, L listener) {
        // The base class keeps the listener for getListener(); the typed field below lets
        // delegation skip a cast on every call.
        super(listener);
        this.attributeName = attributeName;
        this.constraint = listener;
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
     * Checks an event.
     * 
     * @param event
     *            the AttributeEvent being fired
     * @param oldValue
     *            the old value of the attribute being manipulated
     * @param newValue
     *            the new value of the attribute being manipulated
     * @return the violation vetoing the event, or null if the event is permitted or not applicable
     */
    @Override
    public ConstraintViolation checkEvent(AttributeEvent event, D oldValue, D newValue) {
        // Events for other attributes report no violation, so this proxy never vetoes them.
        if (isEventApplicable(event))
            return constraint.checkEvent(event, oldValue, newValue);
        else
            return null;
    }

    /**
     * Exact, case-sensitive name match. Events with a null attribute name, which are not raised by
     * an attribute method, never reach the delegate.
     */
    private boolean isEventApplicable(AttributeEvent event) {
        String attributeName = event.getAttributeName();
        if (attributeName != null && attributeName.equals(this.attributeName))
            return true;
        else
            return false;
    }

    /**
     * Handles the notification of a prospective AttributeEvent as a result of a vetoable operation.
     * 
     * @param event
     *            the AttributeEvent being fired
     * @param oldValue
     *            the old value of the attribute being manipulated
     * @param newValue
     *            the new value of the attribute being manipulated
     * @exception ConstraintViolation
     *                if the proposed event should not be fired
     */
    @Override
    public void notifyVetoableEvent(AttributeEvent event, D oldValue, D newValue) throws ConstraintViolation {
        // Non-matching events return normally, which counts as no veto.
        if (isEventApplicable(event))
            constraint.notifyVetoableEvent(event, oldValue, newValue);
    }

    /**
     * Handles the notification of an event that has been vetoed.
     * 
     * @param event
     *            the AttributeEvent being vetoed
     * @param oldValue
     *            the old value of the attribute being manipulated
     * @param newValue
     *            the new value of the attribute being manipulated
     */
    @Override
    public void notifyEventVetoed(AttributeEvent event, D oldValue, D newValue) {
        // Only matching events are forwarded, so the delegate hears of vetoes only for events it
        // could have checked.
        if (isEventApplicable(event))
            constraint.notifyEventVetoed(event, oldValue, newValue);
    }
}
