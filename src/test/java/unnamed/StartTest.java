package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.Phone.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashScreensIgnoreKeysThenTheStartMenuShows() {
        start();
        // Each splash lasts 3 s, so keys sent as it appears reach it and not the menu.
        for (int splash = 1; splash <= 2; ++splash) {
            final int shown = splash;
            await(() -> canvas.state >= shown);
            for (int keyCode : new int[] {56, 53, 35, 512, 513, 517, 518})
                key(keyCode);
        }
        assertEquals(0, canvas.pendingKey);
        assertFalse(canvas.quitConfirmOpen);
        await(() -> canvas.menuImg != null);
        assertEquals(3, canvas.state);
        assertEquals(0, canvas.menuIndex);
        assertFalse(canvas.roundActive);
    }
}
