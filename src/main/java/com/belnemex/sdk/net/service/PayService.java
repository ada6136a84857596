/*
 * Builds signed, form-encoded POST bodies for a payment backend and turns the replies into result
 * beans, integers or raw strings. Most methods stamp a time, compute an MD5 sign from local key
 * strings, the app id and that time, and join the parameters into one string. Each method hands
 * that string to the inherited callHttpRequestAndResponse with utf8 and POST. Most then pass the
 * HttpCallResult through transformsException before reading hr.result, and only after that parse
 * it as JSON via JsonUtility or as an integer. The methods keep no state between calls; the one
 * shared object comes from getInstance.
 */
package com.belnemex.sdk.net.service;

import com.belnemex.mobile.log.Log;
import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.HttpUtility;
import com.belnemex.sdk.net.model.HeepayInfo;
import com.belnemex.sdk.net.model.RechargeWebJavaBean;
import com.belnemex.sdk.net.model.ShenzhoufuResult;
import com.belnemex.sdk.net.utilss.MD5;
import com.belnemex.sdk.net.utilss.json.JsonUtility;
import com.belnemex.sdk.net.utilss.reflection.ReflectionUtils;

public class PayService extends BaseService {
	/**
	 * The single instance, null until getInstance first runs.
	 */
	private static PayService mInstance;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PayService getInstance(){
		if(mInstance==null){
			mInstance=new PayService();
		}
		return mInstance;
	}
	
	/**
	 * Requests a heepay_upmp order and parses the reply into RechargeWebJavaBean. Only username
	 * goes through encode; the other values are inserted as given and must already be valid in a
	 * form body.
	 */
	public RechargeWebJavaBean UpmpUpload( String appid,String os,String serverid, String paymoney, String username, String agentid, String orderid,String placeid) throws Exception{
		long time=System.currentTimeMillis();
		String KEY="YOUR_SIGN_KEY";
		String SECRET="YOUR_SIGN_SECRET";
		// String.format puts appid in place of %s, giving KEY#appid#SECRET, and the millisecond
		// time is appended before hashing. For appid 100 and time 1234 the input is
		// KEY#100#SECRET1234, with KEY and SECRET meaning the two local strings. The same time is
		// sent as the time field, so the sign can be rebuilt from the body.
		String params="sign="+MD5.getMD5String(String.format(KEY+"#%s#"+SECRET, appid)+time) + "&do=heepay_upmp" 
				+ "&appid=" + appid + "&serverid=" + serverid +"&os=android"+ "&paymoney=" + paymoney + "&username=" 
				+encode(username) + "&agentid=" + agentid+"&placeid="+placeid+"&time="+time+"&orderid=" + orderid;
		Log.i("belnemex", "UpmpUpload--parameter : "+params);
		HttpCallResult hr = callHttpRequestAndResponse("https://www.paysite.example/pay/sdk/index.php", "utf8", params, HttpUtility.HttpMethod.POST);
		Log.i("belnemex", "UpmpUpload--result.result : "+hr.result);
		// The body is parsed as JSON only after transformsException has received the result.
		this.transformsException(hr);
		return (RechargeWebJavaBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RechargeWebJavaBean.class), hr.result);	
	}
	
	/**
	 * Same sign and flow as UpmpUpload but with do=sdk_heepay_alipay. In this signature placeid
	 * comes before orderid, the reverse of UpmpUpload, so callers must pass them in this order.
	 */
	public RechargeWebJavaBean alipayUpload(String appid, String os, String serverid, String paymoney, String username, String agentid, String placeid,
			String orderid) throws Exception{
		long time=System.currentTimeMillis();
		String KEY="YOUR_SIGN_KEY";
		String SECRET="YOUR_SIGN_SECRET";
		String params="sign="+MD5.getMD5String(String.format(KEY+"#%s#"+SECRET, appid)+time) + "&do=sdk_heepay_alipay" 
				+ "&appid=" + appid + "&serverid=" + serverid+"&os=android"+ "&paymoney=" + paymoney + "&username=" 
				+encode(username) + "&agentid=" + agentid+"&placeid="+placeid+"&time="+time+"&orderid=" + orderid;
		Log.i("belnemex", "alipayUpload---parameter : "+params);
		HttpCallResult hr = callHttpRequestAndResponse("https://www.paysite.example/pay/sdk/index.php", "utf8", params, HttpUtility.HttpMethod.POST);
		Log.i("belnemex", "alipayUpload--result.result : "+hr.result);
		this.transformsException(hr);
		Log.i("pay", "没解析之前"+JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RechargeWebJavaBean.class), hr.result));
		return (RechargeWebJavaBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RechargeWebJavaBean.class), hr.result);	
	}

    /**
     * Fetches an order id from getOrderID.php with no timestamp. The sign hashes labels and values
     * run together with no separators and then secretKey, e.g. appID=7channelID=2extension=x
     * followed by the key. secretKey is hashed but not sent. The raw body is returned without
     * going through transformsException.
     */
    public String getThirdOrderId(String appID, String secretKey, String channelID, String extension) {
        Log.i("belnemex", "---getThirdOrderId--- : ");
        String sign = MD5.getMD5String("appID="+appID + "channelID=" + channelID+"extension=" + extension + secretKey);
        String params="sign="+sign + "&appID=" + appID + "&channelID=" + channelID+"&extension=" + extension;
        Log.i("belnemex", "parameter : "+params);

        HttpCallResult hr = callHttpRequestAndResponse("https://www.paysite.example/pay/sdk/getOrderID.php", "utf8", params, HttpUtility.HttpMethod.POST);
        Log.i("belnemex", "result.result : "+hr.result);

        return hr.result;
    }

	/**
	 * JCard payment with a two-step MD5 sign. The first hash covers game, key, the literal JCard
	 * and flag_sign. The second hashes that digest with key appended again, and key itself is
	 * never sent. The time is sent in the body but is not part of the sign.
	 */
	public int payByJCard(String game,
						  String key,
						  String flag_sign,
						  String accounts,
						  String extra,
						  String trade_pass,
						  String oid
	) throws Exception{
		long time=System.currentTimeMillis();
		// accounts is appended after a bare "&" and is not encoded, so it must already hold one or
		// more name=value pairs.
		String params="sign="+MD5.getMD5String(MD5.getMD5String(game+key+"JCard"+flag_sign)+key)
				+ "&do=JCard"
				+ "&payversion=2&os=android"
				+ "&appid=" + game
				+ "&corpsid=" + extra
				+ "&ext=" + encode(trade_pass)
				+ "&placeid=" + oid
				+ "&time=" + time+"&" //时间戳
				+ accounts;

		HttpCallResult hr = callHttpRequestAndResponse("https://www.paysite.example/pay/sdk/index.php", "utf8", params, HttpUtility.HttpMethod.POST);
		this.transformsException(hr);
		// The reply must be plain integer text; anything else makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(hr.result);
	 }
	
	
	/**
	 * Queries user/state.php with do=login. Here time is in seconds, millis divided by 1000. The
	 * sign is MD5 of appid, time and platform run together, e.g. appid 100, time 1234 and platform
	 * p give 1001234p. agent_id and site_id are sent but not signed, and the raw body is returned.
	 */
	public String getLoginPlatformFlag(String appid,String platform,String agent_id,String site_id){
		long time=System.currentTimeMillis()/1000;
	      String params="sign="+MD5.getMD5String(appid+time+platform)+"&do=login"+"&appid=" + appid + "&platform=" + platform +"&time="+time+"&agent_id=" + agent_id+"&site_id="+site_id;
	      Log.i("belnemex", "parameter : "+params);
	      Log.i("belnemex", "BASE_PLATFORMSTATE : https://www.paysite.example/user/state.php");  
	      HttpCallResult hr = callHttpRequestAndResponse("https://www.paysite.example/user/state.php", "utf8", params, HttpUtility.HttpMethod.POST);
	      return hr.result;
	}
	
	/**
	 * Same endpoint, time unit and sign as getLoginPlatformFlag, but with do=pay and an encoded
	 * uname that is not part of the sign.
	 */
	public String getChargePlatformFlag(String appid,String platform,String uname,String agent_id,String site_id){
		long time=System.currentTimeMillis()/1000;
	      String params="sign="+MD5.getMD5String(appid+time+platform)+"&do=pay"+"&appid=" + appid + "&platform=" + platform +"&time="+time+
	      "&uname="+encode(uname)+"&agent_id=" + agent_id+"&site_id="+site_id;
	      HttpCallResult hr = callHttpRequestAndResponse("https://www.paysite.example/user/state.php", "utf8", params, HttpUtility.HttpMethod.POST);
	      return hr.result;
	}
	 /**
	  * Sends only sign and do=wft_wx to p_change.php. appid and the time appear only inside the
	  * hashed string, not as fields of their own.
	  */
	 public String getWftPayWay(String appid){
		 long time=System.currentTimeMillis();
		 String KEY="YOUR_SIGN_KEY";
		 String SECRET="YOUR_SIGN_SECRET";
		 String params="sign="+MD5.getMD5String(String.format(KEY+"#%s#"+SECRET, appid)+time)+"&do=wft_wx";
		 HttpCallResult hr = callHttpRequestAndResponse("https://www.paysite.example/user/p_change.php", "utf8", params, HttpUtility.HttpMethod.POST);
		 return hr.result;
	 }
	
	 /**
	  * WeChat order via do=sdk_heepay_wx, parsed into HeepayInfo rather than RechargeWebJavaBean.
	  * It sends corpsid and ext in place of orderid, and only username is encoded.
	  */
	 public HeepayInfo heepayWechatUpload(String appid, String os, String serverid,
			String paymoney, String username, String agentid, String corpsid, String ext, String placeid) throws Exception{
		 long time=System.currentTimeMillis();
		 String KEY="YOUR_SIGN_KEY";
		 String SECRET="YOUR_SIGN_SECRET";
		 String params="sign="+MD5.getMD5String(String.format(KEY+"#%s#"+SECRET, appid)+time) + "&do=sdk_heepay_wx" 
				 + "&appid=" + appid + "&serverid=" + serverid +"&os=android"+ "&paymoney=" + paymoney + "&username=" 
				 +encode(username) + "&agentid=" + agentid+"&corpsid="+corpsid+"&ext=" + ext+"&placeid="+placeid+"&time="+time;
		 Log.i("belnemex", "parameter : "+params);
		 HttpCallResult hr = callHttpRequestAndResponse("https://www.paysite.example/pay/sdk/index.php", "utf8", params, HttpUtility.HttpMethod.POST);
		 Log.i("belnemex", "result.result : "+hr.result);
		 Log.i("belnemex", "result.state : "+hr.state);
		 this.transformsException(hr);
		 Log.i("pay", "没解析之前"+JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(HeepayInfo.class), hr.result));
		 return (HeepayInfo) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(HeepayInfo.class), hr.result);	 
	 }
	 
	 /**
	  * Uses the same sign and fields as UpmpUpload, with orderid placed before placeid in the
	  * body.
	  */
	 public RechargeWebJavaBean wechatUpload(String appid,String os,String serverid, String paymoney, String username, String agentid, String orderid, String placeid) throws Exception{
		 long time=System.currentTimeMillis();
		 String KEY="YOUR_SIGN_KEY";
		 String SECRET="YOUR_SIGN_SECRET";
		 // wechat充值的do是wap_xw
		 String params="sign="+MD5.getMD5String(String.format(KEY+"#%s#"+SECRET, appid)+time) + "&do=wap_xw" 
				 + "&appid=" + appid + "&serverid=" + serverid +"&os=android"+ "&paymoney=" + paymoney + "&username=" 
				 +encode(username) + "&agentid=" + agentid+"&orderid=" + orderid+"&placeid="+placeid+"&time="+time;
		 Log.i("belnemex", "parameter : "+params);
		 HttpCallResult hr = callHttpRequestAndResponse("https://www.paysite.example/pay/sdk/index.php", "utf8", params, HttpUtility.HttpMethod.POST);
		 this.transformsException(hr);
		 Log.i("pay", "没解析之前"+JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RechargeWebJavaBean.class), hr.result));
		 return (RechargeWebJavaBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RechargeWebJavaBean.class), hr.result);
	 }
	 
	/**
	 * Card payment that puts the encoded card number and password in corpsid and ext, and sends
	 * cardmoney as placeid.
	 */
	public ShenzhoufuResult payByShenzhou(String appid,String os,String do_p, String agent_id, String cardnumber, String cardpwd, String cardmoney) throws Exception{
		long time=System.currentTimeMillis();
		String KEY="YOUR_SIGN_KEY";
		String SECRET="YOUR_SIGN_SECRET";
		String params="sign="+MD5.getMD5String(String.format(KEY+"#%s#"+SECRET, appid)+time) + "&do=shenzhoufu"+"&os=android" 
				+ "&appid=" + appid + "&corpsid=" + encode(cardnumber)+"&ext=" + encode(cardpwd)+"&placeid="+cardmoney+"&time="+time+"&" +agent_id;
		HttpCallResult hr = callHttpRequestAndResponse("https://www.paysite.example/pay/sdk/index.php", "utf8", params, HttpUtility.HttpMethod.POST);
	    this.transformsException(hr);
		return (ShenzhoufuResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(ShenzhoufuResult.class), hr.result);
	   }
	 
	 /**
	  * Asks sdk_passport.php for an order id. content is appended unchanged after "&" and must
	  * hold ready-made name=value pairs. The sign covers only the template and time, none of
	  * content.
	  */
	 public String getOrderId(String content) throws Exception{
		 long time=System.currentTimeMillis();
		 String KEY="YOUR_SIGN_KEY";
		 String SECRET="YOUR_SIGN_SECRET";
		 // the sign uses the unformatted template, "%s" included
		 String params="sign="+MD5.getMD5String(KEY+"#%s#"+SECRET + time)+"&time="+time+"&do=getorderid&"+content;
		 HttpCallResult hr = callHttpRequestAndResponse("https://www.paysite.example/user/sdk_passport.php", "utf8", params, HttpUtility.HttpMethod.POST);
		 this.transformsException(hr);
		 return hr.result;
	 }
	 
	 /**
	  * Polls the result for orderid; the reply must be integer text or Integer.parseInt throws
	  * NumberFormatException.
	  */
	 public int getPayResult(String orderid) throws Exception{
		 long time=System.currentTimeMillis();
		 String KEY="YOUR_SIGN_KEY";
		 String SECRET="YOUR_SIGN_SECRET";
		 // the sign uses the unformatted template, "%s" included
		 String params="sign="+MD5.getMD5String(KEY+"#%s#"+SECRET + time)+"&time="+time+"&do=getorderresult&orderid="+orderid;
		 HttpCallResult hr = callHttpRequestAndResponse("https://www.paysite.example/user/sdk_passport.php", "utf8", params, HttpUtility.HttpMethod.POST);
		 this.transformsException(hr);
		 return Integer.parseInt(hr.result);
	 }
}
