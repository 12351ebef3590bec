/*
 * Drives the teacher app's notice and news screens end to end under Robolectric, against a Host
 * that each test creates in setup and stops in teardown. Each test logs in through Host, opens a
 * screen by app module number, by a tap on a list row or by an intent built from a push message,
 * then waits for server data to appear before asserting on it. The private helpers find rows in
 * lists by their exact text and flatten a screen's texts so the tests can check for substrings.
 * State reaches the server between steps: a notice read or a comment posted is checked again on a
 * freshly opened screen.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dorrevex.dc.teacher.action.MainActionbarActivity;
import com.dorrevex.dc.teacher.action.MonitoringActivity;
import com.dorrevex.dc.teacher.action.NewsActivity;
import com.dorrevex.dc.teacher.action.NewsShowActivity;
import com.dorrevex.dc.teacher.action.NoticeListActivity;
import com.dorrevex.dc.teacher.action.NoticeShowActivity;
import com.dorrevex.dc.teacher.action.NotifyCommentManagerActivity;
import com.dorrevex.dc.teacher.action.SendMessageActivity;
import com.dorrevex.dc.teacher.action.ShowAdminActivity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.util.AppUtils2;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs F1 (school notices), F2 (following up a notice I published) and F4 (school news and comments). */
@RunWith(RobolectricTestRunner.class)
public class NoticesNewsTest {
  /**
   * Created anew before each test and stopped after it, so no test works with another test's Host.
   */
  private Host host;

  @Before
  public void startServer() throws Exception {
    host = new Host();
  }

  @After
  public void stopServer() {
    host.stop();
  }

  /** The shown row (item view) of the list that holds the text. */
  private static View row(Activity activity, int listId, String text) {
    // Looks only at the list's currently attached children, so a row that is scrolled off screen
    // is not found; callers poll with Host.waitFor until the data has loaded and the row has been
    // laid out.
    RecyclerView list = (RecyclerView) activity.findViewById(listId);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (holds(list.getChildAt(i), text)) {
        // Returns the row itself, not the matching TextView inside it, so callers can click it or
        // look up views within it.
        return list.getChildAt(i);
      }
    }
    return null;
  }

  private static boolean holds(View view, String text) {
    // Matches a TextView only when its whole text equals the search text, and otherwise walks
    // every child of a ViewGroup depth first, so a row matches when any nested label holds the
    // exact title.
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (holds(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  private static String shown(Activity activity) {
    // Joining with "|" lets tests use contains for substrings, such as a file name inside a longer
    // label.
    return String.join("|", Host.texts(activity));
  }

  /** F1: module 1650 lists my notices; one opened shows its text and attachment and counts as read. */
  @Test
  public void aNoticeOpensFromTheListAndCountsAsRead() {
    Activity list = Host.openAppModule(Host.logIn("zhangwei", "123456"), 1650);
    assertEquals(NoticeListActivity.class, list.getClass());
    assertTrue(Host.waitFor(() -> row(list, R.id.notice_list_recycler, "开学典礼通知") != null));
    List<String> texts = Host.texts(list);
    // The three titles must appear in this order in the list, read top to bottom.
    assertTrue(texts.toString(), texts.indexOf("教研活动安排") < texts.indexOf("七年级月考安排")
        && texts.indexOf("七年级月考安排") < texts.indexOf("开学典礼通知"));
    View opening = row(list, R.id.notice_list_recycler, "开学典礼通知");
    // The marker is visible while the notice is still unread; the same row is checked again after
    // opening.
    assertEquals(View.VISIBLE, opening.findViewById(R.id.weidured).getVisibility());

    assertTrue(opening.performClick());
    Activity notice = Host.follow();
    assertEquals(NoticeShowActivity.class, notice.getClass());
    assertTrue(Host.waitFor(() -> Host.texts(notice).contains("开学典礼通知")));
    assertTrue(shown(notice), shown(notice).contains("开学典礼安排.docx") && shown(notice).contains("王军"));

    // A new list instance loads the notices again, so a hidden marker there shows the read state
    // the server stored, not state left over in the first list.
    Activity again = Host.launch(NoticeListActivity.class);
    assertTrue(Host.waitFor(() -> row(again, R.id.notice_list_recycler, "开学典礼通知") != null));
    assertEquals("the server counted it read", View.GONE,
        row(again, R.id.notice_list_recycler, "开学典礼通知").findViewById(R.id.weidured).getVisibility());
  }

  /** F1: a pushed notice (type 122) opens the notice; one the server no longer has shows its message. */
  @Test
  public void aPushedNoticeOpensTheNotice() {
    Host.logIn("zhangwei", "123456");
    // The intent comes from the same routing used for push messages, so this checks that type 122
    // leads to the notice screen.
    Activity notice = Robolectric.buildActivity(NoticeShowActivity.class, pushed(122, "n02", "教研活动安排")).setup().get();
    assertTrue(Host.waitFor(() -> Host.texts(notice).contains("教研活动安排")));

    // The id is one the server does not have, so the screen must report it as missing instead of
    // showing the pushed title.
    Activity gone = Robolectric.buildActivity(NoticeShowActivity.class, pushed(122, "n99", "已删除的通知")).setup().get();
    assertTrue(Host.waitFor(() -> ShadowToast.showedToast("通知不存在或已删除")));
    assertFalse(Host.texts(gone).contains("已删除的通知"));
  }

  private static Intent pushed(int type, String id, String title) {
    MessageEntity message = new MessageEntity();
    message.type = type;
    message.id = id;
    message.title = title;
    // The target screen is chosen from the message type; the null check below fails the test when
    // a type maps to no screen.
    Intent intent = AppUtils2.createTargetIntent(RuntimeEnvironment.getApplication(), message);
    assertNotNull(intent.getComponent());
    return intent;
  }

  /**
   * F2: on the App tab my own notice opens the notice screen, which hands over to the publisher's view:
   * my notice, who read and replied, the comments, and a reminder sent to who has not read it.
   */
  @Test
  public void myNoticeShowsItsFollowUpAndSendsAReminder() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    assertTrue(main.findViewById(R.id.base_navigation_app).performClick());
    // A one-element array lets the polling lambda store the list view it found.
    android.widget.ListView[] found = new android.widget.ListView[1];
    // Waits until the list view exists, has an adapter and has laid out at least one row; any of
    // these can still be missing while the tab loads.
    assertTrue(Host.waitFor(() -> (found[0] = (android.widget.ListView) main.findViewById(R.id.screen_app_my_listview)) != null
        && found[0].getAdapter() != null && found[0].getChildCount() > 0));
    android.widget.ListView latest = found[0];
    int mine = 0;
    // Scans the laid-out rows; when the loop ends with mine equal to the child count, the title
    // was not found, which the next assertion reports.
    while (mine < latest.getChildCount() && !holds(latest.getChildAt(mine), "七年级月考安排")) {
      mine++;
    }
    assertTrue("my notice n03 is among the latest", mine < latest.getChildCount());
    // Passes the child index as both the position and the id, which matches positions only while
    // the list has not been scrolled.
    latest.performItemClick(latest.getChildAt(mine), mine, mine);
    Activity notice = Host.follow();
    assertEquals(NoticeShowActivity.class, notice.getClass());
    // The notice screen hands over to the publisher's view and finishes itself, so two screens are
    // started in turn.
    Activity next = Host.follow();
    assertEquals(ShowAdminActivity.class, next.getClass());
    assertTrue(notice.isFinishing());
    ShowAdminActivity admin = (ShowAdminActivity) next;
    assertTrue(Host.waitFor(() -> Host.texts(admin).contains("七年级月考安排")));
    assertTrue(shown(admin), shown(admin).contains("监考安排.pdf"));
    assertEquals(View.VISIBLE, admin.findViewById(R.id.notify_show_admin_unread_sendmsg).getVisibility());
    // isShown also needs every ancestor to be visible, so this is a stronger check than the
    // visibility check on the unread button above it.
    assertTrue("a notice that needs replies offers the un-replied reminder",
        admin.findViewById(R.id.notify_show_admin_unreply_sendmsg).isShown());

    // The menu handler is called directly with a fake menu item, without going through the action
    // bar.
    admin.onOptionsItemSelected(new RoboMenuItem(R.id.actionbar_item_monitoring));
    Activity monitoring = Host.follow();
    assertEquals(MonitoringActivity.class, monitoring.getClass());
    assertTrue(Host.waitFor(() -> shown(monitoring).contains("李娜") && shown(monitoring).contains("赵丽")));
    assertTrue(shown(monitoring), shown(monitoring).contains("未读") && shown(monitoring).contains("已回复"));

    assertTrue(admin.findViewById(R.id.notify_show_comment).performClick());
    Activity comments = Host.follow();
    assertEquals(NotifyCommentManagerActivity.class, comments.getClass());
    assertTrue(Host.waitFor(() -> shown(comments).contains("收到，已安排")));

    assertTrue(admin.findViewById(R.id.notify_show_admin_unread_sendmsg).performClick());
    SendMessageActivity send = (SendMessageActivity) Host.follow();
    Host.type(send, R.id.abc_send_message_text, "请及时查看月考安排");
    assertTrue(send.findViewById(R.id.abc_send_message_select).performClick());
    // The picker loads its people asynchronously, so the wait holds until the dialog is showing
    // and lists the expected unread colleague.
    assertTrue("the people who have not read it", Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().isShowing()
        && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Host.Reach.ALL).contains("李娜")));
    Dialog picker = ShadowDialog.getLatestDialog();
    String people = String.join("|", Host.texts(picker.getWindow().getDecorView(), Host.Reach.ALL));
    // Only people who have not read the notice may be offered; the colleague who already read it
    // must be missing from the picker.
    assertTrue(people, people.contains("李娜") && !people.contains("赵丽"));
    picker.findViewById(R.id.selector_all).performClick();
    picker.findViewById(R.id.selector_submit).performClick();
    send.onOptionsItemSelected(new RoboMenuItem(R.id.actionbar_item_send));
    String done = send.getString(R.string.send_message_success_message);
    assertTrue(Host.waitFor(() -> done.equals(Host.lastToast())));
    // A successful send closes the compose screen.
    assertTrue(send.isFinishing());
  }

  /** F2: a person ticked in the picker stays chosen when 全选 is pressed next; the reminder goes to them. */
  @Test
  public void selectAllAfterTickingAPersonKeepsThatPerson() {
    ShowAdminActivity admin = myNoticeFollowUp(Host.logIn("zhangwei", "123456"));
    assertTrue(admin.findViewById(R.id.notify_show_admin_unread_sendmsg).performClick());
    SendMessageActivity send = (SendMessageActivity) Host.follow();
    Host.type(send, R.id.abc_send_message_text, "请及时查看月考安排");
    assertTrue(send.findViewById(R.id.abc_send_message_select).performClick());
    assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(R.id.selector_list) != null));
    Dialog picker = ShadowDialog.getLatestDialog();
    Host.tapRow(picker.findViewById(R.id.selector_list), "李娜");
    picker.findViewById(R.id.selector_all).performClick();
    picker.findViewById(R.id.selector_submit).performClick();
    // The condition is already true, so this call matters only for whatever Host.waitFor does
    // before it checks, before the panel is read.
    Host.waitFor(() -> true);
    // Checks that pressing select all after ticking one person did not untick that person.
    List<String> chosen = Host.texts(send.findViewById(R.id.abc_send_message_selected_panel), Host.Reach.ALL);
    assertTrue(chosen.toString(), chosen.contains("李娜"));
    send.onOptionsItemSelected(new RoboMenuItem(R.id.actionbar_item_send));
    String done = send.getString(R.string.send_message_success_message);
    assertTrue(Host.lastToast(), Host.waitFor(() -> done.equals(Host.lastToast())));
  }

  /** App tab -> my notice n03 among the latest -> its publisher's view. */
  private static ShowAdminActivity myNoticeFollowUp(MainActionbarActivity main) {
    assertTrue(main.findViewById(R.id.base_navigation_app).performClick());
    android.widget.ListView[] found = new android.widget.ListView[1];
    assertTrue(Host.waitFor(() -> (found[0] = (android.widget.ListView) main.findViewById(R.id.screen_app_my_listview)) != null
        && found[0].getAdapter() != null && found[0].getChildCount() > 0));
    Host.tapRow(found[0], "七年级月考安排");
    assertEquals(NoticeShowActivity.class, Host.follow().getClass());
    // As in the full walkthrough, the notice screen passes straight on to the publisher's view.
    ShowAdminActivity admin = (ShowAdminActivity) Host.follow();
    assertTrue(Host.waitFor(() -> Host.texts(admin).contains("七年级月考安排")));
    return admin;
  }

  /** F4: module 1100 lists the news; an item shows its comments and takes mine, kept by the server. */
  @Test
  public void aNewsItemTakesMyComment() {
    Activity list = Host.openAppModule(Host.logIn("zhangwei", "123456"), 1100);
    assertEquals(NewsActivity.class, list.getClass());
    String title = "我校在市中学生作文大赛中获佳绩";
    assertTrue(Host.waitFor(() -> row(list, R.id.notice_list_recycler, title) != null));
    assertTrue(row(list, R.id.notice_list_recycler, title).performClick());
    Activity news = Host.follow();
    assertEquals(NewsShowActivity.class, news.getClass());
    // The comment count in the header arrives before the comment rows, so the test waits for it
    // first.
    assertTrue(Host.waitFor(() -> shown(news).contains("评论（共1条）")));
    // The comment rows sit below the article in the same ListView and are only built once they are
    // scrolled into view.
    scrollToComments(news);
    assertTrue(shown(news), Host.waitFor(() -> shown(news).contains("祝贺！")));
    assertTrue(shown(news), shown(news).contains(title) && shown(news).contains("评论（共1条）"));

    Host.type(news, R.id.news_show_reply_input, "为陈晨同学点赞");
    assertTrue(news.findViewById(R.id.news_show_reply_send).performClick());
    assertTrue(Host.waitFor(() -> "评论成功".equals(Host.lastToast())));
    assertTrue(Host.waitFor(() -> shown(news).contains("为陈晨同学点赞")));
    // Posting one comment raises the count from 1 to 2.
    assertTrue(shown(news).contains("评论（共2条）"));

    // A second instance built with the same intent loads the item again, so the count and the new
    // comment must come from the server.
    Activity again = Robolectric.buildActivity(NewsShowActivity.class, news.getIntent()).setup().get();
    assertTrue(Host.waitFor(() -> shown(again).contains("评论（共2条）")));
    scrollToComments(again);
    assertTrue("the server kept it", Host.waitFor(() -> shown(again).contains("为陈晨同学点赞")));
  }

  /** The user scrolls the news item down to its last comment. */
  private static void scrollToComments(Activity news) {
    android.widget.ListView list = (android.widget.ListView) news.findViewById(R.id.news_show_list);
    // Selects the last position so the ListView creates the row of the final comment.
    list.setSelection(list.getCount() - 1);
    Host.waitFor(() -> true);
  }

  /** F4: a pushed news item (type 123) opens it; an empty comment is not sent. */
  @Test
  public void aPushedNewsItemOpensAndAnEmptyCommentIsRefused() {
    Host.logIn("zhangwei", "123456");
    Activity news = Robolectric.buildActivity(NewsShowActivity.class, pushed(123, "nw02", "秋季运动会报名开始")).setup().get();
    assertTrue(Host.waitFor(() -> shown(news).contains("秋季运动会报名开始")));
    // Input made only of spaces must be treated as empty.
    Host.type(news, R.id.news_show_reply_input, "   ");
    assertTrue(news.findViewById(R.id.news_show_reply_send).performClick());
    // The toast is checked without waiting, so the refusal must happen synchronously, before any
    // request is sent; the count stays at 0.
    assertEquals("请输入评论内容", Host.lastToast());
    assertTrue(shown(news).contains("评论（共0条）"));
  }
}
