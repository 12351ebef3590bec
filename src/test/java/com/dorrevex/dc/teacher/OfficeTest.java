/*
 * Exercises the teacher app's office modules under Robolectric: teacher evaluation, surveys,
 * salary lookup and repair reports, each opened by its app module number after a login through
 * Host. The web-based screens are checked by the exact URL their WebView loads. Because the page
 * is not run in the test, its forms are posted to that URL through Host, and the result is read
 * back from the server. The private helpers bring a ViewPager tab's list into view and wait for a
 * row with a given text before tapping it. Counts shown on native screens are checked after the
 * screen is restarted, so they reflect the server's updated state.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.dorrevex.dc.teacher.action.CustomizedActivity;
import com.dorrevex.dc.teacher.action.EvaluateActivity;
import com.dorrevex.dc.teacher.action.EvaluateManagerActivity;
import com.dorrevex.dc.teacher.action.EvaluateShowActivity;
import com.dorrevex.dc.teacher.action.SurveyActivity;
import com.dorrevex.dc.teacher.action.SurveyShowActivity;
import com.dorrevex.dc.teacher.action.WageQueryActivity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs F20 evaluate teachers, F21 answer a survey, F22 view my salary, F23 report a repair. */
@RunWith(RobolectricTestRunner.class)
public class OfficeTest {
  /**
   * A fresh Host is created before each test and stopped after it.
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
  public void f20_aTeacherIsEvaluatedOnHisPageAndTheCountsFollow() throws Exception {
    EvaluateActivity projects = (EvaluateActivity) Host.openAppModule(Host.logIn("zhangwei", "123456"), 1654);
    clickRow(projects.findViewById(R.id.evaluate_list), "本学期教师互评");
    EvaluateManagerActivity manager = (EvaluateManagerActivity) Host.follow();
    assertEquals("本学期教师互评", manager.getTitle().toString());
    // The tab labels carry their counts: 2 teachers in all, 1 evaluated and 1 not yet.
    assertTrue(Host.waitFor(() -> Host.texts(manager).contains("未评价（1）")));
    assertTrue(Host.texts(manager).toString(), Host.texts(manager).containsAll(Arrays.asList("全部（2）", "已评价（1）")));
    RecyclerView all = pageOf(manager, 0);
    assertTrue(Host.waitFor(() -> Host.texts(all, Host.Reach.ALL).containsAll(Arrays.asList("李娜(数学)", "赵丽(语文)"))));

    // Tab 1 lists the teachers not yet evaluated; only one remains there.
    clickRow(pageOf(manager, 1), "赵丽(语文)");
    EvaluateShowActivity show = (EvaluateShowActivity) Host.follow();
    assertEquals("赵丽(语文)", show.getSupportActionBar().getTitle().toString());
    String url = shadowOf((WebView) show.findViewById(R.id.evaluate_show_content)).getLastLoadedUrl();
    String token = LoginEntity.getLoginResult().validateCode;
    // The URL is built from the server base, the login token, client type 3, the user id, the
    // project id and the chosen teacher's id.
    assertEquals(host.server.getBaseUrl() + "mobile/teacher/evaluation/content.action?code=" + token
        + "&clienttype=3&userid=u1001&projecttypeid=ep01&teacherid=u1004", url);
    // The form fields carry one score for each criterion plus a free comment, posted as the page's
    // form would post them.
    String page = Host.submit(url, "projecttypeid", "ep01", "teacherid", "u1004",
        "score_教学态度", "9", "score_教学方法", "8", "score_教学效果", "10", "comment", "课堂生动");
    assertTrue(page, page.contains("评价已提交"));

    // "Next teacher": nobody is left.
    shadowOf(show).clickMenuItem(R.id.actionbar_item_evalnext);
    // With no teacher left to evaluate, the next button only shows the end-of-evaluation toast.
    assertTrue(Host.waitFor(() -> "评价结束！".equals(Host.lastToast())));

    // Restart and resume make the manager load its counts again, which now read 0 left and 2 done.
    InstrumentationRegistry.getInstrumentation().callActivityOnRestart(manager);
    InstrumentationRegistry.getInstrumentation().callActivityOnResume(manager);
    assertTrue(Host.waitFor(() -> Host.texts(manager).containsAll(Arrays.asList("未评价（0）", "已评价（2）"))));
  }

  @Test
  public void f20_nextTeacherLoadsTheOneNotYetEvaluated() {
    EvaluateActivity projects = (EvaluateActivity) Host.openAppModule(Host.logIn("zhangwei", "123456"), 1654);
    clickRow(projects.findViewById(R.id.evaluate_list), "本学期教师互评");
    EvaluateManagerActivity manager = (EvaluateManagerActivity) Host.follow();
    // Tab 2 lists teachers already evaluated; from there, the next button must jump to the one
    // still pending.
    clickRow(pageOf(manager, 2), "李娜(数学)");
    EvaluateShowActivity show = (EvaluateShowActivity) Host.follow();
    WebView web = show.findViewById(R.id.evaluate_show_content);
    assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&teacherid=u1002"));

    shadowOf(show).clickMenuItem(R.id.actionbar_item_evalnext);
    // The new page URL and the action bar title both switch to the pending teacher.
    assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadedUrl().endsWith("&teacherid=u1004")));
    assertEquals("赵丽(语文)", show.getSupportActionBar().getTitle().toString());
  }

  @Test
  public void f21_anOpenSurveyIsAnsweredOnItsPage() throws Exception {
    SurveyActivity list = (SurveyActivity) Host.openAppModule(Host.logIn("zhangwei", "123456"), 1657);
    RecyclerView rows = list.findViewById(R.id.survey_listdatas);
    assertTrue(Host.waitFor(() -> Host.texts(list).containsAll(Arrays.asList("食堂满意度调查", "教师培训需求调查", "暑期安全教育反馈"))));
    clickRow(rows, "食堂满意度调查");
    SurveyShowActivity show = (SurveyShowActivity) Host.follow();
    assertEquals("食堂满意度调查", show.getSupportActionBar().getTitle().toString());
    WebView web = show.findViewById(R.id.survey_show_content);
    String url = shadowOf(web).getLastLoadedUrl();
    assertEquals(host.server.getBaseUrl() + "mobile/teacher/survey/surveycontent.action?code="
        + LoginEntity.getLoginResult().validateCode + "&clienttype=3&userid=u1001&surveyId=sv01", url);

    // Each answer is sent under its question index; after this answer the page reports 2
    // participants.
    String page = Host.submit(url, "surveyId", "sv01", "q0", "满意", "q1", "不满意");
    assertTrue(page, page.contains("提交成功") && page.contains("已有 2 人参与"));
    // Refreshing the page shows my answer kept.
    shadowOf(show).clickMenuItem(R.id.actionbar_item_refresh);
    // Refresh reloads the same URL, and fetching it again shows the server has kept this user's
    // answer.
    assertTrue(Host.get(shadowOf(web).getLastLoadedUrl()).contains("您已提交过本问卷"));
  }

  @Test
  public void f21_surveysNotOpenAreRefusedByTheList() {
    SurveyActivity list = (SurveyActivity) Host.openAppModule(Host.logIn("zhangwei", "123456"), 1657);
    RecyclerView rows = list.findViewById(R.id.survey_listdatas);
    clickRow(rows, "教师培训需求调查");
    // A survey that has not opened yet and one that has closed each give their own toast instead
    // of opening.
    assertEquals(list.getString(R.string.survey_thefuture_message), Host.lastToast());
    clickRow(rows, "暑期安全教育反馈");
    assertEquals(list.getString(R.string.survey_pasttimer_message), Host.lastToast());
    // No screen was started by either tap.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @Test
  public void f22_lastMonthsSalaryIsShownByGroup() {
    WageQueryActivity wages = (WageQueryActivity) Host.openAppModule(Host.logIn("zhangwei", "123456"), 1656);
    Calendar now = Calendar.getInstance();
    TextView month = wages.findViewById(R.id.wage_month);
    // Calendar months start at 0, so 1 is added; for example, March gives "…年3月".
    assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", month.getText().toString());
    // The current month is the latest one, so moving forward is disabled.
    assertFalse("no month after this one", wages.findViewById(R.id.wage_next_month).isEnabled());
    View empty = wages.findViewById(R.id.wage_empty);
    // The current month has no data, so the empty view shows.
    assertTrue(Host.waitFor(() -> empty.getVisibility() == View.VISIBLE));

    wages.findViewById(R.id.wage_prev_month).performClick();
    // Calendar.add rolls the year back as needed; January steps back to December of the previous
    // year.
    now.add(Calendar.MONTH, -1);
    assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", month.getText().toString());
    assertTrue(Host.waitFor(() -> Host.texts(wages).contains("应发工资")));
    List<String> shown = Host.texts(wages);
    assertTrue(shown.toString(), shown.containsAll(Arrays.asList("基本工资", "4200.00", "代扣款项", "养老保险", "520.00")));
    RecyclerView groups = wages.findViewById(R.id.wage_list);
    // The salary is shown in three groups; the third is scrolled into view because only laid-out
    // rows are read.
    assertEquals(3, groups.getAdapter().getItemCount());
    groups.scrollToPosition(2);
    assertTrue(Host.waitFor(() -> Host.texts(wages).containsAll(Arrays.asList("实发工资", "合计", "5330.00"))));
    assertEquals(View.GONE, empty.getVisibility());
    // Once the shown month is before the current one, moving forward is enabled again.
    assertTrue(wages.findViewById(R.id.wage_next_month).isEnabled());
  }

  @Test
  public void f23_aRepairIsReportedOnTheRepairPage() throws Exception {
    CustomizedActivity web = (CustomizedActivity) Host.openAppModule(Host.logIn("zhangwei", "123456"), 1655);
    assertEquals(web.getString(R.string.navigation_network_repair), web.getTitle().toString());
    String url = shadowOf((WebView) web.findViewById(R.id.hybrid_webview)).getLastLoadedUrl();
    // The repair page URL carries the user id, the login token and the user name.
    assertEquals(host.server.getBaseUrl() + "mobile/repair/repairList.action?userid=u1001&code="
        + LoginEntity.getLoginResult().validateCode + "&username=zhangwei", url);
    // The page's opening also refreshes the user's repair role: a reporter.
    assertTrue(Host.waitFor(() -> LoginEntity.getUserRole() == 1));

    // Posts a new report as the page's form would; fetching the list again must show it with the
    // pending status.
    String page = Host.submit(url, "action", "new", "place", "实验楼204", "content", "交换机指示灯不亮");
    assertTrue(page, page.contains("报修已提交"));
    String again = Host.get(url);
    assertTrue(again, again.contains("实验楼204") && again.contains("交换机指示灯不亮") && again.contains("待处理"));
  }

  // ---- the way there ----------------------------------------------------------------------

  /** The list of the manager's tab (0 all, 1 not yet, 2 done), shown. */
  private static RecyclerView pageOf(EvaluateManagerActivity manager, int tab) {
    android.support.v4.view.ViewPager pager = manager.findViewById(R.id.evaluate_pager);
    // Switches to the tab without animation so its fragment is attached at once.
    pager.setCurrentItem(tab, false);
    Host.waitFor(() -> true);
    // Picks the attached fragment that is the same instance the adapter returns for the tab, and
    // fails with the tab number if there is none.
    android.support.v4.app.Fragment f = manager.getSupportFragmentManager().getFragments().stream()
        .filter(x -> x.getView() != null && pager.getAdapter() != null
            && x == ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab))
        .findFirst().orElseThrow(() -> new AssertionError("tab " + tab + " not shown"));
    return f.getView().findViewById(R.id.turbo_recycler_view);
  }

  /** Waits for the row showing the text and taps it. */
  private static void clickRow(RecyclerView list, String text) {
    // A one-element array lets the polling lambda hand the found row back.
    View[] row = {null};
    assertTrue(text + " in the list", Host.waitFor(() -> {
      for (int i = 0; i < list.getChildCount(); i++) {
        // Compares each row's texts as whole strings, so the text must equal one label exactly.
        if (Host.texts(list.getChildAt(i), Host.Reach.ALL).contains(text)) {
          row[0] = list.getChildAt(i);
          return true;
        }
      }
      return false;
    }));
    // performClick returns true only when a click listener ran, so a row without a handler fails
    // here.
    assertTrue(row[0].performClick());
    Host.waitFor(() -> true);
  }
}
