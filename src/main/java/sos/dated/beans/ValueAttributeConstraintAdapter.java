/*
 * Lets single-valued attribute constraints override just checkSet, which accepts every change by
 * returning null. checkEvent returns the outcome as a value. notifyVetoableEvent reaches
 * notifySet, which throws any violation checkSet returns, and notifyEventVetoed reaches the empty
 * notifySetVetoed hook; all three dispatchers reject other types with AssertionError.
 */
package sos.dated.beans;

/**
 * Constraint base for single-valued attributes. Only VALUE_SET events are handled, and it maps to
 * checkSet.
 */
public abstract class ValueAttributeConstraintAdapter<T, D> implements AttributeConstraint<D> {
	public ConstraintViolation checkSet(Object source, String attributeName, T oldValue, T newValue, D from, D to) {
		return null;
	}

	/**
	 * Old and new values are read before the type is tested. Any type other than VALUE_SET throws
	 * AssertionError, so only value set events may reach this class.
	 */
	public ConstraintViolation checkEvent(AttributeEvent event, D from, D to) {
		Object source = event.getSource();
		int type = event.getType();
		String attributeName = event.getAttributeName();
		Object oldValue = event.getOldValue();
		Object newValue = event.getNewValue();
		// The casts to T are unchecked under erasure, so a value of the wrong type surfaces only
		// where checkSet uses it.
		if (AttributeEvent.VALUE_SET == type)
			return checkSet(source, attributeName, (T)oldValue, (T)newValue, from, to);
		else
			throw new AssertionError("Unrecognized value attribute event type: " + type);
	}

	/**
	 * Overriding checkSet rather than this method keeps checkEvent and the vetoable path in
	 * agreement, since both end in checkSet.
	 */
	public void notifySet(Object source, String attributeName, T oldValue, T newValue, D from, D to)
	throws ConstraintViolation {
		ConstraintViolation violation = checkSet(source, attributeName, oldValue, newValue, from, to);
		if (violation != null)
			throw violation;
	}

	public void notifyVetoableEvent(AttributeEvent event, D from, D to)
	throws ConstraintViolation {
		Object source = event.getSource();
		int type = event.getType();
		String attributeName = event.getAttributeName();
		Object oldValue = event.getOldValue();
		Object newValue = event.getNewValue();
		if (AttributeEvent.VALUE_SET == type)
			notifySet(source, attributeName, (T)oldValue, (T)newValue, from, to);
		else
			throw new AssertionError("Unrecognized value attribute event type: " + type);
	}

	public void notifySetVetoed(Object source, String attributeName, T oldValue, T newValue, D from, D to) {
	}

	/**
	 * Passes the same old and new values to notifySetVetoed; a subclass that must react after a
	 * veto overrides that hook.
	 */
	public void notifyEventVetoed(AttributeEvent event, D from, D to) {
		Object source = event.getSource();
		int type = event.getType();
		String attributeName = event.getAttributeName();
		Object oldValue = event.getOldValue();
		Object newValue = event.getNewValue();
		if (AttributeEvent.VALUE_SET == type)
			notifySetVetoed(source, attributeName, (T)oldValue, (T)newValue, from, to);
		else
			throw new AssertionError("Unrecognized value attribute event type: " + type);
	}
}
