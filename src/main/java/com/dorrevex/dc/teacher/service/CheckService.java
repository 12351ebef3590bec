/*
 * Sends attendance-record operations and their lookup lists to the mobile/kqgc endpoints. Each
 * public method collects parameters into a ParamsBuilder, posts them to a relative path, and
 * passes an anonymous JsonResponseListener whose onSuccessfulResponse parses the result JSON.
 * Results reach the caller through the ResponseListener given to onSuccessfulResponse. Write
 * operations report the server's message with onResponseComplete, and lookups return entities,
 * strings or arrays through onResponseResult or onResponseResultArray. Methods that read
 * LoginEntity.getLoginResult() use its fields without a null check, so a logged-in user must exist
 * before they are called.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;

import com.dorrevex.dc.teacher.entity.CheckEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.PeopleEntity;
import com.dorrevex.dc.teacher.entity.WayMarkEntity;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

public class CheckService extends BaseService2 {

	public CheckService(Context context) {
		super(context);
	}

	public void deleteCheck(Object tag, String checkId) {
		ParamsBuilder paramsBuilder = createParamsBuilder();
		paramsBuilder.addParam("kqgcId", checkId);
		onRequestPost("mobile/kqgc/deleteKq.json", tag, paramsBuilder.build(),
				new JsonResponseListener(tag) {
					@Override
					void onSuccessfulResponse(ResponseListener listener,
							Object tag, JSONObject result) throws JSONException {
						// Reports the server's message with the SUCCESSFUL code. If the message
						// field is missing, getString throws JSONException out of
						// onSuccessfulResponse.
						String message = result.getString("message");
						listener.onResponseComplete(tag, new RequestMessage(
								message,
								RequestMessage.MessageCode.SUCCESSFUL));
					}
				});
	}

	public void getCheckListById(Object tag, boolean compiled, int page,
			String bjId) {
		String ispath = "mobile/kqgc/dshlist.json";
		// compiled true selects list.json, and false keeps dshlist.json.
		if (compiled) {
			ispath = "mobile/kqgc/list.json";
		}
		LoginEntity loginResult = LoginEntity.getLoginResult();
		// Built directly rather than through createParamsBuilder, so clienttype and the login's
		// validateCode are added here by hand. bjId is sent under the key userid.
		ParamsBuilder params = new ParamsBuilder();
		// Page 0 is sent as 1, and any other page is sent unchanged. The page size is fixed at 15.
		params.addParam("page", page == 0?1:page);
		params.addParam("pagesize", 15);
		params.addParam("userid", bjId);
		params.addParam("clienttype", CLIENT_TYPE);
		params.addParam("code", loginResult.validateCode);
		onRequestPost(ispath, tag, params.build(), new JsonResponseListener(
				tag) {

			@Override
			void onSuccessfulResponse(ResponseListener listener, Object tag,
					JSONObject result) throws JSONException {
				ArrayList<CheckEntity> checkList = new ArrayList<CheckEntity>();
				JSONArray kList = result.getJSONArray("kList");
				int size = kList.length();
				for (int i = 0; i < size; ++i) {
					CheckEntity check = ParseText.getInstance(
							CheckEntity.class, kList.getJSONObject(i));
					// Entries that parse to null are skipped, so checkList can be shorter than
					// kList.
					if (null != check) {
						checkList.add(check);
					}
				}
				listener.onResponseResultArray(tag, checkList);
			}
		});
	}

	public void getCheckShow(Object tag, String checkId) {
		ParamsBuilder paramsBuilder = createParamsBuilder();
		paramsBuilder.addParam("kqgcId", checkId);
		onRequestPost("mobile/kqgc/getById.json", tag, paramsBuilder.build(),
				new JsonResponseListener(tag) {

					@Override
					void onSuccessfulResponse(ResponseListener listener,
							Object tag, JSONObject result) throws JSONException {
						JSONObject kqgcInfo = result.getJSONObject("kqgcInfo");
						CheckEntity obj = (CheckEntity) ParseText
								.getInstance(CheckEntity.class, kqgcInfo);
						// If parsing yields null, no callback is made for this tag.
						if (obj != null) {
							listener.onResponseResult(tag, obj);
						}
					}
				});
	}

	public void getCheckTypes(Object tag, int kqgcType) {
		ParamsBuilder paramsBuilder = createParamsBuilder();
		paramsBuilder.addParam("kqgcType", kqgcType);
		onRequestPost("mobile/kqgc/kqgcType.json", tag, paramsBuilder.build(),
				new JsonResponseListener(tag) {

					@Override
					void onSuccessfulResponse(ResponseListener listener,
							Object tag, JSONObject result) throws JSONException {
						JSONArray pList = result.getJSONArray("pList");
						int size = pList.length();
						ArrayList<String> typeList = new ArrayList<String>();
						for (int i = 0; i < size; ++i) {
							JSONObject object = pList.getJSONObject(i);
							// Only each item's name is kept, in server order.
							typeList.add(object.getString("name"));
						}
						listener.onResponseResultArray(tag, typeList);
					}
				});
	}

	// 获取审核人员列表，列表首项为 type 为 1 的表头
	public void getNoticePeopleList(Object tag, boolean range) {
		// range chooses between two endpoints, and both responses are parsed the same way.
		String path = range ? "mobile/kqgc/getShDatarange.json"
				: "mobile/kqgc/getShUsername.json";
		ParamsBuilder paramsBuilder = createParamsBuilder();
		onRequestPost(path, tag, paramsBuilder.build(),
				new JsonResponseListener(tag) {

					@SuppressWarnings("unchecked")
					@Override
					void onSuccessfulResponse(ResponseListener listener,
							Object tag, JSONObject result)
							throws JSONException {
						ArrayList<PeopleEntity> peopleList = new ArrayList<PeopleEntity>();
						// The header entity has nothing set but its type. An empty userList
						// therefore yields a list containing only this item.
						PeopleEntity headPeople = new PeopleEntity();
						headPeople.type = 1;
						peopleList.add(headPeople);
						JSONArray userList = result.getJSONArray("userList");
						int length = userList.length();
						for (int i = 0; i < length; ++i) {
							PeopleEntity people = (PeopleEntity) ParseText
									.getInstance(PeopleEntity.class,
											userList.getJSONObject(i));
							if (null != people) {
								// Parsed people are set to type 0 whatever the server sent, so the
								// header is the only type 1 entry.
								people.type = 0;
								peopleList.add(people);
							}
						}
						listener.onResponseResultArray(tag, peopleList);
					}
				});
	}

	// 人员列表按拼音首字母分组排序，每组前插入 type 为 1 的字母项
	public void getOfficialPeopleList(Object tag) {
		ParamsBuilder paramsBuilder = createParamsBuilder();
		onRequestPost("mobile/kqgc/selectGcry.json", tag,
				paramsBuilder.build(), new JsonResponseListener(tag) {

					@Override
					void onSuccessfulResponse(ResponseListener listener,
							Object tag, JSONObject result) throws JSONException {
						LoginEntity me = LoginEntity.getLoginResult();
						ArrayList<PeopleEntity> peopleList = new ArrayList<PeopleEntity>();
						ArrayList<String> pinyinCutList = new ArrayList<String>();
						JSONArray userList = result.getJSONArray("userList");
						int size = userList.length();
						for (int i = 0; i < size; ++i) {
							PeopleEntity people = (PeopleEntity) ParseText
									.getInstance(PeopleEntity.class,
											userList.getJSONObject(i));
							if (null != people) {
								String pinyinCut = people.pinyinCut;
								if (!TextUtils.isEmpty(pinyinCut)) {
									// Only the upper-cased first character becomes the group key.
									// "ab" and "Ac" both map to A, and each letter is recorded
									// once, in first-seen order.
									pinyinCut = pinyinCut.substring(0, 1)
											.toUpperCase();
									if (!pinyinCutList.contains(pinyinCut)) {
										pinyinCutList.add(pinyinCut);
									}
								}
								// Every listed person's userid is overwritten with the logged-in
								// user's id.
								people.userid = me.userid;
								people.type = 0;
								peopleList.add(people);
							}
						}
						// One header per distinct letter is appended after all the people, and the
						// sort below moves each header into place.
						for (String pinyinCut : pinyinCutList) {
							PeopleEntity od = new PeopleEntity();
							od.pinyinCut = pinyinCut;
							od.type = 1;
							peopleList.add(od);
						}
						// Compares whole pinyinCut strings case-insensitively, with nulls last.
						// Header "A" sorts before person "ab" because "A" is a prefix of "AB".
						// People with a null pinyinCut end at the bottom with no header, and an
						// empty pinyinCut sorts first.
						Collections.sort(peopleList,
								new Comparator<PeopleEntity>() {
									@Override
									public int compare(PeopleEntity lhs,
											PeopleEntity rhs) {
										String lhsPinyinCut = lhs.pinyinCut;
										String rhsPinyinCut = rhs.pinyinCut;
										if (null == lhsPinyinCut) {
											return null == rhsPinyinCut ? 0 : 1;
										} else if (null == rhsPinyinCut) {
											return -1;
										}
										return lhsPinyinCut.toUpperCase()
												.compareTo(
														rhsPinyinCut
																.toUpperCase());
									}
								});
						listener.onResponseResultArray(tag, peopleList);
					}
				});
	}

	public void getVehicles(Object tag) {
		ParamsBuilder paramsBuilder = createParamsBuilder();
		onRequestPost("mobile/kqgc/kqgcJtfs.json", tag, paramsBuilder.build(),
				new JsonResponseListener(tag) {

					@Override
					void onSuccessfulResponse(ResponseListener listener,
							Object tag, JSONObject result) throws JSONException {
						JSONArray pList = result.getJSONArray("pList");
						int size = pList.length();
						// Sized to pList and delivered as a plain String array through
						// onResponseResult, not as a list.
						String[] vehicles = new String[size];
						for (int i = 0; i < size; ++i) {
							JSONObject object = pList.getJSONObject(i);
							vehicles[i] = object.getString("name");
						}
						listener.onResponseResult(tag, vehicles);
					}
				});
	}

	public void getWayMarks(Object tag) {
		ParamsBuilder paramsBuilder = createParamsBuilder();
		onRequestPost("mobile/kqgc/getTxfs.json", tag, paramsBuilder.build(),
				new JsonResponseListener(tag) {

					@Override
					void onSuccessfulResponse(ResponseListener listener,
							Object tag, JSONObject result) throws JSONException {
						ArrayList<WayMarkEntity> wayMarkList = new ArrayList<WayMarkEntity>();
						JSONArray pList = result.getJSONArray("pList");
						int size = pList.length();
						for (int i = 0; i < size; ++i) {
							WayMarkEntity obj = (WayMarkEntity) ParseText
									.getInstance(WayMarkEntity.class,
											pList.getJSONObject(i));
							// Entries that parse to null are skipped.
							if (obj != null) {
								wayMarkList.add(obj);
							}
						}
						listener.onResponseResultArray(tag, wayMarkList);
					}
				});
	}

	public void modifyCheck(Object tag, HashMap<String, Object> modifyParams) {
		LoginEntity loginResult = LoginEntity.getLoginResult();
		ParamsBuilder paramsBuilder = createParamsBuilder(loginResult);
		// kqgcAddUserid goes in before the caller's entries, whereas newCheck adds it after them.
		// With a first-value-wins builder such as BaseService.ParamsBuilder, this order decides
		// which value is sent when modifyParams also contains that key.
		paramsBuilder.addParam("kqgcAddUserid", loginResult.userid);
		Set<String> keySet = modifyParams.keySet();
		for (String key : keySet) {
			paramsBuilder.addParam(key, modifyParams.get(key));
		}
		onRequestPost("mobile/kqgc/updateKq.json", tag, paramsBuilder.build(),
				new JsonResponseListener(tag) {
					@Override
					void onSuccessfulResponse(ResponseListener listener,
							Object tag, JSONObject result) throws JSONException {
						String message = result.getString("message");
						listener.onResponseComplete(tag, new RequestMessage(
								message,
								RequestMessage.MessageCode.SUCCESSFUL));
					}
				});
	}

	public void newCheck(Object tag, HashMap<String, Object> newParams) {
		LoginEntity loginResult = LoginEntity.getLoginResult();
		ParamsBuilder paramsBuilder = createParamsBuilder(loginResult);
		Set<String> keySet = newParams.keySet();
		for (String key : keySet) {
			paramsBuilder.addParam(key, newParams.get(key));
		}
		// Added after the caller's entries. Under first-value-wins semantics, a kqgcAddUserid
		// already present in newParams would be kept over the logged-in user's id.
		paramsBuilder.addParam("kqgcAddUserid", loginResult.userid);
		onRequestPost("mobile/kqgc/addKq.json", tag, paramsBuilder.build(),
				new JsonResponseListener(tag) {
					@Override
					void onSuccessfulResponse(ResponseListener listener,
							Object tag, JSONObject result) throws JSONException {
						String message = result.getString("message");
						listener.onResponseComplete(tag, new RequestMessage(
								message,
								RequestMessage.MessageCode.SUCCESSFUL));
					}
				});
	}

	public void submitCheck(Object tag, HashMap<String, Object> signParams) {
		ParamsBuilder paramsBuilder = createParamsBuilder();
		Set<String> keySet = signParams.keySet();
		// Every caller entry is copied as given, with no keys of its own added beyond whatever
		// createParamsBuilder supplies.
		for (String key : keySet) {
			paramsBuilder.addParam(key, signParams.get(key));
		}
		onRequestPost("mobile/kqgc/sh.json", tag, paramsBuilder.build(),
				new JsonResponseListener(tag) {
					@Override
					void onSuccessfulResponse(ResponseListener listener,
							Object tag, JSONObject result) throws JSONException {
						String message = result.getString("message");
						listener.onResponseComplete(tag, new RequestMessage(
								message,
								RequestMessage.MessageCode.SUCCESSFUL));
					}
				});
	}
}
