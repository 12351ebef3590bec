/*
 * Drives the teacher app's student screens under Robolectric: leave review, the attendance page,
 * growth records, the morning class check and the student card, each opened from a home-school
 * tile after logging in as zhangwei. A new Host is built before each test and stopped after it.
 * Its server's base URL is used both to check the addresses that pages load and to query stored
 * data directly. Screens are walked by clicking views, taking the activity each click starts from
 * Host.follow, and polling for expected texts with Host.waitFor inside assertions. The private
 * helpers at the end reach dialog lists, the pending-leave fragment and pushed-message intents.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import com.dorrevex.dc.teacher.action.AttendanceStatisticsActivity;
import com.dorrevex.dc.teacher.action.ClassCheckSelectActivity;
import com.dorrevex.dc.teacher.action.SelectStudentsClassActivity;
import com.dorrevex.dc.teacher.action.SelectStudentsStudentActivity;
import com.dorrevex.dc.teacher.action.StudentAskLeaveManagerActivity;
import com.dorrevex.dc.teacher.action.StudentCardInfosActivity;
import com.dorrevex.dc.teacher.action.StudentGrowUpActivity;
import com.dorrevex.dc.teacher.action.StuentLeaveShowActivity;
import com.dorrevex.dc.teacher.action.fragments.UncheckedAskLeaveFragment;
import android.support.v4.app.Fragment;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.util.AppUtils2;
import com.dorrevex.library.hybrid.actions.HybridNewActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs H1, H3, H4, H5 and H6: students' leave, attendance, growth records, class check, card. */
@RunWith(RobolectricTestRunner.class)
public class StudentsTest {
  /**
   * Created in startServer and stopped in stopServer around every test; storedGrade and the URL
   * checks read its server's base URL.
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

  /** H1: the pending tab lists a request; its detail refuses a rejection without reason, then approves it. */
  @Test
  public void aPendingLeaveRequestIsApproved() {
    // Tile 1663 must open the leave manager; the instanceof check comes before any cast, so a
    // wrong screen fails with its own name rather than a ClassCastException.
    Activity manager = Host.openHomeSchoolTile(Host.logIn("zhangwei", "123456"), 1663);
    assertTrue(String.valueOf(manager), manager instanceof StudentAskLeaveManagerActivity);
    RecyclerView pending = pendingList((StudentAskLeaveManagerActivity) manager);
    // Host.rowIn finds the pending row holding the student's name; the click starts the detail
    // screen that Host.follow returns.
    Host.rowIn(pending, "陈晨").performClick();
    StuentLeaveShowActivity show = (StuentLeaveShowActivity) Host.follow();
    assertTrue(Host.waitFor(() -> Host.texts(show).contains("发烧去医院")));
    assertTrue(Host.texts(show).toString(), Host.texts(show).contains("待审核"));

    // With the opinion field left empty, the rejection is refused with a toast, so the approval
    // that follows still finds the request pending.
    show.findViewById(R.id.student_leave_disagree).performClick();
    assertEquals("请输入不同意的理由", Host.lastToast());
    show.findViewById(R.id.student_leave_agree).performClick();
    assertTrue(Host.waitFor(() -> "审核成功".equals(Host.lastToast())));
    assertTrue(Host.waitFor(() -> Host.texts(show).stream().anyMatch(t -> t.startsWith("审核通过"))));
    // Once the request is decided, the layout holding the review controls is expected to be
    // hidden.
    assertEquals(View.GONE, show.findViewById(R.id.student_leave_check_layout).getVisibility());
  }

  /** H1: a rejection with its reason is stored and shown. */
  @Test
  public void aPendingLeaveRequestIsRejectedWithAReason() {
    StudentAskLeaveManagerActivity manager = (StudentAskLeaveManagerActivity) Host.openHomeSchoolTile(Host.logIn("zhangwei", "123456"), 1663);
    Host.rowIn(pendingList(manager), "陈晨").performClick();
    StuentLeaveShowActivity show = (StuentLeaveShowActivity) Host.follow();
    assertTrue(Host.waitFor(() -> Host.texts(show).contains("发烧去医院")));
    // The reason is typed before the rejection, since the previous test shows a rejection without
    // one is refused.
    Host.type(show, R.id.student_leave_opinion, "请补交医院证明");
    show.findViewById(R.id.student_leave_disagree).performClick();
    assertTrue(Host.waitFor(() -> "审核成功".equals(Host.lastToast())));
    assertTrue(Host.waitFor(() -> Host.texts(show).stream().anyMatch(t -> t.startsWith("审核未通过"))));
  }

  /** H1: the leave tile 1660 lists the pending request its badge counts; a tap opens that request's detail. */
  @Test
  public void theLeaveTileListsThePendingRequests() {
    // Unlike 1663, tile 1660 opens the detail screen class itself, here showing a list; tapping a
    // row starts another instance for the single request.
    Activity tile = Host.openHomeSchoolTile(Host.logIn("zhangwei", "123456"), 1660);
    assertTrue(String.valueOf(tile), tile instanceof StuentLeaveShowActivity);
    Host.rowIn(tile.findViewById(R.id.turbo_recycler_view), "陈晨").performClick();
    StuentLeaveShowActivity show = (StuentLeaveShowActivity) Host.follow();
    assertTrue(Host.waitFor(() -> Host.texts(show).contains("发烧去医院")));
  }

  /** H1: the other ways in — pushed 12431 opens that request's detail, 1663 the manager. */
  @Test
  public void pushedLeaveMessagesOpenTheirScreens() {
    Host.logIn("zhangwei", "123456");
    // The push intent is started directly rather than through a tile; logging in first gives the
    // screen a session for its load. Request sl02 is already approved, so the review layout must
    // be hidden.
    Activity result = Robolectric.buildActivity(StuentLeaveShowActivity.class, pushed(12431, "sl02")).setup().get();
    assertTrue(Host.waitFor(() -> Host.texts(result).contains("参加亲戚婚礼")));
    assertTrue(Host.texts(result).stream().anyMatch(t -> t.startsWith("审核通过")));
    assertEquals(View.GONE, result.findViewById(R.id.student_leave_check_layout).getVisibility());

    // For type 1663 only the target class of the built intent is checked; the manager is not
    // started.
    assertEquals(StudentAskLeaveManagerActivity.class.getName(), pushed(1663, "sl01").getComponent().getClassName());
  }

  /** H3: the attendance tile opens the module's page for the logged-in teacher, which lists today's leave. */
  @Test
  public void theAttendanceTileOpensTheAttendancePage() throws Exception {
    Activity page = Host.openHomeSchoolTile(Host.logIn("zhangwei", "123456"), 1662);
    assertTrue(String.valueOf(page), page instanceof AttendanceStatisticsActivity);
    WebView web = page.findViewById(R.id.hybrid_webview);
    String url = shadowOf(web).getLastLoadedUrl();
    // The page must come from the test server's attendance action and carry the userinfo
    // parameter; Host.get then fetches the same URL outside the WebView so its HTML can be
    // inspected.
    assertTrue(url, url.startsWith(host.server.getBaseUrl()) && url.contains("mobile/web/attendance.action") && url.contains("userinfo="));
    String html = Host.get(url);
    assertTrue(html, html.contains("七年级(1)班") && html.contains("刘洋"));
  }

  /** H4: the growth tile lists my classes' students, the keyword narrows them, a row opens the record page. */
  @Test
  public void growthRecordsListSearchAndOpen() {
    Activity grow = Host.openHomeSchoolTile(Host.logIn("zhangwei", "123456"), 1673);
    assertTrue(String.valueOf(grow), grow instanceof StudentGrowUpActivity);
    RecyclerView list = grow.findViewById(R.id.turbo_recycler_view);
    assertNotNull(Host.rowIn(list, "陈晨"));
    assertNotNull(Host.rowIn(list, "赵敏"));
    // a class from the class dialog
    grow.findViewById(R.id.student_grow_up_class).performClick();
    ListView choices = dialogList();
    // The class dialog fills asynchronously; three entries are awaited before index 2, the third
    // entry, is clicked.
    assertTrue(Host.waitFor(() -> choices.getAdapter().getCount() == 3));
    assertTrue(choices.performItemClick(null, 2, 2));
    // Picking the third entry must show 七年级(2)班 and remove 陈晨 from the list, while 赵敏 is still
    // listed.
    assertTrue(Host.waitFor(() -> Host.texts(grow).contains("七年级(2)班") && !Host.texts(grow).contains("陈晨")));
    assertNotNull(Host.rowIn(list, "赵敏"));
    grow.findViewById(R.id.student_grow_up_class).performClick();
    // The dialog is reopened and its first entry is picked before the keyword search.
    assertTrue(dialogList().performItemClick(null, 0, 0));
    // a keyword in all classes
    Host.type(grow, R.id.student_grow_up_keyword, "liu");
    grow.findViewById(R.id.student_grow_up_search).performClick();
    // The search for liu is complete once 陈晨 drops out; 刘洋 must remain so that its row can be
    // clicked.
    assertTrue(Host.waitFor(() -> !Host.texts(grow).contains("陈晨")));
    Host.rowIn(list, "刘洋").performClick();
    Activity record = Host.follow();
    assertTrue(String.valueOf(record), record instanceof HybridNewActivity);
    String url = shadowOf((WebView) record.findViewById(R.id.hybrid_webview)).getLastLoadedUrl();
    // The record opens in the hybrid web activity; xsId=1002 ties the loaded page to the clicked
    // student.
    assertTrue(url, url.contains("mobile/studentArchives/main.action") && url.contains("xsId=1002"));
  }

  /** H5: the check screen loads a grade's classes for a slot; a grade set for a class is saved and shown again. */
  @Test
  public void theMorningCheckIsRecordedPerClass() {
    Activity check = Host.openHomeSchoolTile(Host.logIn("zhangwei", "123456"), 1674);
    assertTrue(String.valueOf(check), check instanceof ClassCheckSelectActivity);
    assertTrue(Host.waitFor(() -> Host.texts(check).contains("七年级")));
    check.findViewById(R.id.class_check_query).performClick();
    ListView classes = check.findViewById(R.id.class_check_list);
    assertTrue(Host.waitFor(() -> Host.texts(check).contains("七年级(2)班")));
    // Host.rowOf finds the list row for the class; its GridView holds one cell per grade, and
    // child index 2 is the third cell.
    View row = Host.rowOf(classes, "七年级(2)班");
    GridView grades = row.findViewById(R.id.gridview);
    grades.getChildAt(2).performClick(); // C
    check.findViewById(R.id.class_check_submit).performClick();
    assertTrue(Host.waitFor(() -> "保存成功".equals(Host.lastToast())));

    check.findViewById(R.id.class_check_query).performClick();
    // The condition never holds and the result is ignored, so this call only spends Host.waitFor's
    // full wait, giving the re-query time to rebind the rows before they are read.
    Host.waitFor(() -> false);
    GridView shown = Host.rowOf(classes, "七年级(2)班").findViewById(R.id.gridview);
    // After the reload, the saved choice comes back: the third cell is checked and the first is
    // not.
    assertTrue(((android.widget.CheckedTextView) shown.getChildAt(2)).isChecked());
    assertTrue(!((android.widget.CheckedTextView) shown.getChildAt(0)).isChecked());
  }

  /**
   * H5: grades set on a loaded list and submitted while the query for another date is still loading
   * (its progress cancelled) are saved under the date of the list shown.
   */
  @Test
  public void gradesSubmittedWhileAnotherDateLoadsAreSavedUnderTheShownListsDate() throws Exception {
    Activity check = Host.openHomeSchoolTile(Host.logIn("zhangwei", "123456"), 1674);
    assertTrue(Host.waitFor(() -> Host.texts(check).contains("七年级")));
    // The date label before any change is the date that the loaded list belongs to.
    String shownDate = Host.textOf(check, R.id.class_check_date);
    check.findViewById(R.id.class_check_query).performClick();
    ListView classes = check.findViewById(R.id.class_check_list);
    assertTrue(Host.waitFor(() -> Host.texts(check).contains("七年级(2)班")));
    ((GridView) Host.rowOf(classes, "七年级(2)班").findViewById(R.id.gridview)).getChildAt(2).performClick(); // C

    check.findViewById(R.id.class_check_date).performClick();
    // The second entry of the date dialog is chosen; the next assertion makes sure this really
    // changes the date.
    assertTrue(dialogList().performItemClick(null, 1, 1));
    String otherDate = Host.textOf(check, R.id.class_check_date);
    assertTrue(otherDate, !otherDate.equals(shownDate));
    check.findViewById(R.id.class_check_query).performClick();
    android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertTrue(progress instanceof android.app.ProgressDialog && progress.isShowing());
    // Backing out of the progress dialog cancels it while the second query is still pending,
    // leaving the first date's rows and the C choice on screen for the submit.
    progress.onBackPressed();
    check.findViewById(R.id.class_check_submit).performClick();
    assertTrue(Host.lastToast(), Host.waitFor(() -> "保存成功".equals(Host.lastToast())));

    // storedGrade asks the server directly: the grade must be stored under the shown list's date
    // and not under the date that was being loaded.
    assertEquals("C", storedGrade(shownDate, "七年级(2)班"));
    assertTrue(!"C".equals(storedGrade(otherDate, "七年级(2)班")));
  }

  /** H6: the card tile shows the balance, the month's spending count and the month's transactions. */
  @Test
  public void theCardScreenShowsBalanceAndTransactions() {
    Activity card = Host.openHomeSchoolTile(Host.logIn("zhangwei", "123456"), 5014);
    assertTrue(String.valueOf(card), card instanceof StudentCardInfosActivity);
    assertTrue(Host.waitFor(() -> Host.texts(card).contains("余额：287.5元")));
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_MONTH, -1);
    // When today is the first day of a month, yesterday lies in the previous month, so the screen
    // steps back one month; either way the month checked below is yesterday's.
    if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
      card.findViewById(R.id.student_card_month_prev).performClick();
    }
    // Formatted as the year, a dash and a two-digit month, which is the form the screen's month
    // label is compared against.
    String month = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(yesterday.getTime());
    ListView records = card.findViewById(R.id.listview);
    assertTrue(Host.waitFor(() -> Host.texts(card).contains(month) && records.getAdapter().getCount() > 0));
    List<String> rows = new ArrayList<>();
    // Each row view is built straight from the adapter with no recycled view, so rows that are not
    // laid out on screen are read too.
    for (int i = 0; i < records.getAdapter().getCount(); i++) {
      rows.addAll(Host.texts(records.getAdapter().getView(i, null, records), Host.Reach.VISIBLE));
    }
    assertTrue(rows.toString(), rows.contains("教工食堂") && rows.contains("-12.5元"));
  }

  /** H6: from the card tile, the teacher picks a class and a student and sees that student's card. */
  @Test
  public void aChosenStudentsCardIsShown() {
    Activity card = Host.openHomeSchoolTile(Host.logIn("zhangwei", "123456"), 5014);
    assertTrue(Host.waitFor(() -> Host.texts(card).contains("余额：287.5元")));
    // The student label opens class selection and then student selection; each item click starts
    // the next screen.
    card.findViewById(R.id.student_card_student).performClick();
    Activity classes = Host.follow();
    assertTrue(String.valueOf(classes), classes instanceof SelectStudentsClassActivity);
    ListView classList = classes.findViewById(R.id.select_students_list);
    assertTrue(Host.waitFor(() -> classList.getChildCount() > 0));
    View row = Host.rowOf(classList, "七年级(1)班");
    // performItemClick is given the row's child index, which indexOfChild can supply because rowOf
    // returns a currently attached child.
    classList.performItemClick(row, classList.indexOfChild(row), 0);
    Activity students = Host.follow();
    assertTrue(String.valueOf(students), students instanceof SelectStudentsStudentActivity);
    ListView studentList = students.findViewById(R.id.select_students_list);
    assertTrue(Host.waitFor(() -> studentList.getChildCount() > 1));
    row = Host.rowOf(studentList, "陈晨");
    studentList.performItemClick(row, studentList.indexOfChild(row), 0);

    Activity chosen = Host.follow();
    assertTrue(String.valueOf(chosen), chosen instanceof StudentCardInfosActivity);
    // The chosen student's card shows a balance different from the teacher's, and its label names
    // the student with a prompt to choose again.
    assertTrue(Host.waitFor(() -> Host.texts(chosen).contains("余额：136.5元")));
    assertTrue(Host.texts(chosen).toString(), Host.texts(chosen).contains("学生：陈晨（点此重新选择）"));
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_MONTH, -1);
    if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
      chosen.findViewById(R.id.student_card_month_prev).performClick();
    }
    ListView records = chosen.findViewById(R.id.listview);
    assertTrue(Host.waitFor(() -> records.getAdapter().getCount() > 0));
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < records.getAdapter().getCount(); i++) {
      rows.addAll(Host.texts(records.getAdapter().getView(i, null, records), Host.Reach.VISIBLE));
    }
    // Only the student canteen's spending may appear; the staff canteen row from the teacher's own
    // card must not carry over.
    assertTrue(rows.toString(), rows.contains("学生食堂") && rows.contains("-8.0元") && !rows.contains("教工食堂"));
  }

  // ---- helpers --------------------------------------------------------------------------------

  /** The intent the app builds for a pushed message of the type about the record. */
  private static Intent pushed(int type, String id) {
    // Only type and id are filled; AppUtils2.createTargetIntent picks the target screen from them,
    // as it does for a received push.
    MessageEntity message = new MessageEntity();
    message.type = type;
    message.id = id;
    return AppUtils2.createTargetIntent(RuntimeEnvironment.getApplication(), message);
  }

  /** The morning-reading (早读) grade the server holds for the class on the date. */
  private String storedGrade(String date, String className) throws Exception {
    // Posts sdcode 1, an empty njdm, the date and the logged-in session's validateCode; the
    // answer's data.result array holds one object per class.
    JSONArray rows = new JSONObject(Host.exchange(host.server.getBaseUrl() + "mobile/morningReading/getData.json",
        "sdcode=1&njdm=&date=" + date + "&code=" + LoginEntity.getLoginResult().validateCode))
        .getJSONObject("data").getJSONArray("result");
    for (int i = 0; i < rows.length(); i++) {
      // Rows are matched on their bjmc field against the class name; the result field of the first
      // match is the stored grade.
      if (className.equals(rows.getJSONObject(i).getString("bjmc"))) {
        return rows.getJSONObject(i).getString("result");
      }
    }
    // A missing class fails the test and puts the whole array in the message.
    throw new AssertionError("no class " + className + " in " + rows);
  }

  private static ListView dialogList() {
    // Takes the most recent dialog Robolectric recorded, so it must be called right after the
    // click that opens the dialog; any other dialog type fails the cast.
    android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return dialog.getListView();
  }

  private static RecyclerView pendingList(StudentAskLeaveManagerActivity manager) {
    // Searches the manager's fragments for the pending tab; the tab's view must already exist,
    // because getView is used without a null check.
    for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
      if (f instanceof UncheckedAskLeaveFragment) {
        return f.getView().findViewById(R.id.turbo_recycler_view);
      }
    }
    throw new AssertionError("no pending tab");
  }
}
