/*
 * MIDlet entry point that creates one Game and forwards lifecycle calls to it: start or resume,
 * pause, and destroy.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet {
	static cMIDlet instance;

	static Game game;

	public static Displayable display;

	//就是 这里进行 start / Destroy 操作的

	public static boolean Gjia;

	public static boolean Is_Run;

	public cMIDlet() {
		instance = this;
		game = new Game();
	}

	public void startApp() {

		// A paused game is resumed through showNotify instead of being started again.
		if (!Game.s_bGAME_PAUSED) {
			game.startApp();
		} else {
			game.showNotify();
		}
	}

	public void pauseApp() {
		game.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
		Game.quitApp();
		notifyDestroyed();
	}

	public void exit() {
		// With Is_Run false, exit first asks the platform to open a web page, ignoring any
		// failure.
		if (!Is_Run) {
			try {
				instance.platformRequest("http://wap.gameportal.example/?from=game");
			} catch (Exception e) {
			}
		}
		destroyApp(true);
		instance = null;
	}
}
