// Stands in for the momock framework's com.momock.data.DataMap (named properties, kept in order).
package com.momock.data;

import java.util.LinkedHashMap;

public class DataMap<K, V> extends LinkedHashMap<K, V> {
	public void setProperty(K name, V value) {
		put(name, value);
	}

	public V getProperty(K name) {
		return get(name);
	}
}
