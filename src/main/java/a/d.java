package a;

// Start and end steps that DisplayManager runs through.
public class d {
   // readies the screen stack
   public static void reset() {
      DisplayManager.reset();
   }

   // shows the game
   public static void showGame() {
      DisplayManager.instance.showCanvas();
   }

   // ends the MIDlet
   public static void endMidlet() {
      // Asks the platform to end the MIDlet; destroyApp is not called by this.
      DisplayManager.midlet.notifyDestroyed();
   }
}
