/*
 * Robolectric tests that drive the plans-and-summaries screen, from the login through to single
 * plans, searches, comments and colleagues' pages. Each test starts from plans(), which logs in
 * and opens module 1658. It then chains the static helpers: drawer reads the section titles,
 * section switches sections and waits for a visible fragment showing a text, row finds a list row
 * by its text, and open and search follow the screens they start. The assertions check which
 * titles a section or page shows and which it must not show. The tall screen qualifier gives lists
 * room to lay out more rows, which matters because row and the attachment loop only inspect
 * children that are laid out.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.dorrevex.dc.teacher.action.PlanCommentManagerActivity;
import com.dorrevex.dc.teacher.action.PlanSummaryManagerActivity;
import com.dorrevex.dc.teacher.action.PlanSummaryPersonageActivity;
import com.dorrevex.dc.teacher.action.PlanSummaryShowActivity;
import com.dorrevex.dc.teacher.action.SearchPlanSummaryActivity;
import com.dorrevex.dc.teacher.adapter.DrawerMenuAdapter.DrawerMenuItem;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Jobs F11-F15: plans and summaries (module 1658, 计划总结: the screen with its drawer of sections). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PlansTest {
  /**
   * Created fresh before each test and stopped after it, so no test sees another test's Host.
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

  /** Start, log in as zhangwei, App tab, the plans tile. */
  private static PlanSummaryManagerActivity plans() {
    // The type is asserted before the cast, so a wrong screen fails with the screen's name in the
    // message instead of a ClassCastException.
    Activity next = Host.openAppModule(Host.logIn("zhangwei", "123456"), 1658);
    assertTrue("module 1658 opens " + next, next instanceof PlanSummaryManagerActivity);
    return (PlanSummaryManagerActivity) next;
  }

  /** The drawer's section titles. */
  private static List<String> drawer(Activity a) {
    // Titles come from the adapter, not the child views, so rows scrolled out of the drawer are
    // still listed, in adapter order; each item's titleResId is resolved to its string.
    ListView nav = a.findViewById(R.id.plansummary_centerview_indicator);
    List<String> out = new ArrayList<>();
    for (int i = 0; i < nav.getAdapter().getCount(); i++) {
      out.add(a.getString(((DrawerMenuItem) nav.getAdapter().getItem(i)).titleResId));
    }
    return out;
  }

  /** Picks the section from the drawer (null: stays) and returns the shown section once it shows the text. */
  private static View section(Activity a, String title, String text) {
    // A null title skips the click and checks whatever section is already shown, which is how
    // tests read the first, default section.
    if (title != null) {
      ListView nav = a.findViewById(R.id.plansummary_centerview_indicator);
      // The index in the title list equals the adapter position, so it is passed as both position
      // and id to performItemClick; the clicked view is null.
      int at = drawer(a).indexOf(title);
      assertTrue(title + " in the drawer " + drawer(a), at >= 0);
      nav.performItemClick(null, at, at);
    }
    // A one-element array lets the lambda hand the found view out, since a lambda cannot assign a
    // local variable.
    final View[] shown = new View[1];
    Host.waitFor(() -> {
      // Every fragment of the manager is scanned and the first visible one with a view showing the
      // text wins; the cast means the activity passed in must be a PlanSummaryManagerActivity.
      for (Fragment f : ((PlanSummaryManagerActivity) a).getSupportFragmentManager().getFragments()) {
        if (f.isVisible() && f.getView() != null && shows(f.getView(), text)) {
          shown[0] = f.getView();
          return true;
        }
      }
      return false;
    });
    // The result of waitFor is not checked; a null shown[0] is what reports that no section ever
    // showed the text.
    assertNotNull((title == null ? "the first section" : title) + " shows " + text, shown[0]);
    return shown[0];
  }

  private static boolean shows(View v, String text) {
    // This is a substring match over all texts of the view, so "第5周" would match both the plain
    // week-5 plan and any longer title that contains it.
    return Host.texts(v).stream().anyMatch(t -> t.contains(text));
  }

  /** The row of the list in that view that shows the text. */
  private static View row(View root, int listId, String text) {
    // Only direct children are searched, so for a ListView or RecyclerView only rows that are
    // currently laid out can be found.
    ViewGroup list = root.findViewById(listId);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (shows(list.getChildAt(i), text)) {
        return list.getChildAt(i);
      }
    }
    // The failure message lists every text of the list, which shows what was there instead.
    throw new AssertionError("no row shows " + text + ": " + Host.texts(list));
  }

  /** The plan opened from a row of a section. */
  private static PlanSummaryShowActivity open(View section, String title) {
    // The row is clicked first, then Host.follow returns the screen it started; the title is then
    // compared with equals, so a longer title does not pass.
    assertTrue(row(section, R.id.turbo_recycler_view, title).performClick());
    PlanSummaryShowActivity show = (PlanSummaryShowActivity) Host.follow();
    assertTrue(Host.waitFor(() -> title.equals(((TextView) show.findViewById(R.id.plan_summary_show_title)).getText().toString())));
    return show;
  }

  /** The section's search row, then a search for the keyword: the search page once it shows the text. */
  private static View search(View section, String keyword, String text) {
    // The search row is found by its own label text, and the click goes to the inner
    // plan_item_search view, not to the row.
    assertTrue(row(section, R.id.turbo_recycler_view, section.getContext().getString(R.string.plan_item_search_text))
        .findViewById(R.id.plan_item_search).performClick());
    SearchPlanSummaryActivity s = (SearchPlanSummaryActivity) Host.follow();
    Host.type(s, R.id.search_plan_input, keyword);
    assertTrue(s.findViewById(R.id.search_plan_start).performClick());
    View root = s.getWindow().getDecorView();
    // The message argument is evaluated before waitFor runs, so on failure it lists the texts from
    // before the wait.
    assertTrue(Host.texts(root).toString(), Host.waitFor(() -> shows(root, text)));
    return root;
  }

  /** The section fragments of the screen that are shown. */
  private static int visibleSections(PlanSummaryManagerActivity a) {
    // Only fragments hosted in the sections container count; two visible fragments there would
    // mean a recreated screen added a second section on top of the restored one.
    int n = 0;
    for (Fragment f : a.getSupportFragmentManager().getFragments()) {
      if (f.getId() == R.id.plansummary_views_container && f.isVisible()) {
        n++;
      }
    }
    return n;
  }

  @Test
  public void readPlansByCategory() {
    PlanSummaryManagerActivity m = plans();
    // Right after opening, the bar title is the module's navigation title rather than a section
    // title.
    assertEquals("the first start opens the drawer", m.getString(R.string.navigation_plan_summary), m.getSupportActionBar().getTitle());
    shadowOf(m).clickMenuItem(android.R.id.home);
    assertFalse("the home button only toggles the drawer", m.isFinishing());
    // The first section shown by default is the user's own list: it holds the week-5 plan and the
    // week-6 draft but not the department plan.
    View mine = section(m, null, "第5周语文教学计划");
    assertTrue("my draft is in my list: " + Host.texts(mine), shows(mine, "第6周语文教学计划（草稿）"));
    assertFalse(shows(mine, "八年级语文第5周计划"));
    View dept = section(m, "部门计划", "八年级语文第5周计划");
    assertFalse(shows(dept, "本月数学教研组工作总结"));
    View unit = section(m, "单位计划", "本月数学教研组工作总结");
    assertTrue(shows(unit, "本学期学校工作计划"));
    // Matching the bare draft marker catches a draft of any title in the unit list.
    assertFalse("drafts are the author's only", shows(unit, "（草稿）"));
    // After a drawer choice the bar title becomes the chosen section's title.
    assertEquals("单位计划", m.getSupportActionBar().getTitle());
    assertTrue(shows(section(m, "报送给我", "本月数学教研组工作总结"), "李娜"));
  }

  /** The discipline section is offered only for the one school server the code names. */
  @Test
  public void disciplineSectionOnlyForItsServer() {
    PlanSummaryManagerActivity m = plans();
    // Without the preference below, the drawer has 7 entries and no discipline section; the list
    // is given in the message on a mismatch.
    assertEquals(drawer(m).toString(), 7, drawer(m).size());
    assertFalse(drawer(m).contains("学科计划"));
    // commit writes synchronously, so the screen launched next already finds the value; the check
    // then runs on that new screen, not on m.
    PreferenceManager.getDefaultSharedPreferences(m).edit()
        .putString("com.common.library.config.ip.primarykey", "8a8084b04591cc410145ca5ca50e0120").commit();
    PlanSummaryManagerActivity again = Host.launch(PlanSummaryManagerActivity.class);
    View subject = section(again, "学科计划", "八年级语文第5周计划");
    assertFalse("only my subject (语文)", shows(subject, "本月数学教研组工作总结"));
  }

  /** The search row of a section searches that section's list. */
  @Test
  public void searchPlansFromASection() {
    PlanSummaryManagerActivity m = plans();
    // A search for "第5周" from the department section must return both week-5 titles and nothing
    // with "第6周".
    View root = search(section(m, "部门计划", "八年级语文第5周计划"), "第5周", "八年级语文第5周计划");
    assertTrue(shows(root, "第5周语文教学计划"));
    assertFalse(shows(root, "第6周"));
    // A result row opens the same show screen as a section row, checked again by an exact title
    // match.
    assertTrue(row(root, R.id.search_resule_list, "八年级语文第5周计划").performClick());
    PlanSummaryShowActivity show = (PlanSummaryShowActivity) Host.follow();
    assertTrue(Host.waitFor(() -> "八年级语文第5周计划".equals(((TextView) show.findViewById(R.id.plan_summary_show_title)).getText().toString())));
  }

  @Test
  public void readAPlanAndDownloadItsAttachment() {
    PlanSummaryManagerActivity m = plans();
    // The plan is opened from the first, default section.
    PlanSummaryShowActivity show = open(section(m, null, "第5周语文教学计划"), "第5周语文教学计划");
    View page = show.getWindow().getDecorView();
    assertTrue(Host.waitFor(() -> shows(page, "第三单元教案.docx")));
    // The attachment count line is formatted with a count of 1.
    assertTrue(shows(page, show.getString(R.string.format_content_show_attachs, 1)));
    ListView files = show.findViewById(R.id.plan_summary_show_corepanel);
    for (int i = 0; i < files.getChildCount(); i++) {
      if (shows(files.getChildAt(i), "第三单元教案.docx")) {
        // Child indexes count from the first visible row, so the adapter position is the first
        // visible position plus i; every matching row gets clicked.
        int position = files.getFirstVisiblePosition() + i;
        files.performItemClick(files.getChildAt(i), position, files.getItemIdAtPosition(position));
      }
    }
    // The expected toast is the download-completed text formatted with the file name, taken from
    // the application's resources.
    String done = RuntimeEnvironment.getApplication().getString(R.string.download_completed, "第三单元教案.docx");
    assertTrue("last toast: " + Host.lastToast(), Host.waitFor(() -> done.equals(Host.lastToast())));
  }

  @Test
  public void replyToAPlanAndReadTheLeadersInstructions() {
    PlanSummaryManagerActivity m = plans();
    PlanSummaryShowActivity show = open(section(m, null, "第5周语文教学计划"), "第5周语文教学计划");
    // The comment button on the show screen starts the comments screen, which Host.follow returns.
    assertTrue(show.findViewById(R.id.plan_summary_show_comment).performClick());
    PlanCommentManagerActivity comments = (PlanCommentManagerActivity) Host.follow();
    // Page 0 holds the replies and already shows an earlier reply; the new reply is typed into
    // that page's input.
    View replies = Host.page(comments, 0, "阅读交流可以两个班一起办。");
    ((TextView) replies.findViewById(R.id.plan_comment_input)).setText("好的，下周一起办。");
    assertTrue(replies.findViewById(R.id.plan_comment_send).performClick());
    // Sending is confirmed by the reply-success toast, waited for because the answer comes from
    // the server.
    assertTrue(Host.waitFor(() -> comments.getString(R.string.reply_success_message).equals(Host.lastToast())));
    Host.page(comments, 0, "好的，下周一起办。");
    // Page 1 holds the leader's instructions, which must show the instruction text together with
    // its author.
    View instructions = Host.page(comments, 1, "计划可行，注意作业量。");
    assertTrue(Host.texts(instructions).toString(), shows(instructions, "王军"));
  }

  /** "我的关注": the plans of the colleague I follow (王军), no one else's. */
  @Test
  public void seeTheFollowedColleaguesPlans() {
    PlanSummaryManagerActivity m = plans();
    View followed = section(m, "我的关注", "本学期学校工作计划");
    assertTrue(Host.texts(followed).toString(), shows(followed, "王军"));
    // Neither the user's own plan nor the unit summary may appear among the followed colleague's
    // plans.
    assertFalse(shows(followed, "第5周语文教学计划") || shows(followed, "本月数学教研组工作总结"));
  }

  /** F12: search from 我的关注 searches the followed colleagues' plans (identity 7), not mine. */
  @Test
  public void searchFromMyAttentionSearchesThatList() {
    View root = search(section(plans(), "我的关注", "本学期学校工作计划"), "计划", "本学期学校工作计划");
    // The search runs on the followed list, so the user's own week-5 plan must not come up even
    // though it matches the keyword.
    assertFalse(Host.texts(root).toString(), shows(root, "第5周语文教学计划"));
  }

  /** F15: in 他人计划 a tap on a colleague's name opens that colleague's page, with their plans only. */
  @Test
  public void openAColleaguesPageFromOthersPlans() {
    View others = section(plans(), "他人计划", "王军");
    assertFalse("not mine: " + Host.texts(others), shows(others, "张伟"));
    // The click goes to the title view inside the row, not to the row itself; that opens the
    // colleague's page.
    assertTrue(row(others, R.id.turbo_recycler_view, "王军").findViewById(R.id.myplan_item_title).performClick());
    PlanSummaryPersonageActivity page = (PlanSummaryPersonageActivity) Host.follow();
    View root = page.getWindow().getDecorView();
    assertTrue(Host.texts(root).toString(), Host.waitFor(() -> shows(root, "王军")));
    // The colleague's page must not show plans of another author.
    assertFalse(shows(root, "李娜"));
  }

  /** Recreating the screen (as on a rotation) keeps it, with one section shown, also after another was chosen. */
  @Test
  public void aRecreatedScreenShowsOneSection() {
    // A second screen is built from the intent of the one plans() opened; setup takes it through
    // create, start and resume, and all checks below use this controller's instance.
    ActivityController<PlanSummaryManagerActivity> c =
        Robolectric.buildActivity(PlanSummaryManagerActivity.class, plans().getIntent()).setup();
    section(c.get(), null, "第5周语文教学计划");
    // After recreate, c.get() returns the new instance, so every later call fetches it again
    // instead of keeping a reference.
    c.recreate();
    // A condition that is true at once is used only as a settling step; its result is ignored.
    Host.waitFor(() -> true);
    assertEquals("sections shown", 1, visibleSections(c.get()));
    // The second round recreates after another section was chosen, so restoring a non-default
    // section is covered too.
    section(c.get(), "部门计划", "八年级语文第5周计划");
    c.recreate();
    Host.waitFor(() -> true);
    assertEquals("sections shown", 1, visibleSections(c.get()));
  }
}
