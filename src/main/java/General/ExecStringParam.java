package General;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses a command line. An argument that starts with '-' is a key: "-key:value" has a value (which
 * may be empty, "-key:"), "-key" is a flag. Every other argument is a non-key parameter, kept in
 * order.
 */
public class ExecStringParam {

	/**
	 * Key to value; the value is null for a flag.
	 */
	private final Map<String, String> keys = new LinkedHashMap<>();
	private final List<String> notKeyParams = new ArrayList<>();

	public ExecStringParam(String[] args) {
		for (String arg : args) {
			if (arg.startsWith("-")) {
				int colon = arg.indexOf(':');
				if (colon < 0) keys.put(arg.substring(1), null);
				else keys.put(arg.substring(1, colon), arg.substring(colon + 1));
			}
			else notKeyParams.add(arg);
		}
	}

	/**
	 * Checks the keys; no non-key parameters are allowed.
	 * @see #checkParams(String[], int[], boolean)
	 */
	public String checkKeyParams(String[] keyNames, int[] keyTypes) {
		return checkParams(keyNames, keyTypes, false);
	}

	/**
	 * Checks that every key is known and has the form its type demands.
	 * @param keyTypes parallel to keyNames: 1 = the key takes a value, 0 = a flag
	 * @param notKeyParamsAllowed whether non-key parameters may be given
	 * @return an error message, or null when the command line is valid
	 */
	public String checkParams(String[] keyNames, int[] keyTypes, boolean notKeyParamsAllowed) {
		for (Map.Entry<String, String> entry : keys.entrySet()) {
			String key = entry.getKey();
			int i = Search.scan(keyNames, key);
			if (i < 0) return "Unknown key -" + key;
			if (keyTypes[i] == 1 && entry.getValue() == null)
				return "Key " + key + " must be followed by value: -" + key + ":<value>";
			if (keyTypes[i] == 0 && entry.getValue() != null) return "Key -" + key + " takes no value";
		}
		if (!notKeyParamsAllowed && !notKeyParams.isEmpty()) return "Illegal parameter " + notKeyParams.get(0);
		return null;
	}

	public boolean isKeyExists(String key) {
		return keys.containsKey(key);
	}

	/**
	 * @return true when the key is given as a flag, without ':'
	 */
	public boolean isKeyOnlyExists(String key) {
		return keys.containsKey(key) && keys.get(key) == null;
	}

	/**
	 * @return the value of the key; null when the key is absent or given without ':'
	 */
	public String getKeyValue(String key) {
		return keys.get(key);
	}

	/**
	 * @return the non-key parameters in their order
	 */
	public String[] getNotKeyParams() {
		return notKeyParams.toArray(new String[0]);
	}
}
