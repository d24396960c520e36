/*
 * Keeps static state for a MIDlet and wraps the MIDP Display: a screen stack that holds screens
 * back while depth is above zero, a table of handlers keyed by integer id, platform requests, an
 * error alert, full-screen switching, stream helpers and a Base64 alphabet with its reverse lookup
 * table. onStart runs init and startGame only on its first call, and requestShutdown acts only
 * after that start and only once. The midlet field must be set before any method that fetches the
 * Display or makes a platform request.
 */
package a;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import teldaria.TeldariaMIDlet;

public class DisplayManager {
   public static MIDlet midlet;
   public static int port = 30008;
   public static s state;
   /**
    * Keys are boxed Integer ids, so registering the same id again replaces the earlier handler,
    * and getHandler returns null for an id never registered.
    */
   private static Hashtable handlers = new Hashtable();
   private static Stack screenStack = new Stack();
   public static DisplayManager instance = new DisplayManager();
   public static boolean started = false;
   public static boolean shutdown = false;
   private static Displayable currentScreen;
   /**
    * While depth is zero, setScreen shows screens at once; above zero they are pushed for
    * popScreen, which lowers depth again but never below zero.
    */
   private static int depth;
   private static boolean screenSet;
   private static byte[] skipBuffer = new byte[32];
   public static final char[] BASE64_ALPHABET = new char[64];
   public static final byte[] BASE64_DECODE;

   public static void init() {
      d.reset();
      r.allocate(10);
      l.allocate(8);
   }

   public static void startGame() {
      d.showGame();
   }

   /**
    * Synchronized so two concurrent callers cannot both pass the check; only the first call after
    * onStart has set started reaches d.endMidlet.
    */
   public static synchronized void requestShutdown() {
      if(started && !shutdown) {
         shutdown = true;
         d.endMidlet();
      }
   }

   public static void registerHandler(int id, c handler) {
      handlers.put(new Integer(id), handler);
   }

   public static c getHandler(int id) {
      return (c)handlers.get(new Integer(id));
   }

   public static void setScreen(Display display, Displayable screen) {
      screenSet = true;
      if(depth == 0) {
         currentScreen = screen;
         Display.getDisplay(midlet).setCurrent(screen);
      } else {
         screenStack.push(screen);
      }
   }

   public static void reset() {
      depth = 0;
      currentScreen = null;
      screenStack.removeAllElements();
   }

   public static void popScreen() {
      Display display = Display.getDisplay(midlet);
      // currentScreen is cleared first, so with an empty stack it stays null and nothing new is
      // shown.
      currentScreen = null;
      if(!screenStack.empty()) {
         currentScreen = (Displayable)screenStack.pop();
         if(currentScreen instanceof Alert) {
            // an alert is shown on top of the screen stacked below it
            Alert alert = (Alert)currentScreen;
            currentScreen = (Displayable)screenStack.pop();
            display.setCurrent(alert, currentScreen);
         } else {
            display.setCurrent(currentScreen);
         }
      }
      if(depth > 0) {
         depth--;
      }
   }

   /**
    * Returns true only when setFullScreenMode ran without throwing; a platform string containing
    * the checked device name skips the call, while a null property still tries it.
    */
   public static boolean enableFullScreen(Canvas canvas) {
      String platform = System.getProperty("microedition.platform");
      if(platform == null || platform.indexOf("Nokia6600") == -1) {
         try {
            canvas.setFullScreenMode(true);
            return true;
         } catch (Throwable e) {
            return false;
         }
      } else {
         return false;
      }
   }

   public static boolean openUrl(String url) {
      try {
         // platformRequest returns true when the MIDlet must exit before the request can be
         // served, so it destroys itself only then; true is returned either way, and false only if
         // the request throws.
         if(midlet.platformRequest(url)) {
            midlet.notifyDestroyed();
         }

         return true;
      } catch (Exception e) {
         return false;
      }
   }

   public static void showError(String message, Throwable error) {
      Alert alert = new Alert("error", message, null, AlertType.ERROR);
      alert.setTimeout(Alert.FOREVER);
      Display.getDisplay(midlet).setCurrent(alert);
   }

   public static DataInputStream toDataStream(byte[] data, int offset, int length) {
      return new DataInputStream(new ByteArrayInputStream(data, offset, length));
   }

   public void onStart() {
      if(!started) {
         started = true;
         init();
         startGame();
      }

   }

   public void showCanvas() {
      ((TeldariaMIDlet)midlet).showCanvas();
   }

   // reads and discards the given number of bytes
   public static final void skipFully(DataInput input, int count) throws IOException {
      // Example: count 70 reads 32, 32, then 6 bytes; readFully throws EOFException if the input
      // ends early, and a zero or negative count reads nothing.
      while(count > 0) {
         int chunk = Math.min(count, skipBuffer.length);
         input.readFully(skipBuffer, 0, chunk);
         count -= chunk;
      }

   }

   static {
      int index = 0;

      // The three loops plus '+' and '/' fill all 64 slots in standard order: A-Z give 0-25, a-z
      // 26-51, 0-9 52-61, '+' 62, '/' 63.
      for(char ch = 'A'; ch <= 'Z'; ++ch) {
         BASE64_ALPHABET[index++] = ch;
      }

      for(char ch = 'a'; ch <= 'z'; ++ch) {
         BASE64_ALPHABET[index++] = ch;
      }

      for(char ch = '0'; ch <= '9'; ++ch) {
         BASE64_ALPHABET[index++] = ch;
      }

      BASE64_ALPHABET[index++] = '+';
      BASE64_ALPHABET[index++] = '/';
      BASE64_DECODE = new byte[128];

      // All 128 ASCII codes start at -1 so characters outside the alphabet decode as invalid; the
      // next loop maps, for example, 'a' (code 97) back to 26.
      for(int i = 0; i < BASE64_DECODE.length; ++i) {
         BASE64_DECODE[i] = -1;
      }

      for(int i = 0; i < BASE64_ALPHABET.length; ++i) {
         BASE64_DECODE[BASE64_ALPHABET[i]] = (byte)i;
      }

   }
}
