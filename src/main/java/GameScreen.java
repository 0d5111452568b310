/*
 * Runs the game at roughly one frame per 70 ms, with loading and play both driven from paint. run
 * repaints, waits for paint to finish, then yields until the deadline. paint shows the pause
 * screen while paused, set by hideNotify. Otherwise it steps through loading while state is
 * non-negative, or forwards the frame to the controller. Key callbacks only record codes, which
 * paint passes to the controller once and resets to the "no key" value.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas with a fixed 176x208 layout. A state of 0 or above runs the loading steps 0,
 * 10, 1, 20, 2; a negative state hands every frame to the controller.
 */
public final class GameScreen extends FullCanvas implements Runnable {

	public  static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private GameController controller;
	
	public static boolean paused = false;
	
	// 268435455 marks "no key"
	private int pendingKey;
	public int lastKey;
	public int releasedKey;
	public int idleFrames;
	private int state = 0;
	private Image frameImage;

	private boolean stopRequested = false;

	public GameScreen() {
		controller = new GameController(this);
		
		pendingKey = 268435455;
		lastKey = 268435455;
		releasedKey = 268435455;
		idleFrames = 0;
	}

	public final void requestStop() {
		stopRequested = true;
	}

	/**
	 * serviceRepaints blocks until paint returns, so painting time counts against the 70 ms
	 * budget; the loop ends on requestStop or an exception, then the MIDlet exits.
	 */
	public final void run() {
		try {
			while (!stopRequested) {
				long l1 = System.currentTimeMillis() + 70L;
				repaint();
				serviceRepaints();
				for (; l1 > System.currentTimeMillis(); Thread.yield()) {
				}
			}
		} catch (Exception e) {
		}
		Gamelet.midlet.notifyDestroyed();
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, 176, 208);
		if (paused) {
			g.setFont(font);
			g.setColor(0x000000);
			g.fillRect(0, 0, 176, 208);
			g.setColor(0xffffff);
			
			g.drawString("游戏暂停中",88,104,Graphics.BOTTOM|Graphics.HCENTER);
			
			drawLeftText(g, "继续", 0xffffff);

			// Only key code -6 leaves the pause; every other key is cleared here, so keys pressed
			// while paused never reach the controller.
			if (pendingKey == -6) {
				MusicPlayer.resumeMusic();
				paused = false;

			}
			pendingKey = 268435455;
			releasedKey = 268435455;
			lastKey = 268435455;
			return;
		}
		if (state < 0) {
			// The controller updates before it gets this frame's key, so a press is seen from the
			// next update on; pendingKey is handed over once, while lastKey stays until a release
			// arrives.
			controller.update();
			controller.keyCode = pendingKey;
			pendingKey = 268435455;
			controller.paint(g);
			idleFrames++;
			if (releasedKey != 268435455) {
				releasedKey = 268435455;
				lastKey = 268435455;
			}
		} else {
			switch (state) {
				case 0: {
					// The first image from the loader supplies two splash regions; the second
					// image is kept for the progress animation in steps 1 and 2.
					SpriteLoader sl = new SpriteLoader('l', 0, 0);
					frameImage = sl.getImage();
					controller.fillBackground(g, 0xffffff);
					GameController.drawImageClipped(g, frameImage, 30, 22, 0, 0, 116, 77);
					GameController.drawImageClipped(g, frameImage, 5, 121, 116, 0, 61, 77);
					frameImage = null;
					frameImage = sl.getImage();
					sl.release();
	
					state = 10;
					return;
				}
				case 1: {
					g.setColor(0xffffff);
					g.fillRect(75, 129, 101, 79);
					// frame starts at 5 from step 10, so the image is drawn at x 155, 139, … 75,
					// six frames in all, before frame drops below 0 and step 20 begins.
					g.drawImage(frameImage, 75 + controller.frame * 16, 129,
							Graphics.TOP | Graphics.LEFT);
					controller.frame--;
					if (controller.frame < 0) {
						state = 20;
						return;
					}
					break;
				}
				case 2: {
					g.setColor(0xffffff);
					g.fillRect(75, 129, 101, 79);
					g.drawImage(frameImage, 75, 129, Graphics.TOP | Graphics.LEFT);
					controller.subFrame++;
					// Once loading ends, the image is freed and any key pressed during loading is
					// dropped before the controller takes over.
					if (controller.subFrame == 10) {
						frameImage = null;
						System.gc();
						controller.changeState(4);
						pendingKey = 268435455;
						state = -100;
					}
					break;
				}
				case 10: {
					// frame must be set here, before step 1 reads it.
					controller.frame = 5;
					controller.loadSprites();
					state = 1;
					return;
				}
				case 20: {
					controller.initResources();
					state = 2;
					return;
				}
				default:
				break;
			}
		}

	}

	private static void drawLeftText(Graphics g, String text, int color) {
		g.setColor(color);
		g.drawString(text,6,192,Graphics.TOP | Graphics.LEFT);

	}

	public static void drawRightText(Graphics g, String text, int color) {
		g.setColor(color);
		g.drawString(text,170,192,Graphics.TOP | Graphics.RIGHT);
		
	}

	/**
	 * Resetting idleFrames restarts the count that paint increments on each controller frame.
	 */
	public final void keyPressed(int keyCode) {
		pendingKey = keyCode;
		lastKey = keyCode;
		idleFrames = 0;
	}

	public final void keyReleased(int keyCode) {
		releasedKey = keyCode;
	}

	public final void hideNotify() {
		paused = true;
	}


}
