/*
 * Exercises the workflow screens: a single list activity that app modules 2002, 2004 and 2005 open
 * for to-do, handled and own items, and the new-application screen that module 2003 opens. Each
 * test logs in, waits for the list adapter's count, builds row views straight from the adapter and
 * clicks their buttons. The web pages these clicks open are then driven by posting their forms
 * through Host.submit, as a browser would. A new Host is made before each test and stopped after
 * it, and sessionOf logs a second account in by posting to the server's login directly.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.dorrevex.dc.teacher.action.BuildWaitActivity;
import com.dorrevex.dc.teacher.action.MainActionbarActivity;
import com.dorrevex.dc.teacher.action.NewBuildActivity;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs F16 to-do approvals, F17 handled items, F18 my applications, F19 a new application. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowTest {
  /**
   * Built for each test in startServer; its server's base URL anchors the URL checks and the
   * direct requests.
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

  @Test
  public void f16_aToDoItemIsApprovedOnItsPageAndLeavesTheList() throws Exception {
    BuildWaitActivity list = (BuildWaitActivity) Host.openAppModule(Host.logIn("zhangwei", "123456"), 2002);
    ListView rows = list.findViewById(R.id.build_wait_list);
    assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 1));
    // The row is built from the adapter rather than taken from the screen, so its buttons and
    // texts exist whether or not the list has been laid out.
    View row = rows.getAdapter().getView(0, null, rows);
    assertTrue(Host.texts(row, Host.Reach.ALL).contains("数学组申购教具"));
    GridView tiles = list.findViewById(R.id.build_wait_modules);
    assertEquals(View.VISIBLE, tiles.getVisibility());
    // The 物品申购 tile carries the count of waiting items of that kind, which is one here.
    assertTrue(Host.texts(tileOf(tiles, "物品申购"), Host.Reach.ALL).contains("1"));

    row.findViewById(R.id.item_wait_build_look_bl).performClick();
    String url = Host.loadedUrl(Host.follow());
    assertTrue(url, url.startsWith(host.server.getBaseUrl() + "mobile/workflow/handle.action?id=wf01&userinfo="));
    // Posts the handle page's form with a pass decision, as the page in the WebView would; the
    // reply page confirms the approval.
    String page = Host.submit(url, "id", "wf01", "opinion", "同意购买", "decision", "pass");
    assertTrue(page, page.contains("办理完成：已同意"));

    // Back from the page the list is read again: nothing waits for me any more.
    InstrumentationRegistry.getInstrumentation().callActivityOnRestart(list);
    assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 0));
    TextView empty = list.findViewById(R.id.build_wait_empty);
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals(list.getString(R.string.build_wait_empty), empty.getText().toString());
  }

  @Test
  public void f16_aRowShowsItsAttachmentsAndItsFlowInDialogs() {
    BuildWaitActivity list = (BuildWaitActivity) Host.openAppModule(Host.logIn("zhangwei", "123456"), 2002);
    ListView rows = list.findViewById(R.id.build_wait_list);
    assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 1));
    View row = rows.getAdapter().getView(0, null, rows);

    row.findViewById(R.id.item_wait_build_look_ywfj).performClick();
    // The dialogs are found by fragment tag, which returns null until the dialog is shown, so the
    // wait ends once the fragment is added.
    assertTrue(Host.waitFor(() -> dialog(list, "fujian.dialog") != null));
    ListView files = dialog(list, "fujian.dialog").getDialog().findViewById(R.id.selector_list);
    assertTrue(Host.waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1));
    assertTrue(Host.texts(files.getAdapter().getView(0, null, files), Host.Reach.ALL).contains("教具清单.xlsx"));
    // The attachments dialog is dismissed before the flow button is tried.
    dialog(list, "fujian.dialog").dismiss();

    row.findViewById(R.id.item_wait_build_look_ywlc).performClick();
    assertTrue(Host.waitFor(() -> dialog(list, "yewu.dialog") != null));
    WebView flow = dialog(list, "yewu.dialog").getDialog().findViewById(R.id.dialog_webview);
    String url = shadowOf(flow).getLastLoadedUrl();
    assertTrue(url, url.contains("mobile/workflow/flow.action?id=wf01"));
  }

  @Test
  public void f16_aModuleTileFiltersTheListAndASecondTapShowsAllAgain() throws Exception {
    // lina asks for a seal: wangjun then has a leave request and a seal request waiting.
    String lina = sessionOf("lina", "lina2024");
    Host.submit(host.server.getBaseUrl() + "mobile/workflow/new.action?moduleKey=seal&code=" + lina,
        "moduleKey", "seal", "description", "教研室用章", "reason", "盖章");
    BuildWaitActivity list = (BuildWaitActivity) Host.openAppModule(Host.logIn("wangjun", "wj888888"), 2002);
    ListView rows = list.findViewById(R.id.build_wait_list);
    assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 2));
    GridView tiles = list.findViewById(R.id.build_wait_modules);
    // The tile position is looked up by the tile's text rather than by a fixed index.
    int seal = positionOf(tiles, "用章申请");

    tiles.performItemClick(null, seal, 0);
    assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 1));
    assertTrue(Host.texts(rows.getAdapter().getView(0, null, rows), Host.Reach.ALL).contains("教研室用章"));
    // Filtering appends the module name to the screen title.
    assertEquals(list.getString(R.string.title_build_wait) + " - 用章申请", list.getTitle().toString());

    // Tapping the same tile again clears the filter: both rows return and the title loses its
    // suffix.
    tiles.performItemClick(null, positionOf(tiles, "用章申请"), 0);
    assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 2));
    assertEquals(list.getString(R.string.title_build_wait), list.getTitle().toString());
  }

  @Test
  public void f17_anItemIHandledOpensItsDetails() {
    BuildWaitActivity list = (BuildWaitActivity) Host.openAppModule(Host.logIn("zhangwei", "123456"), 2004);
    ListView rows = list.findViewById(R.id.build_wait_list);
    assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 1));
    View row = rows.getAdapter().getView(0, null, rows);
    List<String> shown = Host.texts(row, Host.Reach.ALL);
    assertTrue(shown.toString(), shown.contains("赵丽请假三天") && shown.contains("申请人：赵丽"));
    // Unlike the to-do list, the handled list hides the module tiles.
    assertEquals(View.GONE, list.findViewById(R.id.build_wait_modules).getVisibility());

    row.findViewById(R.id.item_wait_build_look_bl).performClick();
    Activity web = Host.follow();
    // Handled items open a detail page with its own title, not the handle page.
    assertEquals("已办详情", web.getTitle().toString());
    String url = Host.loadedUrl(web);
    assertTrue(url, url.startsWith(host.server.getBaseUrl() + "mobile/workflow/detail.action?id=wf03&userinfo="));
    assertTrue(Host.get(url).contains("同意，课已调好"));
  }

  @Test
  public void f18_myApplicationsShowTheirState() {
    BuildWaitActivity list = (BuildWaitActivity) Host.openAppModule(Host.logIn("zhangwei", "123456"), 2005);
    ListView rows = list.findViewById(R.id.build_wait_list);
    assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 1));
    View row = rows.getAdapter().getView(0, null, rows);
    List<String> shown = Host.texts(row, Host.Reach.ALL);
    assertTrue(shown.toString(), shown.contains("开具在职证明用章") && shown.contains("状态：审批完成"));

    row.findViewById(R.id.item_wait_build_look_bl).performClick();
    String url = Host.loadedUrl(Host.follow());
    assertTrue(url, url.startsWith(host.server.getBaseUrl() + "mobile/workflow/detail.action?id=wf02&userinfo="));
  }

  @Test
  public void f19_aNewApplicationIsSubmittedAndAppearsInMyApplications() throws Exception {
    // main is kept so that module 2005 can be opened from the same logged-in screen after the
    // submit.
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    NewBuildActivity screen = (NewBuildActivity) Host.openAppModule(main, 2003);
    RecyclerView groups = screen.findViewById(R.id.new_build_list);
    assertTrue(Host.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() >= 3));
    GridView forms = null;
    // Each group row is created and bound by hand through the adapter, so groups outside the
    // visible area are searched too; the loop stops at the first group showing 行政管理.
    for (int i = 0; i < groups.getAdapter().getItemCount() && forms == null; i++) {
      RecyclerView.ViewHolder holder = groups.getAdapter().createViewHolder(groups, groups.getAdapter().getItemViewType(i));
      groups.getAdapter().bindViewHolder(holder, i);
      if (Host.texts(holder.itemView, Host.Reach.ALL).contains("行政管理")) {
        forms = holder.itemView.findViewById(R.id.gridview);
      }
    }
    assertNotNull("the 行政管理 group is shown", forms);
    forms.performItemClick(null, positionOf(forms, "用章申请"), 0);
    Activity web = Host.follow();
    assertEquals("用章申请", web.getTitle().toString());
    String url = Host.loadedUrl(web);
    assertTrue(url, url.startsWith(host.server.getBaseUrl() + "mobile/workflow/new.action?moduleKey=seal&userinfo="));
    String page = Host.submit(url, "moduleKey", "seal", "description", "开具工作证明", "reason", "签证需要");
    assertTrue(page, page.contains("申请已提交"));

    BuildWaitActivity mine = (BuildWaitActivity) Host.openAppModule(main, 2005);
    ListView rows = mine.findViewById(R.id.build_wait_list);
    // Two applications are now listed, the earlier one and this one, and the new one comes first
    // with the in-progress state.
    assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 2));
    List<String> first = Host.texts(rows.getAdapter().getView(0, null, rows), Host.Reach.ALL);
    assertTrue(first.toString(), first.contains("开具工作证明") && first.contains("状态：审批中"));
  }

  // ---- the way there ----------------------------------------------------------------------

  private static DialogFragment dialog(Activity activity, String tag) {
    // Returns null while no fragment has that tag; callers poll on this.
    return (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
  }

  private static View tileOf(AdapterView<?> grid, String name) {
    // Builds a fresh view for the tile's position, so its texts reflect the adapter's current
    // data.
    return grid.getAdapter().getView(positionOf(grid, name), null, (ViewGroup) grid);
  }

  private static int positionOf(AdapterView<?> grid, String name) {
    // Returns the first position whose freshly built view shows the name, or else fails the test.
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      if (Host.texts(grid.getAdapter().getView(i, null, (ViewGroup) grid), Host.Reach.ALL).contains(name)) {
        return i;
      }
    }
    throw new AssertionError(name + " not in the grid");
  }

  // ---- the web page's side: its form posted as the browser would --------------------------

  /** A session of another account, as the server's login answer gives it. */
  private String sessionOf(String account, String password) throws Exception {
    // The password is hashed with MD5 and written as lowercase hex, two digits per byte with
    // leading zeros kept (a byte 0x0a gives 0a); this is the form posted to login.json.
    byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
    StringBuilder hex = new StringBuilder();
    for (byte b : md5) {
      hex.append(String.format("%02x", b));
    }
    String answer = Host.exchange(host.server.getBaseUrl() + "mobile/user/login.json",
        "username=" + account + "&password=" + hex);
    // The validateCode from the login answer is the session code that is later passed as the code
    // parameter.
    return new JSONObject(answer).getString("validateCode");
  }
}
