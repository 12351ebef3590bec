package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.dorrevex.dc.teacher.action.MainActionbarActivity;
import com.dorrevex.dc.teacher.action.PlanCommentManagerActivity;
import com.dorrevex.dc.teacher.action.PlanSummaryManagerActivity2;
import com.dorrevex.dc.teacher.action.PlanSummaryPersonageActivity;
import com.dorrevex.dc.teacher.action.PlanSummaryShowActivity;
import com.dorrevex.dc.teacher.action.SearchPlanSummaryActivity;
import com.dorrevex.dc.teacher.action.SplashActivity;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.AppEntity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs F11-F15: plans and summaries (module 1658, 计划总结). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PlansTest {
  private Host host;

  @Before
  public void startServer() throws Exception {
    host = new Host();
  }

  @After
  public void stopServer() {
    host.stop();
  }

  /** Start, log in as zhangwei, App tab, the plans tile. */
  private static PlanSummaryManagerActivity2 plans() {
    Host.launch(SplashActivity.class);
    Activity login = Host.follow();
    Host.type(login, R.id.login_account_input, "zhangwei");
    Host.type(login, R.id.login_password_input, "123456");
    assertTrue(login.findViewById(R.id.login_submit).performClick());
    MainActionbarActivity main = (MainActionbarActivity) Host.follow();
    assertTrue(main.findViewById(R.id.base_navigation_app).performClick());
    final int[] at = {-1};
    assertTrue("the plans tile on the App tab", Host.waitFor(() -> {
      GridView grid = main.findViewById(R.id.screen_app_my_appcontainer);
      for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
        Object item = grid.getAdapter().getItem(i);
        if (item instanceof AppEntity && ((AppEntity) item).moduleId == 1658) {
          at[0] = i;
          return true;
        }
      }
      return false;
    }));
    ((GridView) main.findViewById(R.id.screen_app_my_appcontainer)).performItemClick(null, at[0], at[0]);
    Activity next = Host.follow();
    assertTrue("module 1658 opens " + next, next instanceof PlanSummaryManagerActivity2);
    return (PlanSummaryManagerActivity2) next;
  }

  /** The shown page of the pager at that tab, once it shows the text. */
  private static View page(Activity a, int tab, String text) {
    ViewPager pager = a.findViewById(R.id.pager);
    pager.setCurrentItem(tab, false);
    final View[] found = new View[1];
    Host.waitFor(() -> {
      for (int i = 0; i < pager.getChildCount(); i++) {
        View child = pager.getChildAt(i);
        if (!((ViewPager.LayoutParams) child.getLayoutParams()).isDecor && child.getLeft() == pager.getScrollX()
            && texts(child).stream().anyMatch(t -> t.contains(text))) {
          found[0] = child;
          return true;
        }
      }
      return false;
    });
    assertNotNull("tab " + tab + " shows " + text, found[0]);
    return found[0];
  }

  private static List<String> texts(View v) {
    List<String> out = new ArrayList<>();
    collect(v, out);
    return out;
  }

  private static void collect(View v, List<String> out) {
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      out.add(((TextView) v).getText().toString());
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        collect(((ViewGroup) v).getChildAt(i), out);
      }
    }
  }

  private static boolean shows(View v, String text) {
    return texts(v).stream().anyMatch(t -> t.contains(text));
  }

  /** The row of the list in that view that shows the text. */
  private static View row(View root, int listId, String text) {
    ViewGroup list = root.findViewById(listId);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (shows(list.getChildAt(i), text)) {
        return list.getChildAt(i);
      }
    }
    throw new AssertionError("no row shows " + text + ": " + texts(list));
  }

  private static void clickItem(ListView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (shows(list.getChildAt(i), text)) {
        int position = list.getFirstVisiblePosition() + i;
        list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
        return;
      }
    }
    throw new AssertionError("no item shows " + text + ": " + texts(list));
  }

  /** Waits for the download of the file the app started to end with its notice. */
  private static void assertDownloaded(String name) {
    String done = RuntimeEnvironment.getApplication().getString(R.string.download_completed, name);
    assertTrue("last toast: " + Host.lastToast(), Host.waitFor(() -> done.equals(Host.lastToast())));
  }

  @Test
  public void readPlansByCategory() {
    PlanSummaryManagerActivity2 m = plans();
    View mine = page(m, 0, "完成第三单元教学");
    assertTrue("the text without markup: " + texts(mine), texts(mine).stream().anyMatch(t -> t.startsWith("1. 完成第三单元教学")));
    assertTrue(texts(mine).toString(), shows(mine, "张伟("));
    assertFalse(shows(mine, "围绕教学质量提升"));
    View unit = page(m, 2, "围绕教学质量提升");
    assertTrue(shows(unit, "本月完成了两次集体备课"));
    assertTrue("my draft is in my list", shows(mine, "待补充"));
    View followed = page(m, 7, "围绕教学质量提升");
    assertFalse(shows(followed, "本月完成了两次集体备课"));
  }

  @Test
  public void downloadAPlansAttachment() {
    PlanSummaryManagerActivity2 m = plans();
    View plan = row(page(m, 0, "第三单元教案.docx"), R.id.turbo_recycler_view, "完成第三单元教学");
    clickItem(plan.findViewById(R.id.listview_accessory), "第三单元教案.docx");
    assertDownloaded("第三单元教案.docx");
  }

  @Test
  public void replyToAPlanAndReadTheLeadersInstructions() {
    PlanSummaryManagerActivity2 m = plans();
    View plan = row(page(m, 0, "完成第三单元教学"), R.id.turbo_recycler_view, "完成第三单元教学");
    assertTrue(plan.findViewById(R.id.comment).performClick());
    PlanCommentManagerActivity comments = (PlanCommentManagerActivity) Host.follow();
    View replies = page(comments, 0, "阅读交流可以两个班一起办。");
    ((TextView) replies.findViewById(R.id.plan_comment_input)).setText("好的，下周一起办。");
    assertTrue(replies.findViewById(R.id.plan_comment_send).performClick());
    assertTrue(Host.waitFor(() -> comments.getString(R.string.reply_success_message).equals(Host.lastToast())));
    page(comments, 0, "好的，下周一起办。");
    View instructions = page(comments, 1, "计划可行，注意作业量。");
    assertTrue(texts(instructions).toString(), shows(instructions, "王军"));
  }

  @Test
  public void seeOneColleaguesPlans() {
    PlanSummaryManagerActivity2 m = plans();
    View plan = row(page(m, 2, "本月完成了两次集体备课"), R.id.turbo_recycler_view, "本月完成了两次集体备课");
    assertTrue(plan.findViewById(R.id.myplan_item_title).performClick());
    PlanSummaryPersonageActivity lina = (PlanSummaryPersonageActivity) Host.follow();
    View root = lina.getWindow().getDecorView();
    assertTrue(Host.waitFor(() -> shows(root, "本月完成了两次集体备课")));
    assertFalse(texts(root).toString(), shows(root, "完成第三单元教学") || shows(root, "围绕教学质量提升"));
  }

  /** The search the plan list's search row opens; a result opens the plan, its attachment downloads. */
  @Test
  public void searchPlansAndReadOne() {
    plans();
    Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchPlanSummaryActivity.class);
    search.putExtra(ToastUtils.Extras.EXTRA_DATA, 1);
    SearchPlanSummaryActivity s = Robolectric.buildActivity(SearchPlanSummaryActivity.class, search).setup().get();
    Host.type(s, R.id.search_plan_input, "第5周");
    assertTrue(s.findViewById(R.id.search_plan_start).performClick());
    View root = s.getWindow().getDecorView();
    assertTrue(Host.waitFor(() -> shows(root, "第5周语文教学计划")));
    assertFalse(shows(root, "第6周语文教学计划"));
    assertTrue(row(root, R.id.search_resule_list, "第5周语文教学计划").performClick());
    PlanSummaryShowActivity show = (PlanSummaryShowActivity) Host.follow();
    View page = show.getWindow().getDecorView();
    assertTrue(Host.waitFor(() -> shows(page, "第三单元教案.docx")));
    assertEquals("第5周语文教学计划", ((TextView) show.findViewById(R.id.plan_summary_show_title)).getText().toString());
    assertTrue(shows(page, show.getString(R.string.format_content_show_attachs, 1)));
    clickItem(show.findViewById(R.id.plan_summary_show_corepanel), "第三单元教案.docx");
    assertDownloaded("第三单元教案.docx");
  }
}
