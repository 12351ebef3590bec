/*
 * Drives the campus screens through their UI against the server that Host starts, one Host per
 * test: each test logs in, opens an app module by its id, taps through lists and dialogs, and
 * checks the texts the screens show once their loads finish. rows flattens a list into comparable
 * strings, and doorDialog builds on it to walk module 1646 from the building list to a floor
 * screen to a lock, returning the door dialog that the three door tests start from. The card and
 * letter box tests open their modules directly and check toasts and fields.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.dorrevex.dc.teacher.action.AutoDoorFloorActivity;
import com.dorrevex.dc.teacher.action.AutoDoorInfosActivity;
import com.dorrevex.dc.teacher.action.AutoDoorOpenRecords;
import com.dorrevex.dc.teacher.action.AutoDoorOpenningProgressActivity;
import com.dorrevex.dc.teacher.action.CardLossActivity;
import com.dorrevex.dc.teacher.action.MailBoxRecordsActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs F27 (open a door), F28 (a door's opening history), F29 (campus card loss), F30 (letter box records). */
@RunWith(RobolectricTestRunner.class)
public class CampusTest {
  private Host host;

  @Before
  public void startServer() throws Exception {
    host = new Host();
  }

  @After
  public void stopServer() {
    // Runs after every test, including one whose assertion failed.
    host.stop();
  }

  /** The texts of the rows of a list, each row's texts joined by " | ". */
  private static List<String> rows(ListView list) {
    List<String> out = new ArrayList<>();
    // getView(i, null, list) builds each row fresh from the adapter, so rows that are not laid out
    // on screen are counted too; a row whose texts are "A" and "B" becomes "A | B".
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      out.add(String.join(" | ", Host.texts(list.getAdapter().getView(i, null, list))));
    }
    return out;
  }

  /** From the door module: taps the floor of the building, then the lock, and returns the door dialog. */
  private static Dialog doorDialog(String building, String floor, String lock) {
    Activity doors = Host.openAppModule(Host.logIn("zhangwei", "123456"), 1646);
    assertTrue(doors instanceof AutoDoorInfosActivity);
    TextView count = (TextView) doors.findViewById(R.id.auto_door_count);
    ListView builds = (ListView) doors.findViewById(R.id.auto_door_builds);
    // The adapter is set only after the building list has loaded, so the count text and rows are
    // read only after this wait.
    assertTrue(Host.waitFor(() -> builds.getAdapter() != null));
    assertEquals("共有3把智能门锁授权", count.getText().toString());
    // indexOf needs the whole joined row text to equal the argument; when it is missing, the
    // failure message lists every row.
    int b = rows(builds).indexOf(building); // a row: the building, then the list of its floors
    assertTrue(building + " in " + rows(builds), b >= 0);
    // A fresh row view is built to reach its nested floor list, because the row is not taken from
    // the laid-out ListView.
    View buildRow = builds.getAdapter().getView(b, null, builds);
    ListView floors = (ListView) buildRow.findViewById(R.id.item_auto_door_listview);
    int f = rows(floors).indexOf(floor);
    assertTrue(floor + " in " + rows(floors), f >= 0);
    // Position and id are both passed as f, so the click looks like a user tap on that floor row.
    floors.performItemClick(floors.getAdapter().getView(f, null, floors), f, f);
    Activity floorScreen = Host.follow();
    assertTrue(floorScreen instanceof AutoDoorFloorActivity);
    // The title is the building, a space and the floor cut just after '层': "1层（1把）" gives "1层", so
    // "教学楼 1层".
    assertEquals(building + " " + floor.substring(0, floor.indexOf('层') + 1), Host.textOf(floorScreen, R.id.auto_door_floor_title));
    ListView locks = (ListView) floorScreen.findViewById(R.id.auto_door_devices);
    int l = -1;
    // Keeps the last row that starts with lock, so the caller may pass only the lock's name (as
    // "305门锁") or the full joined row.
    for (int i = 0; i < rows(locks).size(); i++) {
      l = rows(locks).get(i).startsWith(lock) ? i : l;
    }
    assertTrue(lock + " in " + rows(locks), l >= 0);
    locks.performItemClick(locks.getAdapter().getView(l, null, locks), l, l);
    // The dialog shown most recently is taken as the one the lock tap opened.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return dialog;
  }

  // ---- F27 ------------------------------------------------------------------------------------

  @Test
  public void openingADoorGoesFromTheBuildingToTheLockAndShowsItOpened() {
    Dialog dialog = doorDialog("教学楼", "1层（1把）", "101门锁 | 七年级(1)班教室 | 在线");
    // The dialog's texts are read through its decor view, since Host.textOf is given a view here
    // instead of an activity.
    assertEquals("101门锁(教学楼控制器)", Host.textOf(dialog.getWindow().getDecorView(), R.id.dialog_door_info));
    assertTrue(dialog.findViewById(R.id.dialog_open_door).performClick());
    Activity progress = Host.follow();
    assertTrue(progress instanceof AutoDoorOpenningProgressActivity);
    // Starting the progress screen also closes the door dialog.
    assertFalse(dialog.isShowing());
    // The status text changes only after the opening request is answered, so the test polls until
    // it does.
    assertTrue(Host.waitFor(() -> "开锁完成".equals(Host.textOf(progress, R.id.auto_door_status))));
  }

  @Test
  public void anOfflineLockEndsInFailure() {
    // The row ends in the lock's offline state; the same tap sequence as the online lock must end
    // in the failure status.
    Dialog dialog = doorDialog("实验楼", "2层（1把）", "化学实验室门锁 | 化学实验室 | 离线");
    assertTrue(dialog.findViewById(R.id.dialog_open_door).performClick());
    Activity progress = Host.follow();
    assertTrue(Host.waitFor(() -> "开锁失败".equals(Host.textOf(progress, R.id.auto_door_status))));
  }

  // ---- F28 ------------------------------------------------------------------------------------

  @Test
  public void aDoorsHistoryListsWhoOpenedItAndHow() {
    Dialog dialog = doorDialog("教学楼", "3层（1把）", "305门锁");
    assertTrue(dialog.findViewById(R.id.dialog_door_record).performClick());
    Activity records = Host.follow();
    assertTrue(records instanceof AutoDoorOpenRecords);
    // The title is a fixed prefix joined to the name of the lock that was tapped.
    assertEquals("开门记录 - 305门锁", records.getTitle().toString());
    ListView list = (ListView) records.findViewById(R.id.auto_door_record_list);
    assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
    String row = rows(list).get(0);
    // Only the first and last texts of the row are compared; the texts between them are not
    // checked.
    assertTrue(row, row.startsWith("赵丽 | "));
    assertTrue(row, row.endsWith(" | 远程开门 | 成功"));
  }

  // ---- F29 ------------------------------------------------------------------------------------

  @Test
  public void reportingMyCardLostStopsItAndASecondReportIsRefused() {
    Activity screen = Host.openAppModule(Host.logIn("zhangwei", "123456"), 1645);
    assertTrue(screen instanceof CardLossActivity);
    // Waits until submit is enabled before reading the card number and status fields.
    assertTrue(Host.waitFor(() -> screen.findViewById(R.id.card_loss_submit).isEnabled()));
    assertEquals("卡号：T20190001", Host.textOf(screen, R.id.card_loss_cardid));
    assertEquals("卡状态：正常", Host.textOf(screen, R.id.card_loss_status));
    Host.type(screen, R.id.card_loss_content, "在食堂丢失");

    assertTrue(screen.findViewById(R.id.card_loss_submit).performClick());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertTrue(Host.waitFor(() -> "挂失成功，卡号 T20190001 已停用".equals(Host.lastToast())));
    assertTrue(Host.waitFor(() -> "卡状态：挂失".equals(Host.textOf(screen, R.id.card_loss_status))));

    // A second report on the same screen, after the card is already marked lost, must be refused
    // with a toast.
    assertTrue(screen.findViewById(R.id.card_loss_submit).performClick());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertTrue(Host.waitFor(() -> "该卡已挂失，无需重复挂失".equals(Host.lastToast())));
  }

  @Test
  public void aTeacherWithoutACardIsToldSoAndCannotReport() {
    Activity screen = Host.openAppModule(Host.logIn("wangjun", "wj888888"), 1645);
    assertTrue(Host.waitFor(() -> "您还没有办理校园卡".equals(Host.lastToast())));
    // With no card, the submit button stays disabled, so no report can be sent.
    assertFalse(screen.findViewById(R.id.card_loss_submit).isEnabled());
  }

  // ---- F30 ------------------------------------------------------------------------------------

  @Test
  public void theLetterBoxRecordsAreListedNewestFirst() {
    Activity screen = Host.openAppModule(Host.logIn("zhangwei", "123456"), 2010);
    assertTrue(screen instanceof MailBoxRecordsActivity);
    RecyclerView list = (RecyclerView) screen.findViewById(R.id.mailbox_list);
    // At least three rows are awaited because only the first three are checked below.
    assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() >= 3));
    List<String> shown = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      // A holder is created and bound by hand for each position, so the rows are read without the
      // RecyclerView laying them out.
      RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
      list.getAdapter().bindViewHolder(holder, i);
      shown.add(String.join(" | ", Host.texts(holder.itemView)));
    }
    assertTrue(shown.get(0), shown.get(0).startsWith("校长信箱 | "));
    assertTrue(shown.get(0), shown.get(0).contains("刷卡开箱"));
    assertTrue(shown.get(1), shown.get(1).startsWith("心理信箱 | "));
    assertEquals(View.GONE, screen.findViewById(R.id.mailbox_empty).getVisibility());
  }
}
