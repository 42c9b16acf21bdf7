package Vellavel;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game's MIDlet in MicroEmulator's headless host, on the 128x160 screen, as a phone
 * does: the host loads the game's classes with its own MIDlet class loader, so the tests reach
 * them by name.
 */
final class Host {

    static MIDlet start() {
        // Starts the cMIDlet class on a resizable 128x160 device and takes the MIDlet that is
        // current once it returns.
        Headless.main(new String[] {"--quiet", "--resizableDevice", "128", "160", "cMIDlet"});
        return MIDletBridge.getCurrentMIDlet();
    }

    static void stop(MIDlet midlet) throws Exception {
        // A MIDlet that has no context left, such as one that exited during its test, is not
        // destroyed again.
        if (MIDletBridge.getMIDletContext(midlet) != null) {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        }
    }

    /** A class of the game as the host loaded it. */
    static Class<?> load(MIDlet midlet, String name) throws ClassNotFoundException {
        return midlet.getClass().getClassLoader().loadClass(name);
    }

    /** A field of the game; owner is an object, or a class for a static field. */
    static Object get(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A static field is read with a null receiver.
        return field.get(owner instanceof Class ? null : owner);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 s. An exception from the condition ends the wait.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
