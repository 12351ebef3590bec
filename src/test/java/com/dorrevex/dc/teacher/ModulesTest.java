/*
 * Tests the App and Home-school module grids under Robolectric against the local school server,
 * one fresh Host per test. Each test logs in, waits for the grid to load, finds a tile by its
 * module code and performs the item click. It then reads the next intent the application started.
 * Web modules are followed further: the test builds the web activity from that intent, fetches or
 * posts the URL it loaded with HttpURLConnection, and checks the server's page. The JS bridge test
 * drives the page's HostApp interface directly. It follows its callback through a teacher-picker
 * dialog to the javascript: URL loaded back into the WebView.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.dorrevex.dc.teacher.action.HomeworkManagerActivity;
import com.dorrevex.dc.teacher.action.MainActionbarActivity;
import com.dorrevex.dc.teacher.action.NoticeListActivity;
import com.dorrevex.dc.teacher.action.NoticeShowActivity;
import com.dorrevex.dc.teacher.action.NotificationSendWebActivity;
import com.dorrevex.dc.teacher.action.fragments.ScreenAppFragment;
import com.dorrevex.dc.teacher.action.fragments.ScreenHomeSchoolFragment;
import com.dorrevex.dc.teacher.entity.AppEntity;
import com.dorrevex.dc.teacher.util.AppUtils2;
import com.dorrevex.library.chat.views.HorizontalGridView;
import com.dorrevex.library.hybrid.actions.HybridNewActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.client.android.Intents;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs E1-E5 (App and Home-school grids, scan), F3 and F31 (web modules) and O8 (the JS bridge). */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
  private Host host;

  @Before
  public void startServer() throws Exception {
    host = new Host();
  }

  @After
  public void stopServer() {
    host.stop();
  }

  /** Main -> App tab, once its module grid has come. */
  private static ScreenAppFragment appTab(MainActionbarActivity main) {
    // Opens the App tab and waits for more than one tile. A grid holding only the customise tile
    // counts as not yet loaded.
    assertTrue(main.findViewById(R.id.base_navigation_app).performClick());
    assertTrue("the module grid loads", Host.waitFor(() -> grid(main).getAdapter() != null && grid(main).getAdapter().getCount() > 1));
    // The fragment is found by its class name, the tag the main screen uses for it.
    return (ScreenAppFragment) main.getSupportFragmentManager().findFragmentByTag(ScreenAppFragment.class.getName());
  }

  private static GridView grid(Activity main) {
    return (GridView) main.findViewById(R.id.screen_app_my_appcontainer);
  }

  private static int position(AdapterView<?> grid, int moduleId) {
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      AppEntity e = (AppEntity) grid.getItemAtPosition(i);
      // Tiles named "-1" are skipped. customisingTheGridHidesAModule shows that the last tile, the
      // customise entry, has that name.
      if (e.moduleId == moduleId && !"-1".equals(e.name)) {
        return i;
      }
    }
    return -1;
  }

  /** Taps the tile of the module and answers the intent the app starts. */
  private static Intent tap(AdapterView<?> grid, int moduleId) {
    int at = position(grid, moduleId);
    assertTrue("module " + moduleId + " is on the grid", at >= 0);
    // A null view is enough: the dispatcher works from the adapter item at the position.
    grid.performItemClick(null, at, at);
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  private static String get(String url) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    return read(c);
  }

  private static String post(String url, String form) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream os = c.getOutputStream()) {
      os.write(form.getBytes("UTF-8"));
    }
    return read(c);
  }

  private static String read(HttpURLConnection c) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // For status 400 and above, the error stream is read instead, so a failing request returns its
    // body rather than throwing.
    try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
      byte[] b = new byte[4096];
      // Reading stops at end of stream, where read returns -1.
      for (int n; (n = in.read(b)) > 0; ) {
        out.write(b, 0, n);
      }
    }
    return out.toString("UTF-8");
  }

  /** E1: the App tab shows the teacher, the office modules with their badges; a tile opens its screen. */
  @Test
  public void anAppTileOpensItsModule() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    appTab(main);
    assertTrue(Host.texts(main).contains("张伟"));
    GridView grid = grid(main);
    // App tab shows office modules: 1100 is present, while 1659 (homework, on the Home-school tab)
    // is not.
    assertTrue("office modules only", position(grid, 1100) >= 0 && position(grid, 1659) < 0);
    assertTrue(Host.waitFor(() -> grid.getChildCount() > position(grid, 1650)));
    // getChildAt counts from the first visible row, so the adapter position has
    // getFirstVisiblePosition subtracted.
    View notices = grid.getChildAt(position(grid, 1650) - grid.getFirstVisiblePosition());
    android.widget.TextView badge = (android.widget.TextView) notices.findViewById(R.id.wait_build_gv_number);
    // The notice tile's badge shows the unread count, which here is 2.
    assertEquals("two notices are unread", "2", badge.getText().toString());
    assertEquals(View.VISIBLE, badge.getVisibility());
    assertTrue("the grid is shown", grid.isShown() && Host.texts(main).contains("新闻"));

    Intent next = tap(grid, 1650);
    assertEquals(NoticeListActivity.class.getName(), next.getComponent().getClassName());
  }

  /** E3: the App tab lists the three latest notices, unread ones marked; a row opens the notice, "more" the list. */
  @Test
  public void theAppTabShowsTheLatestNotices() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    appTab(main);
    ListView notices = (ListView) main.findViewById(R.id.screen_app_my_listview);
    // Only the three latest notices are shown, and the rows exist once laid out.
    assertTrue(Host.waitFor(() -> notices.getAdapter() != null && notices.getChildCount() == 3));
    assertEquals(3, notices.getAdapter().getCount());
    String[] titles = {"教研活动安排", "七年级月考安排", "开学典礼通知"};
    // Matches the titles above in order: the first and third notices are unread.
    boolean[] unread = {true, false, true};
    for (int i = 0; i < 3; i++) {
      View row = notices.getChildAt(i);
      assertEquals(titles[i], ((android.widget.TextView) row.findViewById(R.id.notice_item_title)).getText().toString());
      assertEquals(titles[i], unread[i], row.findViewById(R.id.weidured).getVisibility() == View.VISIBLE);
    }
    notices.performItemClick(notices.getChildAt(0), 0, 0);
    Activity shown = Host.follow();
    assertEquals(NoticeShowActivity.class, shown.getClass());
    // Opening from here marks the notice as published by the current user (1).
    assertEquals(1, shown.getIntent().getIntExtra(com.dorrevex.dc.teacher.common.ToastUtils.Extras.IS_PUBLISH_BY_ME, 0));
    assertTrue(Host.waitFor(() -> Host.texts(shown).contains("教研活动安排")));

    assertTrue(main.findViewById(R.id.check_more).performClick());
    assertEquals(NoticeListActivity.class.getName(),
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
  }

  /** E2: "我的定制" unticks a module; the grid drops it and keeps it dropped when reloaded. */
  @Test
  public void customisingTheGridHidesAModule() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    ScreenAppFragment app = appTab(main);
    GridView grid = grid(main);
    int last = grid.getAdapter().getCount() - 1;
    // The last tile is the customise entry, whose name is "-1".
    assertEquals("-1", ((AppEntity) grid.getItemAtPosition(last)).name);
    grid.performItemClick(null, last, last);

    // The choice list comes up in a PopupWindow. Its content view is the ListView of module names.
    PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertNotNull("the choice pops up", pop);
    ListView choices = (ListView) pop.getContentView();
    int news = -1;
    for (int i = 0; i < choices.getCount(); i++) {
      if ("新闻".equals(choices.getItemAtPosition(i))) {
        news = i;
      }
    }
    // 新闻 starts ticked; the item click unticks it.
    assertTrue(choices.isItemChecked(news));
    choices.performItemClick(null, news, news);
    pop.dismiss();
    Host.waitFor(() -> true);
    // Module 1100 (the 新闻 tile) is gone, while other modules such as 1650 remain.
    assertEquals(-1, position(grid(main), 1100));
    assertTrue(position(grid(main), 1650) >= 0);

    // Refresh reloads the grid from the server, and the unticked module must stay hidden.
    Host.tapBarItem(main, R.id.actionbar_item_refresh);
    Host.waitFor(() -> grid(main).getAdapter().getCount() > 1);
    assertEquals("the choice outlives a reload", -1, position(grid(main), 1100));
  }

  /** E4: the Home-school tab pages its modules; a tile goes through the same dispatcher. */
  @Test
  public void aHomeSchoolTileOpensItsModule() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    assertTrue(main.findViewById(R.id.base_navigation_homeSchool).performClick());
    // One-element arrays let the lambdas assign the fragment and page they find, since captured
    // locals must be effectively final.
    android.support.v4.app.Fragment[] tab = new android.support.v4.app.Fragment[1];
    assertTrue(Host.waitFor(() -> (tab[0] = main.getSupportFragmentManager()
        .findFragmentByTag(ScreenHomeSchoolFragment.class.getName())) != null && tab[0].getView() != null));
    HorizontalGridView pages = (HorizontalGridView) tab[0].getView().findViewById(R.id.screen_app_my_appcontainer);
    GridView[] page = new GridView[1];
    assertTrue("the first page of modules loads", Host.waitFor(() -> (page[0] = Host.firstOf(pages, GridView.class)) != null
        && page[0].getAdapter() != null && page[0].getAdapter().getCount() > 0));
    // The notices module 1650 belongs to the App tab and is not on the Home-school page.
    assertEquals(-1, position(page[0], 1650));
    Intent next = tap(page[0], 1659);
    assertEquals(HomeworkManagerActivity.class.getName(), next.getComponent().getClassName());
  }

  /** E5: "扫一扫" starts the scanner; a scanned web address opens in the web screen. */
  @Test
  public void aScannedAddressOpensInTheWebScreen() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    ScreenAppFragment app = appTab(main);
    Intent scan = scan(main, app);
    // Answers the scanner with a web address, as its result intent would carry it.
    Intent data = new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "http://127.0.0.1/mobile/web/xyzx.action");
    shadowOf(main).receiveResult(scan, Activity.RESULT_OK, data);
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNotNull(next);
    assertEquals(HybridNewActivity.class.getName(), next.getComponent().getClassName());
    // startsWith is used because the app may append to the scanned address.
    assertTrue(next.getStringExtra(HybridNewActivity.KEY_TOOLBAR_URL).startsWith("http://127.0.0.1/mobile/web/xyzx.action"));
  }

  /** E5: a scanned text is shown as it is; a cancelled scan does nothing. */
  @Test
  public void aScannedTextIsShownAndACancelDoesNothing() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    ScreenAppFragment app = appTab(main);
    Intent scan = scan(main, app);
    shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
        new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "会议室A-301"));
    // Text that is not an address is only shown as a toast.
    assertEquals("会议室A-301", Host.lastToast());
    // scan is called again so the cancel answers a new request. With null data, nothing may be
    // started.
    shadowOf(main).receiveResult(scan(main, app), Activity.RESULT_CANCELED, null);
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  private static Intent scan(MainActionbarActivity main, ScreenAppFragment app) {
    assertTrue(Host.tapBarItem(main, 0));
    Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(Intents.Scan.ACTION, scan.getAction());
    // Empties the started-activity queue, so the later getNextStartedActivity sees only what the
    // scan result starts.
    while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
      // the scanner itself is the host's
    }
    return scan;
  }

  /** F3: "发送通知" opens the server's form with the login; the form sent publishes the notice. */
  @Test
  public void theSendNotificationFormPublishesANotice() throws Exception {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    appTab(main);
    // Module 1648 opens the notice-sending web screen.
    Intent next = tap(grid(main), 1648);
    assertEquals(NotificationSendWebActivity.class.getName(), next.getComponent().getClassName());
    Activity web = org.robolectric.Robolectric.buildActivity(NotificationSendWebActivity.class, next).setup().get();
    assertEquals("发送通知", web.getTitle().toString());
    String url = Host.loadedUrl(web);
    // The loaded URL is the server's form with the login passed as userinfo.
    assertTrue(url, url.startsWith(host.server.getBaseUrl() + "mobile/web/sendNotice.action?userinfo="));
    // The page is fetched over HTTP with the same URL, so the server sees the same login as the
    // WebView would send.
    String page = get(url);
    assertTrue(page, page.contains("<form") && page.contains("语文教研组"));

    // dept_d02=on ticks one department on the form, the 语文教研组 the page was checked to list.
    String sent = post(url, "title=" + URLEncoder.encode("期末工作会议", "UTF-8")
        + "&content=" + URLEncoder.encode("周五下午开会", "UTF-8") + "&dept_d02=on");
    assertTrue(sent, sent.contains("通知已发送"));
    // The list screen asks the server, so the new notice shows only after a wait.
    Activity list = Host.launch(NoticeListActivity.class);
    assertTrue(Host.waitFor(() -> Host.texts(list).contains("期末工作会议")));
  }

  /** F31: 1670 opens the server's page with the login and its module code. */
  @Test
  public void aServerWebModuleOpensWithTheLogin() throws Exception {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    appTab(main);
    Intent next = tap(grid(main), 1670);
    assertEquals(HybridNewActivity.class.getName(), next.getComponent().getClassName());
    // Module 1670 passes its code as KEY_APP_ID, and the screen titles itself from it.
    assertEquals("1670", next.getStringExtra(HybridNewActivity.KEY_APP_ID));
    Activity web = org.robolectric.Robolectric.buildActivity(HybridNewActivity.class, next).setup().get();
    assertEquals("我的课表", web.getTitle().toString());
    String page = get(Host.loadedUrl(web));
    assertTrue(page, page.contains("张伟老师的课表"));

    Intent other = tap(grid(main), 1766);
    assertEquals(HybridNewActivity.class.getName(), other.getComponent().getClassName());
    // Module 1766 keeps a relative URL with userinfo appended and carries no app id.
    assertTrue(other.getStringExtra(HybridNewActivity.KEY_TOOLBAR_URL).startsWith("mobile/web/xyzx.action?userinfo="));
    assertNull(other.getStringExtra(HybridNewActivity.KEY_APP_ID));
  }

  /** F31: a module code the app does not know opens its address as a web module too. */
  @Test
  public void anUnknownModuleCodeOpensItsAddress() {
    Host.logIn("zhangwei", "123456");
    AppEntity unknown = new AppEntity();
    unknown.moduleId = 1999;
    unknown.name = "校历";
    unknown.url = "mobile/web/xl.action?term=1";
    AppUtils2.startActivityBymoduleId(RuntimeEnvironment.getApplication(), unknown);
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(HybridNewActivity.class.getName(), next.getComponent().getClassName());
    // The address already has a query, so userinfo is joined with "&". %7B is the percent-encoded
    // opening brace of the encoded user info.
    assertTrue(next.getStringExtra(HybridNewActivity.KEY_TOOLBAR_URL).startsWith("mobile/web/xl.action?term=1&userinfo=%7B"));
  }

  /** O8: the page's HostApp bridge gives the user and server and picks teachers for the form. */
  @Test
  public void theJsBridgeServesThePage() throws Exception {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    appTab(main);
    Activity web = org.robolectric.Robolectric.buildActivity(NotificationSendWebActivity.class, tap(grid(main), 1648)).setup().get();
    WebView view = (WebView) web.findViewById(R.id.hybrid_webview);
    // The bridge is the object registered under the name HostApp, which the page calls as
    // window.HostApp.
    HybridNewActivity.HostJsBridge bridge = (HybridNewActivity.HostJsBridge) shadowOf(view).getJavascriptInterface("HostApp");
    assertNotNull("the page has window.HostApp", bridge);
    assertEquals("u1001", bridge.getCurrentUserId());
    assertEquals(host.server.getBaseUrl(), bridge.getBaseRequestUrl());
    // getCurrentUserInfo returns URL-encoded text, so it is decoded before searching for the login
    // name.
    assertTrue(java.net.URLDecoder.decode(bridge.getCurrentUserInfo(), "UTF-8").contains("\"zhangwei\""));

    // Asks the app to pick people from the given list URL and report back to the JavaScript
    // function onPicked.
    bridge.selectPerson("mobile/linkman/unitlist.json", "onPicked");
    assertTrue("the teacher picker opens", Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
        && ShadowDialog.getLatestDialog().isShowing()
        && Host.firstOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ExpandableListView.class) != null));
    AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
    ExpandableListView groups = Host.firstOf(picker.getWindow().getDecorView(), ExpandableListView.class);
    groups.expandGroup(0);
    Host.waitFor(() -> true);
    // In an expanded list, flat position 1 is the first child of group 0, since position 0 is the
    // group row itself.
    groups.performItemClick(null, 1, 1);
    picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Host.waitFor(() -> true);
    String call = shadowOf(view).getLastLoadedUrl();
    // The choice comes back by loading a javascript: URL that calls onPicked with an array of the
    // picked people.
    assertTrue(call, call.startsWith("javascript:onPicked([{") && call.endsWith("])"));
  }
}
