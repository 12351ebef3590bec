/*
 * Wraps the door-access endpoints, which all follow one pattern. Each method builds parameters
 * with createParamsBuilder and posts to a relative mobile/mdlock path through onRequestPost. A
 * JsonResponseListener subclass parses a successful JSON reply into the matching entity class. The
 * result goes to onResponseResult together with the caller's unchanged tag.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.dorrevex.dc.teacher.entity.AutoDoorInfoEntity;
import com.dorrevex.dc.teacher.entity.AutoDoorOpenRecordEntity;
import com.dorrevex.dc.teacher.entity.AutoDoorOpenResultEntity;
import com.dorrevex.dc.teacher.entity.AutoDoorOpenStateEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoDoorsService extends BaseService2 {
    public AutoDoorsService(Context context) {
        super(context);
    }

    /**
     * 获取可以通行的门禁
     * @param tag
     */
    public void getAutoDoorInfos(Object tag) {
        // No parameters are added here; the reply lists the doors and is parsed as
        // AutoDoorInfoEntity.
        String url = "mobile/mdlock/userdevice.json";

        BaseService.ParamsBuilder builder = createParamsBuilder();

        JsonResponseListener responseListener = new JsonResponseListener(tag) {
            @Override void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag, JSONObject response) throws JSONException {
                // The whole response object goes to ParseText, not a nested field of it.
                listener.onResponseResult(tag, ParseText.getInstance(AutoDoorInfoEntity.class, response));
            }
        };
        onRequestPost(url, tag, builder.build(), responseListener);
    }

    /**
     * 上传门禁记录
     * @param tag
     * @param subInfo 子item
     */
    public void sendOpenDoor(Object tag, AutoDoorInfoEntity.DataBean.BuildsBean.LayersBean.DevicesBean subInfo) {
        String url = "mobile/mdlock/saveHistory.json";

        BaseService.ParamsBuilder builder = createParamsBuilder();
        // The device item's fields are sent under the server's names: layers goes as roomLayer and
        // controllerId as controlId.
        builder.addParam("buildingName", subInfo.buildingName);
        builder.addParam("roomName", subInfo.roomName);
        builder.addParam("roomLayer", subInfo.layers);
        builder.addParam("deviceId", subInfo.deviceId);
        builder.addParam("controlId", subInfo.controllerId);

        JsonResponseListener responseListener = new JsonResponseListener(tag) {
            @Override void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag, JSONObject response) throws JSONException {
                // The reply to a saved opening is parsed as AutoDoorOpenResultEntity.
                listener.onResponseResult(tag, ParseText.getInstance(AutoDoorOpenResultEntity.class, response));
            }
        };
        onRequestPost(url, tag, builder.build(), responseListener);
    }

    /**
     *开门记录
     * @param tag
     */
    public void openDoorRecord(Object tag, String deviceId) {
        String url = "mobile/mdlock/historyList.json";
        BaseService.ParamsBuilder builder = createParamsBuilder();
        // The record list is filtered by the one device id passed in.
        builder.addParam("deviceId", deviceId);


        JsonResponseListener responseListener = new JsonResponseListener(tag) {
            @Override void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag, JSONObject response) throws JSONException {
                listener.onResponseResult(tag, ParseText.getInstance(AutoDoorOpenRecordEntity.class, response));
            }
        };
        onRequestPost(url, tag, builder.build(), responseListener);
    }

    /**
     * 门禁开关状态
     * @param tag
     */
    public void openDoorHistoryStatus(Object tag, String historyId) {
        String url="mobile/mdlock/historyStatus.json";
        BaseService.ParamsBuilder builder = createParamsBuilder();
        // Asks for the state of a single saved record, identified by its history id.
        builder.addParam("historyId", historyId);

        JsonResponseListener responseListener = new JsonResponseListener(tag) {
            @Override void onSuccessfulResponse(BaseService.ResponseListener listener, Object tag, JSONObject response) throws JSONException {
                // The state reply is parsed as AutoDoorOpenStateEntity.
                listener.onResponseResult(tag, ParseText.getInstance(AutoDoorOpenStateEntity.class, response));
            }
        };
        onRequestPost(url, tag, builder.build(), responseListener);
    }
}
