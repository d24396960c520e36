package a;

// A table of slots made by DisplayManager.init().
public class r {
   private static Object[] a;

   public static void a(int size) {
      a = new Object[size];
   }
}
