package General;

/**
 * Receiver of the commands of a NavigatorPanel: moves through an ordered set of items.
 */
public interface NavigationExecutor {

	/** moves to the first item */
	void first();

	/** moves to the previous item */
	void prev();

	/** moves to the next item */
	void next();

	/** moves to the last item */
	void last();

	/** starts stepping through the items */
	void play();

	/** stops stepping */
	void stop();
}
