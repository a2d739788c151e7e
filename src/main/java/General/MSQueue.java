package General;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A thread-safe queue of message senders: payload handlers put into it the senders of the answers
 * they produce; a communication thread takes and runs them.
 */
public class MSQueue extends LinkedBlockingQueue<Runnable> {

	private static final long serialVersionUID = 1L;
}
