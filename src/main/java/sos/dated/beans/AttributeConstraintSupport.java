package sos.dated.beans;

import java.util.Set;
import java.util.SortedSet;

/**
 * Interface for objects that provide support for registering AttributeConstraints and raising events to them.
 * 
 * @param <D>
 *            the type used to represent the object's Datestamp
 */
public interface AttributeConstraintSupport<D> {

    /**
     * Registers an AttributeConstraint for the given attribute from the start date through the end date. All duplicates
     * of the same attribute-l pair are ignored.
     * 
     * @param attributeName
     *            the attribute's name, which must match one of the names returned by an AttributeDescriptor instance
     * @param l
     *            the AttributeConstraint for the given attribute
     * @param from
     *            the start date
     * @param through
     *            the inclusive end date
     * @throws NullPointerException
     *             if the attribute or constraint is null
     */
    public void addAttributeConstraint(String attributeName, AttributeConstraint<D> l, D from, D through);

    /**
     * Validates a proposed AttributeEvent, returning the ConstraintViolations that would cause the event to be vetoed.
     * 
     * @param event
     *            the AttributeEvent being fired
     * @param oldValue
     *            the old value of the attribute being manipulated
     * @param newValue
     *            the new value of the attribute being manipulated
     * @return the set of violations vetoing the event
     */
    public Set<ConstraintViolation> checkAttributeEvent(AttributeEvent event, D oldValue, D newValue);

    /**
     * Notifies registered constraints of an AttributeEvent. NOTE: care must be taken to notify constraints if and only
     * if the original implementations would have notified them. This is essential when the AttributeConstraint
     * succeeds for a given datestamp but the implementation of the setter method then throws an IllegalArgumentException
     * for an invalid input, when such an exception would not be reasonably preventable with an AttributeConstraint.
     * 
     * @param event
     *            the AttributeEvent being fired
     * @param oldValue
     *            the old dated element of the attribute's value object, from before the attribute was manipulated
     * @param newValue
     *            the new dated element of the attribute's value object, after the attribute is manipulated
     * @exception ConstraintViolation
     *                if an AttributeConstraint vetoes the proposed AttributeEvent
     */
    public void fireAttributeEvent(AttributeEvent event, D oldValue, D newValue) throws ConstraintViolation;

    /**
     * Return the SortedSet of all datestamps of any changes to the AttributeConstraints for this dated bean between the
     * start date through the specified end date (both dates are inclusive).
     * 
     * @param from
     *            the start of the date range
     * @param through
     *            the end of the date range
     * @return SortedSet of all dates of changes for this dated bean's AttributeConstraints between two datestamps
     */
    public SortedSet<D> attributeConstraintHistory(D from, D through);

    /**
     * Return the set of all AttributeConstraints present for this dated bean on a given datestamp. Note that an
     * AttributeConstraint present on the specified date must have existed on the previous date, but may no longer
     * exist.
     * 
     * @param date
     *            a specific datestamp in the dated bean's history
     * @return set of AttributeConstraints
     */
    public Set<AttributeConstraint<D>> getAttributeConstraints(D date);

    /**
     * Returns whether or not there are any AttributeConstraints for a given attribute registered for the specified
     * date. Note that an AttributeConstraint present on the specified date must have existed on the previous date, but
     * may no longer exist.
     * 
     * @param attributeName
     *            the attribute's name
     * @param date
     *            a specific datestamp in the dated bean's history
     * @return true if there are any registered AttributeConstraints
     */
    public boolean hasConstraints(String attributeName, D date);

    /**
     * Returns whether or not there are any AttributeConstraints for a given attribute present in this dated bean
     * between the start date through the end date (both dates are inclusive). Note that an AttributeConstraint present
     * on the specified date must have existed on the previous date, but may no longer exist.
     * 
     * @param attributeName
     *            the attribute's name
     * @param from
     *            the start of the date range
     * @param through
     *            the end of the date range
     * @return true if there are any registered AttributeConstraints
     */
    public boolean hasConstraints(String attributeName, D from, D through);

    /**
     * Removes the specified AttributeConstraint for the given attribute's history from the specified start date through
     * the end date (both dates are inclusive). Note that if multiple AttributeConstraints of the same type are
     * registered, only one will be removed. This is to be consistent with the add functionality. After this operation,
     * the AttributeConstraint specified should remain registered for all dates beyond the end date. Note that if the
     * AttributeConstraint specified did not exist on a given date, the state of any AttributeConstraints on that date
     * should be unaffected. An AttributeConstraint exists on the specified date if it was added on an earlier date and
     * was not removed on an earlier date, or if it was added on the specified date. This behavior is analogous to the
     * way the addAttributeConstraint method handles adding duplicate AttributeConstraints.
     * 
     * @param attributeName
     *            the attribute's name, which must match one of the names returned by an
     *            AttributeDescriptor.getName().
     * @param l
     *            the AttributeConstraint
     * @param from
     *            the start date
     * @param through
     *            the inclusive end date
     * @throws NullPointerException
     *             if the attribute or constraint is null
     */
    public void removeAttributeConstraint(String attributeName, AttributeConstraint<D> l, D from, D through);

    /**
     * Notifies registered AttributeConstraints that an AttributeEvent has been vetoed.
     * 
     * @param event
     *            the AttributeEvent that was vetoed
     * @param oldValue
     *            the old dated element of the attribute's value object, from before the attribute was manipulated
     * @param newValue
     *            the new dated element of the attribute's value object, after the attribute is manipulated
     */
    public void unfireAttributeEvent(AttributeEvent event, D oldValue, D newValue);
}
