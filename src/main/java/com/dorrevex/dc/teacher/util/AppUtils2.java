/*
 * Static helpers for a teacher-side Android client: routing taps on pushed messages and
 * home-screen modules to screens, persisting a few boolean flags, computing day, weekday and
 * millisecond values for dates, and deleting or measuring cache folders. createTargetIntent picks
 * an Intent from the message type; for chat messages it first calls updataMessageState, which
 * writes the read state to MessageDao and broadcasts the stored record inside this package.
 * startActivityBymoduleId maps module ids to screens and sends every unknown id to the hybrid web
 * screen with the current user info appended to the URL. getWeekToDayByymd depends on
 * transitionDateForTimeInMillis, which takes a 1-based month.
 */
package com.dorrevex.dc.teacher.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.AttendanceStatisticsActivity;
import com.dorrevex.dc.teacher.action.AutoDoorInfosActivity;
import com.dorrevex.dc.teacher.action.BaseApplication;
import com.dorrevex.dc.teacher.action.BuildWaitActivity;
import com.dorrevex.dc.teacher.action.CardLossActivity;
import com.dorrevex.dc.teacher.action.MyCheckManagerActivity;
import com.dorrevex.dc.teacher.action.ClassCheckSelectActivity;
import com.dorrevex.dc.teacher.action.CustomizedActivity;
import com.dorrevex.dc.teacher.action.DZClassBrandHomeActivity;
import com.dorrevex.dc.teacher.action.EvaluateActivity;
import com.dorrevex.dc.teacher.action.HomeworkManagerActivity;
import com.dorrevex.dc.teacher.action.MyCheckLeaveShowActivity;
import com.dorrevex.dc.teacher.action.MailBoxRecordsActivity;
import com.dorrevex.dc.teacher.action.MeetingSignInQRcodeActivity;
import com.dorrevex.dc.teacher.action.MessageShowActivity;
import com.dorrevex.dc.teacher.action.NewBuildActivity;
import com.dorrevex.dc.teacher.action.NewsActivity;
import com.dorrevex.dc.teacher.action.NewsShowActivity;
import com.dorrevex.dc.teacher.action.NoticeListActivity;
import com.dorrevex.dc.teacher.action.NoticeShowActivity;
import com.dorrevex.dc.teacher.action.NotificationSendWebActivity;
import com.dorrevex.dc.teacher.action.OfficialShowActivity;
import com.dorrevex.dc.teacher.action.PlanSummaryManagerActivity;
import com.dorrevex.dc.teacher.action.PlanSummaryShowActivity;
import com.dorrevex.dc.teacher.action.StudentAskLeaveManagerActivity;
import com.dorrevex.dc.teacher.action.StudentCardInfosActivity;
import com.dorrevex.dc.teacher.action.StudentGrowUpActivity;
import com.dorrevex.dc.teacher.action.StuentLeaveShowActivity;
import com.dorrevex.dc.teacher.action.SurveyActivity;
import com.dorrevex.dc.teacher.action.UnCheckLeaveShowActivity;
import com.dorrevex.dc.teacher.action.UnCheckOfficialShowActivity;
import com.dorrevex.dc.teacher.action.VideoMettingActivity;
import com.dorrevex.dc.teacher.action.WageQueryActivity;
import com.dorrevex.dc.teacher.common.ToastUtils.Extras;
import com.dorrevex.dc.teacher.contacts.MessageDao;
import com.dorrevex.dc.teacher.entity.AppEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.library.chat.actions.ChatGroupRoomActivity;
import com.dorrevex.library.chat.actions.ChatRoomActivity;
import com.dorrevex.library.chat.config.ChatConfig;
import com.dorrevex.library.hybrid.actions.HybridNewActivity;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;
import com.dorrevex.library.hybrid.util.HostJsScope;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 自定义的工具类
 *
 * @ClassName: AppUtils2
 * @Description: 自定义的工具类 （ sp或Preference等判断是否是第一次启动app等）
 */
public class AppUtils2 {
    /**
     * Built once when the class loads, from the default preferences of
     * BaseApplication.getInstance(), so the application instance must exist before any method of
     * this class is first used; only getGuideState and saveGuideState read or write it.
     */
    private static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication
            .getInstance());
    /**
     * Running total of file lengths in bytes, shared by every recursive getFolderSize call on this
     * instance and never reset, so each new measurement needs a fresh instance.
     */
    private long folderSize = 0;

    /**
     * 根据月份输出该月有多少天
     *
     * @param month 月份下标，0表示一月
     */
    public static int calculateDays(int month) {
        // Uses the year of the device clock at call time rather than a year argument, so the
        // February value depends on when the method runs.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Gregorian leap rule: a year divisible by 4 but not by 100, or divisible by 400, gives
        // February 29 days.
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            days[1]++;
        }

        // The month is 0-based here (0 gives 31 for January, 1 gives 28 or 29), unlike
        // transitionDateForTimeInMillis; a value outside 0..11 throws
        // ArrayIndexOutOfBoundsException.
        return days[month];
    }

    /**
     * 根据消息实体创建跳转界面的Intent
     */
    public static Intent createTargetIntent(Context context, MessageEntity message) {
        Intent intent = new Intent();

        // A negative type marks a chat message; zero and positive values are pushed notices routed
        // by the switch below.
        int messageType = message.type;
        if (messageType < 0) { ///说明该消息是聊天类消息
            // The read state is stored and broadcast before the Intent is built, so the message
            // counts as read even if the caller never starts the returned Intent.
            AppUtils2.updataMessageState(context, message); //标记为已读

            // Any chatType other than TYPE_GROUP is treated as a one-to-one chat.
            if (message.chatType == ChatGroupRoomActivity.TYPE_GROUP) { //聊天群消息
                intent.setClass(context, ChatGroupRoomActivity.class);
                intent.putExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.MESSAGE_ID, message.id);
                intent.putExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.IS_NEW, false);
                // The group branch writes the signed-in user's avatar, name and id into
                // message.chatUser, changing the caller's object, before it is attached as the
                // CHAT_USER extra; a null avatar becomes an empty string.
                LoginEntity loginEntity = LoginEntity.getLoginResult();
                message.chatUser.outgoingAvatar = loginEntity.avatar == null ? "" : loginEntity.avatar;
                message.chatUser.outgoingName = loginEntity.screenname;
                message.chatUser.outgoingUserid = loginEntity.userid;
                intent.putExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.CHAT_USER, message.chatUser);
                intent.putExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.COVER, message.cover);
                intent.putExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.TITLE, message.title);
            } else { //单聊
                intent.setClass(context, ChatRoomActivity.class);
                intent.putExtra(ChatRoomActivity.ChatAttrKeys.MESSAGE_ID, message.id);
                intent.putExtra(ChatRoomActivity.ChatAttrKeys.IS_NEW, false);
                intent.putExtra(ChatRoomActivity.ChatAttrKeys.CHAT_USER, message.chatUser);
            }
        } else { ///说明该消息是非聊天类消息
            // These three extras are set before the switch, so every branch that only calls
            // setClass keeps them, and the target screens can read the id, the type and the whole
            // entity under "message_data".
            intent.putExtra(Extras.ID, message.id);
            intent.putExtra(Extras.TYPE, messageType);
            intent.putExtra("message_data", message);
            // Java requires distinct constant case labels, so the PushMsgType constants cannot
            // equal 0, 8001, 200, 1662, 1663, 1670, 1672 or 12431 without a compile error.
            switch (messageType) {
                case 0:
                case 8001:
                    intent.setClass(context, MessageShowActivity.class);
                    break;
                case MessageModel.PushMsgType.MESSAGE: ///普通消息
                    intent.setClass(context, MessageShowActivity.class);
                    break;
                case MessageModel.PushMsgType.NOTIFY://通知消息
                    intent.setClass(context, NoticeShowActivity.class);
                    break;
                case MessageModel.PushMsgType.NEWS://新闻消息
                    intent.setClass(context, NewsShowActivity.class);
                    break;
                case MessageModel.PushMsgType.PLAN_SUMMARY: //计划总结相关消息
                case MessageModel.PushMsgType.MY_PLAN:
                case MessageModel.PushMsgType.DEPARTMENT_PLAN:
                case MessageModel.PushMsgType.UNIT_PLAN:
                case MessageModel.PushMsgType.OTHERS_PLAN:
                case MessageModel.PushMsgType.REPORTME_PLAN:
                case MessageModel.PushMsgType.SHARED_PLAN:
                case MessageModel.PushMsgType.MY_ATTENTION:
                case MessageModel.PushMsgType.DISCIPLINE_PLAN:
                    intent.setClass(context, PlanSummaryShowActivity.class);
                    break;
                // Type 200 replaces the Intent with the hybrid web Intent, so the three extras set
                // above are not carried over.
                case 200:
                    // clientUrl wins only when it has at least two characters; a null, empty or
                    // one-character clientUrl falls back to url.
                    intent = AppUtils.getWebViewHybridNewActivityIntent(context,
                            message.title,
                            (message.clientUrl != null && message.clientUrl.length() > 1) ? message.clientUrl :
                                    message.url);
                    break;
                case MessageModel.PushMsgType.LEAVE_CHECK://请假审核消息
                    intent.setClass(context, UnCheckLeaveShowActivity.class);
                    break;
                case MessageModel.PushMsgType.OFFICIAL_CHECK://因公审核消息
                    intent.setClass(context, UnCheckOfficialShowActivity.class);
                    break;
                case 1672://发起会议通知
                    intent.setClass(context, VideoMettingActivity.class);
                    break;
                case 1663://学生请假申请
                    intent.setClass(context, StudentAskLeaveManagerActivity.class);
                    break;
                // Like module 1662 in startActivityBymoduleId, this screen also receives the
                // message URL under "url".
                case 1662://考勤消息
                    intent.setClass(context, AttendanceStatisticsActivity.class);
                    intent.putExtra("url", message.url);
                    break;
                case 12431://学生请假审核结果
                    intent.setClass(context, StuentLeaveShowActivity.class);
                    break;
                case MessageModel.PushMsgType.LEAVE://个人请假审核结果
                    intent.setClass(context, MyCheckLeaveShowActivity.class);
                    break;
                case MessageModel.PushMsgType.OFFICIAL://个人因公审核结果
                    intent.setClass(context, OfficialShowActivity.class);
                    break;
                // Type 1670 opens mobileUrl as given, without the userinfo parameter that
                // startActivityBymoduleId appends for module 1670.
                case 1670:
                    intent = AppUtils.getWebViewHybridNewActivityIntent(context,
                            message.title,
                            message.mobileUrl);
                    break;
                // Unknown types open a web page, with clientUrl preferred whenever it is non-null,
                // even when empty, which is stricter than case 200.
                default:
                    LoginEntity current = LoginEntity.getLoginResult();
                    // With no login result the web Intent is not built, and the method returns the
                    // extras-only Intent with no target class.
                    if (current != null) {
                        String url2Use = (message.clientUrl != null) ? message.clientUrl : message.url;
                        intent = AppUtils.getWebViewHybridNewActivityIntent(context,
                                message.title,
                                url2Use);
                    }
                    break;
            }
        }
        return intent;
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param files      将要删除的文件目录
     * @param deleteSelf true表示删除文件夹(含文件夹自身)，false表示仅删除其中的文件
     */
    public static void deleteFolder(File files, boolean deleteSelf) {
        // A path that is not a directory is left alone, so passing a plain file deletes nothing.
        if (files.isDirectory()) {
            for (File childFile : files.listFiles()) {
                if (childFile.isDirectory()) {
                    // deleteSelf is passed down, so with true each subdirectory is removed after
                    // its own files, while with false nested directories are emptied but kept.
                    deleteFolder(childFile, deleteSelf);
                } else {
                    childFile.delete();
                }
            }

            if (deleteSelf) {
                // By this point the directory's files are gone and, when deleteSelf is true, so
                // are its subdirectories, so the delete finds it empty; the boolean result of each
                // delete is ignored.
                files.delete();
            }
        }
    }

    public static boolean getAppIsRuning(Context context) {
        // Uses a private file separate from the default preferences read through prefs;
        // setAppIsRuning writes the same key, and the flag reads false until it is first set.
        SharedPreferences prefs = context.getSharedPreferences("DC_APP_CONFIG", Context.MODE_PRIVATE);
        return prefs.getBoolean("app.config.isruning", false);
    }

    public static String getCurrentAppKey(Context context) {
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored server address wins; ChatConfig.getBaseIpAddress() is used only when the key
        // has never been written.
        String mipAddress = sf.getString("com.common.library.config.ipaddress", ChatConfig.getBaseIpAddress());
        String appKey = "localhost:80";
        if (mipAddress.contains("http://")) {
            int end = mipAddress.lastIndexOf("/");
            appKey = mipAddress.substring(7, end >= 7 ? end : mipAddress.length());
        }

        return appKey;
    }

    public static int getCurrentVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Stays 0 when the package lookup fails, so callers get 0 instead of an exception.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Unlike getCurrentVersionCode, a failed lookup is thrown to the caller here.
     */
    public static String getCurrentVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(
                context.getPackageName(), PackageManager.GET_ACTIVITIES);

        return packageInfo.versionName;
    }

    public static String getDayOfWeek(Context context, int pos) {
        String[] daysOfWeek = context.getResources().getStringArray(R.array.week_array);
        // pos is 1-based: 1 reads the first entry of week_array, and 0 or anything past the
        // array's end throws ArrayIndexOutOfBoundsException.
        return daysOfWeek[pos - 1];
    }

    /**
     * 获取外部存储卡的cache目录
     *
     * @return 该外部存储卡的cache目录
     */
    public static File getExternalCacheDir(String packageName) {
        ///Android/data/<packageName>/cache/
        final String cacheDir = "/Android/data/" + packageName + "/cache/";

        // Only builds the path, for package "a.b" the external storage root plus
        // "/Android/data/a.b/cache/"; the directory is not created or checked.
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    public static boolean getGuideState(String key) {
        // Keys never saved read as false.
        return prefs.getBoolean(key, false);
    }

    /**
     * 根据年月日获取这一天是星期几(0表示星期日)
     */
    public static int getWeekToDayByymd(int year, int month, int day) {
        // Locale.CHINA sets only the locale; the time zone stays the device default, matching the
        // local-midnight millis produced by transitionDateForTimeInMillis.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(transitionDateForTimeInMillis(year, month, day));
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0
        // for Sunday and 6 for Saturday; month must be 1-based because it goes through
        // transitionDateForTimeInMillis.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        return weekDay;
    }

    public static void saveGuideState(String key, boolean state) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getGuideState sees the new value right away.
        prefs.edit().putBoolean(key, state).apply();
    }

    public static void setAppIsRuning(Context context, boolean state) {
        // The split string joins to the same "app.config.isruning" key that getAppIsRuning reads.
        context.getSharedPreferences("DC_APP_CONFIG", Context.MODE_PRIVATE).edit().putBoolean("app.config" +
                ".isruning", state).apply();
    }

    /**
     * 根据moduleId 跳转相应界面
     */
    public static void startActivityBymoduleId(Context appContext, AppEntity entity) {
        int moduleId = entity.moduleId;
        // The event named "module_" plus the id is recorded before dispatch, so every module tap
        // reaches EventTracker, including the web fallback.
        EventTracker.onEvent(appContext, "module_" + moduleId);
        Intent intent;
        String userinfo;
        switch (moduleId) {
            case 1100:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, NewsActivity.class));
                break;
            case 1644:
                IntentUtils.getInstance().startActivity(appContext,
                        new Intent(appContext, MeetingSignInQRcodeActivity.class));
                break;
            case 1645:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, CardLossActivity.class));
                break;
            case 1650:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, NoticeListActivity.class));
                break;
            case 1646:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, AutoDoorInfosActivity.class));
                break;
            case 1651:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, MyCheckManagerActivity.class));
                break;
            case 1656:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, WageQueryActivity.class));
                break;
            case 1654:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, EvaluateActivity.class));
                break;
            // 满意度调查
            case 1657:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, SurveyActivity.class));
                break;
            // 计划总结
            case 1658:
                IntentUtils.getInstance().startActivity(appContext,
                        new Intent(appContext, PlanSummaryManagerActivity.class));
                break;
            // 作业
            case 1659:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, HomeworkManagerActivity.class));
                break;
            //学生请假
            case 1660:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, StuentLeaveShowActivity
                        .class));
                break;
            //学生考勤
            case 1662:
                intent = new Intent(appContext, AttendanceStatisticsActivity.class);
                intent.putExtra("url", entity.url);
                IntentUtils.getInstance().startActivity(appContext, intent);
                break;
            //请假管理
            case 1663:
                intent = new Intent(appContext, StudentAskLeaveManagerActivity.class);
                IntentUtils.getInstance().startActivity(appContext, intent);
                break;
            case 1670:
                userinfo = HostJsScope.getCurrentUserInfo(appContext);
                intent = new Intent(appContext, HybridNewActivity.class);
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", entity.name);
                // userinfo is appended with "&" when the URL already has a query, for example
                // "a.html?x=1&userinfo=...", and otherwise with "?", giving "a.html?userinfo=...";
                // a null entity URL becomes an empty string, and cases 1648, 1766 and default
                // build the URL the same way.
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", entity.url != null ? entity.url.contains("?") ? entity.url.concat
                        ("&userinfo=").concat(userinfo) : entity.url.concat("?" +
                        "userinfo=").concat(userinfo) : "");
                // Only module 1670 tags the hybrid screen with an "appid" extra; 1766 and the
                // default case open the same activity without it.
                intent.putExtra("appid", "1670");
                IntentUtils.getInstance().startActivity(appContext, intent);
                break;
            //视频授课
            case 1671:
                LiveStarter.startZhiBo(appContext);
                break;
            //视频会议
            case 1672:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, VideoMettingActivity.class));
                break;
            // 学生成长
            case 1673:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, StudentGrowUpActivity
                        .class));
                break;
            // 学生到校情况
            case 1674:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, ClassCheckSelectActivity
                        .class));
                break;
            case 1679:
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, DZClassBrandHomeActivity
                        .class));
                break;
            case 1648:
                userinfo = HostJsScope.getCurrentUserInfo(appContext);
                intent = new Intent(appContext, NotificationSendWebActivity.class);
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", entity.name);
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", entity.url != null ? entity.url.contains("?") ? entity.url.concat
                        ("&userinfo=").concat(userinfo) : entity.url.concat("?" +
                        "userinfo=").concat(userinfo) : "");
                IntentUtils.getInstance().startActivity(appContext, intent);
                break;
            case 1766:
                userinfo = HostJsScope.getCurrentUserInfo(appContext);
                intent = new Intent(appContext, HybridNewActivity.class);
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", entity.name);
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", entity.url != null ? entity.url.contains("?") ? entity.url.concat
                        ("&userinfo=").concat(userinfo) : entity.url.concat("?" +
                        "userinfo=").concat(userinfo) : "");

                IntentUtils.getInstance().startActivity(appContext, intent);
                break;
            // 我的网络报修
            case 1655:
                intent = new Intent(appContext, CustomizedActivity.class);
                // Module 1655 ignores entity.url and builds a relative repair-list URL from the
                // signed-in user's id, validate code and username read from LoginEntity.
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", appContext.getResources().getString(R.string.navigation_network_repair));
                LoginEntity loginEntity = LoginEntity.getLoginResult();
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", "mobile/repair/repairList.action?userid=" +
                        loginEntity.userid + "&code=" + loginEntity.validateCode + "&username=" + loginEntity.username);
                // IS_REPAIR lets CustomizedActivity tell this repair entry apart from other uses
                // of the same screen.
                intent.putExtra(CustomizedActivity.IS_REPAIR, true);
                IntentUtils.getInstance().startActivity(appContext, intent);
                break;
            case 5014:
                //学生信息
                intent = new Intent(appContext, StudentCardInfosActivity.class);
                IntentUtils.getInstance().startActivity(appContext, intent);
                break;
            case 2002:
                intent = new Intent(appContext, BuildWaitActivity.class);
                // Modules 2002, 2004 and 2005 share BuildWaitActivity and differ only by this
                // "type" extra: an empty string, "myyb" and "myqq".
                intent.putExtra("type", "");
                IntentUtils.getInstance().startActivity(appContext, intent);
                break;
            case 2003:
                ///创建文章
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, NewBuildActivity.class));
                break;
            case 2004:
                intent = new Intent(appContext, BuildWaitActivity.class);
                intent.putExtra("type", "myyb");
                IntentUtils.getInstance().startActivity(appContext, intent);
                break;
            case 2005:
                intent = new Intent(appContext, BuildWaitActivity.class);
                intent.putExtra("type", "myqq");
                IntentUtils.getInstance().startActivity(appContext, intent);
                break;
            case 2010:
                //校务邮箱列表
                IntentUtils.getInstance().startActivity(appContext, new Intent(appContext, MailBoxRecordsActivity
                        .class));
                break;
            // Any module id not listed above is treated as a web module and opens its own URL in
            // HybridNewActivity.
            default:
                userinfo = HostJsScope.getCurrentUserInfo(appContext);
                intent = new Intent(appContext, HybridNewActivity.class);
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", entity.name);
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", entity.url != null ? entity.url.contains("?") ? entity.url.concat
                        ("&userinfo=").concat(userinfo) : entity.url.concat("?" +
                        "userinfo=").concat(userinfo) : "");
                IntentUtils.getInstance().startActivity(appContext, intent);
                break;
        }
    }

    /**
     * 根据年月日转换为 long型毫秒数
     */
    public static long transitionDateForTimeInMillis(int year, int month, int day) {
        long timeInMillis = 0;
        // The no-argument formatter uses the default locale and time zone, so the result is local
        // midnight of the given day in milliseconds.
        SimpleDateFormat dateFormatter = new SimpleDateFormat();
        dateFormatter.applyPattern("yyyyMMdd");
        String date = "" + year;
        // 月和日补足两位，以符合 yyyyMMdd 格式
        date += (month < 10 ? "0" : "") + month;
        date += (day < 10 ? "0" : "") + day;
        try {
            // The formatter is lenient by default, so a month of 13 or a day past the month's end
            // rolls forward into the next year or month instead of failing.
            timeInMillis = dateFormatter.parse(date).getTime();
        } catch (ParseException e) {
            // A parse failure leaves timeInMillis at 0, the epoch, so callers such as
            // getWeekToDayByymd get a value instead of an exception.
            e.printStackTrace();
        }

        return timeInMillis;
    }

    /**
     * 设置消息为已读
     */
    public static void updataMessageState(Context context, MessageEntity message) {
        MessageDao dao = new MessageDao(context);
        // The database copy is looked up by message id because the state update is keyed by its
        // local mPrimaryId, which the incoming entity is not used for.
        MessageEntity stored = dao.queryByMessageId(message.id);
        dao.updateState(stored.mPrimaryId, MessageModel.MessageState.READED);

        // The in-memory copy is set to match the database before broadcasting, so receivers get a
        // record already marked read; the caller's message object itself is not changed.
        stored.readState = MessageModel.MessageState.READED;

        Intent intent = new Intent(AppBroadcastReceiver.ActionNames.updateMessageAction);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(Extras.MESSAGE, stored);
        context.sendBroadcast(intent);
    }

    /**
     * 取得文件夹的大小（累加到当前实例的统计值中）
     */
    public long getFolderSize(File file) {

        // A plain file passed in adds nothing, and the method returns whatever total the instance
        // already holds.
        if (file.isDirectory()) {
            for (File childFile : file.listFiles()) {
                if (childFile.isFile()) {
                    folderSize += childFile.length();
                } else if (childFile.isDirectory()) {
                    // The return value is ignored because the recursive call adds straight into
                    // the shared folderSize field.
                    getFolderSize(childFile);
                }
            }
        }
        // Calling again on the same instance adds to the previous total, so measuring the same
        // folder twice gives double its size.
        return folderSize;
    }
}
