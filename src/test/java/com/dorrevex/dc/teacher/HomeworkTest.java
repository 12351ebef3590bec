/*
 * Drives the teacher app's homework screens end to end under Robolectric against a local school
 * server that Host starts before each test and stops after it. Each test logs in or launches a
 * screen, taps views and menu items, and builds each activity the app starts itself from the
 * recorded intent, because Robolectric only records starts. Results go back by handing the picked
 * screen's result code and intent to the form's shadow. Every check waits through Host.waitFor,
 * which runs the main looper so the app's background requests can finish and update the views.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import com.dorrevex.chooser.library.FileChooserActivity;
import com.dorrevex.dc.teacher.action.HomeworkFeedbackActivity;
import com.dorrevex.dc.teacher.action.HomeworkManagerActivity;
import com.dorrevex.dc.teacher.action.HomeworkNewActivity;
import com.dorrevex.dc.teacher.action.HomeworkShowActivity;
import com.dorrevex.dc.teacher.action.HomeworkStudentsActivity;
import com.dorrevex.dc.teacher.action.fragments.HomeworkListFragment;
import com.dorrevex.dc.teacher.action.fragments.SprintHomeworkFragment;
import android.support.v4.app.Fragment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs G1–G4: homework (module 1659). */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
  /**
   * Homework texts that the server lists: the first on the sent tab, the second on the prepared
   * tab.
   */
  private static final String SENT = "背诵《春》第一、二自然段，完成练习册第12页。";
  private static final String PREPARED = "预习第四单元（草稿）";
  /**
   * Made fresh for each test, so every test gets its own server and the app's address setting
   * points at it.
   */
  private Host host;

  @Before
  public void startServer() throws Exception {
    host = new Host();
  }

  @After
  public void stopServer() {
    // Stops the server so the next test's Host can start its own on a fresh port.
    host.stop();
  }

  /**
   * G1 (and G2, G3 on the way): a new homework for one class with a file from the chooser is saved;
   * the prepared tab lists it, "modify" loads it back, and sent from there it is on the sent tab.
   */
  @Test
  public void aNewHomeworkWithAClassAndAFileIsSavedAndOpensForEditing() throws Exception {
    // Puts a small UTF-8 file in the public downloads folder so the file chooser has a row with
    // that name to tap.
    File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    download.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(download, "题目.txt"))) {
      out.write("1+1=?".getBytes("UTF-8"));
    }
    HomeworkManagerActivity manager = openManager();
    ((ViewPager) manager.findViewById(R.id.pager)).setCurrentItem(1, false);
    shadowOf(manager).clickMenuItem(R.id.actionbar_menu_item_add);
    // follow waits for the activity the menu item started and builds it with that intent.
    HomeworkNewActivity form = (HomeworkNewActivity) Host.follow();
    Host.type(form, R.id.homework_new_content, "抄写第五课生字");

    // the class picker
    form.findViewById(R.id.homework_new_group).performClick();
    // The picker was only recorded as started for a result, so the test builds it from that
    // intent, parceled as Android would deliver it.
    Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
    HomeworkStudentsActivity picker = Robolectric.buildActivity(HomeworkStudentsActivity.class, parceled(pick)).setup().get();
    ListView classes = picker.findViewById(R.id.homework_students);
    assertTrue(Host.waitFor(() -> Host.texts(picker).contains("七年级(1)班")));
    Host.tapRow(classes, "七年级(1)班");
    shadowOf(picker).clickMenuItem(R.id.actionbar_item_accept);
    assertTrue(picker.isFinishing());
    // Hands the picker's result back to the form under the request intent it was started with, so
    // the form's result handling runs.
    shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), parceled(shadowOf(picker).getResultIntent()));
    assertTrue(Host.texts(form).toString(), Host.waitFor(() -> Host.texts(form).contains("已选择1个班级")));

    // the file chooser
    form.findViewById(R.id.homework_new_fileadd).performClick();
    Intent choose = shadowOf(form).getNextStartedActivityForResult().intent;
    // The form starts a wrapper intent whose EXTRA_INTENT holds the real target; the check makes
    // sure that target is the library's file chooser.
    Intent target = choose.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(FileChooserActivity.class.getName(), target.getComponent().getClassName());
    FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, target).setup().get();
    // Tapping the file row is expected to finish the chooser with its result; the next line checks
    // that.
    Host.tapRow(chooser.findViewById(R.id.file_chooser_list), "题目.txt");
    assertTrue(chooser.isFinishing());
    shadowOf(form).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    assertTrue(Host.texts(form).toString(), Host.waitFor(() -> Host.texts(form).contains("已选择1个附件")));
    assertTrue(Host.texts(form).contains("题目.txt"));

    // Saving keeps the homework as prepared, without sending it; the form closes once the server
    // answers, and the toast text is then checked.
    form.findViewById(R.id.homework_new_save).performClick();
    assertTrue(Host.waitFor(form::isFinishing));
    assertEquals("提交成功", Host.lastToast());

    // the prepared list shows it; "modify" loads it back with its class and file
    shadowOf(manager).clickMenuItem(R.id.actionbar_item_refresh);
    RecyclerView prepared = tabList(manager, 1);
    // performClick is true only when the row's modify button has a click listener, so the assert
    // also fails when the button does nothing.
    assertTrue(Host.rowIn(prepared, "抄写第五课生字").findViewById(R.id.homework_item_modify).performClick());
    HomeworkNewActivity edit = (HomeworkNewActivity) Host.follow();
    assertTrue(Host.waitFor(() -> Host.texts(edit).contains("抄写第五课生字")));
    assertTrue(Host.texts(edit).toString(), Host.texts(edit).contains("已选择1个班级"));
    assertTrue(Host.texts(edit).contains("附件（共1个）"));
    assertTrue(Host.texts(edit).contains("题目.txt"));

    // sent from the edit form, it moves to the sent tab with its one file
    edit.findViewById(R.id.homework_new_submit).performClick();
    assertTrue(Host.waitFor(edit::isFinishing));
    assertEquals("提交成功", Host.lastToast());
    ((ViewPager) manager.findViewById(R.id.pager)).setCurrentItem(0, false);
    shadowOf(manager).clickMenuItem(R.id.actionbar_item_refresh);
    Host.rowIn(tabList(manager, 0), "抄写第五课生字").performClick();
    HomeworkShowActivity show = (HomeworkShowActivity) Host.follow();
    assertTrue(Host.waitFor(() -> Host.texts(show).contains("抄写第五课生字")));
    assertTrue(Host.texts(show).toString(), Host.texts(show).contains("附件（共1个）"));
    assertTrue(Host.texts(show).contains("题目.txt"));
  }

  /** G1: the form stops an empty text and a homework without classes before sending anything. */
  @Test
  public void theFormAsksForTextAndClasses() {
    // Launched without logging in: both checks happen in the form before any request.
    HomeworkNewActivity form = Host.launch(HomeworkNewActivity.class);
    form.findViewById(R.id.homework_new_submit).performClick();
    assertEquals("请输入作业内容", Host.lastToast());
    Host.type(form, R.id.homework_new_content, "练习");
    form.findViewById(R.id.homework_new_submit).performClick();
    assertEquals("请选择接收班级", Host.lastToast());
    // Neither failed check may close the form.
    assertTrue(!form.isFinishing());
  }

  /** G1: the class picker's first load fails (a wrong server address); with the address set back, refresh lists the classes. */
  @Test
  public void theClassPickerLoadsOnRefreshAfterAFailedFirstLoad() {
    // Logs in first; the lines after then overwrite the server address that the Host constructor
    // stored.
    Host.logIn("zhangwei", "123456");
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    // Adding a path segment to the base address makes the picker's first load go to a different
    // address on the same server.
    settings.edit().putString("com.common.library.config.ipaddress", host.server.getBaseUrl() + "gone/").commit();
    // Taken before the picker starts, so the wait below passes on any new toast text, even when
    // there was no toast before (null).
    String before = Host.lastToast();
    Intent pick = new Intent(RuntimeEnvironment.getApplication(), HomeworkStudentsActivity.class)
        .putStringArrayListExtra("common.data.content", new ArrayList<String>());
    HomeworkStudentsActivity picker = Robolectric.buildActivity(HomeworkStudentsActivity.class, pick).setup().get();
    assertTrue(Host.waitFor(() -> !Objects.equals(before, Host.lastToast())));
    // Puts the working address back; only the refresh after this can list the classes.
    settings.edit().putString("com.common.library.config.ipaddress", host.server.getBaseUrl()).commit();
    shadowOf(picker).clickMenuItem(R.id.actionbar_item_refresh);
    assertTrue(Host.waitFor(() -> Host.texts(picker).contains("七年级(1)班")));
  }

  /** G2 and G3: both tabs list their homework; a sent one opens with its text, dates and attachment. */
  @Test
  public void theTabsListSentAndPreparedHomeworkAndOneOpens() {
    HomeworkManagerActivity manager = openManager();
    assertTrue(Host.waitFor(() -> Host.texts(manager).contains(SENT) && Host.texts(manager).contains(PREPARED)));
    Host.rowIn(tabList(manager, 0), SENT).performClick();
    HomeworkShowActivity show = (HomeworkShowActivity) Host.follow();
    assertTrue(Host.waitFor(() -> Host.texts(show).contains(SENT)));
    List<String> texts = Host.texts(show);
    // The message shows the whole screen text on failure; the publish and deadline lines are
    // matched by prefix because the dates follow the label.
    assertTrue(texts.toString(), texts.contains("附件（共1个）"));
    assertTrue(texts.contains("练习册第12页.pdf"));
    assertTrue(texts.stream().anyMatch(t -> t.startsWith("发布时间：")));
    assertTrue(texts.stream().anyMatch(t -> t.startsWith("截止时间：")));
  }

  /**
   * G4: the feedback screen lists the students; rating and recommending a submitted one reach the
   * server, and one unticked (刘洋, recommended before) loses the recommendation.
   */
  @Test
  public void feedbackRatesAndRecommendsASubmittedHomework() {
    HomeworkManagerActivity manager = openManager();
    assertTrue(Host.waitFor(() -> Host.texts(manager).contains(SENT)));
    Host.rowIn(tabList(manager, 0), SENT).performClick();
    HomeworkShowActivity show = (HomeworkShowActivity) Host.follow();
    assertTrue(Host.waitFor(() -> Host.texts(show).contains(SENT)));
    show.findViewById(R.id.homework_show_look).performClick();
    HomeworkFeedbackActivity feedback = (HomeworkFeedbackActivity) Host.follow();
    assertTrue(Host.waitFor(() -> Host.texts(feedback).contains("陈晨")));
    ListView list = feedback.findViewById(R.id.homework_feedback_listdatas);
    View row = Host.rowOf(list, "陈晨");
    RatingBar bar = row.findViewById(R.id.feedback_item_level);
    assertTrue(bar.isShown());
    // Calls the rating listener directly with fromUser true, as a user's tap on the bar would
    // report a rating of four.
    bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4f, true);
    assertTrue(Host.waitFor(() -> "批阅完成".equals(Host.lastToast())));
    ((CheckBox) Host.rowOf(list, "陈晨").findViewById(R.id.feedback_item_box)).performClick();
    ((CheckBox) Host.rowOf(list, "刘洋").findViewById(R.id.feedback_item_box)).performClick();
    shadowOf(feedback).clickMenuItem(R.id.actionbar_item_recommend);
    // The condition never holds, so this runs the main looper for the full ten seconds, letting
    // the recommend request finish; the false result is not checked.
    Host.waitFor(() -> false);

    // a new screen shows what the server keeps
    Intent again = new Intent(RuntimeEnvironment.getApplication(), HomeworkFeedbackActivity.class).putExtra("common.data.id", "hw01");
    HomeworkFeedbackActivity reopened = Robolectric.buildActivity(HomeworkFeedbackActivity.class, again).setup().get();
    assertTrue(Host.waitFor(() -> Host.texts(reopened).contains("陈晨")));
    View saved = Host.rowOf(reopened.findViewById(R.id.homework_feedback_listdatas), "陈晨");
    // A delta of zero asks for exactly four stars.
    assertEquals(4f, ((RatingBar) saved.findViewById(R.id.feedback_item_level)).getRating(), 0f);
    assertTrue(((CheckBox) saved.findViewById(R.id.feedback_item_box)).isChecked());
    View unticked = Host.rowOf(reopened.findViewById(R.id.homework_feedback_listdatas), "刘洋");
    assertTrue(!((CheckBox) unticked.findViewById(R.id.feedback_item_box)).isChecked());
  }

  // ---- helpers --------------------------------------------------------------------------------

  /** The copy another activity gets: Android parcels intents between activities, Robolectric does not. */
  private static Intent parceled(Intent intent) {
    // Writing the intent to a parcel and reading it back from position zero gives a separate copy;
    // the parcel is recycled even when reading fails.
    Parcel parcel = Parcel.obtain();
    try {
      intent.writeToParcel(parcel, 0);
      parcel.setDataPosition(0);
      return Intent.CREATOR.createFromParcel(parcel);
    } finally {
      parcel.recycle();
    }
  }

  private static HomeworkManagerActivity openManager() {
    // Logs in from the splash screen and opens this module's tile on the home-school tab; the
    // message names the screen that opened if it is not the manager.
    Activity a = Host.openHomeSchoolTile(Host.logIn("zhangwei", "123456"), 1659);
    assertTrue(String.valueOf(a), a instanceof HomeworkManagerActivity);
    return (HomeworkManagerActivity) a;
  }

  /** The list of the manager's tab (0 sent, 1 prepared). */
  private static RecyclerView tabList(HomeworkManagerActivity manager, int tab) {
    // Tab 0 maps to the sent list's fragment and every other index to the prepared list's; for
    // example 1 gives HomeworkListFragment.
    Class<?> type = tab == 0 ? SprintHomeworkFragment.class : HomeworkListFragment.class;
    for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f)) {
        return f.getView().findViewById(R.id.turbo_recycler_view);
      }
    }
    // Reached when no attached fragment has that type, for instance before the pager has created
    // the tab.
    throw new AssertionError("no tab " + tab);
  }
}
