package General;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class NavigatorPanelTest {

	private final StringBuilder calls = new StringBuilder();
	private final NavigatorPanel panel = new NavigatorPanel();

	NavigatorPanelTest() {
		panel.setExecutor(new NavigationExecutor() {
			public void first() { calls.append("first "); }
			public void prev() { calls.append("prev "); }
			public void next() { calls.append("next "); }
			public void last() { calls.append("last "); }
			public void play() { calls.append("play "); }
			public void stop() { calls.append("stop "); }
		});
	}

	private void click(String tip) {
		for (java.awt.Component c : panel.getComponents())
			if (tip.equals(((JButton) c).getToolTipText()))
				((JButton) c).doClick();
	}

	private boolean type(char ch) {
		KeyEvent e = new KeyEvent(panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch);
		panel.keyTyped(e);
		return e.isConsumed();
	}

	@Test
	void buttonsAndKeysDriveTheExecutorUnlessDisabled() {
		click("first");
		click("previous");
		click("next");
		click("last");
		assertEquals("first prev next last ", calls.toString());

		calls.setLength(0);
		panel.setNextEnabled(false);
		panel.setFirstEnabled(false);
		click("next");
		assertTrue(type('>'));
		assertTrue(type('['));
		assertTrue(type('<'));
		assertTrue(type(']'));
		assertFalse(type('x'));
		assertEquals("prev last ", calls.toString());
	}
}
