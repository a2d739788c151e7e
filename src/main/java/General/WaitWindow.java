package General;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Non-modal window telling that a long work runs, with an optional progress bar. The progress is
 * set by the work ({@link #setProgressBarValue}) or advances by itself ({@link #setAutomode}).
 */
public class WaitWindow extends JDialog {

	private static final int STEPS = 1000;

	private final JProgressBar progressBar = new JProgressBar(0, STEPS);
	private Timer autoTimer;

	/**
	 * @param owner			parent window, may be null
	 * @param message		the text shown
	 * @param progressBar	true to show a progress bar
	 */
	public WaitWindow(Frame owner, String message, boolean progressBar) {
		super(owner, "Please wait", false);
		JLabel label = new JLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		getContentPane().add(label, BorderLayout.CENTER);
		if (progressBar) getContentPane().add(this.progressBar, BorderLayout.SOUTH);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Lets the progress bar advance by itself: each second it covers 1/seconds of the way still
	 * left, so it nears the end without reaching it until the work sets the value.
	 * @param seconds	the time scale of the automatic advance
	 */
	public void setAutomode(int seconds) {
		if (autoTimer != null) autoTimer.stop();
		autoTimer = new Timer(1000, e -> progressBar.setValue(progressBar.getValue()
				+ (STEPS - progressBar.getValue()) / seconds));
		autoTimer.start();
	}

	/**
	 * Sets the progress; 1 (finished) stops the automatic advance.
	 * @param fraction	part done, 0..1
	 */
	public void setProgressBarValue(double fraction) {
		if (fraction >= 1 && autoTimer != null) autoTimer.stop();
		progressBar.setValue((int) Math.round(fraction * STEPS));
		progressBar.paintImmediately(0, 0, progressBar.getWidth(), progressBar.getHeight());
	}

	/** stops the automatic advance and closes the window */
	@Override
	public void dispose() {
		if (autoTimer != null) autoTimer.stop();
		super.dispose();
	}
}
