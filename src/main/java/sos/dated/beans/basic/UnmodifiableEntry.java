package sos.dated.beans.basic;

import java.util.Map;

/** Immutable map entry, equal to any Map.Entry with equivalent key and value. */
class UnmodifiableEntry<K, V> implements Map.Entry<K, V> {
	private final K key;
	private final V value;

	UnmodifiableEntry(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	public V setValue(V value) {
		throw new UnsupportedOperationException();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Map.Entry))
			return false;
		Map.Entry<?, ?> o = (Map.Entry<?, ?>) obj;
		return Utility.areEquivalent(key, o.getKey()) && Utility.areEquivalent(value, o.getValue());
	}

	/**
	 * The Map.Entry hash: the key's hash xor the value's, a null counting as 0.
	 */
	public int hashCode() {
		return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
	}
}
