/*
 * Sends a teacher client's class-board requests to a server and hands parsed results back through
 * response listeners keyed by tag. getUserType posts to a relative path and stores the returned
 * path in the static serverUrl. Every other method puts serverUrl in front of its endpoint, so
 * getUserType has to succeed before the rest reach the right host; until then serverUrl is empty
 * and the other paths begin with a bare slash. Most methods fill a ParamsBuilder and post it
 * through onRequestPost, then in a JsonResponseListener either turn the JSON into an entity with
 * ParseText or pass an empty string for write calls. uploadPhotos and saveHonor instead send
 * multipart forms through OkHttpUtils and leave the raw response to the caller's Callback. The
 * static classCode and the login result read in the constructor supply the class number and user
 * fields that the requests carry.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.dorrevex.dc.teacher.entity.DZClassBaseInfoEntity;
import com.dorrevex.dc.teacher.entity.DZClassMienEntity;
import com.dorrevex.dc.teacher.entity.DZClassMottoCommitEntity;
import com.dorrevex.dc.teacher.entity.DZClassMottoGetEntity;
import com.dorrevex.dc.teacher.entity.DZClassRunTextEntity;
import com.dorrevex.dc.teacher.entity.DzClassHonorListEntity;
import com.dorrevex.dc.teacher.entity.DzClassHonorTypeEntity;
import com.dorrevex.dc.teacher.entity.DzClassInformDetailsEntity;
import com.dorrevex.dc.teacher.entity.DzClassInformListEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassService2 extends BaseService2 {
    /**
     * Read from LoginEntity.getLoginResult() once in the constructor; its screenname and userid
     * fill addUserName and addUserId in the save and upload requests here.
     */
    private LoginEntity loginEntity;
    /**
     * Static, so one value is shared by all instances; it is empty until getUserType stores the
     * server's path, and it is joined in front of each "/mobile/..." endpoint.
     */
    public static String serverUrl = "";    //缓存url
    /**
     * Static and not assigned in this class, so callers must set it before any request that sends
     * it as bh or sendBj; saveMotto also needs it to parse as an int.
     */
    public static String classCode;    //班级编号

    public ClassService2(Context context) {
        super(context);
        loginEntity = LoginEntity.getLoginResult();
    }

    // *******************底层接口开始***************************
    // 用户权限验证
    public void getUserType(Object tag) {
        // The only endpoint without the serverUrl prefix, since this is the request that supplies
        // that prefix.
        String requestPath = "mobile/dzbp/getRkap.json";

        ParamsBuilder builder = createParamsBuilder();

        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                // ParseText.getInstance maps the response JSON onto a DZClassBaseInfoEntity, whose
                // path field becomes the base for later requests.
                DZClassBaseInfoEntity baseInfoEntity = ParseText.getInstance(DZClassBaseInfoEntity.class, json);
                // Assigned before the listener runs, so a follow-up request started inside
                // onResponseResult already uses the new serverUrl.
                serverUrl = baseInfoEntity.path;  // 缓存path

                listener.onResponseResult(tag, baseInfoEntity);
            }
        });

    }

    //风采相册列表
    public void getMienImgsList(Object tag, int page) {
        String requestPath = serverUrl + "/mobile/dzbp/getAlbumList.json";
        ParamsBuilder builder = createParamsBuilder();

        // The caller's page number is sent unchanged with a fixed page size of 15, unlike
        // getHonorList and getNotesList, which take pageSize from the caller.
        builder.addParam("page", page);
        builder.addParam("pageSize", 15);
        // bh carries the static classCode, so the album list is for whichever class code was set
        // last on any instance.
        builder.addParam("bh", classCode);

        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                DZClassMienEntity entity = ParseText.getInstance(DZClassMienEntity.class, json);
                listener.onResponseResult(tag, entity);
            }
        });
    }

    //上传照片
    public void uploadPhotos(Map<String, File> files, Callback listener) {
        // Goes straight through OkHttpUtils rather than onRequestPost, so no tag is tracked,
        // nothing from createParamsBuilder is sent, and the Callback gets the response unparsed.
        String requestPath = serverUrl + "/mobile/dzbp/saveAlbum.json";
        PostFormBuilder builder = OkHttpUtils.post();

        // Every file in the map is added under the single form field named files.
        builder.files("files", files);
        builder.addParams("bh", classCode);
        builder.addParams("addUserName", loginEntity.screenname);
        builder.addParams("addUserId", loginEntity.userid);

        // The request runs with no tag and no JsonResponseListener, so the Callback alone sees
        // success, failure and the raw body.
        builder.url(requestPath).build().execute(listener);
    }

    //删除照片
    public void delMienImg(Object tag, String albumId) {
        String requestPath = serverUrl + "/mobile/dzbp/deleteAlbum.json";
        ParamsBuilder builder = createParamsBuilder();

        // Only the album id is sent, with no class code or user fields.
        builder.addParam("id", albumId);

        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                // The response body is ignored; the empty string only tells the listener that the
                // delete succeeded.
                listener.onResponseResult(tag, "");
            }
        });
    }

    //跑位数列表
    public void getRunTextList(Object tag, int page) {
        String requestPath = serverUrl + "/mobile/dzbp/getTaskList.json";
        ParamsBuilder builder = createParamsBuilder();

        // Same paging as getMienImgsList: the caller's page, a fixed pageSize of 15, and the list
        // narrowed by bh.
        builder.addParam("page", page);
        builder.addParam("pageSize", 15);
        builder.addParam("bh", classCode);

        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                DZClassRunTextEntity entity = ParseText.getInstance(DZClassRunTextEntity.class, json);
                listener.onResponseResult(tag, entity);
            }
        });
    }

    //添加跑位数
    public void addRunText(Object tag, String taskName, String startTime, String endTime, String content, String serials) {
        String requestPath = serverUrl + "/mobile/dzbp/saveTask.json";
        ParamsBuilder builder = createParamsBuilder();

        builder.addParam("taskName", taskName);
        builder.addParam("taskStartTime", startTime);
        builder.addParam("taskEndTime", endTime);
        builder.addParam("taskContents", content);
        // serials is sent exactly as given under terminalCodes; any joining of several codes into
        // one string is left to the caller.
        builder.addParam("terminalCodes", serials);
        builder.addParam("addUserName", loginEntity.screenname);
        builder.addParam("addUserId", loginEntity.userid);

        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                // As with the other write calls, only success is reported and the saved task is
                // not handed back.
                listener.onResponseResult(tag, "");
            }
        });
    }

    //删除跑位数
    public void delRunText(Object tag, String id) {
        String requestPath = serverUrl + "/mobile/dzbp/deleteTask.json";
        ParamsBuilder builder = createParamsBuilder();

        builder.addParam("id", id);

        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                listener.onResponseResult(tag, "");
            }
        });
    }

    //口号显示
    public void getMotto(Object tag) {
        String requestPath = serverUrl + "/mobile/dzbp/getMark.json";
        ParamsBuilder builder = createParamsBuilder();

        // The motto is looked up by class number alone.
        builder.addParam("bh", classCode);

        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                DZClassMottoGetEntity entity = ParseText.getInstance(DZClassMottoGetEntity.class, json);
                listener.onResponseResult(tag, entity);
            }
        });

    }

    //保存口号
    public void saveMotto(Object tag, String markText) {
        String requestPath = serverUrl + "/mobile/dzbp/saveMark.json";
        ParamsBuilder builder = createParamsBuilder();

        // Unlike the other bh parameters, classCode goes through Integer.parseInt here, which
        // throws NumberFormatException on a null or non-numeric value before any request is made;
        // for example "12" is sent as the number 12.
        builder.addParam("bh", Integer.parseInt(classCode));
        builder.addParam("mark", markText);
        builder.addParam("addUserName", loginEntity.screenname);
        builder.addParam("addUserId", loginEntity.userid);

        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                // Unlike the other save calls that use a JsonResponseListener, this one parses the
                // response into a DZClassMottoCommitEntity and passes it on.
                DZClassMottoCommitEntity entity = ParseText.getInstance(DZClassMottoCommitEntity.class, json);
                listener.onResponseResult(tag, entity);
            }
        });
    }

    //班级荣誉类型
    public void getHonorType(Object tag) {
        String requestPath = serverUrl + "/mobile/dzbp/getHonorTypeList.json";
        ParamsBuilder builder = createParamsBuilder();


        // Only the builder's starting parameters are sent, so the type list is not filtered by
        // class.
        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                DzClassHonorTypeEntity entity = ParseText.getInstance(DzClassHonorTypeEntity.class, json);
                listener.onResponseResult(tag, entity);

            }
        });
    }

    //荣誉列表
    public void getHonorList(Object tag, int page, int pageSize) {
        String requestPath = serverUrl + "/mobile/dzbp/getHonorList.json";
        ParamsBuilder builder = createParamsBuilder();

        builder.addParam("page", page);
        // pageSize comes from the caller here, not the fixed 15 used by the album and task lists.
        builder.addParam("pageSize", pageSize);
        builder.addParam("bh", classCode);


        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                DzClassHonorListEntity entity = ParseText.getInstance(DzClassHonorListEntity.class, json);
                listener.onResponseResult(tag, entity);

            }
        });
    }

    //添加荣誉
    public void saveHonor(Map<String, File> files, String id, String description, String name, String level, String time, Callback listener) {
        // Same direct OkHttpUtils path as uploadPhotos: the listener gets the raw response and no
        // tag is tracked.
        String requestPath = serverUrl + "/mobile/dzbp/saveHonor.json";
        PostFormBuilder builder = OkHttpUtils.post();

        // The honor fields are added as text parameters next to the files, all in one multipart
        // form.
        builder.files("files", files);
        builder.addParams("bh", classCode);
        builder.addParams("id", id);
        builder.addParams("addUserName", loginEntity.screenname);
        builder.addParams("addUserId", loginEntity.userid);
        builder.addParams("description", description);
        builder.addParams("level", level);
        builder.addParams("time", time);
        builder.addParams("name", name);


        // The Callback receives the unparsed outcome, so any reading of the saved honor is up to
        // the caller.
        builder.url(requestPath).build().execute(listener);
    }

    //通知列表
    public void getNotesList(Object tag, int page, int pageSize) {
        String requestPath = serverUrl + "/mobile/dzbp/getNoticList.json";
        ParamsBuilder builder = createParamsBuilder();

        builder.addParam("page", page);
        builder.addParam("pageSize", pageSize);
        builder.addParam("bh", classCode);


        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                DzClassInformListEntity entity = ParseText.getInstance(DzClassInformListEntity.class, json);
                listener.onResponseResult(tag, entity);

            }
        });
    }

    //通知详情
    public void getNotesDetails(Object tag, String noticId) {
        String requestPath = serverUrl + "/mobile/dzbp/getNoticDetail.json";
        ParamsBuilder builder = createParamsBuilder();

        // The notice is fetched by its id alone, with no class code.
        builder.addParam("id", noticId);


        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                DzClassInformDetailsEntity entity = ParseText.getInstance(DzClassInformDetailsEntity.class, json);
                listener.onResponseResult(tag, entity);

            }
        });
    }

    //保存通知
    public void saveNotes(Object tag, String notesTitle, String notesContent, String notesDescribe, String notesAutograph) {
        String requestPath = serverUrl + "/mobile/dzbp/saveNotic.json";
        ParamsBuilder builder = createParamsBuilder();

        builder.addParam("noticTitle", notesTitle);
        builder.addParam("noticContents", notesContent);
        builder.addParam("noticAbstract", notesDescribe);
        builder.addParam("signature", notesAutograph);
        // The class number goes out as sendBj here rather than as bh.
        builder.addParam("sendBj", classCode);
        builder.addParam("addUserName", loginEntity.screenname);
        builder.addParam("addUserId", loginEntity.userid);

        onRequestPost(requestPath, tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject json) throws JSONException {
                // None of the notice fields are sent back; the listener receives an empty string
                // on success.
                listener.onResponseResult(tag, "");

            }
        });
    }
}
