package sos.dated.beans;

import java.util.Set;
import java.util.SortedSet;

/**
 * Interface for objects that provide support for notifying registered listeners.
 * 
 * @param <D>
 *            the type used to represent the object's Datestamp
 */
public interface AttributeListenerSupport<D> {

    /**
     * Registers an AttributeListener for the given attribute from the start date through the end date. All duplicates
     * of the same attribute-l pair are ignored.
     * 
     * @param attributeName
     *            the attribute's name, which must match one of the names returned by an AttributeDescriptor instance
     * @param l
     *            the AttributeListener for the given attribute
     * @param from
     *            the start date
     * @param through
     *            the inclusive end date
     * @throws NullPointerException
     *             if the attribute or listener is null
     */
    public void addAttributeListener(String attributeName, AttributeListener<D> l, D from, D through);

    /**
     * Notifies registered listeners of an AttributeEvent. NOTE: care must be taken to notify listeners if and only if
     * the original implementations would have notified listeners. This occurs when the AttributeConstraint succeeds for
     * a given datestamp but the implementation of the setter throws an IllegalArgumentException for an invalid input,
     * when such an exception would not be reasonably preventable with an AttributeConstraint.
     * 
     * @param event
     *            the AttributeEvent being fired
     * @param oldValue
     *            the old value of the attribute being manipulated
     * @param newValue
     *            the new value of the attribute being manipulated
     */
    public void fireAttributeEvent(AttributeEvent event, D oldValue, D newValue);

    /**
     * Return the SortedSet of all datestamps of any changes to the AttributeListeners for this dated bean between the
     * start date through the specified end date (both dates are inclusive).
     * 
     * @param from
     *            the start of the date range
     * @param through
     *            the end of the date range
     * @return SortedSet of all dates of changes for this dated bean's AttributeListeners between two datestamps
     */
    public SortedSet<D> attributeListenerHistory(D from, D through);

    /**
     * Return the set of all AttributeListeners present for this dated bean on a given datestamp. Note that an
     * AttributeListener present on the specified date must have existed on the previous date, but may no longer exist.
     * 
     * @param date
     *            a specific datestamp in the dated bean's history
     * @return set of AttributeListeners active on the specified date
     */
    public Set<AttributeListener<D>> getAttributeListeners(D date);

    /**
     * Returns whether or not there are any AttributeListeners for a given attribute registered for the specified date.
     * Note that an AttributeListener present on the specified date must have existed on the previous date, but may no
     * longer exist.
     * 
     * @param attributeName
     *            the attribute's name
     * @param date
     *            a specific datestamp in the dated bean's history
     * @return true if there are any registered AttributeListeners
     */
    public boolean hasListeners(String attributeName, D date);

    /**
     * Returns whether or not there are any AttributeListeners for a given attribute present in this dated bean between
     * the start date through the end date (both dates are inclusive). Note that an AttributeListener present on the
     * specified date must have existed on the previous date, but may no longer exist.
     * 
     * @param attributeName
     *            the attribute's name
     * @param from
     *            the start of the date range
     * @param through
     *            the end of the date range
     * @return true if there are any registered AttributeListeners
     */
    public boolean hasListeners(String attributeName, D from, D through);

    /**
     * Removes the specified AttributeListener for the given attribute's history from the specified start date through
     * the end date (both dates are inclusive). Note that if multiple AttributeListeners of the same type are
     * registered, only one will be removed. This is to be consistent with the add functionality. After this operation,
     * the AttributeListener specified should remain registered for all dates beyond the end date. Note that if the
     * AttributeListener specified did not exist on a given date, the state of any AttributeListeners on that date
     * should be unaffected. An AttributeListener exists on the specified date if it was added on an earlier date and
     * was not removed on an earlier date, or if it was added on the specified date. This behavior is analogous to the
     * way the addAttributeListener method handles adding duplicate AttributeListeners.
     * 
     * @param attributeName
     *            the attribute's name, which must match one of the names returned by an
     *            AttributeDescriptor.getName().
     * @param l
     *            the AttributeListener for the given attribute
     * @param from
     *            the start date
     * @param through
     *            the inclusive end date
     * @throws NullPointerException
     *             if the attribute or listener is null
     */
    public void removeAttributeListener(String attributeName, AttributeListener<D> l, D from, D through);
}
