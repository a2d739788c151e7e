package General;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * Row (or column) of buttons first, prev, play, stop, next, last that call a NavigationExecutor.
 * Keys typed to the owner may be passed to keyTyped: '[' first, '&lt;' or ',' prev, '&gt;' or '.'
 * next, ']' last.
 */
public class NavigatorPanel extends JPanel {

	private NavigationExecutor executor;
	private final JButton btnFirst = createButton("|<", "first");
	private final JButton btnPrev = createButton("<", "previous");
	private final JButton btnPlay = createButton(">>", "play");
	private final JButton btnStop = createButton("[]", "stop");
	private final JButton btnNext = createButton(">", "next");
	private final JButton btnLast = createButton(">|", "last");

	/**
	 * creates a horizontal panel with a border and no executor.
	 */
	public NavigatorPanel() {
		setLayout(SwingConstants.HORIZONTAL);
		setBorderEnabled(true);
		add(btnFirst);
		add(btnPrev);
		add(btnPlay);
		add(btnStop);
		add(btnNext);
		add(btnLast);
	}

	private JButton createButton(String text, final String command) {
		JButton b = new JButton(text);
		b.setToolTipText(command);
		b.addActionListener((ActionEvent e) -> execute(command));
		return b;
	}

	private void execute(String command) {
		if (executor == null)
			return;
		switch (command) {
		case "first": executor.first(); break;
		case "previous": executor.prev(); break;
		case "play": executor.play(); break;
		case "stop": executor.stop(); break;
		case "next": executor.next(); break;
		default: executor.last();
		}
	}

	/** sets the receiver of the commands */
	public void setExecutor(NavigationExecutor executor) {
		this.executor = executor;
	}

	/**
	 * lays the buttons out in a row or a column.
	 * @param orientation SwingConstants.HORIZONTAL or SwingConstants.VERTICAL
	 */
	public void setLayout(int orientation) {
		setLayout(new BoxLayout(this, orientation == SwingConstants.VERTICAL ?
				BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
	}

	/** shows or hides the raised border */
	public void setBorderEnabled(boolean enabled) {
		setBorder(enabled ? BorderFactory.createBevelBorder(BevelBorder.RAISED) : null);
	}

	/**
	 * Executes the command of a navigation key whose button is enabled and consumes the event;
	 * other keys are left unconsumed.
	 */
	public void keyTyped(KeyEvent e) {
		JButton b;
		switch (e.getKeyChar()) {
		case '[': b = btnFirst; break;
		case '<': case ',': b = btnPrev; break;
		case '>': case '.': b = btnNext; break;
		case ']': b = btnLast; break;
		default: return;
		}
		if (b.isEnabled())
			b.doClick();
		e.consume();
	}

	public void setFirstEnabled(boolean b) {
		btnFirst.setEnabled(b);
	}

	public void setPrevEnabled(boolean b) {
		btnPrev.setEnabled(b);
	}

	public void setPlayEnabled(boolean b) {
		btnPlay.setEnabled(b);
	}

	public void setStopEnabled(boolean b) {
		btnStop.setEnabled(b);
	}

	public void setNextEnabled(boolean b) {
		btnNext.setEnabled(b);
	}

	public void setLastEnabled(boolean b) {
		btnLast.setEnabled(b);
	}
}
