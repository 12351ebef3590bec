package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import com.dorrevex.dc.teacher.action.MainActionbarActivity;
import com.dorrevex.dc.teacher.service.AppPushMessageReceiver;
import com.dorrevex.dc.teacher.service.JobServiceManager;
import com.dorrevex.dc.teacher.service.KeepLiveService;
import com.igexin.sdk.PushManager;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job A5: push is kept alive in the background by the KeepLiveService job. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
  private Host host;
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void startServer() throws Exception {
    host = new Host();
    // The manager keeps the first Context for the process; each test here has a new Application.
    ReflectionHelpers.setStaticField(JobServiceManager.class, "instance", null);
  }

  @After
  public void stopServer() {
    host.stop();
  }

  @Test
  public void afterLoginTheKeepAliveJobIsPendingAndTurnsGetuiPushOn() throws Exception {
    Host.submitLogin(Host.loginScreen(), "zhangwei", "123456");
    assertTrue(Host.follow() instanceof MainActionbarActivity);

    JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(49);
    assertNotNull("the main screen schedules the keep-alive job", job);
    assertEquals(KeepLiveService.class.getName(), job.getService().getClassName());
    assertTrue(job.isPeriodic());
    assertTrue(job.isPersisted());
    // What JobScheduler checks on a device before it accepts the job.
    PackageManager pm = app.getPackageManager();
    assertEquals(Manifest.permission.BIND_JOB_SERVICE, pm.getServiceInfo(job.getService(), 0).permission);
    assertTrue(Arrays.asList(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
        .requestedPermissions).contains(Manifest.permission.RECEIVE_BOOT_COMPLETED));

    // The system runs the job (JobParameters has no public constructor; the service only hands
    // them back to jobFinished).
    PushManager.getInstance().turnOffPush(app);
    JobService service = Robolectric.buildService(KeepLiveService.class).create().get();
    assertTrue(service.onStartJob(null));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("the job turns Getui push on", pushTurnedOn());
    assertNotNull("the manifest's Getui receiver keeps the client id the SDK hands it",
        PreferenceManager.getDefaultSharedPreferences(app).getString(AppPushMessageReceiver.PushKeys.clientId, null));
    assertTrue(shadowOf(service).getIsJobFinished());
    assertFalse(shadowOf(service).getIsRescheduleNeeded());
  }

  /** The Getui stand-in's switch (the SDK's stand-in has no getter the app would use). */
  private static boolean pushTurnedOn() {
    return ReflectionHelpers.<Boolean>getField(PushManager.getInstance(), "pushTurnedOn");
  }
}
