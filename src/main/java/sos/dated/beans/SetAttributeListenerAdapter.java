/*
 * Lets set-attribute listeners override only notifyAdd and notifyRemove, which do nothing by
 * default. notifyEvent unpacks an event by type and passes single values, bulk sets or old and new
 * pairs to the matching method, always with isBulkEvent false. The bulk and replace methods then
 * break the change down into per-element calls. A replacement arrives as a removal followed by an
 * addition.
 */
package sos.dated.beans;

import java.util.Iterator;
import java.util.Set;

public abstract class SetAttributeListenerAdapter<T, D> implements AttributeListener<D> {
	public void notifyAdd(Object source, String attributeName, T newValue, D from, D to, boolean isBulkEvent) {
	}

	/**
	 * Calls notifyAdd once per element, passing iter.hasNext() as isBulkEvent so it is true for
	 * every element but the last: a three-element set gives true, true, false. The isBulkEvent
	 * argument received here is ignored, and an empty set produces no calls.
	 */
	public void notifyAddAll(Object source, String attributeName, Set<T> newValues, D from, D to, boolean isBulkEvent) {
		Iterator iter = newValues.iterator();
		while(iter.hasNext())
			notifyAdd(source, attributeName, (T)iter.next(), from, to, iter.hasNext());
	}

	public void notifyEvent(AttributeEvent event, D from, D to) {
		Object source = event.getSource();
		int type = event.getType();
		String attributeName = event.getAttributeName();
		switch (type) {
			case AttributeEvent.SET_ADD:
				T addValue = (T)event.getNewValue();
				notifyAdd(source, attributeName, addValue, from, to, false);
				break;
			case AttributeEvent.SET_REMOVE:
				T removeValue = (T)event.getOldValue();
				notifyRemove(source, attributeName, removeValue, from, to, false);
				break;
			case AttributeEvent.SET_REPLACE:
				T replacedValue = (T)event.getOldValue();
				T replacingValue = (T)event.getNewValue();
				notifyReplace(source, attributeName, replacedValue, replacingValue, from, to, false);
				break;
			case AttributeEvent.SET_ADD_ALL:
				Set<T> addAllValues = (Set<T>)event.getNewValue();
				notifyAddAll(source, attributeName, addAllValues, from, to, false);
				break;
			case AttributeEvent.SET_REMOVE_ALL:
				Set<T> removeAllValues = (Set<T>)event.getOldValue();
				notifyRemoveAll(source, attributeName, removeAllValues, from, to, false);
				break;
			case AttributeEvent.SET_REPLACE_ALL:
				Set<T> replacedSet = (Set<T>)event.getOldValue();
				Set<T> replacingSet = (Set<T>)event.getNewValue();
				notifyReplaceAll(source, attributeName, replacedSet, replacingSet, from, to, false);
				break;
			default:
				throw new AssertionError("Unrecognized set attribute event type: " + type);
		}
	}

	public void notifyRemove(Object source, String attributeName, T oldValue, D from, D to, boolean isBulkEvent) {
	}

	/**
	 * Same per-element split as notifyAddAll, with only the last removal flagged false.
	 */
	public void notifyRemoveAll(Object source, String attributeName, Set<T> oldValues, D from, D to, boolean isBulkEvent) {
		Iterator iter = oldValues.iterator();
		while(iter.hasNext())
			notifyRemove(source, attributeName, (T)iter.next(), from, to, iter.hasNext());
	}

	public void notifyReplace(Object source, String attributeName, T oldValue, T newValue, D from, D to, boolean isBulkEvent) {
		notifyRemove(source, attributeName, oldValue, from, to, false);
		notifyAdd(source, attributeName, newValue, from, to, false);
	}

	/**
	 * All removals are reported before any addition, each run flagging its last element false; the
	 * incoming isBulkEvent is ignored.
	 */
	public void notifyReplaceAll(Object source, String attributeName, Set<T> oldValues, Set<T> newValues, D from, D to, boolean isBulkEvent) {
		notifyRemoveAll(source, attributeName, oldValues, from, to, false);
		notifyAddAll(source, attributeName, newValues, from, to, false);
	}
}
