/*
 * Entry point for the MIDlet: on the first start it creates the game canvas, shows its screen and
 * runs the canvas on a new thread, so later resumes do not start it twice.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
   /**
    * Set in the constructor so other code can reach the running MIDlet.
    */
   static Main instance = null;
   static GameScreen gameScreen = null;

   public Main() {
      instance = this;
   }

   protected void startApp() {
      if (gameScreen == null) {
         gameScreen = new GameScreen(this);
         Display.getDisplay(this).setCurrent(GameScreen.renderer);
         new Thread(gameScreen).start();
      }
   }

   protected void pauseApp() {
      this.notifyPaused();
   }

   protected void destroyApp(boolean unconditional) {
      Display.getDisplay(this).setCurrent(null);
      this.notifyDestroyed();
      gameScreen = null;
   }
}
