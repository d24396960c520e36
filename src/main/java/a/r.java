package a;

// A table of slots made by DisplayManager.init().
public class r {
   private static Object[] slots;

   public static void allocate(int size) {
      slots = new Object[size];
   }
}
