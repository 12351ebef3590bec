/*
 * Checks the messages tab and push handling end to end under Robolectric against the local school
 * server. Pushes are injected through Host.getuiPush or a broadcast to the app's push receiver.
 * Results are read from the list on the main screen, from MessageDao (the local store), from
 * posted notifications and from the activities started. Host is built before each test; a second
 * server exists only in the session-expiry test, and @After stops it as well. Many steps are
 * followed by Host.waitFor(() -> true), because their effects are read from the list and store
 * only after the action.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.dorrevex.dc.teacher.action.BaseLoginActivity;
import com.dorrevex.dc.teacher.action.MainActionbarActivity;
import com.dorrevex.dc.teacher.action.MessageSearchActivity;
import com.dorrevex.dc.teacher.action.NoticeShowActivity;
import com.dorrevex.dc.teacher.action.UnCheckLeaveShowActivity;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.contacts.MessageDao;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.util.CommonUtils;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.SchoolServer;

/**
 * Jobs C1-C3 (the messages tab: read, tidy, search), O1/O2 (pushed messages arrive), O4 (a
 * notification tap opens the screen for the message type), O5 (lists follow the read/deleted
 * broadcasts) and A3 (an expired session sends the user back to login).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
  private Host host;
  private SchoolServer restarted;
  private final android.app.Application app = RuntimeEnvironment.getApplication();

  @Before
  public void startServer() throws Exception {
    host = new Host();
  }

  @After
  public void stopServer() {
    host.stop();
    if (restarted != null) {
      restarted.stop();
    }
  }

  private static ListView list(MainActionbarActivity main) {
    return (ListView) main.findViewById(R.id.screen_message_listdatas);
  }

  private void tapRow(MainActionbarActivity main, int position) {
    ListView list = list(main);
    // A fresh row view from the adapter is passed as the clicked view. Position doubles as the row
    // id.
    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    Host.waitFor(() -> true);
  }

  private void menu(MainActionbarActivity main, int id) {
    Host.tapBarItem(main, id);
  }

  /** The titles of the visible items of the screen's options menu. */
  private static String shownMenu(MainActionbarActivity main) {
    List<String> shown = Host.barMenu(main);
    // The always-present 设置 item is dropped so the comparison covers only the items that change
    // with mode. List.remove(Object) drops just its first occurrence.
    shown.remove("设置");
    return String.join(",", shown);
  }

  private List<MessageEntity> stored() {
    // u1001 is the user id of zhangwei, the account every test logs in with, as
    // theJsBridgeServesThePage asserts through the bridge.
    return new MessageDao(app).queryByUserMessages("u1001");
  }

  /** What a tap on the notification with this title starts. */
  private Intent tapIntent(String title) {
    for (Notification n : Host.notifications()) {
      // Notifications are matched by EXTRA_TITLE, so titles within one test must differ.
      if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
        // The saved intent of the content PendingIntent is what a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
      }
    }
    // Failing with the title names the notification that was expected.
    throw new AssertionError("no notification " + title);
  }

  // ---- C1 / O1 ---------------------------------------------------------------------------

  @Test
  public void aGetuiPushShowsInTheListAndTappingItOpensTheNotice() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    // The arguments are id, title, type and a millisecond timestamp; later timestamps list higher.
    Host.getuiPush("n01", "开学典礼通知", 122, 1_700_000_000_000L);

    assertEquals("开学典礼通知", Host.listedTitles(main));
    assertTrue("the tab's badge counts it", Host.waitFor(() -> Host.texts(main.findViewById(R.id.base_navigation_message)).contains("1")));
    // A pushed message is stored unread (readState 0).
    assertEquals(0, stored().get(0).readState);
    assertEquals(1, Host.notifications().size());
    assertEquals("开学典礼通知", Host.notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

    tapRow(main, 0);
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(NoticeShowActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("n01", next.getStringExtra(ToastUtils.Extras.ID));
  }

  @Test
  public void nothingIsStoredFromAPushWhileLoggedOut() {
    // No login comes first, so the push is dropped: nothing is stored and nothing notified.
    Host.getuiPush("n01", "开学典礼通知", 122, 1_700_000_000_000L);
    assertTrue(stored().isEmpty());
    assertTrue(Host.notifications().isEmpty());
  }

  // ---- C2 --------------------------------------------------------------------------------

  @Test
  public void deleteModeWithSelectAllEmptiesTheList() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    Host.getuiPush("n01", "开学典礼通知", 122, 1_700_000_000_000L);
    Host.getuiPush("n02", "教研活动安排", 122, 1_700_000_100_000L);
    // n02's timestamp is 100 000 ms later than n01's, so it lists first.
    assertEquals("教研活动安排,开学典礼通知", Host.listedTitles(main));

    assertEquals("删除,全部标为已读", shownMenu(main));
    menu(main, R.id.actionbar_menu_item_del);
    // Delete mode swaps the bar menu for select-all, delete and cancel.
    assertEquals("全选,删除,取消", shownMenu(main));
    menu(main, R.id.actionbar_item_selectAll);
    menu(main, R.id.actionbar_item_delete);

    assertEquals("", Host.listedTitles(main));
    assertTrue(stored().isEmpty());

    Host.getuiPush("n03", "周三停水通知", 122, 1_700_000_200_000L);
    // Checks the list was cleared and not just hidden: a new push appears as the only row.
    assertEquals("a message after the delete is listed once", "周三停水通知", Host.listedTitles(main));
  }

  @Test
  public void selectingARowInDeleteModeAndCancellingKeepsIt() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    Host.getuiPush("n01", "开学典礼通知", 122, 1_700_000_000_000L);

    menu(main, R.id.actionbar_menu_item_del);
    tapRow(main, 0);
    // In delete mode a row tap must start no activity.
    assertNull("a tap in delete mode only selects", shadowOf(app).getNextStartedActivity());
    menu(main, R.id.actionbar_item_cancel);

    assertEquals("开学典礼通知", Host.listedTitles(main));
    assertEquals(1, stored().size());
  }

  @Test
  public void swipeDeleteAndMarkAllRead() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    Host.getuiPush("n01", "开学典礼通知", 122, 1_700_000_000_000L);
    Host.getuiPush("n02", "教研活动安排", 122, 1_700_000_100_000L);

    menu(main, R.id.actionbar_menu_item_marker_readed);
    for (MessageEntity m : stored()) {
      // m.title is passed as the failure message, naming the message that stayed unread.
      assertEquals(m.title, 1, m.readState);
    }

    // the swipe menu's delete button of the first row
    ListView list = list(main);
    Host.waitFor(() -> list.getChildCount() > 0);
    ViewGroup row = (ViewGroup) list.getChildAt(0);
    // The row's second child holds the swipe menu, and its first child is the delete button. This
    // depends on the row layout's child order.
    View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    assertTrue(delete.performClick());
    Host.waitFor(() -> true);

    // Row 0 was n02, the newest, so deleting it leaves n01 both on screen and in the store.
    assertEquals("开学典礼通知", Host.listedTitles(main));
    assertEquals(1, stored().size());
    assertEquals("n01", stored().get(0).id);
  }

  // ---- C3 --------------------------------------------------------------------------------

  @Test
  public void searchFindsAStoredMessageAndOpensIt() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    Host.getuiPush("n02", "教研活动安排", 122, 1_700_000_100_000L);
    // Pushed out of time order; the search result is still only n01.
    Host.getuiPush("n01", "开学典礼通知", 122, 1_700_000_000_000L);

    assertTrue(main.findViewById(R.id.message_item_search_input).performClick());
    Activity search = Host.follow();
    assertTrue("search opens, not " + search, search instanceof MessageSearchActivity);

    Host.type(search, R.id.search_contacts_input, "典礼");
    ListView results = (ListView) search.findViewById(R.id.search_contacts_results);
    // Filtering happens as the text is typed, so the count is checked without a wait.
    assertEquals(1, results.getAdapter().getCount());
    Host.waitFor(() -> results.getChildCount() > 0);
    assertTrue(Host.texts(search).contains("开学典礼通知"));

    results.performItemClick(results.getChildAt(0), 0, 0);
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(NoticeShowActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("n01", next.getStringExtra("common.data.id"));
    // Opening from search marks the message read, which the test polls for in the store.
    assertTrue(Host.waitFor(() -> new MessageDao(app).queryByMessageId("n01").readState == 1));
  }

  // ---- O2 --------------------------------------------------------------------------------

  @Test
  public void aBaiduPushForThisServerIsStoredAndNotifiedOthersOnlyStored() {
    Host.logIn("zhangwei", "123456");
    // Pushes carry the server's app key; only a match with the current key counts as this
    // school's.
    String appKey = CommonUtils.getCurrentAppKey(app);
    baiduPush("{\"id\":\"n03\",\"title\":\"七年级月考安排\",\"content\":\"月考\",\"type\":122,"
        + "\"mobile_client_userid\":\"u1001\",\"mobile_client_appkey\":\"" + appKey + "\"}");
    baiduPush("{\"id\":\"x1\",\"title\":\"别的学校\",\"type\":122,"
        + "\"mobile_client_userid\":\"u1001\",\"mobile_client_appkey\":\"other:80\"}");
    baiduPush("{\"id\":\"x2\",\"title\":\"新闻\",\"type\":123,"
        + "\"mobile_client_userid\":\"u1001\",\"mobile_client_appkey\":\"" + appKey + "\"}");
    assertNotNull(new MessageDao(app).queryByMessageId("n03"));
    assertNotNull(new MessageDao(app).queryByMessageId("x1"));
    // Type 123 is not stored at all. x1, with a foreign app key, is stored but not notified, which
    // leaves one notification.
    assertNull(new MessageDao(app).queryByMessageId("x2"));
    assertEquals(1, Host.notifications().size());
    assertEquals("七年级月考安排", Host.notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
  }

  /** What the Baidu push stand-in broadcasts to the manifest's receiver for a pushed message. */
  private void baiduPush(String json) {
    // setPackage keeps the broadcast inside the app, where its manifest receiver picks it up.
    app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
        .putExtra("message", json));
    Host.waitFor(() -> true);
  }

  // ---- O4 --------------------------------------------------------------------------------

  @Test
  public void tappingTheNotificationOpensTheNoticeFromTheServer() {
    Host.logIn("zhangwei", "123456");
    Host.getuiPush("n01", "开学典礼通知", 122, 1_700_000_000_000L);
    Intent tap = tapIntent("开学典礼通知");
    // The tap intent carries openFromNotification so the notice screen knows how it was opened.
    assertTrue(tap.getBooleanExtra(ToastUtils.Extras.openFromNotification, false));
    assertEquals(NoticeShowActivity.class.getName(), tap.getComponent().getClassName());

    Activity notice = Robolectric.buildActivity(NoticeShowActivity.class, tap).setup().get();
    // The notice screen loads its text from the server by the id in the intent, so the title shows
    // up only after a wait.
    assertTrue(Host.waitFor(() -> Host.texts(notice).contains("开学典礼通知")));
  }

  @Test
  public void eachMessageTypeGetsItsScreen() {
    Host.logIn("zhangwei", "123456");
    Host.getuiPush("k1", "请假待审核", 1241, 1_700_000_000_000L);
    Host.getuiPush("w1", "网页消息", 200, 1_700_000_100_000L);
    Intent leave = tapIntent("请假待审核");
    Intent web = tapIntent("网页消息");
    // Type 1241 goes to the pending-leave screen with the message id. Type 200 goes to the hybrid
    // web screen.
    assertEquals(UnCheckLeaveShowActivity.class.getName(), leave.getComponent().getClassName());
    assertEquals("k1", leave.getStringExtra(ToastUtils.Extras.ID));
    assertEquals("com.dorrevex.library.hybrid.actions.HybridNewActivity", web.getComponent().getClassName());
  }

  // ---- O5 --------------------------------------------------------------------------------

  @Test
  public void openingAMessageTheServerNoLongerHasTakesItsRowOffTheList() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    Host.getuiPush("n01", "开学典礼通知", 122, 1_700_000_000_000L);
    Host.getuiPush("n99", "已撤回的通知", 122, 1_700_000_100_000L); // the server has no notice n99

    // n99 is newer, so row 0 is n99. Opening it gets a not-found answer, and the row leaves the
    // list while n01 stays.
    tapRow(main, 0);
    assertTrue(Host.follow() instanceof NoticeShowActivity);
    assertTrue(Host.waitFor(() -> app.getString(R.string.message_data_notfound).equals(Host.lastToast())));
    assertEquals("开学典礼通知", Host.listedTitles(main));
  }

  // ---- A3 --------------------------------------------------------------------------------

  @Test
  public void anExpiredSessionSendsTheUserBackToLogin() throws Exception {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    int port = host.server.getPort();
    // Stopping the server drops the sessions it kept. The new server listens on the same port, so
    // the app reaches it but without a session.
    host.server.stop(); // the server forgets the session
    restarted = new SchoolServer(port);
    restarted.start();

    // The home-school tab makes a request. Its expired-session answer sends the app to the login
    // screen with TAG_AGAIN_ACTION set and the login state cleared.
    assertTrue(main.findViewById(R.id.base_navigation_homeSchool).performClick());
    Activity next = Host.follow();
    assertTrue("back to the login screen, not " + next, next instanceof BaseLoginActivity);
    assertTrue(next.getIntent().getBooleanExtra("TAG_AGAIN_ACTION", false));
    assertFalse(LoginEntity.getLoginState());
  }
}
