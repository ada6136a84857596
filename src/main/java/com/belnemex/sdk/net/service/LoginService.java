/*
 * Client for the account endpoints: phone codes, login, history accounts, registration, password
 * change and reset, phone and mail binding, logout and role data reporting. Each method takes a
 * millisecond timestamp and signs it as the MD5 of KEY formatted with the appid, followed by that
 * timestamp. It then builds a form string with a do= action, POSTs it in utf8, lets
 * transformsException reject non-200 replies and maps the JSON body to a model. Calls that send
 * uuid depend on encryptUDID, and so on the key and UDID held in ApplicationContext. The phone and
 * password-reset calls take a phpsessid from the caller.
 */
package com.belnemex.sdk.net.service;

import com.belnemex.mobile.log.Log;
import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.sdk.net.model.CommenHttpResult;
import com.belnemex.sdk.net.model.EncryptType;
import com.belnemex.sdk.net.model.HistoryLoginResult;
import com.belnemex.sdk.net.model.LoginInfo;
import com.belnemex.sdk.net.model.LoginReturn;
import com.belnemex.sdk.net.model.RegisterModel;
import com.belnemex.sdk.net.utilss.MD5;
import com.belnemex.sdk.net.utilss.StringHelper;
import com.belnemex.sdk.net.utilss.json.JsonUtility;
import com.belnemex.sdk.net.utilss.reflection.ReflectionUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 登陆相关
 */
public class LoginService extends BaseService {

	/**
	 * 获取手机注册验证码
	 */
	public CommenHttpResult getRegisterVerificationCode(String appId,
			String phone) throws Exception {

		// The same timeStamp goes into both sign and time, so the server can recompute the hash;
		// for example, appid 17 at time 1000 hashes KEY with 17 filled in, followed by "1000".
		long timeStamp = System.currentTimeMillis();
		// Only the phone is URL-encoded; appId is inserted as given. encryptUDID runs while the
		// arguments are built, so a missing key or UDID throws before any request is made.
		String parameter = String.format("sign=%s&time=%d&do=get_reg_phone_code"
				+ "&os=android&phone=%s"
				+ "&appid=%s&uuid=%s", MD5.getMD5String(String.format(KEY,
				appId) + timeStamp), timeStamp, encode(phone), appId, encryptUDID());
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(CommenHttpResult.class),
						result.result);
		Log.i("zantairegister", commenHttpResult.getMsg());
		return commenHttpResult;
	}

	/**
	 * The type field is 2 only when type is EncryptType.MD5, meaning the password is already
	 * hashed; any other type, including null, sends 1.
	 */
	public LoginReturn login(String username, String password, EncryptType type, String appId)
			throws Exception {

		long timeStamp = System.currentTimeMillis();
		// 已做 MD5 的密码 type=2
		String parameter = String.format(
				"sign=%s&time=%d&do=login&uname=%s&pwd=%s&uuid=%s&type=%d&appid=%s",
				MD5.getMD5String(String.format(KEY, appId) + timeStamp), timeStamp,
				encode(username), encode(password), encryptUDID(), type == EncryptType.MD5 ? 2
						: 1, appId);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		transformsException(result);
		// No result code is checked here, so the caller reads success or failure from the returned
		// LoginReturn.
		return (LoginReturn) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(LoginReturn.class), result.result);
	}

	public List<LoginInfo> getHistoryAccount(String appId,
			HashMap<String, String> map, String mType) throws Exception {
		// Only the UDID is checked up front; the private key is checked later inside encryptUDID.
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID))
			throw new IllegalArgumentException("设备id不能为空");
		long timeStamp = System.currentTimeMillis();
		String signStr = MD5.getMD5String(String.format(KEY, appId)
				+ timeStamp);
		String parameter = null;
		// Appid "17" uses the autogetuuid action, which also sends the channel fields from map as
		// given plus reg_type=1. Every other appid sends the shorter getuuid request. A key
		// missing from map formats as the text "null".
		if (appId.equals("17"))
			parameter = String
					.format("sign=%s&time=%d&do=autogetuuid&os=android&agent_id=%s&placeid=%s&cplaceid=%s&adid=%s&server_id=%s&reg_type=1&uuid=%s&appid=%s&mtype=%s",
							signStr, timeStamp, map.get("agent_id"),
							map.get("placeid"), map.get("cplaceid"),
							map.get("adid"), map.get("server_id"),
							encryptUDID(), appId, mType);
		else
			parameter = String
					.format("sign=%s&time=%d&do=getuuid&os=android&uuid=%s&appid=%s&mtype=%s",
							signStr, timeStamp, encryptUDID(), appId, mType);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		transformsException(result);
		List<LoginInfo> info = null;
		// A missing body, or one shorter than 10 characters, is treated as having no history and
		// yields null rather than an empty list, so callers must check for null.
		if (result.result != null && result.result.length() >= 10) {
			info = ((HistoryLoginResult) JsonUtility
					.createStrongObjectFromJSON(
							ReflectionUtils
									.discoverType(HistoryLoginResult.class),
							result.result)).getData();
		}
		return info;
	}

	/**
	 * Both the sign and the appid field come from the "appid" entry of registerSignKeys. The map
	 * also supplies the channel fields unencoded, and a missing entry formats as "null".
	 */
	public RegisterModel register(String username, String password,
			HashMap<String, String> registerSignKeys) throws Exception {
		long timeStamp = System.currentTimeMillis();
		String parameter = String
				.format("sign=%s&time=%d&do=reg&uname=%s&pwd=%s&agent_id=%s&placeid=%s&"
						+ "cplaceid=%s&adid=%s&appid=%s&server_id=%s&uuid=%s&reg_type=1",
						MD5.getMD5String(String.format(KEY,
								registerSignKeys.get("appid")) + timeStamp),
						timeStamp, encode(username), encode(password),
						registerSignKeys.get("agent_id"),
						registerSignKeys.get("placeid"),
						registerSignKeys.get("cplaceid"),
						registerSignKeys.get("adid"),
						registerSignKeys.get("appid"),
						registerSignKeys.get("server_id"), encryptUDID());
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		transformsException(result);
		return (RegisterModel) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(RegisterModel.class), result.result);
	}

	public int changePassword(String username, String oldPassword,
			String newPassword, String appId, String phpsessid) throws Exception {
		long timeStamp = System.currentTimeMillis();
		String parameter = String
				.format("sign=%s&time=%d&do=password&os=android&uname=%s&pwd=%s&newpwd=%s&appid=%s&phpsessid=%s",
						MD5.getMD5String(String.format(KEY, appId) + timeStamp),
						timeStamp, encode(username), encode(oldPassword), encode(newPassword), appId,
						phpsessid);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		// Logs the raw body before the status check, so it is recorded even for failed replies.
		Log.i("belnemex", "changePassword--result.result : " + result.result);
		transformsException(result);
		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(CommenHttpResult.class),
						result.result);
		// Returns 1 on success, otherwise the server's error code; for example, ret 0 with error 5
		// yields 5.
		return commenHttpResult.getRet() == 1 ? commenHttpResult.getRet()
				: commenHttpResult.getError();
	}

	public RegisterModel registerByPhone(String appId, String phpsessid, String password,
			String code) throws Exception {
		long timeStamp = System.currentTimeMillis();
		// The verification code and phpsessid are sent as given; only the password is URL-encoded.
		String parameter = String
				.format("sign=%s&time=%d&do=reg_phone&os=android&uuid=%s&pwd=%s&code=%s&phpsessid=%s&appid=%s",
						MD5.getMD5String(String.format(KEY, appId) + timeStamp),
						timeStamp, encryptUDID(), encode(password), code, phpsessid,
						appId);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		transformsException(result);
		return (RegisterModel) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(RegisterModel.class), result.result);
	}

	public int bindPhoneCode(String username, String appId, String phone,
			String phpsessid) throws Exception {
		long timeStamp = System.currentTimeMillis();
		String parameter = String
				.format("sign=%s&time=%d&do=bind_phone_code&os=android&uname=%s&phone=%s&appid=%s&phpsessid=%s",
						MD5.getMD5String(String.format(KEY, appId) + timeStamp),
						timeStamp, encode(username), encode(phone), appId, phpsessid);
		// Logs the full form body, including sign, time and the encoded username and phone.
		Log.i("belnemex", "bindphonecode : " + parameter);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		Log.i("belnemex", "result.result : " + result.result);
		transformsException(result);
		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(CommenHttpResult.class),
						result.result);
		// Same result rule as changePassword: 1 on success, else the error field.
		return commenHttpResult.getRet() == 1 ? commenHttpResult.getRet()
				: commenHttpResult.getError();
	}

	public int bindPhone(String appId, String code, String phpsessid)
			throws Exception {
		long timeStamp = System.currentTimeMillis();
		// The code and phpsessid go into the body unencoded, and no uuid is sent, so this call
		// does not depend on encryptUDID.
		String parameter = String
				.format("sign=%s&time=%d&do=bind_phone&os=android&code=%s&appid=%s&phpsessid=%s",
						MD5.getMD5String(String.format(KEY, appId) + timeStamp),
						timeStamp, code, appId, phpsessid);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(CommenHttpResult.class),
						result.result);
		// Same result rule: 1 on success, else the error field.
		return commenHttpResult.getRet() == 1 ? commenHttpResult.getRet()
				: commenHttpResult.getError();
	}

	public int bindMail(String username, String pwd, String mail)
			throws Exception {
		long timeStamp = System.currentTimeMillis();
		// 此接口签名直接使用未格式化的 KEY
		String parameter = String
				.format("sign=%s&time=%d&do=bindemail&uname=%s&pwd=%s&email=%s",
						MD5.getMD5String(KEY + timeStamp),
						timeStamp, encode(username), encode(pwd), encode(mail));
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		transformsException(result);
		// The body is read as a bare integer rather than JSON; any other text throws
		// NumberFormatException.
		return Integer.parseInt(result.result);
	}

	public int findPasswordCodeCheck(String username, String code, String appId,
			String phpsessid) throws Exception {
		long timeStamp = System.currentTimeMillis();
		// Sends neither uuid nor an encoded code; the check relies on phpsessid to tie it to the
		// earlier request.
		String parameter = String
				.format("sign=%s&time=%d&do=getpwd_mobile_check&uname=%s&code=%s&appid=%s&os=android&phpsessid=%s",
						MD5.getMD5String(String.format(KEY, appId) + timeStamp),
						timeStamp, encode(username), code, appId, phpsessid);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(CommenHttpResult.class),
						result.result);
		// Returns 1 on success, otherwise the error field.
		return commenHttpResult.getRet() == 1 ? commenHttpResult.getRet()
				: commenHttpResult.getError();
	}

	public int findPassword(String username, String newpwd, String appId,
			String phpsessid) throws Exception {
		long timeStamp = System.currentTimeMillis();
		String parameter = String
				.format("sign=%s&time=%d&do=getpwd_mobile_reset&uname=%s&newpwd=%s&appid=%s"
						+ "&os=android&phpsessid=%s",
						MD5.getMD5String(String.format(KEY, appId) + timeStamp),
						timeStamp, encode(username), encode(newpwd), appId, phpsessid);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(CommenHttpResult.class),
						result.result);
		// Returns 1 on success, otherwise the error field.
		return commenHttpResult.getRet() == 1 ? commenHttpResult.getRet()
				: commenHttpResult.getError();
	}

	public int logout(String appId) throws Exception {
		long timeStamp = System.currentTimeMillis();
		// Carries no username or uuid; the request identifies only the appid.
		String parameter = String
				.format("sign=%s&time=%d&do=unlogin&&appid=%s&os=android",
						MD5.getMD5String(String.format(KEY, appId) + timeStamp),
						timeStamp, appId);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(CommenHttpResult.class),
						result.result);
		// Unlike the other int-returning calls, this returns ret directly, so a failure shows as
		// whatever ret the server sends rather than the error field.
		return commenHttpResult.getRet();
	}

	public CommenHttpResult findPasswordCode(String username, String phone,
			String appId) throws Exception {

		long timeStamp = System.currentTimeMillis();
		String parameter = String
				.format("sign=%s&time=%d&do=getpwd_mobile_code&uname=%s&phone=%s&appid=%s"
						+ "&os=android",
						MD5.getMD5String(String.format(KEY, appId) + timeStamp),
						timeStamp, encode(username), encode(phone), appId);
		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(CommenHttpResult.class),
						result.result);
		// The whole result is returned so the caller can read both ret and msg.
		return commenHttpResult;
	}

	/**
	 * 上报角色数据, data 为 JSON
	 */
	public int submitExtendData(String username, String data, String appId)
			throws Exception {
		long timeStamp = System.currentTimeMillis();
		// The data is URL-encoded because JSON contains braces, quotes and colons, and values may
		// hold '&' or '=', which would break the form body.
		String parameter = String
				.format("sign=%s&time=%d&do=datas&os=android&uname=%s&data=%s&appid=%s",
						MD5.getMD5String(String.format(KEY, appId) + timeStamp),
						timeStamp, encode(username), encode(data), appId);
		// Posts to DATAS_URL rather than BASE_URL; both currently hold the same address, so the
		// split matters only if one of them changes.
		HttpCallResult result = callHttpRequestAndResponse(DATAS_URL, "utf8",
				parameter, HttpMethod.POST);
		transformsException(result);
		CommenHttpResult commenHttpResult = (CommenHttpResult) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(CommenHttpResult.class),
						result.result);
		// Returns ret directly, without mapping failures to the error field.
		return commenHttpResult.getRet();
	}
}
