package a;

// Start and end steps that DisplayManager runs through.
public class d {
   // readies the screen stack
   public static void a_4() {
      DisplayManager.reset();
   }

   // shows the game
   public static void b_3() {
      DisplayManager.instance.goBack();
   }

   // ends the MIDlet
   public static void c_2() {
      DisplayManager.midlet.notifyDestroyed();
   }
}
