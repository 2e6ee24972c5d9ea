/*
 * Builds and sends this app's requests for visit confirmation, filing, booking, refund, deal and
 * project selection. Each static method fills a loopj RequestParams and passes it, a
 * host-plus-endpoint URL and the caller's AsyncHttpResponseHandler to the inherited post or get.
 * Most requests carry the "key" value read from AppPref. getBankList, getClientIdentifyCode,
 * getIdentifyCodePhone and forceUpdate send no key. The returned string is only a URL, not the
 * response; some methods return the bare endpoint and others the full URL with its query.
 */
package com.belvitra.assistant.reqclient;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.reqdatamode.ComfirmCommitMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.MyLog;

/**
 * Holds no instance state: every method is static and shares only the constants below and the
 * stored key.
 */
public class VisitedClient extends ApiRequestClient {

	/**
	 * Base address for the update check; forceUpdate appends its query text directly, which is why
	 * the constant already ends in "?".
	 */
	private static final String FORCEUPDATE = "http://service.example:83/hoss-society/app4/app/update/getReleaseInfo.do?";
	private static final String TAG = "UserClient";

	/**
	 * 确认点击确认按钮后触发
	 * 
	 * @param mContext
	 * @param responseHandler
	 */
	public static String confirmVisited(Context mContext,
			AsyncHttpResponseHandler responseHandler, String followId,String mVerifyCode) {

		// Posts followId, verifyCode and key; the returned string is the endpoint alone, without
		// the parameters that the log line below shows.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("followId", followId);
		mRequestParams.put("verifyCode", mVerifyCode);
		mRequestParams.put("key",
				AppPref.getKey(MyApplication.getInstance()));

		post(mContext,
				HttpUtil.REMOTE_HOST + HttpUtil.CONFIRM_VISITED_URL,
				mRequestParams, responseHandler);
		// The parameters are rendered after "?" only for this log text; with post the
		// RequestParams travel in the request body rather than the URL.
		MyLog.d("test", "到访确认是否成功" + HttpUtil.REMOTE_HOST
				+ HttpUtil.CONFIRM_VISITED_URL + "?" + mRequestParams);
		return HttpUtil.REMOTE_HOST + HttpUtil.CONFIRM_VISITED_URL;
	}

	/**
	 * 获取到访的列表
	 * 
	 * @param mContext
	 * @param responseHandler
	 */
	public static void getConfirmVisitList(Context mContext,
			AsyncHttpResponseHandler responseHandler, String projectId,
			int status) {
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("projectId", projectId);
		// The int status is turned into its decimal text, so status 3 is sent as "3"; this method
		// returns nothing, unlike the others here.
		mRequestParams.put("status", status + "");
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));
		// Unlike the keyword variant below, this list request also sends HttpUtil.VERSION.
		mRequestParams.put("version", HttpUtil.VERSION);

		post(mContext, HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_VISIT_LIST_URL,
				mRequestParams, responseHandler);
		MyLog.d(TAG,
				"得到到访确认列表" + HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_VISIT_LIST_URL
						+ "?" + mRequestParams);
	}

	public static String getConfirmVisitListForKeyword(Context mContext,
			AsyncHttpResponseHandler responseHandler, String projectId,
			String keyword) {
		// Searches the same visits by keyword; keyword is put as given, with no null or empty
		// check, and no status or version is sent.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("projectId", projectId);
		mRequestParams.put("keyword", keyword);
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));

		post(mContext, HttpUtil.REMOTE_HOST
				+ HttpUtil.GET_CONFIRM_VISIT_LIST_URL_FOR_KEYWORD,
				mRequestParams, responseHandler);
		return HttpUtil.REMOTE_HOST
				+ HttpUtil.GET_CONFIRM_VISIT_LIST_URL_FOR_KEYWORD;
	}

	/**
	 * 确认到访结束后，确定是哪个客户触发
	 * 
	 * @param mContext
	 * @param responseHandler
	 * @param followId
	 * @param status
	 */
	public static String contactVisitedCustomer(Context mContext,
			AsyncHttpResponseHandler responseHandler, String followId,
			String status) {
		// status is a String here and is passed through unchanged, unlike the int status of
		// getConfirmVisitList.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("followId", followId);
		mRequestParams.put("status", status);
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));

		post(mContext,
				HttpUtil.REMOTE_HOST + HttpUtil.CONFIRM_VISITED_CONTACT_RESULT_URL,
				mRequestParams, responseHandler);
		MyLog.d("提交电话结果" + HttpUtil.REMOTE_HOST
				+ HttpUtil.CONFIRM_VISITED_CONTACT_RESULT_URL + "?" + mRequestParams);
		return HttpUtil.REMOTE_HOST
				+ HttpUtil.CONFIRM_VISITED_CONTACT_RESULT_URL;
	}

	/**
	 * 获得报备列表
	 * 
	 * @param mContext
	 * @param responseHandler
	 * @param projectId
	 */
	public static String getFilingList(Context mContext,
			AsyncHttpResponseHandler responseHandler, String projectId,
			String status) {

		// Builds the filing-list request from projectId, key and version, then adds status only
		// when one is given.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("projectId", projectId);
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));
		mRequestParams.put("version", HttpUtil.VERSION);
		MyLog.d("HttpUtil", "获取报备列表projectId=" + projectId);
		// status is optional: with a null status the request has no status field at all, so ("12",
		// null) sends just projectId, key and version.
		if (status != null) {
			mRequestParams.put("status", status);
		}

		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));

		post(mContext, HttpUtil.REMOTE_HOST + HttpUtil.GET_FILING_LIST_URL,
				mRequestParams, responseHandler);
		// The tag begins with the status value, so a null status is logged as the text null.
		MyLog.d(status + "获取报备列表-----" + HttpUtil.REMOTE_HOST
				+ HttpUtil.GET_FILING_LIST_URL + "?" + mRequestParams);

		return HttpUtil.REMOTE_HOST + HttpUtil.GET_FILING_LIST_URL;
	}

	public static String getFilingListForKeyword(Context mContext,
			AsyncHttpResponseHandler responseHandler, String projectId,
			String keyword) {
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("projectId", projectId);
		// Only a null keyword is left out; an empty string is still sent as a keyword with an
		// empty value, whereas getConfirmDealingList drops empty keywords too.
		if (keyword != null) {
			mRequestParams.put("keyword", keyword);
		}
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));

		post(mContext, HttpUtil.REMOTE_HOST
				+ HttpUtil.GET_FILING_LIST_FOR_KEYWORD_URL, mRequestParams,
				responseHandler);
		MyLog.d("根据关键字获取报备列表-----" + HttpUtil.REMOTE_HOST
				+ HttpUtil.GET_FILING_LIST_FOR_KEYWORD_URL + "?"
				+ mRequestParams);

		return HttpUtil.REMOTE_HOST
				+ HttpUtil.GET_FILING_LIST_FOR_KEYWORD_URL;
	}

	public static String getDealListForKeyword(Context mContext,
			AsyncHttpResponseHandler responseHandler, String projectId,
			String keyword) {
		// Same shape as getFilingListForKeyword but posts to the dealing-list keyword endpoint;
		// its log text matches the filing one, so only the logged URL tells the two apart.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("projectId", projectId);
		if (keyword != null) {
			mRequestParams.put("keyword", keyword);
		}
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));

		post(mContext, HttpUtil.REMOTE_HOST
				+ HttpUtil.GET_CONFIRM_DEALING_LIST_FOR_KEYWORD_URL, mRequestParams,
				responseHandler);
		MyLog.d("根据关键字获取报备列表-----" + HttpUtil.REMOTE_HOST
				+ HttpUtil.GET_CONFIRM_DEALING_LIST_FOR_KEYWORD_URL + "?"
				+ mRequestParams);

		return HttpUtil.REMOTE_HOST
				 + HttpUtil.GET_CONFIRM_DEALING_LIST_FOR_KEYWORD_URL;
	}

	/**
	 * 报备操作
	 * 
	 * @param mContext
	 * @param responseHandler
	 * @param type
	 * @param ids
	 */
	public static String filingAction(Context mContext,
			AsyncHttpResponseHandler responseHandler, int type, String ids) {
        
		RequestParams mRequestParams = new RequestParams();
		// type is sent as decimal text, so 1 becomes "1"; ids goes out unchanged as a single
		// followIds value, and this method neither splits nor joins ids.
		mRequestParams.put("type", type + "");
		mRequestParams.put("followIds", ids);
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));
		post(mContext, HttpUtil.REMOTE_HOST + HttpUtil.FILING_URL,
				mRequestParams, responseHandler);
		return HttpUtil.REMOTE_HOST + HttpUtil.FILING_URL;
	}

	public static String getClientDetail(Context context,
			AsyncHttpResponseHandler handler, String followId, String status) {
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("followId", followId);
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));
		// version is the literal "1" here, not HttpUtil.VERSION as in the list requests.
		mRequestParams.put("version", "1");
		mRequestParams.put("status", status);

		post(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_CLIENT_DETAIL,
				mRequestParams, handler);
		MyLog.d("test", "获取客户的详细信息" + HttpUtil.REMOTE_HOST
				+ HttpUtil.GET_CLIENT_DETAIL + "?" + mRequestParams);
		return HttpUtil.REMOTE_HOST + HttpUtil.GET_CLIENT_DETAIL;
	}
	/**
	 * 上行验证码
	 * @param mContext
	 * @param responseHandler
	 * @param followId
	 * @param clientPhone
	 * @return
	 */
	public static String getClientIdentifyCode(Context mContext,
			AsyncHttpResponseHandler responseHandler, String followId,
			String clientPhone) {

		// followId and clientPhone are URL-encoded into the query. A null argument becomes the
		// text "null". With followId "7" and clientPhone "123" the URL ends in
		// "?followId=7&clientPhone=123".
		final String pathurl = HttpUtil.REMOTE_HOST
				+ HttpUtil.GET_CLIENT_IDENTIFYCODE + "?followId=" + Uri.encode(followId)
				+ "&clientPhone=" + Uri.encode(clientPhone);
		get(mContext, pathurl, null, responseHandler);
		// Unlike the post-based methods, the returned string is the full URL with its encoded
		// query, so it differs for each followId and phone.
		MyLog.d("test", "请求上行验证码" + pathurl);
		return pathurl;
	}
	/**
	 * 上行验证码电话号码
	 * @param mContext
	 * @param responseHandler
	 * @param clientPhone
	 * @return
	 */
	public static String getIdentifyCodePhone(Context mContext,
			AsyncHttpResponseHandler responseHandler, String clientPhone) {
		// Works like getClientIdentifyCode but with clientPhone alone; Uri.encode escapes reserved
		// characters, so "+86 1" is sent as "%2B86%201".
		final String pathurl = HttpUtil.REMOTE_HOST
				+ HttpUtil.GET_CLIENT_UPPERSIDECODE + "?clientPhone="
				+ Uri.encode(clientPhone);
		get(mContext, pathurl, null, responseHandler);
		MyLog.d("test", "请求上行验证码电话号码" + pathurl);
		return pathurl;

	}

	/**
	 * 提交下定确认
	 * 
	 * @param mContext
	 * @param responseHandler
	 */
	public static String confirmBooking(Context mContext,
			AsyncHttpResponseHandler responseHandler, String followId,
			String clientName, String clientPhone, ComfirmCommitMode form,String contractPicId,String invoicePicId) {

		// Sends the booking form as post fields. clientName.trim() strips surrounding spaces but
		// throws NullPointerException when clientName is null, and form must be non-null because
		// its getters are called; clientPhone is not trimmed.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("followId", followId);
		mRequestParams.put("clientName", clientName.trim());
		mRequestParams.put("clientPhone", clientPhone);
		// Each form getter's value is copied under the field name that matches it.
		mRequestParams.put("projectTypeId", form.getProjectTypeId());
		mRequestParams.put("payWay", form.getPayWay());
		mRequestParams.put("receivedAmount", form.getReceivedAmount());
		mRequestParams.put("contractNo", form.getContractNo());
		mRequestParams.put("invoiceNo", form.getInvoiceNo());
		mRequestParams.put("invoiceAmount", form.getInvoiceAmount());
		mRequestParams.put("posNos", form.getPosNos());
		mRequestParams
				.put("key", AppPref.getKey(MyApplication.getInstance()));
		mRequestParams.put("contractPicId", contractPicId);
		mRequestParams.put("invoicePicId", invoicePicId);
		MyLog.d("提交下定确认" + HttpUtil.REMOTE_HOST
				+ HttpUtil.CONFIRM_BOOKING_URL + "?" + mRequestParams);
		post(mContext,
				HttpUtil.REMOTE_HOST + HttpUtil.CONFIRM_BOOKING_URL,
				mRequestParams, responseHandler);

		return HttpUtil.REMOTE_HOST + HttpUtil.CONFIRM_BOOKING_URL;
	}
	/**
	 * 得到房源类型
	 * @param context
	 * @param handler
	 * @param projectId
	 * @return
	 */
	public static String getHouseType(Context context,
			AsyncHttpResponseHandler handler, String projectId) {
		// Sent with get, so the parameters form the URL query. The returned string repeats that
		// query through RequestParams.toString, so it changes with projectId and key.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("projectId", projectId );
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));
		MyLog.d("得到房源类型" + HttpUtil.REMOTE_HOST 
				+ HttpUtil.GET_HOUSE_TYPE +"?" + mRequestParams);
		
		get(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_HOUSE_TYPE, mRequestParams, handler);
		return HttpUtil.REMOTE_HOST + HttpUtil.GET_HOUSE_TYPE +"?" + mRequestParams;
	}
	/**
	 * 返回各个模块数目
	 * @param context
	 * @param handler
	 * @param projectId
	 * @return
	 */
	public static String getIndexNum(Context context, AsyncHttpResponseHandler handler, String projectId){
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("projectId", projectId);
		// Reads the key through the passed context rather than through MyApplication.getInstance()
		// as the other methods do.
		mRequestParams.put("key", AppPref.getKey(context));
		MyLog.d("返回各个模块数目" + HttpUtil.REMOTE_HOST 
				+ HttpUtil.INDEXNUM_URL +"?" + mRequestParams);
		
		get(context, HttpUtil.REMOTE_HOST + HttpUtil.INDEXNUM_URL, mRequestParams, handler);
		return HttpUtil.REMOTE_HOST + HttpUtil.INDEXNUM_URL +"?" + mRequestParams;
		
	}
	/**
	 * 获取退款信息
	 * @param mContext
	 * @param responseHandler
	 * @param followId
	 * @return
	 */
	public static String getRefundInfo(Context mContext, AsyncHttpResponseHandler responseHandler, String followId) {
		// Fetches refund details by post with just followId and key; the returned string is the
		// bare endpoint.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("followId", followId);
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));
		MyLog.d("获取退款信息" + HttpUtil.REMOTE_HOST+ HttpUtil.GET_REFUND_INFO_URL +"?" + mRequestParams);
		
		post(mContext, HttpUtil.REMOTE_HOST+ HttpUtil.GET_REFUND_INFO_URL, mRequestParams, responseHandler);
        
		
		return HttpUtil.REMOTE_HOST+ HttpUtil.GET_REFUND_INFO_URL;
	}
	
	/**
	 * 退款操作
	 * @param mContext
	 * @param responseHandler
	 * @param followId
	 * @param payWay
	 * @param bankName 银行名称
	 * @param cityId 城市ID
	 * @param bankCardNo 银行卡号
	 * @param name 用户姓名
	 * @param comments 退款说明
	 * @param bankCardPicId 银行卡id
	 * @param idCardPicId 身份证id
	 * @param handWritePicId 手写id
 	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String refundAction(Context mContext,
			AsyncHttpResponseHandler responseHandler, String followId,
			String payWay, String amount, String bankName, String cityId,
			String bankCardNo, String name, String comments,String bankCardPicId,String idCardPicId,String handWritePicId) {
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("followId", followId);
		mRequestParams.put("payWay", payWay);
		mRequestParams.put("amount", amount);
		// followId, payWay, amount and key are always sent; amount is a String, so any number
		// formatting is left to the caller.
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));
		// bank details are only sent when a bank name is given
		if( !TextUtils.isEmpty(bankName)){
			mRequestParams.put("bankName", bankName);
			mRequestParams.put("cityId", cityId);
			mRequestParams.put("bankCardNo", bankCardNo);
			mRequestParams.put("name", name);
			
			// Inside the bank group, both picture ids are sent as given, while handWritePicId is
			// dropped when null or empty.
			mRequestParams.put("bankCardPicId", bankCardPicId);
			mRequestParams.put("idCardPicId", idCardPicId);
			if(!TextUtils.isEmpty(handWritePicId)){
			mRequestParams.put("handWritePicId", handWritePicId);
			}
		} 
		// Example: bankName "" and comments "late" give followId, payWay, amount, key and
		// comments, with no bank fields at all; with comments "" that field is dropped too.
		if(!TextUtils.isEmpty(comments)){
			mRequestParams.put("comments", comments);
		}

		
		post(mContext, HttpUtil.REMOTE_HOST + HttpUtil.REFUND_ACTION_URL, mRequestParams,
				responseHandler);
		MyLog.d("提交退款信息" + HttpUtil.REMOTE_HOST + HttpUtil.REFUND_ACTION_URL +"?" + mRequestParams);
		return HttpUtil.REMOTE_HOST + HttpUtil.REFUND_ACTION_URL;
	}

	/**
	 * 提交客户关系
	 * @param mContext
	 * @param responseHandler
	 * @param clientId
	 * @param relationship
	 * @param relateName
	 * @param relatePhone
	 * @param idCardPicIds 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String relateClient(Context mContext,
			AsyncHttpResponseHandler responseHandler, String clientId,
			String relationship, String relateName, String relatePhone, String idCardPicIds) {
		RequestParams mRequestParams = new RequestParams();
		// Argument names map to different request fields: clientId becomes followId, relationship
		// relationIdentity, relateName linkedName and relatePhone linkedPhone. relateName must be
		// non-null because it is trimmed.
		mRequestParams.put("followId", clientId);
		mRequestParams.put("relationIdentity", relationship);
		mRequestParams.put("linkedName", relateName.trim());
		mRequestParams.put("linkedPhone", relatePhone);
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));
		mRequestParams.put("idCardPicIds", idCardPicIds);
		// This log shows the endpoint path without REMOTE_HOST, followed directly by the parameter
		// text with no "?" between them.
		MyLog.d(TAG, "请求："+HttpUtil.COMFIRMDEALING_RELATE_CLIENT+mRequestParams.toString());
		post(mContext, HttpUtil.REMOTE_HOST + HttpUtil.COMFIRMDEALING_RELATE_CLIENT, mRequestParams,
				responseHandler);
		return HttpUtil.REMOTE_HOST + HttpUtil.COMFIRMDEALING_RELATE_CLIENT;
	}

	/**
	 * 成交报备请求
	 * @param mContext
	 * @param responseHandler
	 * @param customerId
	 * @param customerName
	 * @param clientPhone
	 * @param contractNum
	 * @param amount
	 * @param houseNum
	 * @param space
	 * @param constructionType
	 * @param note
	 * @param chinapid
	 * @return
	 */
	public static String dealAction(Context mContext,
			AsyncHttpResponseHandler responseHandler, String customerId,
			String customerName, String clientPhone, String contractNum,
			String amount, String houseNum, String space,
			String constructionType, String note,String chinapid) {
		RequestParams mRequestParams = new RequestParams();
		// Argument names differ from request fields: customerId becomes followId, amount
		// contractAmount, houseNum roomNum, space dealArea, constructionType dealType, note
		// comments and chinapid idcard. Every field is sent without trimming or empty checks.
		mRequestParams.put("followId", customerId);
		mRequestParams.put("clientName", customerName );
		mRequestParams.put("clientPhone", clientPhone);
		mRequestParams.put("contractNo", contractNum);
		mRequestParams.put("contractAmount", amount);
		mRequestParams.put("roomNum", houseNum);
		mRequestParams.put("dealArea", space);
		mRequestParams.put("dealType", constructionType);
		
		mRequestParams.put("comments", note);
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));
		mRequestParams.put("idcard", chinapid);
		
		post(mContext, HttpUtil.REMOTE_HOST + HttpUtil.DEAL_ACTION_URL, mRequestParams,
				responseHandler);
		return HttpUtil.REMOTE_HOST + HttpUtil.DEAL_ACTION_URL;
	}

	/**
	 * 获取成交确认列表
	 * @param mContext
	 * @param responseHandler
	 * @param projectId
	 * @param keyword
	 * @return
	 */
	public static String getConfirmDealingList(Context mContext,
			AsyncHttpResponseHandler responseHandler, String projectId,
			String keyword) {
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("projectId", projectId );
		// TextUtils.isEmpty covers both null and "", so either one leaves keyword out and gives
		// the same request of projectId, key and version.
		if(!TextUtils.isEmpty(keyword)){
			mRequestParams.put("keyword", keyword);
		}
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));
		mRequestParams.put("version", HttpUtil.VERSION);
		
		post(mContext, HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_DEALING_LIST_URL,
				mRequestParams, responseHandler);
		MyLog.d("test", "获取成交确认列表"+HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_DEALING_LIST_URL+"?"+mRequestParams);

		return HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_DEALING_LIST_URL;
	}

	public static String forceUpdate(Context mContext,
			AsyncHttpResponseHandler responseHandler, String domain,
			String versionCode, String os
			) {

		// Values are appended raw, without Uri.encode, so domain, versionCode and os must already
		// be URL-safe. With domain "a", versionCode "12" and os "android" the query is
		// "domain=a&versionCode=12&os=android". This is the only URL here not built on
		// REMOTE_HOST.
		String httpUrl = FORCEUPDATE + "domain=" + domain + "&versionCode="
				+ versionCode + "&os=" + os;
		get(mContext, httpUrl, null, responseHandler);
		MyLog.d("test", "强制更新" + httpUrl);
		return httpUrl;
	}
	/**
	 * 获取银行列表
	 * @param mContext
	 * @param responseHandler
	 * @return
	 */
	public static String getBankList(Context mContext, AsyncHttpResponseHandler responseHandler) {
		// Needs no parameters, not even the key; get receives null params, so the returned string
		// is the bare URL.
		String httpUrl = HttpUtil.REMOTE_HOST + HttpUtil.GETBANKLIST;
		get(mContext, httpUrl, null, responseHandler);
		MyLog.d(TAG, "请求银行"+httpUrl) ;
		return httpUrl;
	}

	/**获取楼盘类型
	 * @param context
	 * @param handler
	 * @return
	 */
	public static String getProject(Context context, AsyncHttpResponseHandler handler) {
		// Only the key is sent; as in getHouseType, the returned string includes the query text.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));
		MyLog.d("test", "得到楼盘类型" + HttpUtil.REMOTE_HOST 
				+ HttpUtil.GET_PROJECT_TYPE +"?" + mRequestParams);
		
		get(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_PROJECT_TYPE, mRequestParams, handler);
		return HttpUtil.REMOTE_HOST + HttpUtil.GET_PROJECT_TYPE +"?" + mRequestParams;
	}
	/**
	 * 选择楼盘提交请求
	 * @param context
	 * @param handler
	 * @param projectId
	 * @return
	 */
	public static String setProject(Context context, AsyncHttpResponseHandler handler, String projectId) {
		// Posts key and projectId with no log line; the returned endpoint carries no parameters.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("key", AppPref.getKey(MyApplication.getInstance()));
		mRequestParams.put("projectId", projectId);

		post(context,
				HttpUtil.REMOTE_HOST + HttpUtil.SET_PROJECT_URL,
				mRequestParams, handler);
		return HttpUtil.REMOTE_HOST + HttpUtil.SET_PROJECT_URL;
	}
}
