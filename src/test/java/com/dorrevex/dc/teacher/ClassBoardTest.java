/*
 * Drives the class board module and the screens its home grid opens, against the server that Host
 * starts per test. boardHome logs in, starts module 1679 through AppUtils2 and waits until the
 * class name has loaded; tile taps a grid position and returns the screen that tap started. Tests
 * that add an item follow a list, an editor and back again: the editor finishes, backTo pauses and
 * resumes the list, and the test waits for the list to show one more row. Pictures are fed to the
 * screens by answering their picker request with a content address whose bytes are registered in
 * the content resolver.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ImageView;
import androidx.test.platform.app.InstrumentationRegistry;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.dorrevex.dc.teacher.action.DZClassBrandHomeActivity;
import com.dorrevex.dc.teacher.action.DZClassBrandMienActivity;
import com.dorrevex.dc.teacher.action.DZClassBrandRunTextEditActivity;
import com.dorrevex.dc.teacher.action.DZClassBrandRunTextListActivity;
import com.dorrevex.dc.teacher.action.DZClassBrandZoneActivity;
import com.dorrevex.dc.teacher.action.DZClassHonorAddActivity;
import com.dorrevex.dc.teacher.action.DZClassHonorListActivity;
import com.dorrevex.dc.teacher.action.DZClassInformDetailsActivity;
import com.dorrevex.dc.teacher.action.DZClassInformEditActivity;
import com.dorrevex.dc.teacher.action.DZClassInformListActivity;
import com.dorrevex.dc.teacher.action.DZClassMotoActivity;
import com.dorrevex.dc.teacher.action.MainActionbarActivity;
import com.dorrevex.dc.teacher.entity.AppEntity;
import com.dorrevex.dc.teacher.util.AppUtils2;
import java.io.ByteArrayInputStream;
import jp.wasabeef.richeditor.RichEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs I1-I6: the electronic class board (module 1679) and its managing screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassBoardTest {
  private Host host;

  @Before
  public void startServer() throws Exception {
    host = new Host();
  }

  @After
  public void stopServer() {
    host.stop();
  }

  /** Logs in through the login screen and opens module 1679 as its tile does; returns the board home. */
  private static DZClassBrandHomeActivity boardHome(String account, String password) {
    // Unlike openBoard, waits for the class name to load, so it suits only accounts that manage a
    // class.
    DZClassBrandHomeActivity home = openBoard(account, password);
    TextView className = home.findViewById(R.id.dz_class_name);
    assertTrue(Host.waitFor(() -> className.getText().toString().contains("七年级")));
    return home;
  }

  private static DZClassBrandHomeActivity openBoard(String account, String password) {
    MainActionbarActivity main = Host.logIn(account, password);
    // Only moduleId and name are set on the tile; the board is started as a tap on that tile would
    // start it.
    AppEntity tile = new AppEntity();
    tile.moduleId = 1679;
    tile.name = "电子班牌";
    AppUtils2.startActivityBymoduleId(main, tile);
    Activity home = Host.follow();
    assertTrue("class board home, not " + home, home instanceof DZClassBrandHomeActivity);
    return (DZClassBrandHomeActivity) home;
  }

  /** Taps the home grid's tile at this position and opens the screen it starts. */
  private static Activity tile(DZClassBrandHomeActivity home, int position) {
    AdapterView<?> grid = home.findViewById(R.id.gridview);
    // The laid-out child at this position is passed as the clicked view when there is one,
    // otherwise null.
    grid.performItemClick(grid.getChildCount() > position ? grid.getChildAt(position) : null, position, position);
    return Host.follow();
  }

  private static ListAdapter listOf(Activity activity) {
    return ((ListView) activity.findViewById(R.id.listview)).getAdapter();
  }

  /** A picture as the gallery hands it over: a content address. */
  private static Uri pictureFile() {
    // nanoTime keeps each address unique, so two pictures picked in one test do not share a
    // registered stream.
    Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
    android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
    // Opening an input stream on this address then yields the bytes of an 8×8 PNG.
    shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
        new ByteArrayInputStream(png.toByteArray()));
    return uri;
  }

  private static void pick(Activity activity, Uri uri) {
    // The intent the screen started for a result is the picker; it is answered with RESULT_OK and
    // the picture's address as its data.
    Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertNotNull(chooser);
    shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
  }

  /** Back on a screen after the one above it closed: it resumes. */
  private static void backTo(Activity activity) {
    // Pausing and then resuming runs the screen's onResume again; the tests then wait for its list
    // to grow.
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
    InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
  }

  @Test
  public void i1TheZoneShowsTheClassItsRunTextMottoPhotosAndHonours() {
    DZClassBrandHomeActivity home = boardHome("zhangwei", "123456");
    assertTrue(Host.textOf(home, R.id.dz_class_name).startsWith("七年级(1)班"));
    Activity zone = tile(home, 0);
    assertTrue(zone instanceof DZClassBrandZoneActivity);
    assertEquals("七年级(1)班", Host.textOf(zone, R.id.tv_class_name));
    assertTrue(Host.waitFor(() -> Host.textOf(zone, R.id.tv_motto).equals("勤学善思，团结向上")));
    assertTrue(Host.waitFor(() -> Host.textOf(zone, R.id.tv_run_text).equals("欢迎各位家长参加七年级(1)班家长会！")));
    AdapterView<?> photos = zone.findViewById(R.id.gv_mien);
    assertTrue(Host.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2));
    AdapterView<?> honours = zone.findViewById(R.id.gv_honor);
    assertTrue(Host.waitFor(() -> honours.getAdapter().getCount() == 1));
  }

  @Test
  public void i1ATeacherOfTwoClassesSwitchesTheBoardToTheOtherClass() {
    DZClassBrandHomeActivity home = boardHome("zhangwei", "123456");
    assertTrue(Host.click(home, R.id.dz_class_name));
    AlertDialog classes = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(2, classes.getListView().getAdapter().getCount());
    // Chooses the second of the teacher's two classes.
    classes.getListView().performItemClick(null, 1, 1);
    Host.waitFor(() -> true);
    assertTrue(Host.textOf(home, R.id.dz_class_name).startsWith("七年级(2)班"));
    Activity zone = tile(home, 0);
    assertEquals("七年级(2)班", Host.textOf(zone, R.id.tv_class_name));
    // The second class has no motto, so the zone shows the empty-motto text, and tapping that text
    // opens the motto editor.
    assertTrue(Host.waitFor(() -> Host.textOf(zone, R.id.tv_motto).equals(zone.getString(R.string.dzclass_motto_empty))));
    assertTrue(Host.click(zone, R.id.tv_motto));
    assertTrue(Host.follow() instanceof DZClassMotoActivity);
  }

  @Test
  public void i1ATeacherWithoutAClassIsToldSoAndNoTileOpens() {
    DZClassBrandHomeActivity home = openBoard("wangjun", "wj888888");
    assertTrue(Host.waitFor(() -> "您没有管理的班级".equals(Host.lastToast())));
    // With no class, the home shows the no-class text in place of a class name.
    assertEquals(home.getString(R.string.dzclass_no_class), Host.textOf(home, R.id.dz_class_name));
    AdapterView<?> grid = home.findViewById(R.id.gridview);
    // A grid tap only repeats the no-class toast and starts no screen.
    grid.performItemClick(null, 1, 1);
    assertEquals(home.getString(R.string.dzclass_no_class), Host.lastToast());
    assertEquals(null, shadowOf(home).getNextStartedActivity());
  }

  @Test
  public void i2APickedPhotoIsUploadedToTheWallAndSelectedPhotosAreDeleted() {
    Activity mien = tile(boardHome("zhangwei", "123456"), 1);
    assertTrue(mien instanceof DZClassBrandMienActivity);
    assertTrue(Host.waitFor(() -> listOf(mien) != null && listOf(mien).getCount() == 2));
    shadowOf(mien).clickMenuItem(R.id.dzclass_item_add);
    pick(mien, pictureFile());
    assertTrue(Host.waitFor(() -> mien.getString(R.string.form_submit_success).equals(Host.lastToast())));
    // today's group comes first, with the new photo
    assertTrue(Host.waitFor(() -> listOf(mien).getCount() == 3));

    assertTrue(Host.click(mien, R.id.mien_select));
    ListView groups = mien.findViewById(R.id.listview);
    // The result is not asserted; the lines after it fail if the three groups are not laid out.
    Host.waitFor(() -> groups.getChildCount() == 3);
    AdapterView<?> firstGroup = groups.getChildAt(0).findViewById(R.id.item_mien_gridview);
    // Checks the first photo of the first group, which holds the photo just uploaded.
    firstGroup.getChildAt(0).findViewById(R.id.item_mien_check).performClick();
    assertTrue(Host.click(mien, R.id.mien_del));
    Host.clickPositive(ShadowDialog.getLatestDialog());
    assertTrue(Host.waitFor(() -> listOf(mien).getCount() == 2));
  }

  @Test
  public void i3ANewRunTextIsSavedAndListed() {
    Activity list = tile(boardHome("zhangwei", "123456"), 2);
    assertTrue(list instanceof DZClassBrandRunTextListActivity);
    assertTrue(Host.waitFor(() -> listOf(list).getCount() == 1));
    shadowOf(list).clickMenuItem(R.id.dzclass_item_add);
    Activity edit = Host.follow();
    assertTrue(edit instanceof DZClassBrandRunTextEditActivity);
    Host.type(edit, R.id.et_edit_title, "运动会");
    Host.type(edit, R.id.et_content, "明天上午举行秋季运动会");
    // DatePickerDialog months count from 0, so 5 is June and 4 is May: the end, 30 May 2030 18:00,
    // falls before the start, 1 June 2030 8:00, and the commit is refused.
    pickDateTime(edit, R.id.tv_begintime, 2030, 5, 1, 8);
    pickDateTime(edit, R.id.tv_endtime, 2030, 4, 30, 18);
    shadowOf(edit).clickMenuItem(R.id.dzclass_item_commit);
    assertEquals(edit.getString(R.string.official_form_validate_error5_1), Host.lastToast());
    // A refused commit leaves the editor open.
    assertTrue(!edit.isFinishing());
    // The end moves to 2 June 2030, after the start, so the same commit now succeeds and finishes
    // the editor.
    pickDateTime(edit, R.id.tv_endtime, 2030, 5, 2, 18);
    shadowOf(edit).clickMenuItem(R.id.dzclass_item_commit);
    assertTrue(Host.waitFor(edit::isFinishing));
    assertEquals(edit.getString(R.string.form_submit_success), Host.lastToast());
    backTo(list);
    assertTrue(Host.waitFor(() -> listOf(list).getCount() == 2));
    // it starts in 2030: not playing yet
    ListView rows = list.findViewById(R.id.listview);
    assertTrue(Host.waitFor(() -> rows.getChildCount() == 2));
    // rowOf picks the row holding the new title; its start in 2030 makes it not started yet.
    assertEquals("执行状态:未开始", Host.textOf(Host.rowOf(rows, "运动会"), R.id.item_run_state));
  }

  @Test
  public void i3DeletingARunTextAsksFirstAndRemovesItFromTheBoard() {
    DZClassBrandHomeActivity home = boardHome("zhangwei", "123456");
    Activity list = tile(home, 2);
    assertTrue(Host.waitFor(() -> listOf(list).getCount() == 1));
    ListView rows = list.findViewById(R.id.listview);
    assertTrue(Host.waitFor(() -> rows.getChildCount() == 1));
    // The only row's delete control asks for confirmation before anything is removed.
    rows.getChildAt(0).findViewById(R.id.item_run_del).performClick();
    Host.clickPositive(ShadowDialog.getLatestDialog());
    assertTrue(Host.waitFor(() -> "删除成功".equals(Host.lastToast())));
    assertEquals(0, listOf(list).getCount());
    Activity zone = tile(home, 0);
    // After deletion the zone falls back to the empty run-text string.
    assertTrue(Host.waitFor(() -> Host.textOf(zone, R.id.tv_run_text).equals(zone.getString(R.string.dzclass_run_text_empty))));
  }

  /**
   * Tapping the field opens a date dialog; confirming it opens a time dialog. The minutes are
   * always set to 0.
   */
  private static void pickDateTime(Activity edit, int field, int year, int month, int day, int hour) {
    assertTrue(Host.click(edit, field));
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    date.updateDate(year, month, day);
    Host.clickPositive(date);
    TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
    time.updateTime(hour, 0);
    Host.clickPositive(time);
  }

  @Test
  public void i4TheMottoIsShownAndAnEditedOneIsSaved() {
    DZClassBrandHomeActivity home = boardHome("zhangwei", "123456");
    Activity motto = tile(home, 3);
    assertTrue(motto instanceof DZClassMotoActivity);
    // The editor opens holding the stored motto.
    assertTrue(Host.waitFor(() -> Host.textOf(motto, R.id.edittext).equals("勤学善思，团结向上")));
    Host.type(motto, R.id.edittext, "自律自强，追求卓越");
    assertTrue(Host.click(motto, R.id.commit));
    assertTrue(Host.waitFor(motto::isFinishing));
    // Opening the tile again starts a new motto screen, which must show the saved text.
    Activity again = tile(home, 3);
    assertTrue(Host.waitFor(() -> Host.textOf(again, R.id.edittext).equals("自律自强，追求卓越")));
  }

  @Test
  public void i5AnHonourWithTypeDateAndCertificateIsAdded() {
    Activity list = tile(boardHome("zhangwei", "123456"), 4);
    assertTrue(list instanceof DZClassHonorListActivity);
    assertTrue(Host.waitFor(() -> listOf(list) != null && listOf(list).getCount() == 1));
    shadowOf(list).clickMenuItem(R.id.dzclass_item_add);
    Activity add = Host.follow();
    assertTrue(add instanceof DZClassHonorAddActivity);
    Host.type(add, R.id.name, "运动会团体第一");
    Host.type(add, R.id.content, "秋季运动会");
    assertTrue(Host.click(add, R.id.time));
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // Month 9 counts from 0, so the field shows "2030-10-12".
    date.updateDate(2030, 9, 12);
    Host.clickPositive(date);
    assertEquals("2030-10-12", Host.textOf(add, R.id.time));
    assertTrue(Host.click(add, R.id.type));
    // The type dialog fills its list after a load, so the test waits for both the dialog and its
    // list.
    assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null));
    ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
    assertTrue(Host.waitFor(() -> types.getAdapter().getCount() == 3));
    // Position 1 of the three types is expected to read "区级".
    types.performItemClick(null, 1, 1);
    assertEquals("区级", Host.textOf(add, R.id.type));
    assertTrue(Host.click(add, R.id.imageview));
    pick(add, pictureFile());
    assertTrue(Host.click(add, R.id.commit));
    assertTrue(Host.waitFor(add::isFinishing));
    backTo(list);
    assertTrue(Host.waitFor(() -> listOf(list).getCount() == 2));
  }

  @Test
  public void i6ANoticeIsPublishedListedAndRead() {
    Activity list = tile(boardHome("zhangwei", "123456"), 5);
    assertTrue(list instanceof DZClassInformListActivity);
    assertTrue(Host.waitFor(() -> listOf(list).getCount() == 1));
    shadowOf(list).clickMenuItem(R.id.dzclass_item_add);
    Activity edit = Host.follow();
    assertTrue(edit instanceof DZClassInformEditActivity);
    Host.type(edit, R.id.inform_title, "春游通知");
    ((RichEditor) edit.findViewById(R.id.rich_editor)).setHtml("<p>下周三春游，请带好午餐。</p>");
    Host.type(edit, R.id.inform_name, "班主任");
    assertTrue(Host.click(edit, R.id.infom_commit));
    assertTrue(Host.waitFor(edit::isFinishing));
    backTo(list);
    assertTrue(Host.waitFor(() -> listOf(list).getCount() == 2));

    ListView rows = list.findViewById(R.id.listview);
    // The new notice is expected at position 0, and its details screen must show its title.
    rows.performItemClick(null, 0, 0);
    Activity details = Host.follow();
    assertTrue(details instanceof DZClassInformDetailsActivity);
    assertTrue(Host.waitFor(() -> Host.textOf(details, R.id.title).equals("春游通知")));
    // The time line ends with the publisher name entered in the editor.
    assertTrue(Host.textOf(details, R.id.time).endsWith("班主任"));
  }
}
