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

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {
	// 签名密钥, %s 处填入 appid
	public static final String KEY = "<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>";

	// 数据处理的url
	protected static final String DATAS_URL = "http://www.gameportal.example/user/sdk_passport.php";

	// 登陆主url[参数名称:BASE_RUL]
	protected static final String BASE_URL = "http://www.gameportal.example/user/sdk_passport.php";

	// 支付地址[BASE_PAY_URL]
	protected static final String BASE_PAY_URL = "http://www.gameportal.example/pay/sdk/index.php";

	// [PAY_WFT_WAY]
	protected static final String PAY_WFT_WAY = "http://www.gameportal.example/user/p_change.php";

	// 支付下单地址
	protected static final String GETORDER_URL = "http://www.gameportal.example/pay/sdk/getOrderID.php";

	// 获取用户信息 *[BASE_DATAUP_URL]
	protected static final String BASE_DATAUP_URL = "http://msdk.gameportal.example/getUserInfo.php";

	// 获取应用列表[UPDATA_USERAPPINFO]
	protected static final String UPDATA_USERAPPINFO = "http://msdk.gameportal.example/getAppList.php";

	// 检查平台状态[BASE_PLATFORMSTATE]
	protected static final String BASE_PLATFORMSTATE = "http://www.gameportal.example/user/state.php";

	/**
	 * <p>
	 * 使用私钥对设备编号进行encrypt加密
	 * </P>
	 * 
	 * @return 加密之后的到数据
	 * @throws Exception
	 */
	protected String encryptUDID() throws Exception {
		if (ApplicationContext.shareContext().privateKey == null) {
			throw new IllegalArgumentException("私钥不能为空");
		}
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("UDID不能为空");
		}
		Cipher encipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		encipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.shareContext().privateKey);
		byte[] decryptedChars = encipher.doFinal(ApplicationContext.shareContext().UDID.getBytes());
		RuntimeContext.writeDebugMsg("BelnemexSDK", new String(decryptedChars));
		String enbyte = Base64.encode(decryptedChars);
		RuntimeContext.writeDebugMsg("BelnemexSDK", "encrypted:" + enbyte);
		return enbyte;
	}

	protected void transformsException(HttpCallResult result) throws Exception {
		if (result.state != HttpStatus.SC_OK)
			if (result.state == HttpStatus.SC_REQUEST_TIMEOUT)
				throw new TimeoutException();
			else
				throw new NetworkException("服务器异常:" + result.state + "|result:"
						+ result.result);
	}
}
