package com.dorrevex.dc.teacher.common;

import android.content.Context;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.model.MessageModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's toasts, its intent-extra keys and the icon tables of the lists.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Intent and argument keys. Where the code names one key under several names, those names have
     * the same value.
     */
    public static final class Extras {
        /** Id of the item to show; the older screens read the same key as "common.data.id". */
        public static final String ID = "common.data.id";
        public static final String ID_KEY = ID;
        public static final String dataId = ID;
        /** A MessageEntity (message list updates). */
        public static final String MESSAGE = "com.dorrevex.dc.teacher.extras.MESSAGE";
        public static final String MESSAGE_KEY = MESSAGE;
        public static final String messageEntity = MESSAGE;
        /** An AttachEntity to download. */
        public static final String ATTACH_ENTITY = "com.dorrevex.dc.teacher.extras.ATTACH_ENTITY";
        public static final String ATTACHMENT = ATTACH_ENTITY;
        public static final String attachEntity = ATTACH_ENTITY;
        /** A CheckEntity (leave / official trip). */
        public static final String CHECK_ENTITY = "com.dorrevex.dc.teacher.extras.CHECK_ENTITY";
        public static final String EXTRA_CHECK = CHECK_ENTITY;
        public static final String TYPE = "com.dorrevex.dc.teacher.extras.TYPE";
        public static final String EXTRA_DATA = "com.dorrevex.dc.teacher.extras.EXTRA_DATA";
        public static final String EXTRA_ARRAY = "com.dorrevex.dc.teacher.extras.EXTRA_ARRAY";
        public static final String EXTRA_ITEMS = "com.dorrevex.dc.teacher.extras.EXTRA_ITEMS";
        public static final String EXTRA_NOTICE_ID = "com.dorrevex.dc.teacher.extras.EXTRA_NOTICE_ID";
        public static final String IS_PUBLISH_BY_ME = "com.dorrevex.dc.teacher.extras.IS_PUBLISH_BY_ME";
        public static final String KEY_DATA = "com.dorrevex.dc.teacher.extras.KEY_DATA";
        public static final String KEY_PARAM = "com.dorrevex.dc.teacher.extras.KEY_PARAM";
        public static final String PLAN_ID = "com.dorrevex.dc.teacher.extras.PLAN_ID";
        public static final String data = "com.dorrevex.dc.teacher.extras.data";
        public static final String dataKey = "com.dorrevex.dc.teacher.extras.dataKey";
        public static final String downloadType = "com.dorrevex.dc.teacher.extras.downloadType";
        public static final String openFromNotification = "com.dorrevex.dc.teacher.extras.openFromNotification";

        private Extras() {
        }
    }

    /**
     * File extension (with the dot, lower case) to its icon. One table under three names.
     */
    public static final Map<String, Integer> iconMap = new HashMap<String, Integer>();
    public static final Map<String, Integer> fileTypeIcons = iconMap;
    public static final Map<String, Integer> fileIcons = iconMap;

    /**
     * Where a comment or reply was written ("ios", "android", "web") to its icon. One table under
     * two names.
     */
    public static final Map<String, Integer> fromTypeIcons = new HashMap<String, Integer>();
    public static final Map<String, Integer> FROM_TYPE_ICONS = fromTypeIcons;

    /**
     * Message type (see AppUtils2.createTargetIntent) to the icon of its row.
     */
    public static final SparseIntArray messageTypeIcons = new SparseIntArray();

    static {
        iconMap.put(".jpg", R.drawable.office_file_jpg);
        iconMap.put(".jpeg", R.drawable.office_file_jpg);
        iconMap.put(".png", R.drawable.office_file_jpg);
        iconMap.put(".gif", R.drawable.office_file_jpg);
        iconMap.put(".bmp", R.drawable.office_file_jpg);

        fromTypeIcons.put("ios", R.drawable.terminal_icon_ios);
        fromTypeIcons.put("android", R.drawable.terminal_icon_mobile);
        fromTypeIcons.put("web", R.drawable.terminal_icon_pc);

        messageTypeIcons.put(MessageModel.PushMsgType.NOTIFY, R.drawable.notice);
        messageTypeIcons.put(MessageModel.PushMsgType.NEWS, R.drawable.wdxw);
        messageTypeIcons.put(MessageModel.PushMsgType.PLAN_SUMMARY, R.drawable.app_plan_summary_icon);
        for (int type = MessageModel.PushMsgType.MY_PLAN; type <= MessageModel.PushMsgType.DISCIPLINE_PLAN; type++) {
            messageTypeIcons.put(type, R.drawable.app_plan_summary_icon);
        }
        messageTypeIcons.put(MessageModel.PushMsgType.LEAVE_CHECK, R.drawable.app_office_check_icon);
        messageTypeIcons.put(MessageModel.PushMsgType.OFFICIAL_CHECK, R.drawable.app_office_check_icon);
        messageTypeIcons.put(MessageModel.PushMsgType.LEAVE, R.drawable.app_office_check_icon);
        messageTypeIcons.put(MessageModel.PushMsgType.OFFICIAL, R.drawable.app_office_check_icon);
        messageTypeIcons.put(1663, R.drawable.app_stu_leave_icon);
        messageTypeIcons.put(12431, R.drawable.app_stu_leave_icon);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast of the given kind (1 success, 2 warning, 3 error); warnings and errors stay longer.
     */
    public static void TastyToast(Context context, int resId, int type) {
        Toast.makeText(context.getApplicationContext(), resId,
                type >= 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
