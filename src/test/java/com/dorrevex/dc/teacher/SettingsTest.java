/*
 * Robolectric tests for the account screens (password reset, personal data, password change,
 * logout), the settings screens, the kill broadcast and attachment downloads. Each test runs
 * against a Host created before it and stopped after it. Most tests log in, reach the settings
 * screen through the main screen's bar item, open a row and take the activity it started from
 * Host.follow. Results are read from the default shared preferences, from toasts, from the
 * notification manager's shadow, from files in the downloads folder and from the update dialog
 * fragment. Checks that depend on a server answer wait through Host.waitFor, while checks made by
 * the screen itself are read at once.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.dorrevex.dc.teacher.action.AboutHelpActivity;
import com.dorrevex.dc.teacher.action.BaseLoginActivity;
import com.dorrevex.dc.teacher.action.FeedbackActivity;
import com.dorrevex.dc.teacher.action.MainActionbarActivity;
import com.dorrevex.dc.teacher.action.MessgaeUnUnreadSetting;
import com.dorrevex.dc.teacher.action.ModifyPasswordActivity;
import com.dorrevex.dc.teacher.action.PushSettingsActivity;
import com.dorrevex.dc.teacher.action.RetrievePasswordActivity;
import com.dorrevex.dc.teacher.action.SettingsActivity;
import com.dorrevex.dc.teacher.action.UserinfoShowActivity;
import com.dorrevex.dc.teacher.entity.AttachEntity;
import com.dorrevex.dc.teacher.common.ToastUtils;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs B3, B4, B6, B7 (account), K1-K6 (settings), O6 (kill broadcast) and O7 (downloads). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  /**
   * Created before each test and stopped after it.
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

  /** Main screen -> settings menu item -> the settings screen. */
  private static SettingsActivity settings() {
    // Logging in yields the main screen; the settings bar item then starts the settings screen,
    // which is type-checked before the cast.
    MainActionbarActivity main = Host.logIn(Host.loginScreen(), "zhangwei", "123456");
    Host.tapBarItem(main, R.id.actionbar_item_settings);
    Activity settings = Host.follow();
    assertTrue("settings, not " + settings, settings instanceof SettingsActivity);
    return (SettingsActivity) settings;
  }

  /**
   * Clicks the view with that id and returns the activity the click started.
   */
  private static Activity open(Activity from, int row) {
    Host.click(from, row);
    return Host.follow();
  }

  /**
   * The default preferences of the application, where the screens under test keep their switches
   * and login state.
   */
  private static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  private static boolean toastIs(String text) {
    // Only the latest toast is compared, so a later toast hides an earlier one; toastShown below
    // looks at every toast shown.
    return Host.waitFor(() -> text.equals(Host.lastToast()));
  }

  /** This toast was shown at some point (downloads toast at start, on refusal and at the end). */
  private static boolean toastShown(String text) {
    return Host.waitFor(() -> ShadowToast.showedToast(text));
  }

  /** The download's notification says it is done. */
  private static boolean notifiedDone(String name) {
    // The expected text is the download-completed string formatted with the file name.
    String done = RuntimeEnvironment.getApplication().getString(R.string.download_completed, name);
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    return Host.waitFor(() -> {
      for (Notification n : shadowOf(manager).getAllNotifications()) {
        // String.valueOf turns a CharSequence such as a styled text into a String, so equals
        // compares content; a missing text becomes "null" and simply does not match.
        if (done.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
          return true;
        }
      }
      return false;
    });
  }

  private static File downloaded(String name) {
    // getExternalFilesDir can return null, in which case the download folder is taken as
    // "download" under the internal files dir.
    File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    return new File(folder == null ? new File(RuntimeEnvironment.getApplication().getFilesDir(), "download") : folder, name);
  }

  /** The update dialog shown on this screen: "new version 2.0.0". */
  private static Dialog updateDialog(FragmentActivity screen) {
    // The dialog is looked up by its fragment tag once that fragment exists, and its Dialog is
    // returned.
    assertTrue("no update dialog", Host.waitFor(() ->
        screen.getSupportFragmentManager().findFragmentByTag("alert.download.dialog") != null));
    return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("alert.download.dialog")).getDialog();
  }

  // ---- account ----------------------------------------------------------------------------

  @Test
  public void b3AForgottenPasswordIsSentToTheRegisteredPhone() {
    // The forgotten-password link on the login screen opens the retrieve screen.
    Activity retrieve = open(Host.loginScreen(), R.id.login_forget_password);
    assertTrue(retrieve instanceof RetrievePasswordActivity);
    Host.type(retrieve, R.id.retrieve_phone_input, "13800000001");
    Host.click(retrieve, R.id.retrieve_phone_submit);
    // The expected toast carries the number with its middle digits masked.
    assertTrue(toastIs("新密码已发送至手机 138****0001，请注意查收"));
  }

  @Test
  public void b3AShortOrUnknownNumberIsRefused() {
    Activity retrieve = open(Host.loginScreen(), R.id.login_forget_password);
    // Ten digits are refused by the screen itself, so the toast is read at once; the eleven-digit
    // unknown number goes to the server and is waited for.
    Host.type(retrieve, R.id.retrieve_phone_input, "1380000000");
    Host.click(retrieve, R.id.retrieve_phone_submit);
    assertEquals(retrieve.getString(R.string.retrieve_password_validate_err_message), Host.lastToast());
    Host.type(retrieve, R.id.retrieve_phone_input, "13999999999");
    Host.click(retrieve, R.id.retrieve_phone_submit);
    assertTrue(toastIs("该手机号码未绑定账号"));
  }

  @Test
  public void b4PersonalInformationShowsTheServersRecord() {
    Activity info = open(settings(), R.id.screen_settings_personal);
    assertTrue(info instanceof UserinfoShowActivity);
    // The name is waited for because it arrives from the server; the mobile field is read once the
    // name is there.
    assertTrue(Host.waitFor(() -> Host.textOf(info, R.id.personal_item_name).equals("张伟")));
    assertEquals("13800000001", Host.textOf(info, R.id.personal_item_mobile));
  }

  @Test
  public void b6TheNewPasswordReplacesTheOldOneForTheNextLogin() {
    SettingsActivity settings = settings();
    Activity modify = open(settings, R.id.screen_settings_modify_pwd);
    assertTrue(modify instanceof ModifyPasswordActivity);
    Host.type(modify, R.id.modify_pwd_old_input, "123456");
    Host.type(modify, R.id.modify_pwd_new_input, "zw654321");
    Host.type(modify, R.id.modify_pwd_confirm_input, "zw654321");
    Host.click(modify, R.id.modify_pwd_submit);
    // A successful change closes the screen, and the success toast is read after that.
    assertTrue(Host.waitFor(modify::isFinishing));
    assertEquals("密码修改成功", Host.lastToast());

    // Exit is clicked on the settings screen kept from before, and it leads to the login screen.
    Host.click(settings, R.id.screen_settings_exit);
    Activity login = Host.follow();
    assertTrue(login instanceof BaseLoginActivity);
    Host.type(login, R.id.login_account_input, "zhangwei");
    Host.type(login, R.id.login_password_input, "123456");
    Host.click(login, R.id.login_submit);
    // The old password is refused now; the login with the new one must succeed.
    assertTrue(toastIs("用户名或密码错误"));
    Host.logIn(login, "zhangwei", "zw654321");
  }

  @Test
  public void b6AWrongOldPasswordOrAMismatchedConfirmationChangesNothing() {
    Activity modify = open(settings(), R.id.screen_settings_modify_pwd);
    Host.type(modify, R.id.modify_pwd_old_input, "123456");
    Host.type(modify, R.id.modify_pwd_new_input, "zw654321");
    Host.type(modify, R.id.modify_pwd_confirm_input, "zw654322");
    Host.click(modify, R.id.modify_pwd_submit);
    // A confirmation that differs from the new password is refused by the screen at once, without
    // waiting.
    assertEquals(modify.getString(R.string.modify_pwd_not_same), Host.lastToast());
    // The confirmation is set back to match, so only the wrong old password remains, and that
    // refusal comes from the server.
    Host.type(modify, R.id.modify_pwd_old_input, "000000");
    Host.type(modify, R.id.modify_pwd_confirm_input, "zw654321");
    Host.click(modify, R.id.modify_pwd_submit);
    assertTrue(toastIs("原密码错误"));
    assertFalse(modify.isFinishing());
  }

  @Test
  public void b7LogOutReturnsToTheLoginScreenAndForgetsTheLogin() {
    MainActionbarActivity main = Host.logIn(Host.loginScreen(), "zhangwei", "123456");
    // As the keep-alive job does: Getui hands the receiver a client id, so logout unbinds it.
    com.igexin.sdk.PushManager.getInstance().turnOnPush(main);
    Host.tapBarItem(main, R.id.actionbar_item_settings);
    Activity settings = Host.follow();
    Host.click(settings, R.id.screen_settings_exit);
    Activity next = Host.follow();
    assertTrue("logout opens the login screen, not " + next, next instanceof BaseLoginActivity);
    assertTrue(settings.isFinishing());
    assertTrue("the main screen stays open behind the login", main.isFinishing());
    // The default of true means a false result must have been written by the logout.
    assertFalse(prefs().getBoolean("com.dorrevex.dc.teacher.LOGIN_STATE", true));
  }

  // ---- settings ---------------------------------------------------------------------------

  @Test
  public void k1HidingPushContentTurnsOffAndLocksItsOptions() {
    Activity push = open(settings(), R.id.screen_settings_pushset);
    assertTrue(push instanceof PushSettingsActivity);
    CompoundButton content = push.findViewById(R.id.settings_push_show_content);
    CompoundButton sound = push.findViewById(R.id.settings_push_sound);
    // Showing content starts on; turning it off must also uncheck and disable the sound switch and
    // store both switches as false.
    assertTrue(content.isChecked());
    Host.click(push, R.id.settings_push_show_content);
    assertFalse(prefs().getBoolean("switch.show.content", true));
    assertFalse(sound.isChecked());
    assertFalse(sound.isEnabled());
    assertFalse(prefs().getBoolean("switch.sound", true));
  }

  @Test
  public void k1TurningOffReceivingStopsAPushedNoticesNotificationButNotTheMessage() {
    MainActionbarActivity main = Host.logIn(Host.loginScreen(), "zhangwei", "123456");
    Host.tapBarItem(main, R.id.actionbar_item_settings);
    Activity push = open(Host.follow(), R.id.screen_settings_pushset);
    // Receiving is switched off before the push arrives.
    Host.click(push, R.id.settings_receive_notify);
    // The pushed notice must still land in the message list, but no system notification may be
    // posted.
    Host.getuiPush("n01", "开学典礼通知", 122, 1_700_000_000_000L);
    assertEquals("开学典礼通知", Host.listedTitles(main));
    assertTrue(Host.notifications().isEmpty());

    // receiving on again, vibration off: notified with sound and light but without vibration
    Host.click(push, R.id.settings_receive_notify);
    // Receiving is switched back on and vibration off, so the next notice is notified with the
    // settings below.
    Host.click(push, R.id.settings_push_vibrate);
    Host.getuiPush("n02", "教研活动安排", 122, 1_700_000_000_000L);
    assertEquals(1, Host.notifications().size());
    // Sound, lights and vibration are read from the notification channel the notification was
    // posted on.
    android.app.NotificationChannel channel = ((NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(Host.notifications().get(0).getChannelId());
    assertNotNull(channel.getSound());
    assertTrue(channel.shouldShowLights());
    assertFalse(channel.shouldVibrate());
  }

  @Test
  public void k2UnreadBadgeSwitchesAreKept() {
    // opened as SettingFragment's "message reminder" row opens it
    Activity unread = Host.launch(MessgaeUnUnreadSetting.class);
    Host.click(unread, R.id.settings_unread_apps);
    // The result of the wait is not checked; the next line asserts the stored value.
    Host.waitFor(() -> !prefs().getBoolean("SETTINGS_UnRead_Apps", true));
    assertFalse(prefs().getBoolean("SETTINGS_UnRead_Apps", true));
    // The other badge switch keeps its default of true.
    assertTrue(prefs().getBoolean("SETTINGS_UnRead_Message", true));
    // A new instance must show the stored off state.
    Activity again = Host.launch(MessgaeUnUnreadSetting.class);
    assertFalse(((CompoundButton) again.findViewById(R.id.settings_unread_apps)).isChecked());
  }

  @Test
  public void k3AndO7TheNewVersionFoundInSettingsIsDownloaded() {
    SettingsActivity settings = settings();
    // An old file is deleted first, so a non-empty file afterwards shows a new download.
    downloaded("teacher-2.0.0.apk").delete();
    Host.click(settings, R.id.screen_settings_update);
    Dialog dialog = updateDialog(settings);
    // The dialog title names the new version 2.0.0.
    assertEquals(settings.getString(R.string.checkver_find_newversion, "2.0.0"),
        ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
    // The positive button starts the download, checked by the file and by the completion
    // notification.
    Host.clickPositive(dialog);
    assertTrue(Host.waitFor(() -> downloaded("teacher-2.0.0.apk").length() > 0));
    assertTrue(notifiedDone("teacher-2.0.0.apk"));
  }

  @Test
  public void k3TheMainScreenOffersTheNewVersionByItself() {
    MainActionbarActivity main = Host.logIn(Host.loginScreen(), "zhangwei", "123456");
    // No tap is made here; the main screen shows the update dialog after the login by itself.
    Dialog dialog = updateDialog(main);
    assertNotNull(dialog);
    assertTrue(dialog.isShowing());
  }

  @Test
  public void k4ClearingTheCacheEmptiesTheCacheFolder() throws Exception {
    SettingsActivity settings = settings();
    // A 4096-byte file is written into the cache dir, so clearing has something to remove.
    File cached = new File(settings.getCacheDir(), "cached.bin");
    try (FileOutputStream out = new FileOutputStream(cached)) {
      out.write(new byte[4096]);
    }
    Host.click(settings, R.id.screen_settings_clear_cache);
    // The clear-cache row asks first, and its latest alert dialog is confirmed.
    Host.clickPositive(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    assertFalse(cached.exists());
  }

  @Test
  public void k5FeedbackIsSentAndTheScreenCloses() {
    Activity feedback = open(settings(), R.id.screen_settings_feedback);
    assertTrue(feedback instanceof FeedbackActivity);
    // An empty submission gives the empty-feedback toast and keeps the screen open.
    Host.click(feedback, R.id.settings_feedback_submit);
    assertEquals(feedback.getString(R.string.feecback_empty_message), Host.lastToast());
    assertFalse(feedback.isFinishing());
    Host.type(feedback, R.id.settings_feedback_content, "希望增加课表提醒");
    Host.click(feedback, R.id.settings_feedback_submit);
    // After text is typed the screen closes at once, without waiting, with the sent toast.
    assertTrue(feedback.isFinishing());
    assertEquals(feedback.getString(R.string.feecback_send_message), Host.lastToast());
  }

  @Test
  public void k6AboutShowsTheAppAndItsVersion() {
    Activity about = open(settings(), R.id.screen_settings_about);
    assertTrue(about instanceof AboutHelpActivity);
    assertEquals(about.getString(R.string.app_name), Host.textOf(about, R.id.about_app_name));
    // The version line is the version format filled with "1.0.0".
    assertEquals(about.getString(R.string.about_version_format, "1.0.0"), Host.textOf(about, R.id.about_app_version));
  }

  // ---- broadcasts -------------------------------------------------------------------------

  @Test
  public void o6TheKillBroadcastClosesTheMainScreen() {
    MainActionbarActivity main = Host.logIn(Host.loginScreen(), "zhangwei", "123456");
    // The kill action is sent as a broadcast from the main screen.
    main.sendBroadcast(new Intent("com.dorrevex.dc.teacher.KILL_PROCESSES_ACTION"));
    // The result of the wait is not checked; the next line asserts it.
    Host.waitFor(main::isFinishing);
    assertTrue(main.isFinishing());
  }

  @Test
  public void o7AnAttachmentIsDownloadedAndAMissingOneReportsFailure() {
    MainActionbarActivity main = Host.logIn(Host.loginScreen(), "zhangwei", "123456");
    AttachEntity file = new AttachEntity();
    file.id = "a1";
    file.name = "plan.pdf";
    // The path differs from the name, and the file must appear under the name in the download
    // folder.
    file.path = "files/plan/unit3-lesson-plan.docx";
    downloaded("plan.pdf").delete();
    Intent download = new Intent("com.dorrevex.dc.teacher.service.DOWNLOAD").putExtra(ToastUtils.Extras.attachEntity, file);
    // The same download is sent twice, so the second broadcast must give the already-running
    // toast.
    main.sendBroadcast(download);
    main.sendBroadcast(download);
    // toastShown is used because later toasts, such as the completion one, may follow this one.
    assertTrue(toastShown(main.getString(R.string.download_already_running, "plan.pdf")));
    assertTrue(Host.waitFor(() -> downloaded("plan.pdf").length() > 0));
    assertTrue(notifiedDone("plan.pdf"));

    AttachEntity missing = new AttachEntity();
    missing.id = "a2";
    missing.name = "gone.apk";
    // A path that leads to no file must give the failure toast and leave no file behind.
    missing.path = "download/gone.apk";
    main.sendBroadcast(new Intent("com.dorrevex.dc.teacher.service.DOWNLOAD").putExtra(ToastUtils.Extras.attachEntity, missing));
    assertTrue(toastShown(main.getString(R.string.download_failed, "gone.apk")));
    assertFalse(downloaded("gone.apk").exists());
  }
}
