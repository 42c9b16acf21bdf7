/*
 * Drives the game through MicroEmulator's headless host. Each test starts the MIDlet, reads the
 * game canvas and its fields by reflection through Host, and polls with Host.waitFor for changes
 * made by the game thread. The tests cover the logo-to-menu start, pausing and resuming, leaving
 * by Fire on the menu, and the key masks.
 */
package Vellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class GameTest {

    MIDlet midlet;
    /**
     * The MIDlet's game field, held as Object and read by reflection because the host loads the
     * game's classes itself.
     */
    Object game;

    @Before
    public void start() throws Exception {
        midlet = Host.start();
        game = Host.get(midlet.getClass(), "game");
    }

    @After
    public void stop() throws Exception {
        Host.stop(midlet);
    }

    int state() throws Exception {
        return (Integer) Host.get(game, "state");
    }

    @Test
    public void startShowsTheLogoThenTheMenu() throws Exception {
        // The state is checked before any wait, while the logo is still running.
        assertEquals(Control.LOGO, state());
        Host.waitFor(() -> MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrent() == game);
        Host.waitFor(() -> state() == Control.MENU);
    }

    @Test
    public void pauseHoldsTheFrameAndStartAppResumes() throws Exception {
        Class<?> paint = Host.load(midlet, "Vellavel.PAINT");
        // Waiting for two frames shows the loop is painting, so a frozen count after the pause
        // means something.
        Host.waitFor(() -> (Integer) Host.get(paint, "Frame") >= 2);
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        Object thread = Host.get(game.getClass(), "thread");
        access.pauseApp();
        // The first sleep lets a paint already under way finish before the count is read.
        Thread.sleep(200);
        int frame = (Integer) Host.get(paint, "Frame");
        Thread.sleep(600);
        assertEquals(frame, Host.get(paint, "Frame"));
        access.startApp();
        // Resuming keeps the same thread, and the logo is still on screen afterwards.
        assertSame(thread, Host.get(game.getClass(), "thread"));
        Host.waitFor(() -> (Integer) Host.get(paint, "Frame") > frame);
        assertEquals(Control.LOGO, state());
    }

    @Test
    public void fireOnExitDestroysTheMIDletAndRequestsThePortal() throws Exception {
        List<String> messages = new Vector<String>();
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        Host.waitFor(() -> state() == Control.MENU);
        // On the menu this press must set EXIT, so the next paint calls cMIDlet.instance.exit; the
        // test then waits for the MIDlet to be replaced and its instance field cleared.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(-5);
        Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNull(Host.get(midlet.getClass(), "instance"));
        Host.waitFor(() -> messages.toString().contains("http://wap.gameportal.example/?from=game"));
    }

    @Test
    public void aPadKeyAndItsNumberKeyShareAMask() throws Exception {
        Method keyCoder = game.getClass().getMethod("getKeyCoder", int.class);
        int up = (Integer) keyCoder.invoke(game, -1);
        int two = (Integer) keyCoder.invoke(game, Canvas.KEY_NUM2);
        // Code -1 reaches the game-action check and code 2 gets bit 2, yet both carry KEY_UP while
        // differing, so KEY_UP must cover both bits; an unknown code gives 0.
        assertNotEquals(0, up & Control.KEY_UP);
        assertNotEquals(0, two & Control.KEY_UP);
        assertNotEquals(up, two);
        assertEquals(0, keyCoder.invoke(game, 1000));
    }
}
