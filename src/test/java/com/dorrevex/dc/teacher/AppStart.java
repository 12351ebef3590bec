package com.dorrevex.dc.teacher;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import com.dorrevex.dc.teacher.action.SplashActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the school-server stand-in, points the app at it, launches
 * the launcher activity as Android does and reports each screen it reaches (its texts, and a PNG
 * under target/screens). With -Daccount=... -Dpassword=... it logs in through the login screen.
 * Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  private static void report(Activity screen, int step) throws Exception {
    System.out.println("== screen " + step + ": " + screen.getClass().getSimpleName()
        + (screen.getTitle() != null ? " (" + screen.getTitle() + ")" : ""));
    ActionBar bar = screen instanceof AppCompatActivity ? ((AppCompatActivity) screen).getSupportActionBar() : null;
    if (bar != null && bar.isShowing()) {
      System.out.println("   bar menu: " + Host.barMenu((AppCompatActivity) screen));
    }
    for (String text : Host.texts(screen)) {
      System.out.println("   " + text);
    }
    File png = new File("target/screens/" + step + "-" + screen.getClass().getSimpleName() + ".png");
    Host.screenshot(screen, png);
    System.out.println("   picture: " + png.getPath());
  }

  @Test
  public void start() throws Exception {
    Host host = new Host();
    try {
      System.out.println("school server: " + host.server.getBaseUrl());
      Activity screen = Host.launch(SplashActivity.class);
      report(screen, 1);
      screen = Host.follow();
      if (screen == null) {
        System.out.println("the launch screen went nowhere; last message: " + Host.lastToast());
        return;
      }
      report(screen, 2);
      String account = System.getProperty("account");
      if (account != null) {
        Host.type(screen, R.id.login_account_input, account);
        Host.type(screen, R.id.login_password_input, System.getProperty("password", ""));
        screen.findViewById(R.id.login_submit).performClick();
        Activity main = Host.follow();
        if (main == null) {
          System.out.println("login refused: " + Host.lastToast());
          return;
        }
        report(main, 3);
      }
    } finally {
      host.stop();
    }
  }
}
