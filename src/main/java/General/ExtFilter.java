package General;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names with one extension, compared without regard to case.
 */
public class ExtFilter implements FilenameFilter {

	private final String suffix;

	/**
	 * @param extension the extension without the dot, e.g. "tav"
	 */
	public ExtFilter(String extension) {
		suffix = "." + extension.toLowerCase();
	}

	public boolean accept(File dir, String name) {
		return name.toLowerCase().endsWith(suffix);
	}
}
