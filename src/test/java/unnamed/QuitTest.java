/*
 * Starts its own host, moves the start menu to entry 2 and opens the quit dialog twice: 518
 * cancels it and keeps entry 2 selected, while 517 confirms, after which the test waits until the
 * host has dropped the MIDlet and is showing its launcher.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class QuitTest {
    @Test
    public void exitEntryAsksThenEndsTheMidlet() {
        start();
        await(() -> canvas.state == 3);
        menuKey(56);
        menuKey(56);
        key(53);
        await(() -> canvas.quitConfirmOpen);
        key(518);
        assertFalse(canvas.quitConfirmOpen);
        assertEquals(2, canvas.menuIndex);
        key(53);
        await(() -> canvas.quitConfirmOpen);
        key(517);
        // Once told that the MIDlet is destroyed, the host drops it and shows its launcher.
        await(() -> MIDletBridge.getMIDletContext(midlet) == null
            && MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
