/*
 * Base for string-keyed maps backed by a HashMap that a subclass must create, which values, keys,
 * text and hash all forward to.
 */
package General;

import java.util.Collection;
import java.util.HashMap;

public abstract class AbstractStrMap<T> implements StrMap<T> {

	protected HashMap <String,T> map;

	public void putAll(StrMap<T> anotherStrMap) {
		// Copies each entry of the other map, overwriting equal keys.
		for (String key:anotherStrMap.keySetProcessed()) map.put(key, anotherStrMap.get(key));
	}

	public Collection<T> values() {
		return map.values();
	}

	public Collection<String> keySetProcessed() {
		return map.keySet();
	}

	public String toString() {
		return map.toString();
	}

	public boolean equals (Object anObject) {
		if (this == anObject) return true;
		if (anObject == null || !(anObject instanceof AbstractStrMap)) return false;
		try {
			AbstractStrMap<?> anAbstractStrMap = (AbstractStrMap) anObject;
			// Equal only when both share case sensitivity and identical entries.
			return !(isCaseSensitive() != anAbstractStrMap.isCaseSensitive() || !map.equals(anAbstractStrMap.map));
		}
		catch (ClassCastException ex) {
			return false;
		}
	}

	public int hashCode() {
		return map.hashCode();
	}
}
