/*
 * Sends the app's requests to a remote HTTP service: it holds the service root and endpoint paths,
 * wraps one shared asynchronous client, and builds the form parameters for each business call.
 * Most request methods add a "key" value read from AppPref, put REMOTE_HOST in front of the
 * endpoint path when they are called, and pass the caller's AsyncHttpResponseHandler to get or
 * post, so results arrive through that handler. File uploads take a different path: uploadFile
 * starts a worker thread that runs postimg, a blocking multipart post on its own
 * DefaultHttpClient. It reports back to an Android Handler with what 0 (response JSON in obj) or
 * what 1 (failure), and each message carries the upload type under "type".
 */
package com.belvitra.assistant.utility;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.reqdatamode.ComfirmCommitMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HttpUtil {

	// 项目
	public static final String HOST_ROOT_DIR = "/hoss-projectAssistant/hoss/projectAssistant";

	/**
	 * Only the starting value of REMOTE_HOST; it holds scheme, host and port but no path, because
	 * every endpoint path below already starts with a slash.
	 */
	public static final String DEFAULT_HOST = "http://service.example:85";

	/**
	 * Not final and read on every request, so a new value applies to the next call without
	 * rebuilding any endpoint field; a trailing slash here would produce a double slash in every
	 * URL.
	 */
	public static String REMOTE_HOST = DEFAULT_HOST;

	public final static String DENY_LOADING_IMG = "DENY_LOADING_IMG";

	/**
	 * Upload kind codes; uploadFile turns its int type into a decimal string for the "type" field,
	 * so UPLOADFILE_TYPE_CONTRACT goes out as "2", and the same string comes back in the Handler
	 * message's "type" entry.
	 */
	public final static int UPLOADFILE_TYPE_NON = 0;
	public final static int UPLOADFILE_TYPE_RECEIPT = 1;
	public final static int UPLOADFILE_TYPE_CONTRACT = 2;
	public final static int UPLOADFILE_TYPE_STATEMENT = 3;
	public final static int UPLOADFILE_TYPE_PERSONALID = 4;
	public final static int UPLOADFILE_TYPE_BANKCARD = 5;
	public final static int UPLOADFILE_TYPE_VOICERECORD = 6;

	/**
	 * Plain strings that uploadFile and postimg send unchanged as the businessType multipart
	 * field.
	 */
	public static final String BUSINESS_TYPE_COMFIRM = "1";
	public static final String BUSINESS_TYPE_REFUND = "2";
	public static final String BUSINESS_TYPE_RELATE = "3";

	public static final String PAYMENT_CASH = "cash";
	public static final String PAYMENT_POS = "pos";
	public static final String PAYMENT_POSCASH = "poswithcash";

	/**
	 * contactVisitedCustomer takes its status as a String, so callers convert these codes first;
	 * CONTACT_VISITED_CUSTOMER_LATE becomes "2".
	 */
	public static final int CONTACT_VISITED_CUSTOMER_CONTACTLATER = 0;
	public static final int CONTACT_VISITED_CUSTOMER_CHANGE = 1;
	public static final int CONTACT_VISITED_CUSTOMER_LATE = 2;
	public static final int CONTACT_VISITED_CUSTOMER_NOINTEREST = 3;

	/**
	 * Values for contactNewCustomer's type argument; they are sent with String.valueOf, so
	 * CONTACT_NEW_CUSTOMER_BOOKVISIT goes out as "2".
	 */
	public static final int CONTACT_NEW_CUSTOMER_REMOVE = 0;
	public static final int CONTACT_NEW_CUSTOMER_REMAIN = 1;
	public static final int CONTACT_NEW_CUSTOMER_BOOKVISIT = 2;

	// 0不通过或驳回 1通过
	public static final int FILING_ACTION_TYPE_FAIL = 0;
	/**
	 * Matches the type argument of filingAction, which is sent as "0" or "1".
	 */
	public static final int FILING_ACTION_TYPE_PASS = 1;

	/**
	 * Chunk size for each read in getResponseData, and the buffer capacity it starts with when the
	 * entity length is unknown.
	 */
	protected static final int BUFFER_SIZE = 4096;

	public static final String HTTP_CHARSET = "UTF-8";
	public static final int HTTP_TIME_OUT = 10 * 1000;

	public static final String TAG = "relateClient";

	public final static String VERSION="1.3";
	/**
	 * Endpoint fields hold only relative paths built from HOST_ROOT_DIR when the class loads; each
	 * request method adds REMOTE_HOST when it is called, so the host can change while the paths
	 * stay fixed.
	 */
	public static String LOGIN_URL = HOST_ROOT_DIR
			+ "/login.do";
	public static String INDEXNUM_URL = HOST_ROOT_DIR
			+ "/getIndexClients.do";
	public static String LOGOUT_URL = HOST_ROOT_DIR
			+ "/logout.do";
	public static String GET_FILING_LIST_URL = HOST_ROOT_DIR
			+ "/getFilingClients.do";
	public static String GET_FILING_LIST_FOR_KEYWORD_URL = HOST_ROOT_DIR
			+ "/getFilingClientsSearching.do";
	public static String FILING_URL = HOST_ROOT_DIR
			+ "/commitFilingClients.do";

	public static String GET_CLIENT_DETAIL = HOST_ROOT_DIR
			+ "/getClientDetail.do";

	public static String GET_CLIENT_IDENTIFYCODE = HOST_ROOT_DIR
			+ "/createUpperSideIdentifyCode.do";
	public static String GET_CLIENT_UPPERSIDECODE = HOST_ROOT_DIR
			+ "/getUppersideCode.do";
	public static String GET_CONFIRM_VISIT_LIST_URL = HOST_ROOT_DIR
			+ "/getVisitingClients.do";
	public static String CONFIRM_VISITED_URL = HOST_ROOT_DIR
			+ "/checkVisitingClientVerifyCode.do";
	public static String CONFIRM_VISITED_CONTACT_RESULT_URL = HOST_ROOT_DIR
			+ "/visitConfirmStatus.do";
	public static String GET_CONFIRM_VISIT_LIST_URL_FOR_KEYWORD = HOST_ROOT_DIR
			+ "/getVisitingClientsSearching.do";
	public static String GET_CONFIRM_BOOKING_LIST_URL = HOST_ROOT_DIR
			+ "/getGroupBuyClients.do";
	public static String GET_CONFIRM_BOOKING_LISTFOR_KEYWORD__URL = HOST_ROOT_DIR
			+ "/getGroupBuyClientsSearching.do";
	public static String CONFIRM_BOOKING_URL = HOST_ROOT_DIR
			+ "/commitGroupBuyClient.do";
	public static String RECORD_CLIENT = HOST_ROOT_DIR
			+ "/createGroupBuyClient.do";
	public static String GET_CONFIRM_DEALING_LIST_URL = HOST_ROOT_DIR
			+ "/getDealingClients.do";
	public static String DEAL_ACTION_URL = HOST_ROOT_DIR
			+ "/commitDealingClient.do";
	public static String GET_REFUND_INFO_URL = HOST_ROOT_DIR
			+ "/getClientRefundInfo.do";
	public static String REFUND_ACTION_URL = HOST_ROOT_DIR
			+ "/commitRefundClient.do";
	public static String COMFIRMDEALING_RELATE_CLIENT = HOST_ROOT_DIR
			+ "/commitClientRelationship.do";
	public static String GETBANKLIST = HOST_ROOT_DIR
			+ "/getBankList.do";
	public static String GET_PROVINCE_LIST_URL = HOST_ROOT_DIR
			+ "/getProvinceList.do";
	public static String GET_CONFIRM_DEALING_LIST_FOR_KEYWORD_URL = HOST_ROOT_DIR
			+ "/getDealingClientsSearching.do";

	public static String GET_NEW_CUSTOMER_LIST_URL = HOST_ROOT_DIR
			+ "/getNewCustomer";
	public static String NEW_CUSTOMER_VISITED = HOST_ROOT_DIR
			+ "/incContactVisited";
	public static String CONTACT_NEW_CUSTOMER = HOST_ROOT_DIR
			+ "/incContactCount";

	public static String UPDATE_PSW_URL = HOST_ROOT_DIR
			+ "/modifyPassword.do";
	public static String FILE_UPLOAD_URL = HOST_ROOT_DIR
			+ "/uploadFile.do";

	public static String GET_HOUSE_TYPE = HOST_ROOT_DIR
			+ "/getProjectTypeList.do";
	public static String GET_PROJECT_TYPE = HOST_ROOT_DIR
			+ "/getProjectList.do";
	public static String SET_PROJECT_URL = HOST_ROOT_DIR
			+ "/changeProject.do?";

	/**
	 * One client for the whole process, shared by get, post and cancelRequest; every asynchronous
	 * request in this class goes through it.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Logs the full URL and sends params as a query string through the shared client; the response
	 * reaches responseHandler asynchronously.
	 */
	public static void get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Log.i("HttpUtil", url);
		client.get(url, params, responseHandler);
	}

	/**
	 * Same as get, but the params go in a form-encoded POST body.
	 */
	public static void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Log.i("HttpUtil", url);
		client.post(url, params, responseHandler);
	}

	/**
	 * Asks the shared client to cancel the requests it links to this context; true lets requests
	 * already running be interrupted.
	 */
	public static void cancelRequest(Context context) {
		client.cancelRequests(context, true);
	}

	public static void login(Context context,
			AsyncHttpResponseHandler responseHandler, String account,
			String pwd) {
		// Credentials go as plain form fields; unlike most calls here no "key" is added, and only
		// the account is logged.
		RequestParams params = new RequestParams();
		params.put("username", account);
		params.put("password", pwd);
		MyLog.d(TAG,"登录请求："+account);
		post(context, HttpUtil.REMOTE_HOST + LOGIN_URL, params, responseHandler);
	}

	public static void getIndexNum(Context context,
			AsyncHttpResponseHandler responseHandler, String projectId) {
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		// Unlike the other methods, the key is read through the caller's context rather than the
		// application instance.
		params.put("key", AppPref.getKey(context));
		System.out.println("返回各个模块数" + INDEXNUM_URL + "?"
				+ params);
		get(context, HttpUtil.REMOTE_HOST + INDEXNUM_URL, params,
				responseHandler);
	}

	public static void logout(Context context,
			AsyncHttpResponseHandler responseHandler, String tokenKey) {
		RequestParams params = new RequestParams();
		params.put("tokenKey", tokenKey);
		post(context, HttpUtil.REMOTE_HOST + LOGOUT_URL, params,
				responseHandler);
	}

	/**
	 * 报备中列表
	 */
	public static void getFilingList(Context context,
			AsyncHttpResponseHandler responseHandler, String projectId,
			String page, String size, String filingType) {
		// page and size are passed through as strings, so callers format the numbers; nothing here
		// checks their range.
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		params.put("page", page);
		params.put("size", size);
		params.put("filingType", filingType);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		post(context, HttpUtil.REMOTE_HOST + GET_FILING_LIST_URL, params,
				responseHandler);

	}

	/**
	 * @param sourceWay
	 *            0 兼职售楼处 1 线上
	 */
	public static void getConfirmVisitList(Context context,
			AsyncHttpResponseHandler responseHandler, String projectId,
			String page, String size, int sourceWay) {
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		params.put("page", page);
		params.put("size", size);
		// The int is sent as a decimal string; the javadoc above lists 0 and 1 as the meanings.
		params.put("sourceWay", String.valueOf(sourceWay));
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		MyLog.d(TAG,GET_CONFIRM_VISIT_LIST_URL + "?"
				+ params.toString());
		post(context, HttpUtil.REMOTE_HOST + GET_CONFIRM_VISIT_LIST_URL, params,
				responseHandler);

	}

	public static void getConfirmBookingList(Context context,
			AsyncHttpResponseHandler responseHandler, String projectId,
			String index, String maxsize, String keyWordStr) {
		RequestParams params = new RequestParams();
		// TextUtils.isEmpty is true for both null and "", so in either case the keyWord field is
		// left out entirely and the server receives only the paging fields.
		if (!TextUtils.isEmpty(keyWordStr)) {
			params.put("keyWord", keyWordStr);
		}
		params.put("projectId", projectId);
		params.put("page", index);
		params.put("size", maxsize);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		System.out
				.println("下定确认列表"
						+ GET_CONFIRM_BOOKING_LIST_URL + "?" + params);
		get(context, HttpUtil.REMOTE_HOST + GET_CONFIRM_BOOKING_LIST_URL,
				params, responseHandler);

	}

	/**
	 * 下定确认 成交确认 列表
	 */
	public static void getConfirmDealingList(Context context,
			AsyncHttpResponseHandler responseHandler, String projectId,
			String index, String maxsize, String keyWordStr) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(keyWordStr)) {
			params.put("keyWord", keyWordStr);
		}
		params.put("projectId", projectId);
		params.put("page", index);
		params.put("size", maxsize);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));

		// Builds the same parameter set as getConfirmBookingList, but sends it by POST to the
		// dealing endpoint.
		post(context, HttpUtil.REMOTE_HOST + GET_CONFIRM_DEALING_LIST_URL,
				params, responseHandler);

	}

	/**
	 * 获取新客数量
	 */
	public static void getNewCustomerList(Context context,
			AsyncHttpResponseHandler responseHandler, String tokenKey) {
		RequestParams params = new RequestParams();
		params.put("tokenKey", tokenKey);
		params.put("key", AppPref.getKey(MyApplication.getInstance()));
		post(context, HttpUtil.REMOTE_HOST + GET_NEW_CUSTOMER_LIST_URL, params,
				responseHandler);

	}

	/**
	 * 报备 处理 通过 报备
	 * 
	 * @param type
	 *            0:失败/驳回 1:通过
	 */
	public static void filingAction(Context context,
			AsyncHttpResponseHandler responseHandler, int type, String ids) {
		RequestParams params = new RequestParams();
		// The int goes out as "0" or "1"; ids is passed through unchanged as followIds, so any
		// joining of several ids is left to the caller.
		params.put("type", String.valueOf(type));
		params.put("followIds", ids);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		post(context, HttpUtil.REMOTE_HOST + FILING_URL, params,
				responseHandler);

	}

	/**
	 * 确认 到访记录
	 */
	public static void confirmVisited(Context context,
			AsyncHttpResponseHandler responseHandler, String followId,
			String verifyCode) {
		RequestParams params = new RequestParams();
		params.put("followId", followId);
		params.put("verifyCode", verifyCode);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		post(context, HttpUtil.REMOTE_HOST + CONFIRM_VISITED_URL, params,
				responseHandler);

	}

	/**
	 * 确认 下定
	 */
	public static void confirmBooking(Context context,
			AsyncHttpResponseHandler responseHandler, String followId,
			String clientName, String clientPhone, ComfirmCommitMode form,String contractPicId,String invoicePicId) {
		RequestParams params = new RequestParams();
		params.put("followId", followId);
		// clientName must not be null, because trim is called on it; the leading and trailing
		// whitespace it removes never reaches the server.
		params.put("clientName", clientName.trim());
		params.put("clientPhone", clientPhone);
		// Every form value is copied from the ComfirmCommitMode getters exactly as returned.
		params.put("projectTypeId", form.getProjectTypeId());
		params.put("payWay", form.getPayWay());
		params.put("receivedAmount", form.getReceivedAmount());
		params.put("contractNo", form.getContractNo());
		params.put("invoiceNo", form.getInvoiceNo());
		params.put("invoiceAmount", form.getInvoiceAmount());
		params.put("posNos", form.getPosNos());
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		params.put("contractPicId", contractPicId);
		params.put("invoicePicId", invoicePicId);
		System.out.println("提交下定确认"
				+ CONFIRM_BOOKING_URL + "?" + params);
		post(context, HttpUtil.REMOTE_HOST + CONFIRM_BOOKING_URL, params,
				responseHandler);
	}

	/**
	 * 获取房源类型（普宅等）
	 */
	public static void getHouseType(Context context,
			AsyncHttpResponseHandler responseHandler, String projectId) {
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		System.out.println("得到房源类型"
				+ HttpUtil.GET_HOUSE_TYPE + "?" + params);
		get(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_HOUSE_TYPE, params,
				responseHandler);

	}

	public static void dealAction(Context context,
			AsyncHttpResponseHandler responseHandler, String customerId,String customerName,
			String clientPhone, String contractNum, String amount, String houseNum,
			String space, String constructionType, String note) {
		RequestParams params = new RequestParams();
		// The customerId argument is sent under the field name followId, and the other arguments
		// are renamed the same way to the server's field names.
		params.put("followId", customerId);
		params.put("clientName", customerName);
		params.put("clientPhone", clientPhone);
		params.put("contractNo", contractNum);
		params.put("contractAmount", amount);
		params.put("roomNum", houseNum);
		params.put("dealArea", space);
		params.put("dealType", constructionType);
		params.put("comments", note);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		System.out.println("成交确认提交" + DEAL_ACTION_URL
				+ "?" + params);
		post(context, HttpUtil.REMOTE_HOST + DEAL_ACTION_URL, params,
				responseHandler);

	}

	/**
	 * 在后台线程中上传单据文件
	 * 
	 * @param path
	 *            上传文件路径
	 * @param handler
	 *            请求结果处理器
	 */
	public static void uploadFile(Context context, final Handler handler,
			final String followId,final int type, String path,final String businessType) {
		// params here holds the same fields as the multipart body and is used for the missing-file
		// check and the log line; the actual upload is built again inside postimg.
		final RequestParams params = new RequestParams();
		final File file = new File(path);
		params.put("followId", followId);
		params.put("type", String.valueOf(type));
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		params.put("businessType", businessType);
		MyLog.d("followId:" + followId + "/file:" + file.getPath());
		try {
			// RequestParams.put with a File throws FileNotFoundException when the file is missing,
			// so that case is caught here, on the caller's thread, before any worker thread
			// starts.
			params.put("file", file);
			// The worker thread is needed because postimg blocks on network I/O, which Android
			// refuses on the main thread; results come back only through handler.
			new Thread(new Runnable() {
				public void run() {
					try {
						System.out.println("开始上传" + REMOTE_HOST + FILE_UPLOAD_URL
								+ "?" + params);
						postimg(HttpUtil.REMOTE_HOST + FILE_UPLOAD_URL,
								file.getPath(),followId, String.valueOf(type),businessType,
								handler);
					} catch (IOException e) {
						e.printStackTrace();
						// A network failure in postimg, including the rethrow after it shuts down
						// its client, becomes a what=1 message, so the UI can mark this type as
						// failed.
						uploadFailed(handler, type);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (FileNotFoundException e) {
			// The Toast runs on the calling thread, so uploadFile must be called from a thread
			// with a Looper, normally the UI thread.
			Toast.makeText(context, "文件不存在,请重新选择", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			uploadFailed(handler, type);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 上传失败：what=1，"type"为图片类型 */
	private static void uploadFailed(Handler handler, int type) {
		// obtainMessage(1) sets what to 1 and makes handler the target; getData creates the Bundle
		// if it does not exist yet, so "type" can be added right away.
		Message msg = handler.obtainMessage(1);
		msg.getData().putString("type", String.valueOf(type));
		handler.sendMessage(msg);
	}

	public static String postimg(String urlServer, String pathToOurFile,
			String followId,final String type,String businessType,final Handler handler)
			throws ClientProtocolException, IOException, JSONException
			 {
		// One Message is taken before the request and later filled in for whichever outcome
		// happens.
		Message msg = handler.obtainMessage();
		HttpClient httpclient = new DefaultHttpClient();
		// Sets HTTP/1.1 on this client created for the one call; it is separate from the shared
		// asynchronous client.
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);

		MyLog.d("开始上传");

		HttpPost httppost = new HttpPost(urlServer);
		File file = new File(pathToOurFile);
		MultipartEntity mpEntity = new MultipartEntity();
		// The multipart body has four parts: the file, plus followId, type and businessType as
		// text parts; no "key" field is included.
		ContentBody cbFile = new FileBody(file);
		ContentBody followIdBody = new StringBody(followId);
		ContentBody typeBody = new StringBody(type);
		ContentBody businessTypeBody=new StringBody(businessType);
		mpEntity.addPart("file", cbFile);
		mpEntity.addPart("followId", followIdBody);
		mpEntity.addPart("type", typeBody);
		mpEntity.addPart("businessType", businessTypeBody);
		httppost.setEntity(mpEntity);

		MyLog.d("executing request " + httppost.getRequestLine());
		HttpResponse response;
		try {
			response = httpclient.execute(httppost);
		} catch (IOException e) {
			// The client's connections are closed before rethrowing, because this client is never
			// used again; uploadFile's catch then sends the failure message.
			httpclient.getConnectionManager().shutdown();
			throw e;
		}
		HttpEntity resEntity = response.getEntity();

		MyLog.d("通信:" + response.getStatusLine());
		// When there is a body, it is read fully as UTF-8 and sent as what=0 with the raw JSON in
		// obj and the upload type in data, for example type "1" for a receipt.
		if (resEntity != null) {
			String json = EntityUtils.toString(resEntity, "utf-8"); // 结果集
			MyLog.d("上传结果："+json);
			msg.what = 0;
			msg.obj = json;
			Bundle data = new Bundle();
			data.putString("type", type);
			msg.setData(data);
			handler.sendMessage(msg);
		}
		if (resEntity != null) {
			// Consuming the entity releases the connection before shutdown; when there is no
			// entity the message is sent with what=1 instead, so the handler gets exactly one
			// outcome per call.
			resEntity.consumeContent();
		} else {
			msg.what = 1;
			msg.getData().putString("type", type);
			handler.sendMessage(msg);
		}
		// Runs on both response paths, so the per-call connection manager never stays open after a
		// response.
		httpclient.getConnectionManager().shutdown();
		// Always returns an empty string; the real result reaches the caller only through the
		// Handler message.
		return "";
	}

	/**
	 * Reads an entity fully into a byte array and returns null when entity or its stream is null.
	 */
	byte[] getResponseData(HttpEntity entity) throws IOException {
		byte[] responseBody = null;
		if (entity != null) {
			InputStream instream = entity.getContent();
			if (instream != null) {
				long contentLength = entity.getContentLength();
				// The length is checked before the int cast, because a larger long would wrap
				// around to a wrong or negative buffer size.
				if (contentLength > Integer.MAX_VALUE) {
					throw new IllegalArgumentException(
							"HTTP entity too large to be buffered in memory");
				}
				try {
					int bufferSize = (int) contentLength;
					// getContentLength gives -1 when the length is unknown, so the buffer starts
					// at 4096 and grows; a known length of 10000 makes the buffer exactly that
					// size from the start.
					if (bufferSize < 0) {
						bufferSize = BUFFER_SIZE;
					}

					ByteArrayBuffer buffer = new ByteArrayBuffer(bufferSize);
					try {
						byte[] tmp = new byte[BUFFER_SIZE];
						int l, count = 0;
						// The loop stops at end of stream or when the thread is interrupted; after
						// an interrupt the bytes read so far are returned as if complete.
						while ((l = instream.read(tmp)) != -1
								&& !Thread.currentThread().isInterrupted()) {
							count += l;
							buffer.append(tmp, 0, l);
						}
					} finally {
						// The finally block closes the stream even when append fails for lack of
						// memory.
						instream.close();
					}
					responseBody = buffer.toByteArray();
				} catch (OutOfMemoryError e) {
					// Running out of memory becomes an IOException, so callers handle it on the
					// same path as other read failures.
					System.gc();
					throw new IOException(
							"File too large to fit into available memory");
				}
			}
		}
		return responseBody;
	}

	/**
	 * 新客确认 分配到访
	 */
	public static void newCustomerVisited(Context context,
			AsyncHttpResponseHandler responseHandler, String tokenKey,
			String id, String customerId) {
		// id and customerId go as separate fields along with tokenKey and the key.
		RequestParams params = new RequestParams();
		params.put("tokenKey", tokenKey);
		params.put("id", id);
		params.put("customerId", customerId);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		post(context, HttpUtil.REMOTE_HOST + NEW_CUSTOMER_VISITED, params,
				responseHandler);

	}

	/**
	 * 处理退款信息
	 */
	public static void refundAction(Context context,
			AsyncHttpResponseHandler responseHandler, String followId,
			String payWay, String amount, String bankName, String cityId,
			String bankCardNo, String name, String comments,
			String bankCardPicId, String idCardPicId, String handWritePicId) {
		RequestParams params = new RequestParams();
		params.put("followId", followId);
		params.put("payWay", payWay);
		params.put("amount", amount);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		// The bank details and picture ids are sent only when bankName is non-empty; with an empty
		// bankName only followId, payWay, amount, key and maybe comments are sent.
		if (!TextUtils.isEmpty(bankName)) {
			params.put("bankName", bankName);
			params.put("cityId", cityId);
			params.put("bankCardNo", bankCardNo);
			params.put("name", name);
			params.put("bankCardPicId", bankCardPicId);
			params.put("idCardPicId", idCardPicId);
			// handWritePicId is optional even inside the bank branch; an empty or null value
			// leaves the field out.
			if (!TextUtils.isEmpty(handWritePicId)) {
				params.put("handWritePicId", handWritePicId);
			}
		}
		// comments is checked on its own, so it is sent whether or not there are bank details.
		if (!TextUtils.isEmpty(comments)) {
			params.put("comments", comments);
		}
		post(context, HttpUtil.REMOTE_HOST + REFUND_ACTION_URL, params,
				responseHandler);
	}

	/**
	 * 跳过电话通知 处理新客数据
	 * 
	 * @param type
	 *            CONTACT_NEW_CUSTOMER_REMOVE or CONTACT_NEW_CUSTOMER_REMAIN
	 *            CONTACT_NEW_CUSTOMER_BOOKVISIT
	 */
	public static void contactNewCustomer(Context context,
			AsyncHttpResponseHandler responseHandler, String tokenKey,
			String id, String customerId, int type, String note) {
		RequestParams params = new RequestParams();
		params.put("tokenKey", tokenKey);
		params.put("id", id);
		params.put("customerId", customerId);
		params.put("type", String.valueOf(type));
		// note is always put, even when it is null or empty, unlike the optional fields in
		// refundAction.
		params.put("note", note);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		post(context, HttpUtil.REMOTE_HOST + CONTACT_NEW_CUSTOMER, params,
				responseHandler);
	}

	/**
	 * 售楼跳过电话通知 处理到访身份确认数据
	 * 
	 * @param status
	 *            0:去电记录下一次联系 1：自然到访 2：延迟到访 3：没意向
	 */
	public static void contactVisitedCustomer(Context context,
			AsyncHttpResponseHandler responseHandler, String followId,
			String status) {
		RequestParams params = new RequestParams();
		params.put("followId", followId);
		// status is sent exactly as given; the CONTACT_VISITED_CUSTOMER_* ints must be converted
		// to strings before this call.
		params.put("status", status);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		post(context, HttpUtil.REMOTE_HOST + CONFIRM_VISITED_CONTACT_RESULT_URL,
				params, responseHandler);
	}

	/**
	 * 录入接待客户
	 */
	public static void recordClient(Context context,
			AsyncHttpResponseHandler responseHandler, String clientName,
			String clientPhone, String projectId) {
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		params.put("clientName", clientName);
		params.put("clientPhone", clientPhone);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		// The log line joins host, path and params with no separator, so it is not a valid URL;
		// the request itself sends the fields as a POST body.
		MyLog.d(TAG,"请求录入下定客户："+REMOTE_HOST+HttpUtil.RECORD_CLIENT+params.toString());
		post(context, HttpUtil.REMOTE_HOST + RECORD_CLIENT,
				params, responseHandler);
	}

	/**
	 * 关联成单客户
	 */
	public static void relateClient(Context context,
			AsyncHttpResponseHandler responseHandler, String clientId,
			String relationship, String relateName, String relatePhone,
			String idCardPicIds) {
		RequestParams params = new RequestParams();
		params.put("followId", clientId);
		params.put("relationIdentity", relationship);
		// relateName must not be null because it is trimmed; relatePhone is sent untrimmed.
		params.put("linkedName", relateName.trim());
		params.put("linkedPhone", relatePhone);
		params.put("key",
				AppPref.getKey(MyApplication.getInstance()));
		// idCardPicIds is passed through as one string, so any joining of several ids is done by
		// the caller.
		params.put("idCardPicIds", idCardPicIds);

		MyLog.d(TAG,"请求："+COMFIRMDEALING_RELATE_CLIENT + params.toString());
		post(context, HttpUtil.REMOTE_HOST + COMFIRMDEALING_RELATE_CLIENT,
				params, responseHandler);

	}

}
