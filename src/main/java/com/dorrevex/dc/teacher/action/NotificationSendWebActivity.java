package com.dorrevex.dc.teacher.action;

import com.dorrevex.library.hybrid.actions.HybridFormActivity;

/**
 * 发送通知 (module 1648): the school server's notification form, opened with the module's address
 * and the user's "userinfo" (KEY_TOOLBAR_URL) under the module name (KEY_TOOLBAR_TITLE).
 */
public class NotificationSendWebActivity extends HybridFormActivity {
}
