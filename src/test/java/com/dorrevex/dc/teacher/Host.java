package com.dorrevex.dc.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.SchoolServer;

/**
 * The host's part of the start under Robolectric: the school-server stand-in on 127.0.0.1, the
 * app's server setting pointed at it, activities launched as Android launches them, the main
 * looper run while the app's background requests finish, and what the screen shows.
 */
final class Host {
  final SchoolServer server;

  Host() throws IOException {
    server = new SchoolServer(0);
    server.start();
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("com.common.library.config.ipaddress", server.getBaseUrl()).commit();
  }

  void stop() {
    server.stop();
  }

  static <T extends Activity> T launch(Class<T> type) {
    return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
  }

  /** Runs the main looper until the condition holds; false when it did not within ten seconds. */
  static boolean waitFor(Callable<Boolean> condition) {
    long deadline = System.currentTimeMillis() + 10_000;
    try {
      while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle();
        if (condition.call()) {
          return true;
        }
        Thread.sleep(20);
      }
      return false;
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** Waits for the activity that the app starts next and launches it with its intent. */
  @SuppressWarnings("unchecked")
  static Activity follow() {
    final Intent[] next = new Intent[1];
    waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
    if (next[0] == null) {
      return null;
    }
    try {
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
      return Robolectric.buildActivity(type, next[0]).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  static String lastToast() {
    CharSequence text = ShadowToast.getTextOfLatestToast();
    return text == null ? null : text.toString();
  }

  /** The texts (and hints of empty fields) of the shown views, in layout order. */
  static List<String> texts(Activity activity) {
    List<String> out = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
      if (shown != null && shown.length() > 0) {
        out.add(shown.toString());
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), out);
      }
    }
  }

  /** Draws the activity's window into a PNG file. */
  static void screenshot(Activity activity, File png) throws IOException {
    View root = activity.getWindow().getDecorView().getRootView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    png.getParentFile().mkdirs();
    try (OutputStream os = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
  }
}
