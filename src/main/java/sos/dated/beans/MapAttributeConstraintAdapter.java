package sos.dated.beans;

import java.util.Map;

/**
 * Adapts map attribute events to individual put and remove checks. This class
 * does not consider the time that events should take effect.
 * 
 * @param <K>
 *            the type of the map keys.
 * @param <V>
 *            the type of the map values.
 * @param <D>
 *            the date type.
 */
public abstract class MapAttributeConstraintAdapter<K, V, D>
		implements AttributeConstraint<D> {
	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	public ConstraintViolation checkEvent(final AttributeEvent event, D start,
			D end) {
		final Object source = event.getSource();
		final int type = event.getType();
		final String attribute = event.getAttributeName();
		// Null means the event is permitted; it stays null unless a check reports a violation.
		ConstraintViolation result = null;
		// MAP_PUT, MAP_PUT_ALL, MAP_REMOVE and MAP_REMOVE_ALL are handled. Any other type throws an
		// AssertionError instead of silently permitting the event.
		switch (type) {
			case AttributeEvent.MAP_PUT: {
				final Map.Entry<K, V> newValue = (Map.Entry<K, V>) event
						.getNewValue();
				final Map.Entry<K, V> oldValue = (Map.Entry<K, V>) event
						.getOldValue();
				// A null old entry is passed on as a null old value. checkPut therefore cannot
				// tell a new key from a key that was mapped to null.
				result = checkPut(source, attribute, newValue.getKey(),
						oldValue == null ? null : oldValue.getValue(), newValue
								.getValue(), start, end);
				break;
			}
			case AttributeEvent.MAP_PUT_ALL:
				// The old map supplies each key's previous value; the new map holds the values
				// being put.
				result = checkPutAll(source, attribute, (Map<K, V>) event
						.getOldValue(), (Map<K, V>) event.getNewValue(), start,
						end);
				break;
			case AttributeEvent.MAP_REMOVE: {
				final Map.Entry<K, V> oldValue = (Map.Entry<K, V>) event
						.getOldValue();
				result = checkRemove(source, attribute, oldValue.getKey(),
						oldValue.getValue(), start, end);
				break;
			}
			case AttributeEvent.MAP_REMOVE_ALL: {
				result = checkRemoveAll(source, attribute, (Map<K, V>) event
						.getOldValue(), start, end);
				break;
			}
			default:
				// should never happen
				throw new AssertionError(
						"Unrecognized map attribute event type: " + type);
		}
		return result;
	}

	/** Checks whether a mapping may be put; permits it by default. */
	public ConstraintViolation checkPut(final Object source,
			final String attribute, final K key, final V oldValue,
			final V newValue, final D start, final D end) {
		// Permits every put unless overridden. checkPutAll and notifyPut both call this method, so
		// an override affects them too.
		return null;
	}

	/**
	 * Checks whether multiple mappings may be put; returns the first violation
	 * reported by {@link #checkPut}.
	 */
	public ConstraintViolation checkPutAll(final Object source,
			final String attribute, final Map<? extends K, ? extends V> oldMap,
			final Map<? extends K, ? extends V> newMap, final D start,
			final D end) {
		// An empty new map checks nothing and returns null, which permits the putAll.
		ConstraintViolation result = null;
		for (final Map.Entry<? extends K, ? extends V> entry : newMap
				.entrySet()) {
			final K key = entry.getKey();
			final V value = entry.getValue();
			// oldMap must not be null when newMap has entries. A key missing from oldMap gives a
			// null old value.
			result = checkPut(source, attribute, key, oldMap.get(key), value,
					start, end);
			// Stops at the first violation, so later entries are not checked. Which violation is
			// reported depends on the new map's iteration order.
			if (result != null)
				break;
		}
		return result;
	}

	/** Checks whether a mapping may be removed; permits it by default. */
	public ConstraintViolation checkRemove(final Object source,
			final String attribute, final K key, final V oldValue,
			final D start, final D end) {
		// Permits every remove unless overridden; checkRemoveAll and notifyRemove both call this
		// method.
		return null;
	}

	/**
	 * Checks whether multiple mappings may be removed; returns the first
	 * violation reported by {@link #checkRemove}.
	 */
	public ConstraintViolation checkRemoveAll(final Object source,
			final String attribute, final Map<? extends K, ? extends V> map,
			final D start, final D end) {
		// An empty map returns null. As with putAll, only the first violation in iteration order
		// is returned.
		ConstraintViolation result = null;
		for (final Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
			result = checkRemove(source, attribute, entry.getKey(), entry
					.getValue(), start, end);
			if (result != null)
				break;
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public void notifyEventVetoed(final AttributeEvent event, final D start,
			final D end) {
		final Object source = event.getSource();
		final int type = event.getType();
		final String attribute = event.getAttributeName();
		// Uses the same code-to-argument mapping as checkEvent, with clustered always false.
		switch (type) {
			case AttributeEvent.MAP_PUT: {
				final Map.Entry<K, V> newValue = (Map.Entry<K, V>) event
						.getNewValue();
				final Map.Entry<K, V> oldValue = (Map.Entry<K, V>) event
						.getOldValue();
				notifyPutVetoed(source, attribute, newValue.getKey(),
						oldValue == null ? null : oldValue.getValue(), newValue
								.getValue(), start, end, false);
				break;
			}
			case AttributeEvent.MAP_PUT_ALL:
				notifyPutAllVetoed(source, attribute, (Map<K, V>) event
						.getOldValue(), (Map<K, V>) event.getNewValue(), start,
						end, false);
				break;
			case AttributeEvent.MAP_REMOVE: {
				final Map.Entry<K, V> oldValue = (Map.Entry<K, V>) event
						.getOldValue();
				notifyRemoveVetoed(source, attribute, oldValue.getKey(),
						oldValue.getValue(), start, end, false);
				break;
			}
			case AttributeEvent.MAP_REMOVE_ALL: {
				notifyRemoveAllVetoed(source, attribute, (Map<K, V>) event
						.getOldValue(), start, end, false);
				break;
			}
			default:
				// should never happen
				throw new AssertionError(
						"Unrecognized map attribute event type: " + type);
		}
	}

	/** Throws the violation reported by {@link #checkPut}, if any. */
	public void notifyPut(final Object source, final String attribute,
			final K key, final V oldValue, final V newValue, final D start,
			final D end, final boolean clustered) throws ConstraintViolation {
		// Reuses checkPut, so the check and the vetoable path cannot disagree. A violation is
		// thrown to the caller instead of being returned.
		final ConstraintViolation violation = checkPut(source, attribute, key,
				oldValue, newValue, start, end);
		if (violation != null) {
			throw violation;
		}
	}

	/** Throws the violation reported by {@link #checkPutAll}, if any. */
	public void notifyPutAll(final Object source, final String attribute,
			final Map<? extends K, ? extends V> oldMap,
			final Map<? extends K, ? extends V> newMap, final D start,
			final D end, final boolean clustered) throws ConstraintViolation {
		// Goes through checkPutAll, so an override of checkPut alone still applies to every entry.
		final ConstraintViolation violation = checkPutAll(source, attribute,
				oldMap, newMap, start, end);
		if (violation != null) {
			throw violation;
		}
	}

	/** Called when a put has been vetoed. */
	public void notifyPutVetoed(final Object source, final String attribute,
			final K key, final V oldValue, final V newValue, final D start,
			final D end, final boolean clustered) {
	}

	/** Called when a putAll has been vetoed. */
	public void notifyPutAllVetoed(final Object source,
			final String attribute,
			final Map<? extends K, ? extends V> oldMap,
			final Map<? extends K, ? extends V> newMap, final D start,
			final D end, final boolean clustered) {
	}

	/** Throws the violation reported by {@link #checkRemove}, if any. */
	public void notifyRemove(final Object source, final String attribute,
			final K key, final V oldValue, final D start, final D end,
			final boolean clustered) throws ConstraintViolation {
		final ConstraintViolation violation = checkRemove(source, attribute,
				key, oldValue, start, end);
		if (violation != null) {
			throw violation;
		}
	}

	/** Throws the violation reported by {@link #checkRemoveAll}, if any. */
	public void notifyRemoveAll(final Object source, final String attribute,
			final Map<? extends K, ? extends V> map, D start, D end,
			boolean clustered) throws ConstraintViolation {
		final ConstraintViolation violation = checkRemoveAll(source, attribute,
				map, start, end);
		if (violation != null) {
			throw violation;
		}
	}

	/** Called when a remove has been vetoed. */
	public void notifyRemoveVetoed(final Object source, final String attribute,
			final K key, final V oldValue, final D start, final D end,
			final boolean clustered) {
	}

	/** Called when a removeAll has been vetoed. */
	public void notifyRemoveAllVetoed(final Object source,
			final String attribute, final Map<? extends K, ? extends V> map,
			final D start, final D end, final boolean clustered) {
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public void notifyVetoableEvent(final AttributeEvent event,
			final D start, final D end) throws ConstraintViolation {
		final Object source = event.getSource();
		final int type = event.getType();
		final String attribute = event.getAttributeName();
		// Mirrors checkEvent, but a violation ends the call by throwing.
		switch (type) {
			case AttributeEvent.MAP_PUT: {
				final Map.Entry<K, V> newValue = (Map.Entry<K, V>) event
						.getNewValue();
				final Map.Entry<K, V> oldValue = (Map.Entry<K, V>) event
						.getOldValue();
				notifyPut(source, attribute, newValue.getKey(), oldValue == null ? null
						: oldValue.getValue(), newValue.getValue(), start, end,
						false);
				break;
			}
			case AttributeEvent.MAP_PUT_ALL:
				notifyPutAll(source, attribute, (Map<K, V>) event
						.getOldValue(), (Map<K, V>) event.getNewValue(), start,
						end, false);
				break;
			case AttributeEvent.MAP_REMOVE: {
				final Map.Entry<K, V> oldValue = (Map.Entry<K, V>) event
						.getOldValue();
				notifyRemove(source, attribute, oldValue.getKey(), oldValue
						.getValue(), start, end, false);
				break;
			}
			case AttributeEvent.MAP_REMOVE_ALL: {
				notifyRemoveAll(source, attribute, (Map<K, V>) event
						.getOldValue(), start, end, false);
				break;
			}
			default:
				// should never happen
				throw new AssertionError(
						"Unrecognized map attribute event type: " + type);
		}
	}
}
