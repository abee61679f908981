package sos.dated.beans;

public abstract class ValueAttributeListenerAdapter<T, D> implements AttributeListener<D> {
	/**
	 * Accepts only VALUE_SET and passes it to notifySet with unchecked casts. Any other type throws
	 * AssertionError.
	 */
	public void notifyEvent(AttributeEvent event, D from, D to) {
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

	public void notifySet(Object source, String attributeName, T oldValue, T newValue, D from, D to) {
	}
}
