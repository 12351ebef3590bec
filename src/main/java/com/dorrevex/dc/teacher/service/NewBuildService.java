/*
 * Wraps the teacher app's form-POST endpoints for workflow lists, pending items and their
 * attachments, subject and student evaluations, video meetings and sign-in, card loss and class
 * checks. Nearly every public method fills a ParamsBuilder, posts it with the inherited
 * onRequestPost under a path and a caller-chosen tag, and passes a JsonResponseListener built with
 * the same tag. That listener turns the JSON reply into an entity, a list or a message and hands
 * it, tag included, to onResponseResult, onResponseResultArray or onResponseComplete, so callers
 * tell replies apart by tag. uploadFiles instead drives OkHttpUtils directly and reports to the
 * caller's own Callback. The class holds no fields; user data comes from
 * LoginEntity.getLoginResult() at call time.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;
import com.dorrevex.dc.teacher.entity.CardCommitEntity;
import com.dorrevex.dc.teacher.entity.CardStateEntity;
import com.dorrevex.dc.teacher.entity.ClassCheckListEntity;
import com.dorrevex.dc.teacher.entity.ClassCheckSelectEntity;
import com.dorrevex.dc.teacher.entity.ClassCheckUpdateEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.MailboxlRecordsEntity;
import com.dorrevex.dc.teacher.entity.MeetingSignInEntity;
import com.dorrevex.dc.teacher.entity.NewBuildEntity;
import com.dorrevex.dc.teacher.entity.PolyvKeyEntity;
import com.dorrevex.dc.teacher.entity.StudentEvaluateViewpagerEntity;
import com.dorrevex.dc.teacher.entity.SubjectEvaluateEntity;
import com.dorrevex.dc.teacher.entity.VideoMettingDeleteEneity;
import com.dorrevex.dc.teacher.entity.VideoMettingEneity;
import com.dorrevex.dc.teacher.entity.WaitBuildEntity;
import com.dorrevex.dc.teacher.entity.WaitBuildFuJianEntity;
import com.dorrevex.dc.teacher.entity.WaitBuildModuleEntity;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.dc.teacher.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds no state of its own, so one instance can issue any number of these requests; URL building
 * and posting come from BaseService2.
 */
public class NewBuildService extends BaseService2 {

	public NewBuildService(Context context) {
		super(context);
	}

	/**
	 * Sends only what createParamsBuilder puts in and maps the whole reply object onto one
	 * NewBuildEntity.
	 */
	public void getNewBuildData(final Object tag) {
		
		ParamsBuilder builder = createParamsBuilder();
		onRequestPost("mobile/business/workFlowlist.json", tag, builder.build(), new JsonResponseListener(tag) {
			
			@Override
			void onSuccessfulResponse(ResponseListener responseListener,
					Object tag, JSONObject json) throws JSONException {
				NewBuildEntity entity = ParseText.getInstance(NewBuildEntity.class, json);
				responseListener.onResponseResult(tag, entity);
			}
		});
	}

    /**
     * paramsJson must be a JSON object holding string values for addDate, bh, xk and jc. If it does not
     * parse or a key is missing, the error is only printed, no request is sent and no listener is
     * ever called.
     */
    public void getSubjectEvaluate(String tag,String paramsJson,String url){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(paramsJson);
            ParamsBuilder builder = createParamsBuilder();
            builder.addParam("addDate",jsonObject.getString("addDate"));
            builder.addParam("bh",jsonObject.getString("bh"));
            builder.addParam("xk",jsonObject.getString("xk"));
            builder.addParam("jc",jsonObject.getString("jc"));
            // The endpoint comes from the caller, so any path whose reply fits
            // SubjectEvaluateEntity can be used; the request is only posted once all four keys
            // have been read.
            onRequestPost(url, tag, builder.build(), new JsonResponseListener(tag) {

                @Override
                void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
                    SubjectEvaluateEntity entity = ParseText.getInstance(SubjectEvaluateEntity.class, json);
                    responseListener.onResponseResult(tag,entity);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Delivers the reply's "message" text as a plain String rather than an entity; if the key is
     * absent, getString throws JSONException out of onSuccessfulResponse and no result is passed
     * on.
     */
    public void submitSubjectEvaluate(String tag,String item,String resultList){
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("item",item);
        builder.addParam("resultList",resultList);
        onRequestPost("/mobile/evaluate/saveSubjectEvaluate.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
                String message = json.getString("message");
                responseListener.onResponseResult(tag,message);
            }
        });
    }
	/**
	 * Paging values travel as strings exactly as given, e.g. page "1", pagesize "20"; the reply is
	 * parsed as a whole into MailboxlRecordsEntity.
	 */
	public void getOpenDetail(Object tag, String time, String page, String pagesize)
	{
		
		ParamsBuilder builder = createParamsBuilder();
		builder.addParam("time", time);
		builder.addParam("page", page);
		builder.addParam("pagesize", pagesize);
		onRequestPost("mobile/xbx/getOpenDetail.json", tag, builder.build(), new JsonResponseListener(tag) {
			
			@Override
			void onSuccessfulResponse(ResponseListener responseListener,
					Object tag, JSONObject json) throws JSONException {
				MailboxlRecordsEntity entity = ParseText.getInstance(MailboxlRecordsEntity.class, json);
				responseListener.onResponseResult(tag, entity);
			}
		});
	}
	/**
	 * Delivers an ArrayList of three lists in fixed order: index 0 the pending items, index 1 the
	 * module types from "ywlx", index 2 a one-element Boolean list telling whether paging is
	 * supported. Callers must read them by that position.
	 */
	public void getMyWaitBuildData(Object tag,String type,int page,int pagesize,
			String keyword,String moduleKey){

		ParamsBuilder builder = createParamsBuilder();
		builder.addParam("type", type);
		builder.addParam("page", page);
		builder.addParam("pagesize", pagesize);
		builder.addParam("keyword", keyword);
		builder.addParam("moduleKey", moduleKey);
		onRequestPost("mobile/business/myDblist.json", tag, builder.build(), new JsonResponseListener(tag) {
			
			@Override
			void onSuccessfulResponse(ResponseListener responseListener,
					Object tag, JSONObject json) throws JSONException {
				List<Object> listResult = new ArrayList<>();
				List<WaitBuildEntity> entity = new ArrayList<>();
				// Both "data" and "ywlx" must be arrays in the reply; getJSONArray throws
				// JSONException on a missing key, so the whole result is dropped rather than
				// delivered partly.
				JSONArray dataArray = json.getJSONArray("data");
				int dataLength = dataArray.length();
				for(int i = 0;i<dataLength;i++){
					WaitBuildEntity mEntity = ParseText.getInstance(WaitBuildEntity.class, dataArray.getJSONObject(i));
					// Items that ParseText cannot turn into a WaitBuildEntity are skipped, so the
					// list can be shorter than the array.
					if(mEntity != null){
						entity.add(mEntity);
					}
				}
				List<WaitBuildModuleEntity> moduleEntities = new ArrayList<>();
				JSONArray moduleArray = json.getJSONArray("ywlx");
				int moduleLength = moduleArray.length();
				for(int i = 0;i<moduleLength;i++){
					// No null check here, so the module list keeps one element per "ywlx" entry,
					// matching the array's length and order.
					WaitBuildModuleEntity mEntity = ParseText.getInstance(WaitBuildModuleEntity.class,
							moduleArray.getJSONObject(i));
					moduleEntities.add(mEntity);
				}

				// Wrapped in a list so that all three slots of the result are lists; slot 2 always
				// holds exactly one Boolean.
				List<Boolean> booleanList = new ArrayList<>();
				// Paging support is read from the top-level "isSupportPage" value of the reply. A
				// missing or non-boolean value counts as no paging.
				boolean isSupportPage = json.optBoolean("isSupportPage", false);
				if(isSupportPage){
					booleanList.add(true);
				}else{
					booleanList.add(false);
				}

				// The order of these three adds fixes the index each part has in the delivered
				// result.
				listResult.add(entity);
				listResult.add(moduleEntities);
				listResult.add(booleanList);

				// The cast holds because listResult was created as an ArrayList.
				responseListener.onResponseResultArray(tag, (ArrayList<?>) listResult);
			}
		});
	}

	/**
	 * The type string serves twice: its actInstId, busKey and moduleKey entries are looked up in
	 * the map UrlUtils.getUrlParam returns for it, and the same string is the request path; a key
	 * absent from that map is sent as null.
	 */
	public void getMyWaitBuildFuJian(final Object tag,String type){
		Map<String, WaitBuildFuJianEntity> busKeyList = new HashMap<String,WaitBuildFuJianEntity>();
		Map<String, String> baseMap = UrlUtils.getUrlParam(type);
		ParamsBuilder builder = createParamsBuilder();
		builder.addParam("actInstId", baseMap.get("actInstId"));
		builder.addParam("busKey", baseMap.get("busKey"));
		builder.addParam("moduleKey", baseMap.get("moduleKey"));

		onRequestPost(type, tag, builder.build(), new JsonResponseListener(tag) {

			@Override
			void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
				List<WaitBuildFuJianEntity> fujianEntities = new ArrayList<WaitBuildFuJianEntity>();
				JSONArray jsonArray = json.getJSONArray("data");
				int lengh = jsonArray.length();
				// Attachments that fail to parse are left out; an empty "data" array gives an
				// empty list, which is still delivered.
				for(int i = 0;i<lengh;i++){
					WaitBuildFuJianEntity mEntity = ParseText.getInstance(WaitBuildFuJianEntity.class,
							jsonArray.getJSONObject(i));
					if(mEntity != null){
						fujianEntities.add(mEntity);
					}
				}
				responseListener.onResponseResultArray(tag,(ArrayList<?>) fujianEntities);
			}
		});
	}


	/**
	 * Caller supplies the endpoint; only addDate and bh are sent, and the full reply is parsed
	 * into StudentEvaluateViewpagerEntity.
	 */
	public void getStudentEvaluateDate(String tag,String url,String addDate,String bh){
		ParamsBuilder builder = createParamsBuilder();
		builder.addParam("addDate",addDate);
		builder.addParam("bh",bh);
		onRequestPost(url, tag, builder.build(), new JsonResponseListener(tag) {

			@Override
			void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {

				StudentEvaluateViewpagerEntity viewpagerEntity = ParseText.getInstance(StudentEvaluateViewpagerEntity.class,json);
				responseListener.onResponseResult(tag,viewpagerEntity);
			}
		});
	}

    /**
     * 获取polyvkey
     * @param tag
     */
    public void getPolyvKey(Object tag){
        // No parameters beyond those of createParamsBuilder; the reply maps onto PolyvKeyEntity.
        onRequestPost("mobile/login/configLive.json", tag, createParamsBuilder().build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
                PolyvKeyEntity keyEntity = ParseText.getInstance(PolyvKeyEntity.class, json);
                responseListener.onResponseResult(tag, keyEntity);
            }
        });
    }

    /**
     * 获取视频会议列表
     * @param tag
     */
    public void getVideoMetting(Object tag){
        // The reply as a whole becomes the VideoMettingEneity passed to the listener.
        onRequestPost("mobile/meeting/myVideoList.json", tag, createParamsBuilder().build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
                VideoMettingEneity mettingEntity = ParseText.getInstance(VideoMettingEneity.class, json);
                responseListener.onResponseResult(tag, mettingEntity);
            }
        });
    }

    /**
     * 删除视频会议
     * @param tag
     * @param ids
     */
    public void deteleVideoMetting(Object tag,String ids){
        ParamsBuilder builder = createParamsBuilder();
        // The ids string is sent unchanged under the single key "id"; any joining of several ids
        // is up to the caller.
        builder.addParam("id",ids);
        onRequestPost("mobile/meeting/delete.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
                VideoMettingDeleteEneity mettingDeleteEntity = ParseText.getInstance(VideoMettingDeleteEneity.class, json);
                responseListener.onResponseResult(tag, mettingDeleteEntity);
            }
        });
    }

    public void getCardState(Object tag){
        // Takes no arguments besides the tag; the card state comes back as CardStateEntity.
        onRequestPost("mobile/cardLoss/jsCheck.json", tag, createParamsBuilder().build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
                CardStateEntity stateEntity = ParseText.getInstance(CardStateEntity.class, json);
                responseListener.onResponseResult(tag, stateEntity);
            }
        });
    }

    public void getCardCommit(Object tag,String cardid,String cardsnr,String content,String outid){
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("cardid",cardid);
        // The cardsnr argument goes out under the key "scardsnr".
        builder.addParam("scardsnr",cardsnr);
        builder.addParam("content",content);
        // usertype is the constant "2" on every call from this method.
        builder.addParam("usertype","2");
        builder.addParam("outid",outid);
        onRequestPost("mobile/cardLoss/save.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
                CardCommitEntity commitEntity = ParseText.getInstance(CardCommitEntity.class, json);
                responseListener.onResponseResult(tag, commitEntity);
            }
        });
    }

    /**
     * 获取班级状态检查选项
     * @param tag
     */
    public void ClassCheckSelectActivity(Object tag){
        ParamsBuilder builder = createParamsBuilder();
        // Fetches the option data for the class check screen, parsed into ClassCheckSelectEntity.
        onRequestPost("mobile/morningReading/setData.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
                ClassCheckSelectEntity selectEntity = ParseText.getInstance(ClassCheckSelectEntity.class,json);
                responseListener.onResponseResult(tag, selectEntity);
            }
        });
    }

    /**
     * 班级状态检查提交
     * @param tag
     * @param weekNum
     * @param date
     * @param sdcode
     * @param sdname
     * @param data
     */
    public void ClassCheckUpdate(Object tag,String weekNum,String date,String sdcode,String sdname,String data){
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("weekNum",weekNum);
        builder.addParam("date",date);
        builder.addParam("sdcode",sdcode);
        builder.addParam("sdname",sdname);
        // data is sent as one string exactly as the caller built it; this method does not inspect
        // or encode it.
        builder.addParam("data",data);
        onRequestPost("mobile/morningReading/saveData.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
                ClassCheckUpdateEntity selectEntity = ParseText.getInstance(ClassCheckUpdateEntity.class,json);
                responseListener.onResponseResult(tag, selectEntity);
            }
        });
    }

    /**
     * 班级状态检查列表
     * @param tag
     * @param sdcode
     * @param njdm
     * @param date
     */
    public void ClassCheckFindList(Object tag,String sdcode,String njdm,String date){
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("sdcode",sdcode);
        builder.addParam("njdm",njdm);
        builder.addParam("date",date);
        // The three filters are passed through unchanged and the list reply maps onto
        // ClassCheckListEntity.
        onRequestPost("mobile/morningReading/getData.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
                ClassCheckListEntity listEntity = ParseText.getInstance(ClassCheckListEntity.class, json);
                responseListener.onResponseResult(tag, listEntity);
            }
        });
    }

    /**
     * 上传图片-通用
     * @param picPath
     * @param callback
     */
    public void uploadFiles(String picPath,Callback callback){
        PostFormBuilder builder = OkHttpUtils.post();
        // Reads userid from the stored login result, so this must run after a login result exists.
        builder.addParams("userid", LoginEntity.getLoginResult().userid);
        File file = new File(picPath);
        // A missing file is not an error: the request is still sent, only without the "file" part.
        if(file.exists()){
            builder.addFile("file", file.getName(),file);
        }
        // Goes through getRequestUrl for the address because this request is built by OkHttpUtils
        // directly, not by onRequestPost.
        builder.url(getRequestUrl("/mobile/meeting/uploadImage.json"));
        RequestCall call = builder.build();
        // 35 * 60 * 1000 = 2,100,000, i.e. 35 minutes when read as milliseconds.
        call.connTimeOut(35*60*1000);
        // The result reaches the given Callback only; no ResponseListener or tag takes part.
        call.execute(callback);
    }
    /**
     * 定位签到
     * @param tag
     * @param lat
     * @param lng
     */
    public void meettIngSignInByLocation(String tag,String lat,String lng){
        LoginEntity loginResult = LoginEntity.getLoginResult();
        ParamsBuilder builder=createParamsBuilder();
        // Latitude comes first, joined by a comma with no space, e.g. lat "31.2" and lng "121.5"
        // give "31.2,121.5".
        builder.addParam("point", lat + "," + lng);
        onRequestPost("/mobile/meeting/qdByMap.json",tag,builder.build(),new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
                String message = json.getString("message");
                // Reported through onResponseComplete wrapped in a RequestMessage, not through
                // onResponseResult, so callers must listen on that path.
                responseListener.onResponseComplete(tag,new RequestMessage(message));
            }
        });

    }
    public void getMeetingSignInData(String tag,String pointType,String imagePath){
        LoginEntity loginResult = LoginEntity.getLoginResult();
        // Unlike the other methods, the builder comes from its constructor rather than
        // createParamsBuilder(), so only the parameters added below are sent.
        ParamsBuilder builder=new ParamsBuilder();
        // The pointType argument is what goes out as the meeting id.
        builder.addParam("meetingId", pointType);//id
        builder.addParam("userAccount",  loginResult.username);
        // imagePath is left out of the request entirely when null rather than sent empty.
        if (imagePath!=null) {
            builder.addParam("imagePath", imagePath);//img
        }
        onRequestPost("/mobile/meeting/qdByQRCode.json",tag,builder.build(),new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener responseListener, Object tag, JSONObject json) throws JSONException {
                MeetingSignInEntity mSignInEntity = ParseText.getInstance(MeetingSignInEntity.class,json);
                responseListener.onResponseResult(tag, mSignInEntity);
            }
        });
    }
}
