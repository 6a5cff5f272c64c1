package unnamed;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import velterix.main;

/**
 * Starts velterix.main in MicroEmulator's headless host with the game's device profile, as a
 * phone starts it, and sends keys to the canvas that the MIDlet shows.
 */
final class Phone {
    static main midlet;
    static ConnectFourCanvas canvas;

    static void start() {
        Thread host = new Thread(() -> Headless.main(new String[] {
            "--appclassloader", "system", "--device", "connectfour/device.xml", "velterix.main"}));
        host.setDaemon(true);
        host.start();
        await(() -> MIDletBridge.getCurrentMIDlet() instanceof main);
        midlet = (main) MIDletBridge.getCurrentMIDlet();
        // Display.getDisplay makes a Display of its own if called before startApp has made one.
        await(() -> MIDletBridge.getMIDletAccess(midlet).getDisplayAccess() != null);
        await(() -> Display.getDisplay(midlet).getCurrent() != null);
        canvas = (ConnectFourCanvas) Display.getDisplay(midlet).getCurrent();
    }

    /** Polls the game's fields, which other threads write, until the condition holds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The lock makes each pass read the fields afresh.
            synchronized (Phone.class) {
                if (condition.getAsBoolean())
                    return;
            }
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the game did not get there in 15 s");
            pause(10);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    /** A key on a menu, once run() has taken it. */
    static void menuKey(int keyCode) {
        key(keyCode);
        await(() -> canvas.pendingKey == 0);
    }

    /** A cursor key on the board, once run() has moved the cursor. */
    static void moveKey(int keyCode) {
        key(keyCode);
        await(() -> canvas.action == 100);
    }
}
