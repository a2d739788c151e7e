package General;

import java.util.Collection;

/**
 * A map keyed by strings, which may ignore the case of its keys.
 */
public interface StrMap<T> {

	/**
	 * @return the value of the key, or null
	 */
	T get(String key);

	/**
	 * @return the keys as stored, i.e. after processing such as case normalisation
	 */
	Collection<String> keySetProcessed();

	boolean isCaseSensitive();

	/**
	 * Puts all entries of another map into this one.
	 */
	void putAll(StrMap<T> anotherStrMap);

	Collection<T> values();
}
