package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.service.AutoDoorsService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Progress of one unlock (extra "id" = its history id): polls mobile/mdlock/historyStatus.json
 * every two seconds; UnlockStatusListener shows each answer and stops the timer at the end.
 */
public class AutoDoorOpenningProgressActivity extends BaseActivity implements Runnable {

    private static final long POLL_PERIOD_MS = 2000;

    private final String tag = "teacher.tag.network.TAG_AUTO_DOOR_STATUS";

    Timer timer;
    ImageView progressImage;
    TextView statusText;
    /**
     * Polls answered "opening" (2) and "waiting" (3); ten of either end the wait.
     */
    int openingCount;
    int waitingCount;
    private ImageView flagView;
    private String historyId;
    private AutoDoorsService service;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        historyId = getIntent().getStringExtra("id");
        super.initContentView(savedInstanceState, R.layout.activity_auto_door_opening);
        setTitle(R.string.title_auto_door_opening);

        service = new AutoDoorsService(this);
        service.setOnResponseResultListener(new UnlockStatusListener(this, flagView));
        timer = new Timer();
        timer.schedule(new PollTask(), 0, POLL_PERIOD_MS);
    }

    @Override
    protected void setupViews() {
        progressImage = (ImageView) findViewById(R.id.auto_door_progress);
        statusText = (TextView) findViewById(R.id.auto_door_status);
        flagView = (ImageView) findViewById(R.id.auto_door_flag);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        service.cancelRequest(tag);
        super.onDestroy();
    }

    /**
     * One status poll, on the main thread; skipped while the previous one is unanswered.
     */
    @Override
    public void run() {
        if (!isFinishing() && service.isFinishedRequest(tag)) {
            service.openDoorHistoryStatus(tag, historyId);
        }
    }

    /**
     * Timer tick: hands the poll to the main thread.
     */
    class PollTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(AutoDoorOpenningProgressActivity.this);
        }
    }
}
