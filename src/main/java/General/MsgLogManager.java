package General;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the messages of a long operation (e.g. reading many records), so they can be shown
 * together afterwards.
 */
public class MsgLogManager {

	private final List<String> messages = new ArrayList<>();

	public synchronized void log(String msg) {
		messages.add(msg);
	}

	/**
	 * @return a copy of the messages in the order they were logged
	 */
	public synchronized List<String> getMessages() {
		return new ArrayList<>(messages);
	}
}
