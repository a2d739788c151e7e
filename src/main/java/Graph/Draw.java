package Graph;

import java.awt.Component;
import java.awt.Window;

/**
 * Placement of windows.
 */
public class Draw {

	private Draw() {
	}

	/**
	 * Centres the window on the screen.
	 */
	public static void centerPosition(Window w) {
		w.setLocationRelativeTo(null);
	}

	/**
	 * Centres the window on its parent, or on the screen when the parent is null or not shown.
	 */
	public static void centerPosition(Window w, Component parent) {
		w.setLocationRelativeTo(parent);
	}
}
