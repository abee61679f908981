/*
 * Gives a read-only view of a map whose values are stored masked, turning each value back through
 * Null.unmaskValue as entries are iterated; size and iteration read the wrapped map each time, so
 * later changes to it show through.
 */
package sos.dated.beans.basic;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** A read-only live view of a map whose values are read back through Null.unmaskValue. */
class UnmaskMap<K, V> extends AbstractMap<K, V> {
	private final Map<K, Object> map;

	UnmaskMap(Map<K, Object> map) {
		this.map = map;
	}

	public Set<Map.Entry<K, V>> entrySet() {
		return new AbstractSet<Map.Entry<K, V>>() {
			public int size() {
				return map.size();
			}

			public Iterator<Map.Entry<K, V>> iterator() {
				final Iterator<Map.Entry<K, Object>> entries = map.entrySet().iterator();
				return new Iterator<Map.Entry<K, V>>() {
					public boolean hasNext() {
						return entries.hasNext();
					}

					public Map.Entry<K, V> next() {
						Map.Entry<K, Object> entry = entries.next();
						// Each entry is a new immutable copy, so setValue throws
						// UnsupportedOperationException. AbstractMap builds get and containsKey by
						// walking these entries.
						return new UnmodifiableEntry<K, V>(entry.getKey(),
								Null.<V>unmaskValue(entry.getValue()));
					}
				};
			}
		};
	}
}
