/*
 * Robolectric tests for the start of the app: reaching the login screen, logging in or being
 * refused, picking a school server, logging in again after an expired session, binding the push id
 * and switching the main screen's four tabs. Each test runs against a Host created before it and
 * stopped after it, and one test swaps in a new Host halfway. Tests mostly check the toast shown,
 * the activity started and which fragment is visible. unbind asks the server to remove the push
 * binding and is used as a wait condition.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import com.dorrevex.dc.teacher.action.BaseLoginActivity;
import com.dorrevex.dc.teacher.action.MainActionbarActivity;
import com.dorrevex.dc.teacher.action.ServersSearchActivity;
import com.dorrevex.dc.teacher.action.fragments.ContactsManagerFragment;
import com.dorrevex.dc.teacher.action.fragments.ScreenAppFragment;
import com.dorrevex.dc.teacher.action.fragments.ScreenHomeSchoolFragment;
import com.dorrevex.dc.teacher.action.fragments.ScreenMessageFragment;
import com.dorrevex.dc.teacher.service.AppPushMessageReceiver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs A1, A2, B1, B2 and A4: the start, the login screen, the choice of the school server and the main screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
  public void theStartReachesTheLoginScreen() {
    BaseLoginActivity login = Host.loginScreen();
    assertNotNull(login.findViewById(R.id.login_account_input));
    // The visible texts of the login screen must include the submit button's label.
    assertTrue(Host.texts(login).contains(login.getString(R.string.login_submit)));
  }

  @Test
  public void theRightPasswordOpensTheMainScreenOnTheMessageTab() {
    Host.submitLogin(Host.loginScreen(), "zhangwei", "123456");
    Activity main = Host.follow();
    assertTrue("login opens the main screen, not " + main, main instanceof MainActionbarActivity);
    // The main screen's fragments are found by tags equal to their class names.
    Fragment shown = ((MainActionbarActivity) main).getSupportFragmentManager()
        .findFragmentByTag(ScreenMessageFragment.class.getName());
    assertNotNull(shown);
    assertTrue(shown.isVisible());
    assertTrue("the bar carries 设置", Host.barMenu((MainActionbarActivity) main).contains("设置"));
  }

  @Test
  public void aWrongPasswordShowsTheServersMessageAndStays() {
    BaseLoginActivity login = Host.loginScreen();
    Host.submitLogin(login, "zhangwei", "wrong");
    // Any toast is waited for first, then its exact text is checked.
    assertTrue(Host.waitFor(() -> Host.lastToast() != null));
    assertEquals("用户名或密码错误", Host.lastToast());
    // No started activity is queued, so the refused login opened nothing.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    assertTrue(!login.isFinishing());
  }

  @Test
  public void anEmptyAccountIsStoppedByTheScreen() {
    BaseLoginActivity login = Host.loginScreen();
    Host.submitLogin(login, "", "123456");
    // An empty account is refused by the screen itself, so the toast is read at once.
    assertEquals(login.getString(R.string.login_account_empty), Host.lastToast());
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @Test
  public void theSchoolPickerListsTheSchoolsOfTheDirectory() {
    // Host.click returns a boolean, which must be true here.
    assertTrue(Host.click(Host.loginScreen(), R.id.login_choose_school));
    Activity picker = Host.follow();
    assertTrue("the login screen opens the school picker, not " + picker, picker instanceof ServersSearchActivity);
    ListView results = picker.findViewById(R.id.search_servers_results);
    boolean listed = Host.waitFor(() -> Host.texts(results).contains("东湖实验学校"));
    assertTrue("the picker lists 东湖实验学校: " + Host.texts(results), listed);
    assertNotNull(Host.rowOf(results, "东湖实验学校"));
  }

  @Test
  public void aReLoginAfterAnExpiredSessionLeavesOneMainScreen() throws Exception {
    MainActionbarActivity old = Host.logIn("zhangwei", "123456");
    // The running Host is stopped and replaced, so the session held by the app is unknown to the
    // new one.
    host.stop();
    host = new Host(); // a new server, which knows no session of the app
    // Tapping a tab on the old main screen under the expired session leads to a login screen
    // started with TAG_AGAIN_ACTION set.
    assertTrue(old.findViewById(R.id.base_navigation_homeSchool).performClick());
    Activity login = Host.follow();
    assertTrue(login.getIntent().getBooleanExtra("TAG_AGAIN_ACTION", false));
    Host.logIn(login, "zhangwei", "123456");
    // After logging in again, the old main screen must be finishing, so only the new one remains.
    assertTrue("the old main screen is closed", old.isFinishing());
  }

  @Test
  public void aLoginBindsThePushIdOfTheDevice() {
    MainActionbarActivity main = Host.logIn("zhangwei", "123456");
    com.igexin.sdk.PushManager.getInstance().turnOnPush(main); // on a new device Getui hands the id over after the login
    // the binding made as the id arrived is there for the server's unbinding to remove
    assertTrue(Host.waitFor(this::unbind));
    Host.tapBarItem(main, R.id.actionbar_item_settings);
    Host.click(Host.follow(), R.id.screen_settings_exit);
    // Logging out and back in must create a new binding, since the check above removed the old
    // one.
    Host.logIn(Host.follow(), "zhangwei", "123456");
    // and the one the next login made
    assertTrue(Host.waitFor(this::unbind));
  }

  private boolean unbind() throws Exception {
    String clientId = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .getString(AppPushMessageReceiver.PushKeys.clientId, null);
    // Without a stored client id, the result is false and no request is sent; otherwise it is true
    // only if the server's reply contains the unbinding text.
    return clientId != null && Host.exchange(host.server.getBaseUrl() + "common/baidu/deletebinding.json",
        "appAccount=zhangwei&userId=" + clientId).contains("已解除绑定");
  }

  @Test
  public void eachTabOpensItsFragment() {
    Host.submitLogin(Host.loginScreen(), "zhangwei", "123456");
    MainActionbarActivity main = (MainActionbarActivity) Host.follow();
    // The two arrays are paired by index, so each tab id must stay at the same position as its
    // fragment class.
    int[] tabs = {R.id.base_navigation_app, R.id.base_navigation_homeSchool, R.id.base_navigation_profile, R.id.base_navigation_message};
    Class<?>[] fragments = {ScreenAppFragment.class, ScreenHomeSchoolFragment.class, ContactsManagerFragment.class, ScreenMessageFragment.class};
    for (int i = 0; i < tabs.length; i++) {
      assertTrue(main.findViewById(tabs[i]).performClick());
      // A condition that is true at once is used only to let the tab switch settle; its result is
      // ignored.
      Host.waitFor(() -> true);
      Fragment f = main.getSupportFragmentManager().findFragmentByTag(fragments[i].getName());
      assertNotNull(fragments[i].getSimpleName(), f);
      assertTrue(fragments[i].getSimpleName(), f.isVisible());
    }
  }
}
