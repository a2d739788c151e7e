package General;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Application settings kept in an ini file: a header comment, then one "key=value" line per entry,
 * in the order the entries were put. When loading, blank lines and lines starting with '#' or ';'
 * are skipped; keys and values are trimmed. Every get answers its default when the key is absent or
 * its value does not parse. Errors are reported with {@link Util#showError(String)}, never thrown.
 */
public class ApplicationProperties {

	private final String iniFileName;
	private final String header;
	private final Map<String, String> entries = new LinkedHashMap<>();

	/**
	 * @param header written as the first, comment line, e.g. application name and version
	 */
	public ApplicationProperties(String iniFileName, String header) {
		this.iniFileName = iniFileName;
		this.header = header;
	}

	/**
	 * Replaces the entries with those of the ini file; a missing file gives no entries.
	 */
	public void load() {
		entries.clear();
		File file = new File(iniFileName);
		if (!file.exists()) return;
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("#") || line.startsWith(";") || eq <= 0) continue;
				entries.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		catch (IOException e) {
			Util.showError("Ini file " + iniFileName + " not read: " + e);
		}
	}

	/**
	 * Writes the header and all entries to the ini file.
	 */
	public void save() {
		try (PrintWriter writer = new PrintWriter(iniFileName, StandardCharsets.UTF_8)) {
			writer.println("# " + header);
			for (Map.Entry<String, String> entry : entries.entrySet())
				writer.println(entry.getKey() + "=" + entry.getValue());
			if (writer.checkError()) throw new IOException("write error");
		}
		catch (IOException e) {
			Util.showError("Ini file " + iniFileName + " not saved: " + e);
		}
	}

	/**
	 * Removes all entries, so keys not put again vanish from the file on save.
	 */
	public void clear() {
		entries.clear();
	}

	public String get(String key, String def) {
		return entries.getOrDefault(key, def);
	}

	public int get(String key, int def) {
		try {
			return Integer.parseInt(entries.get(key));
		}
		catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * @return true or false for the values "true" / "false" in any case, otherwise def
	 */
	public boolean get(String key, boolean def) {
		String value = entries.get(key);
		return "true".equalsIgnoreCase(value) || !"false".equalsIgnoreCase(value) && def;
	}

	/**
	 * @return the UT time of a value "yyyy-MM-dd HH:mm[:ss[.SSS]]", otherwise def
	 */
	public TimeScale get(String key, TimeScale def) {
		String value = entries.get(key);
		if (value == null) return def;
		try {
			long ms = LocalDateTime.parse(value.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
			return new TimeScale(ms / 60000.);
		}
		catch (DateTimeParseException e) {
			return def;
		}
	}

	public void put(String key, String value) {
		entries.put(key, value);
	}

	public void put(String key, boolean value) {
		entries.put(key, Boolean.toString(value));
	}

	public void put(String key, int value) {
		entries.put(key, Integer.toString(value));
	}
}
