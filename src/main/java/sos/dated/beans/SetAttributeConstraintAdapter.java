/*
 * Gives set-attribute constraints one point of override per element operation: every event path
 * ends in checkAdd or checkRemove, which accept everything by returning null. checkEvent returns a
 * violation as a value, while notifyVetoableEvent routes the same event types to notify methods
 * that call the matching check method and throw any violation it returns. Bulk checks loop over
 * single-element checks, and replace checks run the removal check before the addition check. So
 * overriding checkAdd alone also governs addAll, replace and replaceAll on both paths. The vetoed
 * notifications do nothing unless overridden.
 */
package sos.dated.beans;

import java.util.Set;

/**
 * A convenience wrapper class for constraints attached to a set attribute that
 * implements empty methods for all event types.
 */
public abstract class SetAttributeConstraintAdapter<T, D> implements AttributeConstraint<D> {

	/**
	 * Returning null means the addition is allowed; subclasses return a violation to reject it.
	 */
	public ConstraintViolation checkAdd(Object source, String attributeName, T value, D from, D to) {
		return null;
	}

	/**
	 * Checks elements one by one in the set's iteration order and returns the first violation, so
	 * later elements go unchecked; an empty set yields null. For a set {a, b, c} where b is
	 * rejected, c is never passed to checkAdd.
	 */
	public ConstraintViolation checkAddAll(Object source, String attributeName, Set<T> values, D from, D to) {
		for (T value : values) {
			ConstraintViolation violation = checkAdd(source, attributeName, value, from, to);
			if (violation != null) return violation;
		}
		return null;
	}

	/**
	 * Routes each set event type to one check: SET_ADD, SET_ADD_ALL, SET_REMOVE, SET_REMOVE_ALL,
	 * SET_REPLACE and SET_REPLACE_ALL. Single values come from the event's new or old value, and bulk
	 * values are cast to Set. Any other type, such as the value-attribute VALUE_SET, throws
	 * AssertionError.
	 */
	public ConstraintViolation checkEvent(AttributeEvent event, D from, D to) {
		Object source = event.getSource();
		int type = event.getType();
		String attributeName = event.getAttributeName();
		switch (type) {
			case AttributeEvent.SET_ADD:
				// The cast is unchecked because of erasure, so a value of the wrong type only
				// fails where an override uses it as T.
				T addValue = (T)event.getNewValue();
				return checkAdd(source, attributeName, addValue, from, to);
			case AttributeEvent.SET_REMOVE:
				T removeValue = (T)event.getOldValue();
				return checkRemove(source, attributeName, removeValue, from, to);
			case AttributeEvent.SET_REPLACE:
				T replacedValue = (T)event.getOldValue();
				T replacingValue = (T)event.getNewValue();
				return checkReplace(source, attributeName, replacedValue, replacingValue, from, to);
			case AttributeEvent.SET_ADD_ALL:
				// Bulk events carry the whole set in the event value, and the cast to Set is
				// checked at run time, so a non-set value throws ClassCastException here.
				Set<T> addAllValues = (Set<T>)event.getNewValue();
				return checkAddAll(source, attributeName, addAllValues, from, to);
			case AttributeEvent.SET_REMOVE_ALL:
				Set<T> removeAllValues = (Set<T>)event.getOldValue();
				return checkRemoveAll(source, attributeName, removeAllValues, from, to);
			case AttributeEvent.SET_REPLACE_ALL:
				Set<T> replacedSet = (Set<T>)event.getOldValue();
				Set<T> replacingSet = (Set<T>)event.getNewValue();
				return checkReplaceAll(source, attributeName, replacedSet, replacingSet, from, to);
			default:
				throw new AssertionError("Unrecognized set attribute event type: " + type);
		}
	}

	/**
	 * Null means the removal is allowed; checkRemoveAll, checkReplace and checkReplaceAll all
	 * reach this method.
	 */
	public ConstraintViolation checkRemove(Object source, String attributeName, T value, D from, D to) {
		return null;
	}


	/**
	 * Mirrors checkAddAll: the first violation in iteration order wins, and an empty set gives
	 * null.
	 */
	public ConstraintViolation checkRemoveAll(Object source, String attributeName, Set<T> values, D from, D to) {
		for (T value : values) {
			ConstraintViolation violation = checkRemove(source, attributeName, value, from, to);
			if (violation != null) return violation;
		}
		return null;
	}

	/**
	 * Removal of the old value is checked before addition of the new one, and a removal violation
	 * ends the check, so checkAdd never sees newValue in that case.
	 */
	public ConstraintViolation checkReplace(Object source, String attributeName, T oldValue, T newValue, D from, D to) {
		ConstraintViolation violation = checkRemove(source, attributeName, oldValue, from, to);
		if (violation != null) return violation;

		return checkAdd(source, attributeName, newValue, from, to);
	}

	/**
	 * All old values are checked for removal before any new value is checked for addition; with
	 * old {a, b} and new {c}, the order is a, b, then c, stopping at the first violation.
	 */
	public ConstraintViolation checkReplaceAll(Object source, String attributeName, Set<T> oldValues, Set<T> newValues, D from, D to) {
		ConstraintViolation violation = checkRemoveAll(source, attributeName, oldValues, from, to);
		if (violation != null) return violation;

		return checkAddAll(source, attributeName, newValues, from, to);
	}

	/**
	 * Turns the returned violation into a thrown one; isBulkEvent is not consulted, and a null
	 * result means the call returns normally.
	 */
	public void notifyAdd(Object source, String attributeName, T value, D from, D to, boolean isBulkEvent)
	throws ConstraintViolation {
		ConstraintViolation violation = checkAdd(source, attributeName, value, from, to);
		if (violation != null)
			throw violation;
	}

	public void notifyAddAll(Object source, String attributeName, Set<T> values, D from, D to, boolean isBulkEvent)
	throws ConstraintViolation {
		ConstraintViolation violation = checkAddAll(source, attributeName, values, from, to);
		if (violation != null)
			throw violation;
	}

	/**
	 * Empty hook reached from notifyEventVetoed; override it to react when an addition has been
	 * vetoed.
	 */
	public void notifyAddVetoed(Object source, String attributeName, T value, D from, D to, boolean isBulkEvent) {
	}

	public void notifyAddAllVetoed(Object source, String attributeName, Set<T> values, D from, D to, boolean isBulkEvent) {
	}

	/**
	 * Routes each set event type to its vetoed hook with isBulkEvent false, reading single and
	 * bulk values as checkEvent does; unknown types throw AssertionError.
	 */
	public void notifyEventVetoed(AttributeEvent event, D from, D to) {
		Object source = event.getSource();
		int type = event.getType();
		String attributeName = event.getAttributeName();
		switch (type) {
			case AttributeEvent.SET_ADD:
				T addValue = (T)event.getNewValue();
				notifyAddVetoed(source, attributeName, addValue, from, to, false);
				break;
			case AttributeEvent.SET_REMOVE:
				T removeValue = (T)event.getOldValue();
				notifyRemoveVetoed(source, attributeName, removeValue, from, to, false);
				break;
			case AttributeEvent.SET_REPLACE:
				T replacedValue = (T)event.getOldValue();
				T replacingValue = (T)event.getNewValue();
				notifyReplaceVetoed(source, attributeName, replacedValue, replacingValue, from, to, false);
				break;
			case AttributeEvent.SET_ADD_ALL:
				Set<T> addAllValues = (Set<T>)event.getNewValue();
				notifyAddAllVetoed(source, attributeName, addAllValues, from, to, false);
				break;
			case AttributeEvent.SET_REMOVE_ALL:
				Set<T> removeAllValues = (Set<T>)event.getOldValue();
				notifyRemoveAllVetoed(source, attributeName, removeAllValues, from, to, false);
				break;
			case AttributeEvent.SET_REPLACE_ALL:
				Set<T> replacedSet = (Set<T>)event.getOldValue();
				Set<T> replacingSet = (Set<T>)event.getNewValue();
				notifyReplaceAllVetoed(source, attributeName, replacedSet, replacingSet, from, to, false);
				break;
			default:
				throw new AssertionError("Unrecognized set attribute event type: " + type);
		}
	}

	public void notifyRemove(Object source, String attributeName, T value, D from, D to, boolean isBulkEvent)
	throws ConstraintViolation {
		ConstraintViolation violation = checkRemove(source, attributeName, value, from, to);
		if (violation != null)
			throw violation;
	}

	public void notifyRemoveAll(Object source, String attributeName, Set<T> values, D from, D to, boolean isBulkEvent)
	throws ConstraintViolation {
		ConstraintViolation violation = checkRemoveAll(source, attributeName, values, from, to);
		if (violation != null)
			throw violation;
	}

	public void notifyRemoveVetoed(Object source, String attributeName, T value, D from, D to, boolean isBulkEvent) {
	}

	public void notifyRemoveAllVetoed(Object source, String attributeName, Set<T> values, D from, D to, boolean isBulkEvent) {
	}

	/**
	 * Goes through checkReplace, so a subclass overriding only checkAdd or checkRemove still
	 * vetoes replacements.
	 */
	public void notifyReplace(Object source, String attributeName, T oldValue, T newValue, D from, D to, boolean isBulkEvent)
	throws ConstraintViolation {
		ConstraintViolation violation = checkReplace(source, attributeName, oldValue, newValue, from, to);
		if (violation != null)
			throw violation;
	}

	/**
	 * Throws the first violation from the remove-then-add sequence of checkReplaceAll.
	 */
	public void notifyReplaceAll(Object source, String attributeName, Set<T> oldValues, Set<T> newValues, D from, D to, boolean isBulkEvent)
	throws ConstraintViolation {
		ConstraintViolation violation = checkReplaceAll(source, attributeName, oldValues, newValues, from, to);
		if (violation != null)
			throw violation;
	}

	public void notifyReplaceVetoed(Object source, String attributeName, T oldValue, T newValue, D from, D to, boolean isBulkEvent) {
	}

	public void notifyReplaceAllVetoed(Object source, String attributeName, Set<T> oldValues, Set<T> newValues, D from, D to, boolean isBulkEvent) {
	}

	/**
	 * Vetoable counterpart of checkEvent: same routing by type, but each branch calls a notify
	 * method that throws instead of returning, always with isBulkEvent false. An unknown type
	 * throws AssertionError before any check runs.
	 */
	public void notifyVetoableEvent(AttributeEvent event, D from, D to)
	throws ConstraintViolation {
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

}
