package sos.dated.beans.basic;

import java.util.AbstractMap;

/** Immutable map entry, equal to any Map.Entry with equivalent key and value. */
class UnmodifiableEntry<K, V> extends AbstractMap.SimpleImmutableEntry<K, V> {
	private static final long serialVersionUID = 1L;

	UnmodifiableEntry(K key, V value) {
		super(key, value);
	}
}
