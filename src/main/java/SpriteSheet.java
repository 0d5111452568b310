/*
 * Wraps an image cut into equal-sized frames and draws one frame by column and row.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {

	public Image image;

	public int frameWidth;

	public int frameHeight;

	public SpriteSheet(Image img, int frameW, int frameH) {
		
		try {
			
			frameWidth = frameW;
			frameHeight = frameH;
			image = img;
			image.getWidth();
			image.getHeight();
		} catch (Exception e) {
		}

	}

	

	/**
	 * srcX and srcY are grid indices, not pixels: with 16x16 frames, column 2 and row 1 copy the
	 * 16x16 region at 32,16.
	 */
	public final void drawFrame(Graphics g, int x, int y, int srcX, int srcY) {
		GameController.drawImageClipped(g, image, x, y, srcX * frameWidth, srcY * frameHeight, frameWidth, frameHeight);
	}
}
