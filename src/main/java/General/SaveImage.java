package General;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Saves the picture a component paints to an image file.
 */
public class SaveImage {

	/** no-public constructor */
	protected SaveImage() {}

	/**
	 * Paint the component at the given size into the image and write the image as a PNG file.
	 * @param img component that paints the picture
	 * @param image image to paint into, of the given size
	 * @param fileName name of the PNG file
	 * @param dim size of the picture
	 * @throws IOException when the file cannot be written
	 */
	public static void toFile(Component img, BufferedImage image, String fileName, Dimension dim)
				throws IOException {
		img.setSize(dim);
		Graphics2D g = image.createGraphics();
		img.paint(g);
		g.dispose();
		ImageIO.write(image, "png", new File(fileName));
	}

} // end class SaveImage
