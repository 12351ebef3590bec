/*
 * Fills the about screen with the app's name and a version line built from the package's own
 * PackageInfo.
 */
package com.dorrevex.dc.teacher.action;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;

/**
 * 关于与帮助 (settings): the app's name, its version from the PackageManager and a short help text.
 */
public class AboutHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_about_help_layout);
        setTitle(R.string.about_help_title);
    }

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        TextView versionText = (TextView) findViewById(R.id.about_app_version);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName may be null; then the versionCode is shown, so code 12 gives "12" in the
            // version format.
            String version = info.versionName != null ? info.versionName : String.valueOf(info.versionCode);
            versionText.setText(getString(R.string.about_version_format, version));
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("");
        }
    }
}
