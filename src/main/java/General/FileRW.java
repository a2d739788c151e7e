package General;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * A random-access file for binary reading and writing (big-endian, as {@link RandomAccessFile})
 * with helpers for writing text.
 */
public class FileRW extends RandomAccessFile {

	/**
	 * Opens the file for reading and writing; it is created when missing.
	 */
	public FileRW(String fileName) throws IOException {
		this(fileName, "rw");
	}

	/**
	 * @param mode as for {@link RandomAccessFile}: "r", "rw", ...
	 */
	public FileRW(String fileName, String mode) throws IOException {
		super(fileName, mode);
	}

	/**
	 * Writes the text in UTF-8 at the current position.
	 */
	public void write(String s) throws IOException {
		write(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes the line separator {@link C#EOL}.
	 */
	public void newLine() throws IOException {
		write(C.EOL);
	}

	/**
	 * Copies a file, replacing the target when it exists.
	 */
	public static void fileCopy(String inName, String outName) throws IOException {
		Files.copy(Paths.get(inName), Paths.get(outName), StandardCopyOption.REPLACE_EXISTING);
	}
}
