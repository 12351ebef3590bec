package com.dorrevex.dc.teacher.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrevex.dc.teacher.entity.LoginEntity;

/**
 * The app's door for screens opened from a notification (a chat room names it as the screen to
 * go to when it is left): with a logged-in user it brings up the main screen, otherwise the launch
 * screen, which checks the session and leads to the login. It shows nothing and closes at once.
 */
public class AppDoorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (LoginEntity.getLoginState() && LoginEntity.getLoginResult() != null) {
            intent = new Intent(this, MainActionbarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        finish();
    }
}
