/*
 * Turns each server action of the app into a request: a shared instance builds a UrlString for the
 * action name through getUrlString, adds that action's parameters and sends it with HttpUtil as a
 * GET or a POST. Most methods do this inside an anonymous HttpTask whose onDo holds the whole
 * request and is handed to AsyncPool, so the methods return nothing and the outcome reaches the
 * caller's HttpTaskListener. The two multipart methods instead build their parameters at once on
 * the caller's thread and pass the listener straight to HttpUtil.uploadFile. Every request carries
 * the device id, fetched once and kept in a static field, plus the current user's token whenever
 * AppApplication reports a login at the moment the request is built.
 */
package com.valtatix.app;

import android.location.Location;

import com.frame.sdk.async.AsyncPool;
import com.frame.sdk.async.HttpTask;
import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.http.HttpUtil;
import com.frame.sdk.http.UrlString;
import com.frame.sdk.util.ApkUtil;
import com.frame.sdk.util.DeviceUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class AppApi {
	/**
	 * Shared by every request and by every instance: null until the first getUrlString call fills
	 * it, after which the same id is reused for the rest of the process.
	 */
	private static String deviceId = null;
	AsyncHttpClient client;
	/**
	 * Set by the first getInstance call and returned by every later one; the private constructor
	 * leaves getInstance as the only way to get an AppApi.
	 */
	private static AppApi appApi;
	private AppApi() {
		client = new AsyncHttpClient();
	}
	public static AppApi getInstance() {
		if(appApi == null){
			appApi = new AppApi();
		}
		return appApi;
	}
	
	/**
	 * The system parameter joins the OS version with the SDK level in parentheses, so a version of
	 * 4.4.2 and a level of 19 give "4.4.2(19)". Version code and name come from the app's own
	 * package via AppApplication.getInstance().
	 */
	public void init(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				// getUrlString runs inside onDo, so the device id and the token are the ones
				// current when the task runs, not when init was called; every HttpTask method
				// below follows this pattern.
				UrlString urlStr = getUrlString("init");
				urlStr.putParame("p", "android")
					  .putParame("system", DeviceUtil.getSystemVersion()+"("+DeviceUtil.getSDKVersion()+")")
					  .putParame("phoneType", DeviceUtil.getPhoneType())
					  .putParame("versionCode", ApkUtil.getAppVersionCode(AppApplication.getInstance()))
					  .putParame("versionName", ApkUtil.getAppVersionName(AppApplication.getInstance()));
				return HttpUtil.httpGet(urlStr);
			}
		};
		// This method never calls onDo itself; it only gives the task to the pool, so the caller
		// must wait for taskListener before relying on any answer.
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * Parameters are final because the anonymous task captures them. The Location is kept by
	 * reference and read only in onDo, so it must be non-null by then or getLongitude throws
	 * NullPointerException when the task runs.
	 */
	public void setPosition(HttpTaskListener taskListener, final Location location){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("setPosition");
				urlStr.putParame("longitude", location.getLongitude()).putParame("latitude", location.getLatitude());
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}

	public void setRegistrationId(HttpTaskListener taskListener, final String registrationId){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("setRegistrationId");
				urlStr.putParame("registrationId", registrationId);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getUser(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("getUser");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * Sent with httpPost, like login, register and resetPassword; the other single-value actions
	 * here use httpGet.
	 */
	public void loginByPlatform(HttpTaskListener taskListener, final String openId, final String platform) {
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("loginByPlatform");
				urlStr.putParame("openId", openId).putParame("platform", platform);
				return HttpUtil.httpPost(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	@SuppressWarnings("deprecation")
	public void login(HttpTaskListener taskListener, final String phone, final String password){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("login");
				urlStr.putParame("phone", phone).putParame("password", password);
				return HttpUtil.httpPost(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * Same parameters and POST as login; only the action name differs, so the server alone decides
	 * what happens when the phone is already known.
	 */
	public void register(HttpTaskListener taskListener, final String phone, final String password){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("register");
				urlStr.putParame("phone", phone).putParame("password", password);
				return HttpUtil.httpPost(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void resetPassword(HttpTaskListener taskListener, final String phone, final String password){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("resetPassword");
				urlStr.putParame("phone", phone).putParame("password", password);
				return HttpUtil.httpPost(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * Unlike the task-based methods, everything here runs on the caller's thread, including
	 * getUrlString, so the token is the one current at call time.
	 */
	public void modifyUserImg(HttpTaskListener taskListener, String imgPath){
		UrlString urlString = getUrlString("modifyUserImg");
		RequestParams params = new RequestParams();
		try {
			params.put("img", new File(imgPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtil.uploadFile(taskListener, urlString, params);
	}
	
	/**
	 * A multipart upload like modifyUserImg, built on the caller's thread. The picture is left
	 * out when imgPath is null; the server answers the updated user.
	 */
	public void setUserInfo(HttpTaskListener taskListener, String imgPath, String name, String sex){
		UrlString urlString = getUrlString("setUserInfo");
		RequestParams params = new RequestParams();
		// Only the picture depends on imgPath; name and sex are added to params on every call,
		// whatever their values.
		if(imgPath != null) {
			try {
				params.put("img", new File(imgPath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		params.put("name", name);
		params.put("sex", sex);
		HttpUtil.uploadFile(taskListener, urlString, params);
	}
	
	/**
	 * The birth string is sent as given; its format is whatever the caller passes, since nothing
	 * here parses it.
	 */
	public void modifyUserBirth(HttpTaskListener taskListener, final String birth){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("modifyUserBirth");
				urlStr.putParame("birth", birth);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void modifyUserPhone(HttpTaskListener taskListener, final String phone){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("modifyUserPhone");
				urlStr.putParame("phone", phone);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void modifyUserName(HttpTaskListener taskListener, final String name){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("modifyUserName");
				urlStr.putParame("name", name);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * The content is added to the request as-is and sent with httpGet, the same as a numeric id
	 * would be.
	 */
	public void feedback(HttpTaskListener taskListener, final String content){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("feedback");
				urlStr.putParame("content", content);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getNoReadInform(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("getNoReadInform");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getScene(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("getScene");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getType(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("getType");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getStyle(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("getStyle");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * -100 means "leave this parameter out"; any other value, including 0 or other negatives, is
	 * sent. For example getClose(l, 2, -100) sends pageNumber=2 and no pageSize, while getClose(l,
	 * -100, -100) sends neither.
	 */
	public void getClose(HttpTaskListener taskListener,final int pageNumber,final int pageSize){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("getClose");
				if(pageNumber != -100) {
					urlStr.putParame("pageNumber", pageNumber);
				}
				if(pageSize != -100) {
					urlStr.putParame("pageSize", pageSize);
				}
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getCloseDetail(HttpTaskListener taskListener, final int closeId){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("getCloseDetail");
				urlStr.putParame("closeId", closeId);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void isCollect(HttpTaskListener taskListener, final int closeId){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("isCollect");
				urlStr.putParame("closeId", closeId);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * buyClose and buyCloseSuccess are separate actions with the same closeId parameter; nothing
	 * in this class links one call to the other, so any ordering between them is up to the caller.
	 */
	public void buyClose(HttpTaskListener taskListener, final int closeId){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("buyClose");
				urlStr.putParame("closeId", closeId);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void buyCloseSuccess(HttpTaskListener taskListener, final int closeId){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("buyCloseSuccess");
				urlStr.putParame("closeId", closeId);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * isCollect is sent as the int it is; this method gives no value a meaning of its own, so the
	 * caller chooses between collecting and uncollecting by what it passes.
	 */
	public void collectClose(HttpTaskListener taskListener, final int closeId, final int isCollect){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("collectClose");
				urlStr.putParame("closeId", closeId);
				urlStr.putParame("isCollect", isCollect);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getFirstStyle(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("getFirstStyle");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * The request goes to the setStyle action with a styleId parameter, whatever this method's own
	 * name. The list is read when the task runs, not copied at call time, so later changes to it
	 * before then are sent too.
	 */
	public void setStyleAttr(HttpTaskListener taskListener, final List<Integer> ids) {
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				// Joins the ids with commas and no trailing comma: [3, 7, 12] gives "3,7,12", [5]
				// gives "5", and an empty list leaves an empty string. Each element is unboxed to
				// int, so a null element throws NullPointerException inside the task.
				String idStr = "";
				for(int i = 0; i < ids.size(); i++) {
					int id = ids.get(i);
					// On the last index the separator is skipped, which is what keeps the trailing
					// comma off.
					if(i == ids.size()-1) {
						idStr += id;
					}
					else {
						idStr += id + ",";
					}
				}
				UrlString urlStr = getUrlString("setStyle");
				urlStr.putParame("styleId", idStr);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * Builds the same comma-joined string as setStyleAttr from styleIds and sends it as the
	 * styleIds parameter, so [1, 4] goes out as "1,4".
	 */
	public void getBrand(HttpTaskListener taskListener,final List<Integer> styleIds){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				String idStr = "";
				for(int i = 0; i < styleIds.size(); i++) {
					int id = styleIds.get(i);
					if(i == styleIds.size()-1) {
						idStr += id;
					}
					else {
						idStr += id + ",";
					}
				}
				UrlString urlStr = getUrlString("getBrand");
				urlStr.putParame("styleIds", idStr);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * Same comma join again, sent to setBrand as the brands parameter; an empty list sends an
	 * empty value rather than skipping the request.
	 */
	public void setBrand(HttpTaskListener taskListener, final List<Integer> brands){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				String idStr = "";
				for(int i = 0; i < brands.size(); i++) {
					int id = brands.get(i);
					if(i == brands.size()-1) {
						idStr += id;
					}
					else {
						idStr += id + ",";
					}
				}
				UrlString urlStr = getUrlString("setBrand");
				urlStr.putParame("brands", idStr);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * The server action is named getUserCollect, not after this method, and it takes no parameters
	 * beyond those getUrlString adds.
	 */
	public void getCollectClose(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("getUserCollect");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * All three parameters are always sent, since here -100 has no special meaning, unlike in
	 * getClose. The action name is used exactly as written.
	 */
	public void getSearchClose(HttpTaskListener taskListener, final String text, final int pageNumber, final int pageSize){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("seachCloth");
				urlStr.putParame("keywords", text);
				urlStr.putParame("pageNumber", pageNumber);
				urlStr.putParame("pageSize", pageSize);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void deleteSelloutClose(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("deleteSelloutClose");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * Joins the ids as setStyleAttr does and sends them under clothIds, so [8, 9] deletes with
	 * clothIds "8,9".
	 */
	public void deleteCollect(HttpTaskListener taskListener, final List<Integer> collects){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				String idStr = "";
				for(int i = 0; i < collects.size(); i++) {
					int id = collects.get(i);
					if(i == collects.size()-1) {
						idStr += id;
					}
					else {
						idStr += id + ",";
					}
				}
				UrlString urlStr = getUrlString("deleteCollect");
				urlStr.putParame("clothIds", idStr);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void readInform(HttpTaskListener taskListener, final int id){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("readInform");
				urlStr.putParame("id", id);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getInform(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("getInform");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * The caller supplies the version code to compare, and it is sent to the checkUpdate action;
	 * init, by contrast, reads the code from the package itself.
	 */
	public void getVersion(HttpTaskListener taskListener, final int nowVersionCode){
		HttpTask task = new HttpTask(taskListener) {
			@Override
			public Object onDo() {
				UrlString urlStr = getUrlString("checkUpdate");
				urlStr.putParame("versionCode", nowVersionCode);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void report(HttpTaskListener taskListener, final int closeId, final String content){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("report");
				urlStr.putParame("closeId", closeId);
				urlStr.putParame("content", content);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getComment(HttpTaskListener taskListener, final int closeId){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("getComment");
				urlStr.putParame("closeId", closeId);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void comment(HttpTaskListener taskListener, final int closeId, final String content){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("comment");
				urlStr.putParame("closeId", closeId);
				urlStr.putParame("content", content);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getTopicList(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("getTopicList");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getTopicPage(HttpTaskListener taskListener, final int topicId){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("getTopicPage");
				urlStr.putParame("topicId", topicId);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * zhuantiId is sent under the topicId key to the getTopicProducts action, the same key that
	 * getTopicPage uses.
	 */
	public void getTopicClose(HttpTaskListener taskListener, final int zhuantiId){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("getTopicProducts");
				urlStr.putParame("topicId", zhuantiId);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getUserCollectTopic(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("getUserCollectTopic");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * The picture id goes out under topicpicId, the key shared by the other topic-picture methods
	 * below, and isCollect is passed through unchanged as in collectClose.
	 */
	public void collectTopicPIc(HttpTaskListener taskListener, final int zhuantiImgId, final int isCollect){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("collectTopicPIc");
				urlStr.putParame("topicpicId", zhuantiImgId);
				urlStr.putParame("isCollect", isCollect);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void isCollectTopicPIc(HttpTaskListener taskListener, final int zhuantiImgId){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("isCollectTopicPIc");
				urlStr.putParame("topicpicId", zhuantiImgId);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	/**
	 * The platform string is sent as given; it uses the same parameter name as in loginByPlatform,
	 * but the two calls do not share any state here.
	 */
	public void shareTopic(HttpTaskListener taskListener, final int zhuantiImgId, final String platform){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("shareTopic");
				urlStr.putParame("topicpicId", zhuantiImgId);
				urlStr.putParame("platform", platform);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getCommentTopic(HttpTaskListener taskListener, final int zhuantiImgId){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("getCommentTopic");
				urlStr.putParame("topicpicId", zhuantiImgId);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void commentTopicPic(HttpTaskListener taskListener, final int zhuantiImgId, final String content){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("commentTopicPic");
				urlStr.putParame("topicpicId", zhuantiImgId);
				urlStr.putParame("content", content);
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void isNeedUpdatePwd(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("isNeedUpdatePwd");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	public void getStyleAttr(HttpTaskListener taskListener){
		HttpTask task = new HttpTask(taskListener){
			@Override
			public Object onDo(){
				UrlString urlStr = getUrlString("getStyleAttr");
				return HttpUtil.httpGet(urlStr);
			}
		};
		AsyncPool.getInstance().addTask(task);
	}
	
	// Builds the request for an action, always tagged with the device id and, when logged in, the user's token
	private UrlString getUrlString(String action) {
		// Only the first call pays for DeviceUtil.getDeviceId; later calls reuse the cached value
		// for every action.
		if(deviceId == null) {
			deviceId = DeviceUtil.getDeviceId(AppApplication.getInstance());
		}
		UrlString urlString = new UrlString(action).putParame("deviceId", deviceId);
		// Checked each time a request is built, so a task queued before login but run after it
		// carries the token, and builds made after a logout leave it out.
		if(AppApplication.isLogin()) {
			urlString.putParame("token", AppApplication.getCurrentUser().token);
		}
		return urlString;
	}
	
}
