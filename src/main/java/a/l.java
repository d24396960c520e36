package a;

// A table of slots made by DisplayManager.init().
public class l {
   private static Object[] a;

   public static void a(int size) {
      a = new Object[size];
   }
}
