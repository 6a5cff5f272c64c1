/*
 * MIDlet entry point that creates one Connect Four canvas, shows and starts it when the platform
 * starts the app, and exits through destroyApp.
 */
package velterix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ConnectFourCanvas;

public class main extends MIDlet {

    private ConnectFourCanvas canvas ;

    public main() {
        canvas = new ConnectFourCanvas( this );
    }

    /* Start the application */
    public final void startApp() {

        Display.getDisplay( this ).setCurrent( canvas );
        canvas.start();

    }

    /* Quit the application totally */
    public final void quit() {
        // Quitting reuses destroyApp, so both paths end in notifyDestroyed.
        destroyApp(true);
    }

     public final void pauseApp() {}

     public final void destroyApp(boolean unconditional) {
         notifyDestroyed();
     }
  }
