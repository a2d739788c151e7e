package SAOExplorer;

import CyvaVo.Directogram;
import CyvaVo.SourcesList;

import General.TimeScale;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Paints a directogram: time runs to the right from startTime to endTime, east-west distance
 * upwards from minDistance to maxDistance km. Each record fills a column fillInterval minutes wide
 * at its time; its sources are marks coloured by amplitude, from blue (0 dB) to red (60 dB and more).
 */
public class DDGImage extends JPanel {

	private static final int LEFT = 50, RIGHT = 12, TOP = 24, BOTTOM = 30;
	private static final int TIME_STEPS_MIN[] = {10, 15, 30, 60, 120, 180, 360, 720, 1440};

	/** lowest distance shown, km (west &lt; 0) */
	public int minDistance = -640;
	/** highest distance shown, km */
	public int maxDistance = 640;
	/** true when painting for a picture file: the logo and the program name are drawn in it */
	public boolean view2GifMode = false;
	/** width of a record's column, minutes */
	public long fillInterval = 15;
	/** the directogram painted */
	public Directogram directogram;
	/** time at the left edge */
	public TimeScale startTime;
	/** time at the right edge */
	public TimeScale endTime;
	/** true: only the data, over the whole image, without axes and text */
	public boolean thumbnailMode = false;

	private final SourcesList sourcesList;
	private final String appName, appVersion;
	private ImageIcon iconLogo = null;
	private Color foreground = Color.lightGray;

	/**
	 * Create the picture.
	 * @param directogram the directogram painted, or null to set it later
	 * @param sourcesList the DRG file read, whose name is the title
	 * @param appName name of the program, written in view2GifMode
	 * @param appVersion version of the program, written in view2GifMode
	 */
	public DDGImage(Directogram directogram, SourcesList sourcesList, String appName, String appVersion) {
		this.directogram = directogram;
		this.sourcesList = sourcesList;
		this.appName = appName;
		this.appVersion = appVersion;
		setBackground(Color.black);
	}

	/**
	 * @param iconLogo logo drawn at the top left in view2GifMode
	 */
	public void setupIconLogo(ImageIcon iconLogo) {
		this.iconLogo = iconLogo;
	}

	/**
	 * Black on white, for printing, instead of light on black.
	 */
	public void setPrinterColorScheme() {
		setBackground(Color.white);
		foreground = Color.black;
	}

	/**
	 * Paint the directogram.
	 * @param g0 graphics
	 */
	@Override
	protected void paintComponent(Graphics g0) {
		Graphics2D g = (Graphics2D)g0;
		int w = getWidth(), h = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);
		Rectangle r = thumbnailMode ? new Rectangle(0, 0, w, h)
				: new Rectangle(LEFT, TOP, w - LEFT - RIGHT, h - TOP - BOTTOM);
		double t0 = startTime.getTimeInMinutes(), span = endTime.getTimeInMinutes() - t0;
		double kmPerPixel = (maxDistance - minDistance) / (double)r.height;
		Graphics2D gd = (Graphics2D)g.create(r.x, r.y, r.width, r.height);
		int cw = Math.max(1, (int)Math.ceil(fillInterval * r.width / span)), ch = Math.max(2, r.height / 50);
		for (int i = 0; directogram != null && i < directogram.size(); i++) {
			int x = (int)((directogram.getTime(i).getTimeInMinutes() - t0) * r.width / span);
			double d[] = directogram.getDistances_km(i), a[] = directogram.getAmplitudes_dB(i);
			for (int j = 0; j < d.length; j++) {
				float f = (float)Math.max(0, Math.min(1, a[j] / 60));
				gd.setColor(Color.getHSBColor(0.66f * (1 - f), 1f, 1f));
				gd.fillRect(x, (int)((maxDistance - d[j]) / kmPerPixel) - ch / 2, cw, ch);
			}
		}
		gd.dispose();
		if (thumbnailMode) return;

		g.setColor(foreground);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		g.drawRect(r.x, r.y, r.width, r.height);
		int step = 100 * Math.max(1, (int)Math.ceil((maxDistance - minDistance) / 800.0));
		for (int km = (int)Math.ceil(minDistance / (double)step) * step; km <= maxDistance; km += step) {
			int y = r.y + (int)Math.round((maxDistance - km) / kmPerPixel);
			g.drawLine(r.x - 4, y, km == 0 ? r.x + r.width : r.x, y);
			String s = Integer.toString(km);
			g.drawString(s, r.x - 6 - g.getFontMetrics().stringWidth(s), y + 4);
		}
		g.drawString("E km", 4, r.y + 10);
		g.drawString("W", 4, r.y + r.height);
		int minutes = TIME_STEPS_MIN[TIME_STEPS_MIN.length - 1];
		for (int m : TIME_STEPS_MIN) if (span / m <= 8) { minutes = m; break; }
		for (double t = Math.ceil(t0 / minutes) * minutes; t <= t0 + span; t += minutes) {
			int x = r.x + (int)((t - t0) * r.width / span);
			g.drawLine(x, r.y + r.height, x, r.y + r.height + 4);
			String s = new TimeScale(t).toFormatUT("HH:mm");
			g.drawString(s, x - g.getFontMetrics().stringWidth(s) / 2, r.y + r.height + 16);
		}
		String title = startTime.toFormatUT("yyyy-MM-dd") + " UT";
		if (sourcesList.getFileName() != null) title = new File(sourcesList.getFileName()).getName() + "   " + title;
		g.drawString(title, r.x + r.width / 2 - g.getFontMetrics().stringWidth(title) / 2, TOP - 8);
		if (!view2GifMode) return;
		g.drawString(appName + " " + appVersion, 4, h - 4);
		if (iconLogo != null && iconLogo.getIconHeight() > 0) {
			Image logo = iconLogo.getImage();
			int lh = TOP - 4;
			g.drawImage(logo, 2, 2, iconLogo.getIconWidth() * lh / iconLogo.getIconHeight(), lh, null);
		}
	}

} // end class DDGImage
