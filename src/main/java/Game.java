/*
 * Runs the game on a full-screen canvas. A thread started by startApp asks for a repaint every 100
 * ms, and each paint calls GameMain. GameMain draws the screen for the current state and can move
 * it from LOGO to MENU to EXIT. Key events keep a bitmask of held keys, which the menu reads.
 * Hiding the canvas stops both the requests and the painting.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Vellavel.Control;
import Vellavel.PAINT;

public class Game extends Canvas implements Runnable, Control {
	/**
	 * Set by hideNotify and cleared by showNotify; while it is set no frame is requested or drawn,
	 * so state cannot change.
	 */
	public static boolean s_bGAME_PAUSED;

	// The game thread runs while it is the one held here; quitApp clears it.
	static Thread thread;

	int state;

	// The Control key bits of the keys held down.
	int keyState;

	/**
	 * The Graphics of the paint in progress, read by inLOGO and inMenu; it is only valid during
	 * that paint.
	 */
	Graphics g;

	Image PIC_King86;

	public Game() {
		setFullScreenMode(true);
		try {
			// On failure the exception is swallowed and PIC_King86 stays null, and is passed on as
			// it is.
			PIC_King86 = Image.createImage("/King86.png");
		} catch (IOException e) {
		}
	}

	public void startApp() {
		state = LOGO;
		Display.getDisplay(cMIDlet.instance).setCurrent(this);
		thread = new Thread(this);
		thread.start();
	}

	public void run() {
		// The loop ends once quitApp nulls thread or a later startApp replaces it.
		while (thread == Thread.currentThread()) {
			if (!s_bGAME_PAUSED) {
				repaint();
				// serviceRepaints waits for paint to finish, so frames are at least 100 ms apart.
				serviceRepaints();
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		if (s_bGAME_PAUSED) {
			return;
		}
		this.g = g;
		GameMain();
	}

	protected void hideNotify() {
		s_bGAME_PAUSED = true;
	}

	protected void showNotify() {
		s_bGAME_PAUSED = false;
	}

	public static void quitApp() {
		thread = null;
	}

	public void GameMain() {
		switch (state) {
		case LOGO:
			inLOGO();
			break;
		case MENU:
			inMenu();
			break;
		case EXIT:
			cMIDlet.instance.exit();
			break;
		}
	}

	public void inLOGO() {
		if (PAINT.showKing86(g, PIC_King86)) {
			state = MENU;
		}
	}

	public void inMenu() {
		PAINT.clearRect(g, 0x000000);
		PAINT.renderBox(g, 34, 70, 60, fontHeight + 4, 0xffffff, 0x3060c0);
		g.setFont(font);
		g.setColor(0xffffff);
		g.drawString("Exit", 64, 72, Graphics.HCENTER | Graphics.TOP);
		if ((keyState & KEY_FIRE) != 0) {
			state = EXIT;
		}
	}

	protected void keyPressed(int keyCode) {
		keyState |= getKeyCoder(keyCode);
	}

	protected void keyReleased(int keyCode) {
		keyState &= ~getKeyCoder(keyCode);
	}

	public int getKeyCoder(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			// Number keys take bits 0 to 9 (KEY_NUM2 gives 1 << 2 = 4) and return before the
			// game-action check, so they never get bits 10 to 14.
			return 1 << (keyCode - KEY_NUM0);
		}
		switch (keyCode) {
		case KEY_STAR:
			return KEY_star;
		case KEY_POUND:
			return KEY_pound;
		case -6:
			return KEY_SOFT_LEFT;
		case -7:
			return KEY_SOFT_RIGHT;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			return 1 << 10;
		case DOWN:
			return 1 << 11;
		case LEFT:
			return 1 << 12;
		case RIGHT:
			return 1 << 13;
		case FIRE:
			return 1 << 14;
		}
		return 0;
	}
}
