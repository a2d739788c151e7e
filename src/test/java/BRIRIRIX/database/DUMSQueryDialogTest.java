/*
 * Builds a query dialog with no owner and checks that createFilter returns null when a field holds
 * text it cannot parse. Text fields are reached by their component names through a recursive
 * search of the content pane.
 */
package BRIRIRIX.database;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DUMSQueryDialogTest {

	private final DUMSQueryDialog dialog;

	DUMSQueryDialogTest() throws Exception {
		dialog = new DUMSQueryDialog(null, null, "Query dialog");
	}

	@AfterEach
	void dispose() {
		dialog.dispose();
	}

	/**
	 * Depth-first search that returns the first component with the given name, or null if none has
	 * it.
	 */
	private static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName())) return child;
			Component found = child instanceof Container ? find((Container) child, name) : null;
			if (found != null) return found;
		}
		return null;
	}

	private void set(String name, String text) {
		((JTextField) find(dialog.getContentPane(), name)).setText(text);
	}

	@Test
	void malformedFieldGivesNoFilter() {
		set("schedules", "1,x");
		assertNull(dialog.createFilter());
		set("schedules", "");
		set("end", "yesterday");
		assertNull(dialog.createFilter());
	}
}
