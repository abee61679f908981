package sos.dated.beans.basic;

import java.util.LinkedHashMap;
import java.util.Map;

/** A copy of a map, in its order, whose null values are stored as the Null marker. */
class MaskMap<K, V> extends LinkedHashMap<K, Object> {
	private static final long serialVersionUID = 1L;

	MaskMap(Map<K, V> map) {
		for (Map.Entry<K, V> entry : map.entrySet())
			put(entry.getKey(), Null.maskValue(entry.getValue()));
	}
}
