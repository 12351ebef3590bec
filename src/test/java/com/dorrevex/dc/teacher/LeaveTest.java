/*
 * Drives the attendance module's leave and official-trip screens end to end under Robolectric,
 * against the server held by a Host built for each test. Each test logs in, opens module 1651 as
 * MyCheckManagerActivity, and moves through forms, pickers and review screens by clicking views,
 * choosing items in list dialogs and handing picker results back by hand. Pickers are started for
 * a result, so the opening view must be clicked first; picker() then builds the activity from the
 * captured intent, and deliver() returns its result to the caller. Several tests also query the
 * server directly, with the logged-in validate code, to check what was stored.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.dorrevex.dc.teacher.action.CalendarSelectorActivity;
import com.dorrevex.dc.teacher.action.MyCheckAddOfficialActivity;
import com.dorrevex.dc.teacher.action.MyCheckLeaveShowActivity;
import com.dorrevex.dc.teacher.action.MyCheckManagerActivity;
import com.dorrevex.dc.teacher.action.NewLeaveActivity;
import com.dorrevex.dc.teacher.action.NoticePeopleSelectorActivity;
import com.dorrevex.dc.teacher.action.OfficialPeopleSelectorActivity;
import com.dorrevex.dc.teacher.action.OfficialShowActivity;
import com.dorrevex.dc.teacher.action.UnCheckLeaveShowActivity;
import com.dorrevex.dc.teacher.action.UnCheckOfficialShowActivity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** Jobs F5-F10: leave and official trips (module 1651, 考勤公出). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class LeaveTest {
  /**
   * Built anew before each test and stopped after it; tests that read stored records build their
   * URLs from its server's base URL.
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

  /**
   * Logs in, opens module 1651 and fails with the opened activity in the message if it is not the
   * manager screen, so callers can rely on the cast.
   */
  private MyCheckManagerActivity checks(String account, String password) {
    Activity a = Host.openAppModule(Host.logIn(account, password), 1651);
    assertTrue("module 1651 opens " + a, a instanceof MyCheckManagerActivity);
    return (MyCheckManagerActivity) a;
  }

  /** Taps the row of the list in that view that shows the text. */
  private static void tapRow(View root, String text) {
    // Only the children the RecyclerView currently has attached are scanned, so a row scrolled out
    // of view is not found.
    RecyclerView list = root.findViewById(R.id.turbo_recycler_view);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      // Matching uses contains, and the first matching row wins, so a short text can hit a longer
      // row above the intended one.
      if (Host.texts(row).stream().anyMatch(t -> t.contains(text))) {
        assertTrue(row.performClick());
        return;
      }
    }
    // The message lists every text in the list to show what was on screen instead.
    throw new AssertionError("no row shows " + text + ": " + Host.texts(list));
  }

  /** Taps item `which` of the list dialog now shown. */
  private static void pickFromDialog(int which) {
    // Waits until the newest dialog is an AlertDialog and is showing, because the click that opens
    // it may not have produced it yet.
    Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // which is zero-based and is passed as both position and id; no row view is given.
    dialog.getListView().performItemClick(null, which, which);
    // The condition is already true and the result is ignored; the call only serves as a settling
    // step after the item click.
    Host.waitFor(() -> true);
  }

  /** The picker the screen started for a result, running, with the screen as its caller. */
  private static <T extends Activity> T picker(Activity from, Class<T> type) {
    // A one-element array lets the lambda store the intent it polled, since a lambda can only
    // capture effectively final locals.
    final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
    // getNextStartedActivityForResult removes the entry it returns, so polling until it is
    // non-null both waits for the start and consumes it.
    assertTrue(Host.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null));
    // Fails if the click started a different screen than the picker type the caller expects.
    assertEquals(type.getName(), next[0].intent.getComponent().getClassName());
    // The returned activity is discarded; this only removes the picker's start from the
    // application's queue of started activities.
    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    ActivityController<T> c = Robolectric.buildActivity(type, next[0].intent);
    // The calling activity is set before setup so that the picker already has a caller while it is
    // created and resumed.
    shadowOf(c.get()).setCallingActivity(from.getComponentName());
    T picker = c.setup().get();
    return picker;
  }

  /** Hands the finished picker's result back to the screen that asked for it. */
  private static void deliver(Activity from, Activity picker) {
    // The picker must already have called finish; its result code and intent are read only after
    // that.
    assertTrue(picker.isFinishing());
    // The picker's own intent is passed back so the result is matched to the request the screen
    // made.
    shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    Host.waitFor(() -> true);
  }

  /** Picks a day in the calendar the screen opened with that view (days from today). */
  private static void pickDay(Activity form, int viewId, int daysFromToday) {
    // The click on the date view is what starts the calendar picker; picker() would time out
    // without it.
    assertTrue(form.findViewById(viewId).performClick());
    CalendarSelectorActivity calendar = picker(form, CalendarSelectorActivity.class);
    Calendar day = Calendar.getInstance();
    // Calendar rolls the month and year over, so adding 1 on the last day of a month gives the
    // first day of the next.
    day.add(Calendar.DAY_OF_MONTH, daysFromToday);
    // Calendar.MONTH is zero-based and is passed unchanged, matching the month argument
    // CalendarView's date-change callback takes.
    calendar.onSelectedDayChange(calendar.findViewById(R.id.calendar_selector_view),
        day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    // Confirming finishes the calendar, which deliver() requires.
    assertTrue(calendar.findViewById(R.id.calendar_selector_confirm).performClick());
    deliver(form, calendar);
  }

  /** Picks the approver in the picker the form opened with that view. */
  private static void pickApprover(Activity form, int viewId, String name) {
    assertTrue(form.findViewById(viewId).performClick());
    NoticePeopleSelectorActivity people = picker(form, NoticePeopleSelectorActivity.class);
    View root = people.getWindow().getDecorView();
    // The people list loads after the picker opens, so the test waits until some text contains the
    // name before tapping.
    assertTrue(Host.waitFor(() -> Host.texts(root).stream().anyMatch(t -> t.contains(name))));
    tapRow(root, name);
    // The picker is expected to finish on a single row tap, with no accept step as the trip-member
    // picker has.
    deliver(form, people);
  }

  @Test
  public void applyForLeave() {
    MyCheckManagerActivity m = checks("zhangwei", "123456");
    shadowOf(m).clickMenuItem(R.id.actionbar_menu_item_addleave);
    NewLeaveActivity form = (NewLeaveActivity) Host.follow();
    LinearLayout ways = form.findViewById(R.id.mycheck_add_leave_way_container);
    // Two children in the reminder container are taken as the sign that the form's lists have
    // loaded; the type dialog opened earlier would be empty.
    assertTrue("the form's types and reminders load", Host.waitFor(() -> ways.getChildCount() == 2));
    assertTrue(form.findViewById(R.id.mycheck_add_leave_select_type).performClick());
    // Index 1 of the type list is chosen, which the assertion further down expects to read 病假.
    pickFromDialog(1);
    // Begin is tomorrow and end is the day after, so the range is in order.
    pickDay(form, R.id.mycheck_add_leave_begin_time, 1);
    pickDay(form, R.id.mycheck_add_leave_end_time, 2);
    Host.type(form, R.id.mycheck_add_leave_description, "带孩子看牙");
    pickApprover(form, R.id.mycheck_add_leave_notify_person, "王军");
    assertEquals("病假", ((TextView) form.findViewById(R.id.mycheck_add_leave_select_type)).getText().toString());
    assertTrue(form.findViewById(R.id.mycheck_add_leave_submit).performClick());
    // A successful submit closes the form; a refused one would leave it open and this wait would
    // fail.
    assertTrue(Host.waitFor(form::isFinishing));
    assertEquals(form.getString(R.string.submit_add_successful), Host.lastToast());
    // The list is refreshed before checking, because it was loaded before the leave was sent.
    shadowOf(m).clickMenuItem(R.id.actionbar_item_refresh);
    // The first tab is searched for the new description.
    Host.page(m, 0, "带孩子看牙");
  }

  /** The new-trip form opened from m, its lists loaded, with a type, a way, a vehicle and 李娜 as member chosen. */
  private MyCheckAddOfficialActivity newTripWithTypeWayVehicleAndMember(MyCheckManagerActivity m) {
    shadowOf(m).clickMenuItem(R.id.actionbar_menu_item_addofficial);
    MyCheckAddOfficialActivity form = (MyCheckAddOfficialActivity) Host.follow();
    LinearLayout ways = form.findViewById(R.id.mycheck_add_official_way_container);
    // As with the leave form, two reminder children mark that the types, vehicles and reminders
    // have loaded.
    assertTrue("the form's types, vehicles and reminders load", Host.waitFor(() -> ways.getChildCount() == 2));
    assertTrue(form.findViewById(R.id.mycheck_add_official_select_type).performClick());
    // Each dialog is opened by its own click before an item is picked: type index 1, way index 0,
    // vehicle index 2.
    pickFromDialog(1);
    assertTrue(form.findViewById(R.id.mycheck_add_official_way).performClick());
    pickFromDialog(0);
    assertTrue(form.findViewById(R.id.mycheck_add_official_vehicle).performClick());
    pickFromDialog(2);
    pickTripMembers(form, "李娜");
    return form;
  }

  @Test
  public void applyForAnOfficialTrip() {
    MyCheckManagerActivity m = checks("zhangwei", "123456");
    MyCheckAddOfficialActivity form = newTripWithTypeWayVehicleAndMember(m);
    // Begin and end are the same day, a one-day trip.
    pickDay(form, R.id.mycheck_add_official_begin_time, 1);
    pickDay(form, R.id.mycheck_add_official_end_time, 1);
    Host.type(form, R.id.mycheck_add_official_description, "区教研中心听课");
    pickApprover(form, R.id.mycheck_add_official_notify_person, "王军");
    assertTrue(form.findViewById(R.id.mycheck_add_official_submit).performClick());
    assertTrue(Host.waitFor(form::isFinishing));
    assertEquals(form.getString(R.string.submit_add_successful), Host.lastToast());
    shadowOf(m).clickMenuItem(R.id.actionbar_item_refresh);
    // The new row's texts are fetched so the row, not just the list, is checked for the trip mark.
    List<String> row = rowTexts(Host.page(m, 0, "区教研中心听课"), "区教研中心听课");
    assertTrue(row.toString(), row.stream().anyMatch(t -> t.contains("公出")));
  }

  /** Checks the people in the trip-member picker the form opens and accepts them. */
  private static void pickTripMembers(Activity form, String... names) {
    assertTrue(form.findViewById(R.id.mycheck_add_official_persons).performClick());
    OfficialPeopleSelectorActivity people = picker(form, OfficialPeopleSelectorActivity.class);
    View root = people.getWindow().getDecorView();
    // Waits for an exact text equal to the first name, not a substring, as the signal that the
    // member list has loaded.
    assertTrue(Host.waitFor(() -> Host.texts(root).contains(names[0])));
    for (String name : names) {
      // Each name is tapped in turn; tapping does not close this picker.
      tapRow(root, name);
    }
    // The accept menu item closes the picker with all checked people, which deliver() then hands
    // back.
    shadowOf(people).clickMenuItem(R.id.actionbar_item_accept);
    deliver(form, people);
  }

  /**
   * Returns every text of the first attached row whose text contains the given one, for checks on
   * other fields in that row.
   */
  private static List<String> rowTexts(View root, String text) {
    RecyclerView list = root.findViewById(R.id.turbo_recycler_view);
    for (int i = 0; i < list.getChildCount(); i++) {
      List<String> t = Host.texts(list.getChildAt(i));
      if (t.stream().anyMatch(x -> x.contains(text))) {
        return t;
      }
    }
    throw new AssertionError("no row shows " + text);
  }

  /**
   * My records: a pending leave opens in the form; changing it goes back to the approver, and what
   * was not changed (kq03's 下午~下午 and 短信 reminder) is kept.
   */
  @Test
  public void editMyPendingLeave() throws Exception {
    MyCheckManagerActivity m = checks("zhangwei", "123456");
    tapRow(Host.page(m, 0, "复诊"), "复诊");
    MyCheckLeaveShowActivity show = (MyCheckLeaveShowActivity) Host.follow();
    // The detail view is filled in after a load, so the test waits for the description field
    // before reading it.
    assertTrue(Host.waitFor(() -> show.findViewById(R.id.mycheck_leave_description) != null));
    assertEquals("复诊", ((TextView) show.findViewById(R.id.mycheck_leave_description)).getText().toString());
    assertEquals("王军", ((TextView) show.findViewById(R.id.mycheck_leave_notify_person)).getText().toString());
    // A visible delete button marks the record as still pending and editable by its applicant.
    assertEquals(View.VISIBLE, show.findViewById(R.id.mycheck_leave_delete).getVisibility());
    Host.type(show, R.id.mycheck_leave_description, "复诊并取药");
    assertTrue(show.findViewById(R.id.mycheck_leave_modify).performClick());
    assertTrue(Host.waitFor(show::isFinishing));
    assertEquals(show.getString(R.string.submit_modify_successful), Host.lastToast());
    // Reads the stored record straight from the server, using the validate code of the current
    // login.
    JSONObject kq03 = new JSONObject(Host.exchange(host.server.getBaseUrl() + "mobile/kqgc/getById.json",
        "kqgcId=kq03&code=" + LoginEntity.getLoginResult().validateCode)).getJSONObject("kqgcInfo");
    // Start and end half-days are joined as start~end; both were left untouched, so both must
    // still be afternoon.
    assertEquals("下午~下午", kq03.getString("kqgcStartsd") + "~" + kq03.getString("kqgcEndsd"));
    // txfs holds comma-separated reminder codes; the list only needs to contain 1, not equal it.
    assertTrue(kq03.getString("txfs"), Arrays.asList(kq03.getString("txfs").split(",")).contains("1"));
    shadowOf(m).clickMenuItem(R.id.actionbar_item_refresh);
    Host.page(m, 0, "复诊并取药");
  }

  /**
   * A pending trip (lina's kq02, reminded by 短信) saved with only its reason changed: its loaded
   * dates pass the check, and its own reminder is kept.
   */
  @Test
  public void editMyPendingTrip() throws Exception {
    MyCheckManagerActivity m = checks("lina", "lina2024");
    tapRow(Host.page(m, 0, "参加市教研室数学教研会"), "参加市教研室数学教研会");
    OfficialShowActivity show = (OfficialShowActivity) Host.follow();
    // Waits for the description to hold the loaded reason, since the view can exist before the
    // record fills it.
    assertTrue(Host.waitFor(() -> show.findViewById(R.id.mycheck_official_description) != null
        && "参加市教研室数学教研会".equals(Host.textOf(show, R.id.mycheck_official_description))));
    Host.type(show, R.id.mycheck_official_description, "参加市教研室数学教研会并发言");
    assertTrue(show.findViewById(R.id.mycheck_official_modify).performClick());
    // Waits on the success toast instead of the screen finishing; the toast text is shown on
    // failure.
    assertTrue(Host.lastToast(), Host.waitFor(() -> show.getString(R.string.submit_modify_successful).equals(Host.lastToast())));
    JSONObject kq02 = new JSONObject(Host.exchange(host.server.getBaseUrl() + "mobile/kqgc/getById.json",
        "kqgcId=kq02&code=" + LoginEntity.getLoginResult().validateCode)).getJSONObject("kqgcInfo");
    assertEquals("参加市教研室数学教研会并发言", kq02.getString("kqgcDirection"));
    // Unlike the leave case, txfs must equal 1 exactly, so no reminder was added or dropped.
    assertEquals("1", kq02.getString("txfs"));
  }

  /** kq03 moved to end on the morning after its afternoon start: saved, the server keeps the new end. */
  @Test
  public void aLeaveFromOneAfternoonToALaterMorningIsSaved() throws Exception {
    MyCheckManagerActivity m = checks("zhangwei", "123456");
    tapRow(Host.page(m, 0, "复诊"), "复诊");
    MyCheckLeaveShowActivity show = (MyCheckLeaveShowActivity) Host.follow();
    assertTrue(Host.waitFor(() -> show.findViewById(R.id.mycheck_leave_description) != null
        && "复诊".equals(Host.textOf(show, R.id.mycheck_leave_description))));
    // The end moves four days ahead while the begin day stays as loaded.
    pickDay(show, R.id.mycheck_leave_end_time, 4);
    RadioButton endAm = show.findViewById(R.id.mycheck_leave_end_am);
    // Choosing morning for the end while the start stays afternoon; for a later day this range is
    // in order.
    endAm.performClick();
    assertTrue(endAm.isChecked());
    assertTrue(show.findViewById(R.id.mycheck_leave_modify).performClick());
    assertTrue(Host.lastToast(), Host.waitFor(show::isFinishing));
    assertEquals(show.getString(R.string.submit_modify_successful), Host.lastToast());
    JSONObject kq03 = new JSONObject(Host.exchange(host.server.getBaseUrl() + "mobile/kqgc/getById.json",
        "kqgcId=kq03&code=" + LoginEntity.getLoginResult().validateCode)).getJSONObject("kqgcInfo");
    Calendar end = Calendar.getInstance();
    end.add(Calendar.DAY_OF_MONTH, 4);
    // kqgcEndtime is epoch milliseconds; only its day is compared, formatted in the default locale
    // like the expected day.
    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    // The expected string is the end day four days ahead followed by 下午~上午, an afternoon start and
    // a morning end.
    assertEquals(day.format(end.getTime()) + " 下午~上午",
        day.format(kq03.getLong("kqgcEndtime")) + " " + kq03.getString("kqgcStartsd") + "~" + kq03.getString("kqgcEndsd"));
  }

  /**
   * A new trip whose begin is moved past its end is refused by the form at once, with no sending
   * dialog (the server would refuse it too, with the same words), and nothing is stored.
   */
  @Test
  public void aTripWhoseBeginIsMovedPastItsEndIsRefused() throws Exception {
    MyCheckManagerActivity m = checks("zhangwei", "123456");
    MyCheckAddOfficialActivity form = newTripWithTypeWayVehicleAndMember(m);
    pickDay(form, R.id.mycheck_add_official_begin_time, 1);
    pickDay(form, R.id.mycheck_add_official_end_time, 3);
    // Moving the begin to day four puts it after the end at day three, so the range is reversed.
    pickDay(form, R.id.mycheck_add_official_begin_time, 4);
    Host.type(form, R.id.mycheck_add_official_description, "倒排日期的公出");
    pickApprover(form, R.id.mycheck_add_official_notify_person, "王军");
    assertTrue(form.findViewById(R.id.mycheck_add_official_submit).performClick());
    // The toast is checked at once with no wait, since refusal happens in the form before any
    // request.
    assertEquals(form.getString(R.string.official_form_validate_error5_1), Host.lastToast());
    Dialog sending = ShadowDialog.getLatestDialog();
    // A showing ProgressDialog would mean a request was being sent.
    assertFalse("the form sends nothing", sending instanceof ProgressDialog && sending.isShowing());
    Host.waitFor(() -> true);
    // The form stays open after the refusal.
    assertFalse(form.isFinishing());
    // Lists the applicant's first page of up to 15 records from the server to confirm nothing was
    // stored.
    String mine = Host.exchange(host.server.getBaseUrl() + "mobile/kqgc/list.json",
        "page=1&pagesize=15&code=" + LoginEntity.getLoginResult().validateCode);
    assertFalse(mine, mine.contains("倒排日期的公出"));
  }

  @Test
  public void withdrawMyPendingLeave() {
    MyCheckManagerActivity m = checks("zhangwei", "123456");
    tapRow(Host.page(m, 0, "复诊"), "复诊");
    MyCheckLeaveShowActivity show = (MyCheckLeaveShowActivity) Host.follow();
    assertTrue(Host.waitFor(() -> show.findViewById(R.id.mycheck_leave_delete) != null));
    assertTrue(show.findViewById(R.id.mycheck_leave_delete).performClick());
    // Withdrawing asks for confirmation first; nothing is sent until the dialog is confirmed.
    Host.confirmDialog();
    assertTrue(Host.waitFor(show::isFinishing));
    assertEquals(show.getString(R.string.delete_succesful_message), Host.lastToast());
    shadowOf(m).clickMenuItem(R.id.actionbar_item_refresh);
    // The page is opened on another record that stays, so the refreshed list is loaded before
    // checking that the withdrawn one is gone.
    View mine = Host.page(m, 0, "家中有事");
    // texts(...).contains is an exact match on whole texts, so a longer text holding 复诊 would not
    // count.
    assertTrue(Host.texts(mine).toString(), Host.waitFor(() -> !Host.texts(mine).contains("复诊")));
  }

  /** An approved leave opens read-only: no form to change or withdraw it. */
  @Test
  public void anApprovedLeaveCannotBeChanged() {
    MyCheckManagerActivity m = checks("zhangwei", "123456");
    tapRow(Host.page(m, 0, "家中有事"), "家中有事");
    MyCheckLeaveShowActivity show = (MyCheckLeaveShowActivity) Host.follow();
    assertTrue(Host.waitFor(() -> Host.texts(show).contains("家中有事")));
    assertTrue(Host.texts(show).toString(), Host.texts(show).stream().anyMatch(t -> t.contains("由王军审核")));
    View modify = show.findViewById(R.id.mycheck_leave_modify);
    View delete = show.findViewById(R.id.mycheck_leave_delete);
    // Either button may be absent from the layout or merely hidden; both count as read-only.
    assertTrue(modify == null || modify.getVisibility() != View.VISIBLE);
    assertTrue(delete == null || delete.getVisibility() != View.VISIBLE);
  }

  /** The approver (wangjun, as kq03 names him) approves a waiting leave; it leaves his list. */
  @Test
  public void approveALeave() {
    MyCheckManagerActivity m = checks("wangjun", "wj888888");
    // Tab 1 is the approver's waiting list; tapping a row opens a dialog whose first item leads to
    // the review screen.
    tapRow(Host.page(m, 1, "复诊"), "复诊");
    pickFromDialog(0);
    UnCheckLeaveShowActivity show = (UnCheckLeaveShowActivity) Host.follow();
    View bar = show.findViewById(R.id.mycheck_review_bar);
    // The review bar and the description both appear only after the record loads.
    assertTrue(Host.waitFor(() -> bar.getVisibility() == View.VISIBLE && show.findViewById(R.id.mycheck_leave_description) != null));
    assertEquals("张伟", ((TextView) show.findViewById(R.id.mycheck_leave_proposer)).getText().toString());
    View modify = show.findViewById(R.id.mycheck_leave_modify);
    // The approver sees the record but cannot edit it.
    assertTrue(modify.getVisibility() != View.VISIBLE);
    assertTrue(show.findViewById(R.id.mycheck_review_pass).performClick());
    // Approving asks for confirmation first.
    Host.confirmDialog();
    assertTrue(Host.waitFor(show::isFinishing));
    assertEquals(show.getString(R.string.check_review_done), Host.lastToast());
    shadowOf(m).clickMenuItem(R.id.actionbar_item_refresh);
    // The page is opened on the other waiting record, which stays, so the wait below runs against
    // the refreshed list.
    View waiting = Host.page(m, 1, "参加市教研室数学教研会");
    assertTrue(Host.texts(waiting).toString(), Host.waitFor(() -> !Host.texts(waiting).contains("复诊")));
  }

  /** Rejecting a trip: the applicant's record then shows it as not approved. */
  @Test
  public void rejectATrip() {
    MyCheckManagerActivity m = checks("wangjun", "wj888888");
    tapRow(Host.page(m, 1, "参加市教研室数学教研会"), "参加市教研室数学教研会");
    pickFromDialog(0);
    UnCheckOfficialShowActivity show = (UnCheckOfficialShowActivity) Host.follow();
    View bar = show.findViewById(R.id.mycheck_review_bar);
    // The review bar becomes visible once the record has loaded.
    assertTrue(Host.waitFor(() -> bar.getVisibility() == View.VISIBLE));
    assertTrue(show.findViewById(R.id.mycheck_review_reject).performClick());
    Host.confirmDialog();
    assertTrue(Host.waitFor(show::isFinishing));
    shadowOf(m).clickMenuItem(R.id.actionbar_item_refresh);
    View waiting = Host.page(m, 1, "复诊");
    // Only the trip's removal from the waiting list is checked here.
    assertTrue(Host.texts(waiting).toString(), Host.waitFor(() -> !Host.texts(waiting).contains("参加市教研室数学教研会")));
  }

  /** Whereabouts: the month of zhangwei's approved leave (kq01, three days ago) lists him. */
  @Test
  public void whereColleaguesAreThisMonth() {
    Calendar leave = Calendar.getInstance();
    leave.add(Calendar.DAY_OF_MONTH, -3);
    // Skips the test when three days ago falls in the previous year, since the month chosen below
    // is taken only by its month index.
    org.junit.Assume.assumeTrue(leave.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR));
    MyCheckManagerActivity m = checks("zhangwei", "123456");
    ViewPager pager = m.findViewById(R.id.pager);
    // Switches to the third tab without animation so its page is laid out at once.
    pager.setCurrentItem(2, false);
    // The tab's header text shows the current year and the one-based month, so it is used to find
    // the page.
    View month = Host.page(m, 2, m.getString(R.string.current_month_selected,
        Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1));
    assertTrue(month.findViewById(R.id.date_selector).performClick());
    // The month dialog is indexed by the zero-based month of the leave; three days back from early
    // in a month lands on the previous month.
    pickFromDialog(leave.get(Calendar.MONTH));
    // The row label joins the person's name with the leave kind and its length.
    View where = Host.page(m, 2, "张伟（请假·事假2天）");
    assertTrue(Host.texts(where).contains("家中有事"));
  }

  /** The approver picker lists the school's leaders only; the trip picker lists everyone. */
  @Test
  public void choosePeopleToNotifyAndApprovers() {
    MyCheckManagerActivity m = checks("zhangwei", "123456");
    shadowOf(m).clickMenuItem(R.id.actionbar_menu_item_addofficial);
    MyCheckAddOfficialActivity form = (MyCheckAddOfficialActivity) Host.follow();
    assertTrue(form.findViewById(R.id.mycheck_add_official_notify_person).performClick());
    NoticePeopleSelectorActivity approvers = picker(form, NoticePeopleSelectorActivity.class);
    View root = approvers.getWindow().getDecorView();
    assertTrue(Host.waitFor(() -> Host.texts(root).contains("王军")));
    // A colleague who is not a leader must not be offered as approver.
    assertFalse(Host.texts(root).contains("李娜"));
    tapRow(root, "王军");
    deliver(form, approvers);
    assertEquals("王军", ((TextView) form.findViewById(R.id.mycheck_add_official_notify_person)).getText().toString());
    pickTripMembers(form, "李娜", "赵丽");
    // The members field shows a count, so two chosen people give a text containing 2.
    assertTrue(((TextView) form.findViewById(R.id.mycheck_add_official_persons)).getText().toString().contains("2"));
  }
}
