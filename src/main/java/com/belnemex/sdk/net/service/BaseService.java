/*
 * Shared base for the SDK's HTTP services: it holds the endpoint URLs and the signing key
 * template, and gives subclasses three helpers they use on nearly every call. A subclass builds a
 * form body, passing user-typed values through encode and the device id through encryptUDID. It
 * sends the body with the inherited request method, then hands the result to transformsException
 * before parsing the JSON, so a non-200 reply surfaces as an exception rather than as a parse
 * error.
 */
package com.belnemex.sdk.net.service;

import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.HttpUtility;
import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.sdk.net.exception.NetworkException;
import com.belnemex.sdk.net.exception.TimeoutException;
import com.belnemex.sdk.net.utilss.Base64;
import com.belnemex.sdk.net.utilss.RuntimeContext;
import com.belnemex.sdk.net.utilss.StringHelper;

import org.apache.http.HttpStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {
	// 签名密钥, %s 处填入 appid
	public static final String KEY = "<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>";

	// 数据处理的url
	protected static final String DATAS_URL = "https://www.gameportal.example/user/sdk_passport.php";

	// 登陆主url[参数名称:BASE_RUL]
	protected static final String BASE_URL = "https://www.gameportal.example/user/sdk_passport.php";

	// 支付地址[BASE_PAY_URL]
	protected static final String BASE_PAY_URL = "https://www.gameportal.example/pay/sdk/index.php";

	// [PAY_WFT_WAY]
	protected static final String PAY_WFT_WAY = "https://www.gameportal.example/user/p_change.php";

	// 支付下单地址
	protected static final String GETORDER_URL = "https://www.gameportal.example/pay/sdk/getOrderID.php";

	// 获取用户信息 *[BASE_DATAUP_URL]
	protected static final String BASE_DATAUP_URL = "https://msdk.gameportal.example/getUserInfo.php";

	// 获取应用列表[UPDATA_USERAPPINFO]
	protected static final String UPDATA_USERAPPINFO = "https://msdk.gameportal.example/getAppList.php";

	// 检查平台状态[BASE_PLATFORMSTATE]
	protected static final String BASE_PLATFORMSTATE = "https://www.gameportal.example/user/state.php";

	/**
	 * <p>
	 * 使用私钥对设备编号进行encrypt加密
	 * </P>
	 * 
	 * @return 加密之后的到数据, 已做 URL 编码
	 * @throws Exception
	 */
	protected String encryptUDID() throws Exception {
		// Both checks read the shared ApplicationContext singleton, so the private key and UDID
		// must be set there before any service call that sends a uuid field; otherwise the call
		// fails here with IllegalArgumentException before any network traffic.
		if (ApplicationContext.shareContext().privateKey == null) {
			throw new IllegalArgumentException("私钥不能为空");
		}
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("UDID不能为空");
		}
		Cipher encipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		encipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.shareContext().privateKey);
		byte[] encryptedBytes = encipher.doFinal(ApplicationContext.shareContext().UDID.getBytes());
		RuntimeContext.writeDebugMsg("BelnemexSDK", new String(encryptedBytes));
		// The ciphertext is binary, so it is Base64-encoded into text, then URL-encoded because
		// Base64 output can hold '+', '/' and '=', which would otherwise be misread inside a
		// form-encoded body.
		String enbyte = Base64.encode(encryptedBytes);
		RuntimeContext.writeDebugMsg("BelnemexSDK", "encrypted:" + enbyte);
		return encode(enbyte);
	}

	/**
	 * 表单参数值做 URL 编码, null 照旧写作 "null"
	 */
	public static String encode(String value) {
		try {
			return value == null ? null : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is guaranteed by the JVM, so this branch only satisfies the checked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	protected void transformsException(HttpCallResult result) throws Exception {
		// Any status other than 200 throws: 408 becomes TimeoutException and every other code,
		// e.g. 500, becomes NetworkException carrying the status and body. Callers can therefore
		// assume a 200 reply once this returns. The else binds to the inner if.
		if (result.state != HttpStatus.SC_OK)
			if (result.state == HttpStatus.SC_REQUEST_TIMEOUT)
				throw new TimeoutException();
			else
				throw new NetworkException("服务器异常:" + result.state + "|result:"
						+ result.result);
	}
}
