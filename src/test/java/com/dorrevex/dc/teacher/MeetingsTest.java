/*
 * Exercises the meeting screens under Robolectric against the local school server that Host sets
 * up before each test and stops after it. The screens covered are QR sign-in, photo sign-in,
 * location sign-in, the video-meeting list, and the live-teaching entry. Each test logs in, opens
 * a module by its code and checks which screen came up. It then taps views and feeds activity
 * results back by hand. The scan helper answers the scanner's start-for-result with the chosen
 * text. Server answers arrive later, so toastAfter polls for the next toast instead of reading it
 * at once.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.location.LocationClient;
import com.dorrevex.dc.teacher.action.MeetingSignInQRcodeActivity;
import com.dorrevex.dc.teacher.action.PolyvListAtivity;
import com.dorrevex.dc.teacher.action.VideoMettingActivity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.util.AppUtils2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs F24 (meeting sign-in), F25 (video meetings) and F26 (teaching by live video). */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {
  /** The text of meeting mt01's sign-in QR code, as the organiser's printed code carries it. */
  private static final String MT01_QR = "{\"mettingId\":\"mt01\",\"mettingName\":\"全体教师大会\","
      + "\"mettingStart\":\"00:00\",\"mettingEnd\":\"23:59\",\"mettingDate\":\"today\",\"sfpz\":\"1\"}";

  /**
   * Rebuilt before every test and stopped after it, so no test reuses another's Host.
   */
  private Host host;

  @Before
  public void startServer() throws Exception {
    host = new Host();
  }

  @After
  public void stopServer() {
    // JUnit runs @After even when the test failed, so the server is always stopped.
    host.stop();
  }

  /** Delivers the scanner's answer to the screen as Android does after the scan activity ends. */
  private static void scan(Activity screen, String contents) {
    ShadowActivity shadow = shadowOf(screen);
    // performClick returns true only if a click listener is set, so this fails when the scan
    // button has no listener.
    assertTrue(screen.findViewById(R.id.meeting_scan).performClick());
    // Takes the scanner's pending start-for-result so that receiveResult below answers exactly
    // that request.
    Intent scanner = shadow.getNextStartedActivityForResult().intent;
    assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.getComponent().getClassName());
    Intent result = new Intent();
    // A null contents stands for a cancelled scan: no SCAN_RESULT extra, and RESULT_CANCELED is
    // sent.
    if (contents != null) {
      result.putExtra("SCAN_RESULT", contents);
    }
    shadow.receiveResult(scanner, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
  }

  private static String toastAfter(String before) {
    // Waits until a toast exists that differs from before. Passing the previous toast text lets a
    // second step wait for a new answer rather than return the old one at once. The boolean from
    // waitFor is ignored, so on a timeout the current toast is returned and the caller's
    // assertEquals fails instead.
    Host.waitFor(() -> Host.lastToast() != null && !Host.lastToast().equals(before));
    return Host.lastToast();
  }

  // ---- F24 ------------------------------------------------------------------------------------

  @Test
  public void scanningAMeetingThatAsksForAPhotoTakesOneAndSignsIn() {
    // Module code 1644 must open the QR sign-in screen, as the next assertion checks.
    Activity screen = Host.openAppModule(Host.logIn("zhangwei", "123456"), 1644);
    assertTrue(screen instanceof MeetingSignInQRcodeActivity);
    // MT01_QR has sfpz "1", and with that the screen labels the sign button as taking a photo.
    scan(screen, MT01_QR);
    assertEquals("会议名称：全体教师大会", Host.textOf(screen, R.id.meeting_name));
    assertEquals(screen.getString(R.string.meeting_take_photo), Host.textOf(screen, R.id.meeting_sign));

    // The host's camera app answers ACTION_IMAGE_CAPTURE with a small bitmap in "data".
    ResolveInfo camera = new ResolveInfo();
    camera.activityInfo = new ActivityInfo();
    camera.activityInfo.packageName = "com.android.camera";
    camera.activityInfo.name = "com.android.camera.Camera";
    // Registers an activity for ACTION_IMAGE_CAPTURE so the screen finds a camera.
    // aCancelledScanAForeignCodeAndAMissingCameraAreHandled skips this step, and there the click
    // shows meeting_no_camera instead.
    shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    assertTrue(screen.findViewById(R.id.meeting_sign).performClick());
    Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
    // A 40x30 bitmap under "data" is the thumbnail form of a capture result.
    Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, photo);

    // Passing null accepts any first toast. The sign-in goes to the server only after the photo
    // arrives.
    assertEquals("签到成功：全体教师大会", toastAfter(null));
    assertEquals(View.VISIBLE, screen.findViewById(R.id.meeting_photo).getVisibility());
  }

  @Test
  public void aMeetingWithoutPhotoSignsInAtOnceAndTheServersRefusalIsShown() {
    Activity screen = Host.openAppModule(Host.logIn("zhangwei", "123456"), 1644);
    // mt02 starts tomorrow: the server refuses the sign-in with its reason.
    scan(screen, "{\"mettingId\":\"mt02\",\"mettingName\":\"七年级语文教研视频会\",\"sfpz\":\"0\"}");
    assertEquals(screen.getString(R.string.meeting_sign_in), Host.textOf(screen, R.id.meeting_sign));
    assertTrue(screen.findViewById(R.id.meeting_sign).performClick());
    assertEquals("会议尚未开始签到", toastAfter(null));
  }

  @Test
  public void aCancelledScanAForeignCodeAndAMissingCameraAreHandled() {
    Activity screen = Host.openAppModule(Host.logIn("zhangwei", "123456"), 1644);
    // A cancelled scan shows no toast and leaves the sign button hidden.
    scan(screen, null);
    assertNull(Host.lastToast());
    assertEquals(View.GONE, screen.findViewById(R.id.meeting_sign).getVisibility());
    scan(screen, "https://example.com/not-a-meeting");
    // Read without waiting, so the invalid-code toast must be shown synchronously when the result
    // is received.
    assertEquals(screen.getString(R.string.meeting_invalid_qrcode), Host.lastToast());
    assertEquals(View.GONE, screen.findViewById(R.id.meeting_sign).getVisibility());
    // No camera app on the device: the photo meeting cannot be signed in to, and says why.
    scan(screen, MT01_QR);
    assertTrue(screen.findViewById(R.id.meeting_sign).performClick());
    assertEquals(screen.getString(R.string.meeting_no_camera), Host.lastToast());
  }

  @Test
  public void signingInByLocationAtTheMeetingPlace() {
    // The location stand-in reports the position of its setting: mt01's place.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString(LocationClient.POINT_KEY, "34.7468,113.6251").commit();
    Activity screen = Host.openAppModule(Host.logIn("zhangwei", "123456"), 1644);
    assertTrue(screen.findViewById(R.id.meeting_location).performClick());
    assertEquals("签到成功：全体教师大会", toastAfter(null));
    // The server keeps the sign-in: a second try is told so.
    assertTrue(screen.findViewById(R.id.meeting_location).performClick());
    // The first toast text is passed as before, so the wait ends only when the second answer
    // replaces it.
    assertEquals("您已签到：全体教师大会", toastAfter("签到成功：全体教师大会"));
  }

  // ---- F25 ------------------------------------------------------------------------------------

  private static View row(ListView list, int i) {
    // Builds a fresh row (convertView null) that is not attached to the list. Its click listeners
    // still fire, which is all the test needs.
    return list.getAdapter().getView(i, null, list);
  }

  @Test
  public void videoMeetingsListCopyTheNumberAndDeleteMyOwn() {
    Activity screen = Host.openAppModule(Host.logIn("zhangwei", "123456"), 1672);
    assertTrue(screen instanceof VideoMettingActivity);
    ListView list = (ListView) screen.findViewById(R.id.video_metting_list);
    // The list fills after the server answers; the test waits for both meetings.
    assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
    // Newest first: my own mt02 (tomorrow), then mt03 organised by wangjun.
    View mine = row(list, 0);
    View other = row(list, 1);
    assertEquals("会议名称：七年级语文教研视频会", ((TextView) mine.findViewById(R.id.name)).getText().toString());
    assertEquals("会 议 号：826155301", ((TextView) other.findViewById(R.id.metting_id)).getText().toString());
    // Only the user's own meeting shows a delete button.
    assertEquals(View.VISIBLE, mine.findViewById(R.id.delete).getVisibility());
    assertEquals(View.GONE, other.findViewById(R.id.delete).getVisibility());

    assertTrue(other.findViewById(R.id.copy).performClick());
    ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("826155301", clip.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("会议号已复制到剪贴板", Host.lastToast());

    // Delete asks first. The positive button of the latest dialog confirms it.
    assertTrue(mine.findViewById(R.id.delete).performClick());
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
    // The copy toast is still the latest one, so it is passed as before to wait for the delete
    // answer.
    assertEquals("删除成功", toastAfter("会议号已复制到剪贴板"));
    // The adapter is reloaded, and the remaining meeting becomes row 0.
    assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
    assertEquals("会议名称：班主任工作视频会", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
  }

  @Test
  public void aPushedVideoMeetingMessageOpensTheList() {
    Host.logIn("zhangwei", "123456");
    MessageEntity pushed = new MessageEntity();
    pushed.id = "m1672";
    // Type 1672 is the same code the module grid uses for video meetings. createTargetIntent maps
    // it to VideoMettingActivity.
    pushed.type = 1672;
    pushed.title = "视频会议通知";
    Intent intent = AppUtils2.createTargetIntent(RuntimeEnvironment.getApplication(), pushed);
    assertEquals(VideoMettingActivity.class.getName(), intent.getComponent().getClassName());
    // setup() runs create, start and resume with the push intent, as a tap on the message would.
    Activity screen = Robolectric.buildActivity(VideoMettingActivity.class, intent).setup().get();
    ListView list = (ListView) screen.findViewById(R.id.video_metting_list);
    assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
  }

  // ---- F26 ------------------------------------------------------------------------------------

  @Test
  public void liveTeachingFetchesTheSchoolsKeyAndOpensTheLiveEntryWithIt() {
    // Module 1671 fetches the school's live key before opening PolyvListAtivity. The key reaches
    // that screen as extras on its launching intent.
    Activity screen = Host.openAppModule(Host.logIn("zhangwei", "123456"), 1671);
    assertTrue(screen instanceof PolyvListAtivity);
    Intent opened = screen.getIntent();
    assertEquals("dhsy-live-01", opened.getStringExtra(PolyvListAtivity.EXTRA_APP_ID));
    assertEquals("live-secret-for-tests", opened.getStringExtra(PolyvListAtivity.EXTRA_APP_SECRET));
    assertTrue(Host.texts(screen).contains("直播账号：dhsy"));
    assertTrue(Host.texts(screen).contains("应用 ID：dhsy-live-01"));
  }
}
