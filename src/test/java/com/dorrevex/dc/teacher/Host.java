package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.dorrevex.dc.teacher.action.BaseLoginActivity;
import com.dorrevex.dc.teacher.action.MainActionbarActivity;
import com.dorrevex.dc.teacher.action.SplashActivity;
import com.dorrevex.dc.teacher.action.fragments.ScreenAppFragment;
import com.dorrevex.dc.teacher.entity.AppEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.library.hybrid.actions.HybridNewActivity;
import com.igexin.sdk.PushConsts;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

  /** The titles of the shown items of the menu in the screen's bar; fails when the bar is hidden. */
  static List<String> barMenu(AppCompatActivity screen) {
    assertTrue("the screen shows its bar", screen.getSupportActionBar() != null && screen.getSupportActionBar().isShowing());
    screen.invalidateOptionsMenu();
    waitFor(() -> true);
    Menu menu = shadowOf(screen).getOptionsMenu();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).isVisible()) {
        out.add(String.valueOf(menu.getItem(i).getTitle()));
      }
    }
    return out;
  }

  /** Taps the item with this id in the menu of the screen's bar; fails when the bar does not show it. */
  static boolean tapBarItem(AppCompatActivity screen, int id) {
    barMenu(screen);
    MenuItem item = shadowOf(screen).getOptionsMenu().findItem(id);
    assertTrue("the bar offers the item", item != null && item.isVisible());
    boolean handled = screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    waitFor(() -> true);
    return handled;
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

  /** Which TextViews texts(View, Reach) reads. */
  enum Reach {
    /** the shown ones: a view that is not VISIBLE hides itself and what it holds */
    SHOWN,
    /** the VISIBLE ones, also inside a hidden parent */
    VISIBLE,
    /** all of them, whatever their visibility */
    ALL
  }

  /** The texts (and hints of empty fields) of the shown views, in layout order. */
  static List<String> texts(Activity activity) {
    List<String> out = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), true, Reach.SHOWN, out);
    return out;
  }

  /** The texts of the shown views in the view (no hints; empty texts left out), in layout order. */
  static List<String> texts(View view) {
    return texts(view, Reach.SHOWN);
  }

  /** The texts of the TextViews in the view that the reach takes (no hints; empty texts left out), in layout order. */
  static List<String> texts(View view, Reach reach) {
    List<String> out = new ArrayList<>();
    collect(view, false, reach, out);
    return out;
  }

  private static void collect(View view, boolean hints, Reach reach, List<String> out) {
    boolean visible = view.getVisibility() == View.VISIBLE;
    if (reach == Reach.SHOWN && !visible) {
      return;
    }
    if (view instanceof TextView && (visible || reach == Reach.ALL)) {
      TextView text = (TextView) view;
      CharSequence shown = text.getText().length() > 0 || !hints ? text.getText() : text.getHint();
      if (shown != null && shown.length() > 0) {
        out.add(shown.toString());
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), hints, reach, out);
      }
    }
  }

  /** The view and all the views in it, in layout order. */
  private static List<View> allViews(View root) {
    List<View> out = new ArrayList<>();
    out.add(root);
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        out.addAll(allViews(((ViewGroup) root).getChildAt(i)));
      }
    }
    return out;
  }

  /** The first view of the type in the view (itself included), in layout order; null when there is none. */
  static <T extends View> T firstOf(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T t = firstOf(((ViewGroup) view).getChildAt(i), type);
        if (t != null) {
          return t;
        }
      }
    }
    return null;
  }

  static String textOf(Activity activity, int id) {
    return textOf(activity.getWindow().getDecorView(), id);
  }

  static String textOf(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /**
   * A tap; the main looper then runs (the button's handler and ButterKnife's debounce reset are posted).
   * True when a click listener took it (a switch has none: it reports its change by itself).
   */
  static boolean click(Activity activity, int id) {
    boolean handled = activity.findViewById(id).performClick();
    waitFor(() -> true);
    return handled;
  }

  // ---- the way in: the login screen, the main screen and its module tiles -------------------

  /** The start: the login screen that the splash screen opens. */
  static BaseLoginActivity loginScreen() {
    launch(SplashActivity.class);
    Activity next = follow();
    assertTrue("the start opens the login screen, not " + next, next instanceof BaseLoginActivity);
    return (BaseLoginActivity) next;
  }

  /** Types the account and password into the login screen and taps its login button. */
  static void submitLogin(Activity login, String account, String password) {
    type(login, R.id.login_account_input, account);
    type(login, R.id.login_password_input, password);
    assertTrue(login.findViewById(R.id.login_submit).performClick());
  }

  /** Logs in on the login screen: the main screen it opens. */
  static MainActionbarActivity logIn(Activity login, String account, String password) {
    submitLogin(login, account, password);
    Activity main = follow();
    assertTrue("login opens the main screen, not " + main, main instanceof MainActionbarActivity);
    return (MainActionbarActivity) main;
  }

  /** From the start through the login screen to the main screen (on the messages tab). */
  static MainActionbarActivity logIn(String account, String password) {
    return logIn(account, password, new ArrayList<>());
  }

  /** As logIn(account, password); the screens started on the way (splash, login, main) are added to started. */
  static MainActionbarActivity logIn(String account, String password, List<Activity> started) {
    started.add(launch(SplashActivity.class));
    Activity login = follow();
    assertTrue("the start opens the login screen, not " + login, login instanceof BaseLoginActivity);
    started.add(login);
    MainActionbarActivity main = logIn(login, account, password);
    started.add(main);
    return main;
  }

  /** Main -> App tab -> the module's tile: the screen it opens. */
  static Activity openAppModule(MainActionbarActivity main, int moduleId) {
    assertTrue(main.findViewById(R.id.base_navigation_app).performClick());
    int[] at = {-1};
    AdapterView<?>[] grid = new AdapterView<?>[1];
    assertTrue("module " + moduleId + " on the App tab", waitFor(() -> {
      ScreenAppFragment apps = (ScreenAppFragment) main.getSupportFragmentManager()
          .findFragmentByTag(ScreenAppFragment.class.getName());
      if (apps == null || apps.getView() == null) {
        return false;
      }
      grid[0] = (AdapterView<?>) apps.getView().findViewById(R.id.screen_app_my_appcontainer);
      for (int i = 0; grid[0].getAdapter() != null && i < grid[0].getAdapter().getCount(); i++) {
        Object item = grid[0].getAdapter().getItem(i);
        if (item instanceof AppEntity && ((AppEntity) item).moduleId == moduleId) {
          at[0] = i;
          return true;
        }
      }
      return false;
    }));
    View tile = grid[0].getAdapter().getView(at[0], null, grid[0]);
    grid[0].performItemClick(tile, at[0], grid[0].getAdapter().getItemId(at[0]));
    Activity next = follow();
    assertNotNull("module " + moduleId + " opens a screen", next);
    return next;
  }

  /** Main -> Home-school tab -> the module's tile (paging on until a page shows it): the screen it opens. */
  static Activity openHomeSchoolTile(MainActionbarActivity main, int moduleId) {
    assertTrue(main.findViewById(R.id.base_navigation_homeSchool).performClick());
    assertTrue("tile " + moduleId, waitFor(() -> clickTile(main.getWindow().getDecorView(), moduleId)));
    return follow();
  }

  private static boolean clickTile(View root, int moduleId) {
    List<View> all = allViews(root);
    for (View v : all) {
      if (v instanceof GridView && v.isShown() && ((GridView) v).getAdapter() != null) {
        GridView g = (GridView) v;
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
          Object item = g.getAdapter().getItem(i);
          if (item instanceof AppEntity && ((AppEntity) item).moduleId == moduleId) {
            return g.performItemClick(g.getChildAt(i), i, i);
          }
        }
      }
    }
    for (View v : all) {
      if (v instanceof ViewPager && v.isShown() && ((ViewPager) v).getAdapter() != null) {
        ViewPager p = (ViewPager) v;
        if (p.getCurrentItem() + 1 < p.getAdapter().getCount()) {
          p.setCurrentItem(p.getCurrentItem() + 1, false);
        }
      }
    }
    return false;
  }

  // ---- lists, pages and dialogs ------------------------------------------------------------

  /** The row showing the text (a VISIBLE TextView of it), scrolled into view (waits for it to be listed). */
  static View rowIn(RecyclerView list, String text) {
    View[] row = new View[1];
    waitFor(() -> (row[0] = findRow(list, text)) != null);
    assertNotNull("no row " + text, row[0]);
    return row[0];
  }

  static View findRow(RecyclerView list, String text) {
    if (list.getAdapter() == null) {
      return null;
    }
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      list.scrollToPosition(i);
      shadowOf(Looper.getMainLooper()).idle();
      RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
      if (holder != null && texts(holder.itemView, Reach.VISIBLE).contains(text)) {
        return holder.itemView;
      }
    }
    return null;
  }

  /** The shown row of the list that shows the text (a VISIBLE TextView of it). */
  static View rowOf(ListView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (texts(list.getChildAt(i), Reach.VISIBLE).contains(text)) {
        return list.getChildAt(i);
      }
    }
    throw new AssertionError("no row " + text);
  }

  /** Taps the row of a list (RecyclerView or ListView) that shows the given text, once a row shows it. */
  static void tapRow(ViewGroup list, String text) {
    assertTrue("a row shows " + text, waitFor(() -> rowWith(list, text) != null));
    View row = rowWith(list, text);
    if (list instanceof AdapterView) {
      AdapterView<?> adapterView = (AdapterView<?>) list;
      int position = adapterView.getPositionForView(row);
      assertTrue(adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position)));
    } else {
      assertTrue(row.performClick());
    }
  }

  private static View rowWith(ViewGroup list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (texts(row, Reach.VISIBLE).contains(text)) {
        return row;
      }
    }
    return null;
  }

  /** The page of the activity's pager (R.id.pager) at that tab, shown, once it shows the text. */
  static View page(Activity activity, int tab, String text) {
    ViewPager pager = activity.findViewById(R.id.pager);
    pager.setCurrentItem(tab, false);
    final View[] found = new View[1];
    waitFor(() -> {
      for (int i = 0; i < pager.getChildCount(); i++) {
        View child = pager.getChildAt(i);
        ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
        if (!lp.isDecor && child.getLeft() == pager.getScrollX() && texts(child).stream().anyMatch(t -> t.contains(text))) {
          found[0] = child;
          return true;
        }
      }
      return false;
    });
    assertNotNull("tab " + tab + " shows " + text, found[0]);
    return found[0];
  }

  /** Confirms the (support) alert dialog now shown. */
  static void confirmDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull("a dialog is shown", dialog);
    assertTrue(dialog.isShowing());
    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  /** Taps the positive button of the (support or platform) alert dialog; the main looper then runs. */
  static void clickPositive(Dialog dialog) {
    if (dialog instanceof AlertDialog) {
      ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    } else {
      ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
    waitFor(() -> true);
  }

  // ---- pushed messages and notifications ---------------------------------------------------

  /** What Getui broadcasts to the manifest's receiver for a pushed message: action GET_MSG_DATA and the JSON as bytes. */
  static void getuiPush(String id, String title, int type, long publishdate) {
    String json = "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"content\":\"" + title + "的内容\","
        + "\"type\":" + type + ",\"source\":\"教务处\",\"mobile_client_userid\":\"u1001\","
        + "\"publishdate\":" + publishdate + "}";
    Bundle extras = new Bundle();
    extras.putInt("action", PushConsts.GET_MSG_DATA);
    extras.putByteArray("payload", json.getBytes(StandardCharsets.UTF_8));
    Context app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent("com.igexin.sdk.action.standin").setPackage(app.getPackageName()).putExtras(extras));
    waitFor(() -> true);
  }

  static List<Notification> notifications() {
    return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
  }

  /** The titles the main screen's message list shows, in list order. */
  static String listedTitles(MainActionbarActivity main) {
    ListView list = main.findViewById(R.id.screen_message_listdatas);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      out.append(out.length() == 0 ? "" : ",").append(((MessageEntity) list.getAdapter().getItem(i)).title);
    }
    return out.toString();
  }

  // ---- web pages: what they load, and their forms posted as the browser would ---------------

  static String loadedUrl(Activity web) {
    assertTrue("a web page opens, not " + web, web instanceof HybridNewActivity);
    return shadowOf((WebView) web.findViewById(R.id.hybrid_webview)).getLastLoadedUrl();
  }

  /** Reads the page, then posts its form (with the page's hidden session code) back to it. */
  static String submit(String url, String... fields) throws IOException {
    Matcher code = Pattern.compile("name=\"code\" value=\"([^\"]*)\"").matcher(get(url));
    assertTrue("the page has a form", code.find());
    StringBuilder body = new StringBuilder("code=").append(code.group(1));
    for (int i = 0; i < fields.length; i += 2) {
      body.append('&').append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
          .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
    }
    return exchange(url, body.toString());
  }

  static String get(String url) {
    try {
      return exchange(url, null);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  /** GETs the address, or POSTs the form to it when there is one: the answer. */
  static String exchange(String url, String form) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    if (form != null) {
      c.setDoOutput(true);
      c.setRequestMethod("POST");
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      try (OutputStream os = c.getOutputStream()) {
        os.write(form.getBytes(StandardCharsets.UTF_8));
      }
    }
    try (InputStream in = c.getInputStream()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) {
        out.write(buf, 0, n);
      }
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    } finally {
      c.disconnect();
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
