package sos.dated.beans;

import java.util.Iterator;
import java.util.Map;

/**
 * Adapts map attribute events to individual put and remove callbacks.
 * 
 * @param <K>
 *            the type of the map keys.
 * @param <V>
 *            the type of the map values.
 * @param <D>
 *            the date type.
 */
public abstract class MapAttributeListenerAdapter<K, V, D>
		implements AttributeListener<D> {
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public void notifyEvent(final AttributeEvent event, final D start,
			final D end) {
		final Object source = event.getSource();
		final int type = event.getType();
		final String attribute = event.getAttributeName();
		// MAP_PUT, MAP_PUT_ALL, MAP_REMOVE and MAP_REMOVE_ALL are handled; any other type throws an
		// AssertionError.
		switch (type) {
			case AttributeEvent.MAP_PUT: {
				final Map.Entry<K, V> newValue = (Map.Entry<K, V>) event
						.getNewValue();
				// The old entry is null when the key had no previous mapping, and that null is
				// passed on as the old value.
				final Map.Entry<K, V> oldValue = (Map.Entry<K, V>) event
						.getOldValue();
				notifyPut(source, attribute, newValue.getKey(),
						oldValue == null ? null : oldValue.getValue(), newValue
								.getValue(), start, end, false);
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
			default: {
				// should never happen
				throw new AssertionError(
						"Unrecognized map attribute event type: " + type);
			}
		}
	}

	/** Called when a mapping is added to the map. */
	public void notifyPut(final Object source, final String attribute,
			final K key, final V oldValue, final V newValue, final D start,
			final D end, final boolean clustered) {
	}

	/** Called when multiple mappings are added to the map. */
	public void notifyPutAll(final Object source, final String attribute,
			final Map<? extends K, ? extends V> oldMap,
			final Map<? extends K, ? extends V> newMap, final D start,
			final D end, final boolean clustered) {
		// Entries are reported in the new map's iteration order. The clustered flag is true while
		// more entries follow, so only the last call gets false. A key missing from oldMap gets a
		// null old value.
		for (final Iterator<? extends Map.Entry<? extends K, ? extends V>> iterator = newMap
				.entrySet().iterator(); iterator.hasNext();) {
			final Map.Entry<? extends K, ? extends V> entry = iterator.next();
			final K key = entry.getKey();
			final V value = entry.getValue();
			notifyPut(source, attribute, key, oldMap.get(key), value, start,
					end, iterator.hasNext());
		}
	}

	/** Called when a mapping is removed from the map. */
	public void notifyRemove(final Object source, final String attribute,
			final K key, final V oldValue, final D start, final D end,
			final boolean clustered) {
	}

	/**
	 * Called when mappings are removed from the map.
	 */
	public void notifyRemoveAll(final Object source, final String attribute,
			final Map<? extends K, ? extends V> map, final D start,
			final D end, final boolean clustered) {
		// Unlike the list adapter, removals are reported in the map's own iteration order, not
		// last first. Only the final call gets clustered false.
		for (final Iterator<? extends Map.Entry<? extends K, ? extends V>> iterator = map
				.entrySet().iterator(); iterator.hasNext();) {
			final Map.Entry<? extends K, ? extends V> entry = iterator.next();
			notifyRemove(source, attribute, entry.getKey(), entry.getValue(),
					start, end, iterator.hasNext());
		}
	}
}
