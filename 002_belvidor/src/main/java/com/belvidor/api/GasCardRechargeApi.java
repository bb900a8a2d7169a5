/*
 * Wraps a remote gas card HTTP service: checking a card, reading the account balance, polling an
 * order's state and placing a recharge order. Each call builds a GET query string on one of the
 * endpoint constants, usually signs it with a lowercase MD5 of OpenID, AppKey and some request
 * fields, reads the whole reply and lets Gson map it to a response bean whose error_code of 0
 * means success. The only state is the AppKey and OpenID set in the constructor. Placing an order
 * first runs a balance query, then trims the card number and picks a product code before the
 * shared private submitOrder sends it. I/O failures are printed and turned into the method's
 * default result rather than thrown.
 */
package com.belvidor.api;

import com.landanix.security.MD5Utils;
import com.google.gson.Gson;
import com.belvidor.bean.QueryGasOrder;
import com.belvidor.bean.QueryJuheBalance;
import com.belvidor.bean.getQueryGasCardResponse;
import com.belvidor.bean.getQueryGasOrderResponse;
import com.belvidor.bean.getQueryJuheBalanceReponse;
import com.belvidor.bean.getSubmitGasOrderResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 加油卡充值接口
 * <br/><br/>
 * <b>需向聚合数据申请API KEY和OPEN ID</b>
 */
public class GasCardRechargeApi {	
	
	// 成功代码
	private final int SUCCESS_CODE = 0;
	// 加油卡类型
	public enum CardTpye
	{
		/**
		 * ZSH is sent as chargeType 1 and ZSY as chargeType 2 in both the card check and the order
		 * submit.
		 */
		ZSH,ZSY
	};
	// 订单状态
	public enum OdrerStatus
	{
		/**
		 * INVALID doubles as the answer for an empty order id, a failed request or a state code
		 * not mapped in queryOrder.
		 */
		INVALID,SUCCESS,FAILD,ING
	};
	
	/**
	 * Each base already ends with "?", so the builders append the first parameter without a
	 * separator.
	 */
	private final String QUERY_GAS_CARD_URL = "http://op.juhe.cn/ofpay/sinopec/querycard?";
	private final String QUERY_BALANCE_URL = "http://op.juhe.cn/ofpay/sinopec/yue?";
	private final String QUERY_ORDER_URL = "http://op.juhe.cn/ofpay/sinopec/ordersta?";
	private final String RECHARGE_URL = "http://op.juhe.cn/ofpay/sinopec/onlineorder?";
	
	// 充值类型	ZSH加油卡任意面额	64127500
	private final int RECHARGE_ZSH = 64127500;
	// 充值类型	ZSH加油卡面额100	64157004 
	private final int RECHARGE_ZSH_100 = 64157004;
	// 充值类型	ZSH加油卡面额500	64157002
	private final int RECHARGE_ZSH_500 = 64157002;
	// 充值类型	ZSH加油卡面额1000	64157001
	private final int RECHARGE_ZSH_1000 = 64157001;	
	// 充值类型	ZSY加油卡 64349102
	private final int RECHARGE_ZSY = 64349102;	
	/**
	 * Sent in clear as the key parameter on every request and also mixed into each signature.
	 */
	private String AppKey;
	/**
	 * Never sent as a parameter; it only enters the MD5 signature strings.
	 */
	private String OpenID;

	/**
	 * 
	 * @param appkey 申请时，系统自动生成的 Key.API接口请求凭证
	 * @param openId 聚合数据用户中心的OPENID
	 */
	public GasCardRechargeApi(String appkey,String openId)
	{
		// No checks here; a null value would be concatenated as the text "null" into every
		// signature.
		this.AppKey = appkey;
		this.OpenID = openId;
	}
	
	private static String encode(String value) {
		try {
			// Every Java platform must support UTF-8, so the catch below only satisfies the
			// checked-exception signature.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * 
	 * @param tpye 加油卡tpye.CARDTPYE 类型
	 * @param gasCardID 加油卡卡号
	 * @return 查询加油卡是否有效
	 */
	public boolean isGasCardValid(CardTpye tpye,String gasCardID){
		boolean result = false;
		// 0 stands for a null or unknown type and blocks the request at the test further down.
		int chargeType = 0;
		if (null != tpye) {			
			if(CardTpye.ZSH == tpye){
				chargeType = 1;
			}else if(CardTpye.ZSY == tpye){
				chargeType = 2;
			}
		}
		// Null and empty input both collapse to "", so one equals check decides whether to send.
		String gasCardID_ = "";
		if (null != gasCardID && !gasCardID.equals("")) {			
			gasCardID_ = gasCardID;
		}
		
		if(chargeType != 0 && !gasCardID_.equals("")){
			// The signature uses the raw card number while the URL carries the encoded one; with
			// OpenID "o", AppKey "k" and card "123" the hashed text is "ok123".
			String sign = MD5Utils.getMD5(this.OpenID + this.AppKey + gasCardID_).toLowerCase();
			StringBuilder url = new StringBuilder();
			url.append(QUERY_GAS_CARD_URL).append("game_userid=").append(encode(gasCardID_)).append("&")
				.append("chargeType=").append(chargeType).append("&")
				.append("key=").append(this.AppKey).append("&")
				.append("sign=").append(sign);
			
		
			try {
				URL url_ = new URL(url.toString()); // 创建URL对象
				URLConnection conn = url_.openConnection();
				Gson gson = new Gson();
				// The body is read fully into a string before Gson parses it.
				String jsonStr = Utils.inputStream2String(conn.getInputStream());
				// 反序列化
				getQueryGasCardResponse queryGasCardResponse = gson.fromJson(jsonStr, getQueryGasCardResponse.class);

				// 根据信息判断查询结果
				if (null != queryGasCardResponse && queryGasCardResponse.getError_code() == SUCCESS_CODE) {
					// Only error_code 0 is checked; the card details in the bean's result are not
					// looked at.
					result = true;
				}
			} catch (MalformedURLException e) {
				// A network or URL failure leaves result false, so the caller cannot tell it from
				// an invalid card.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @return 查询聚合账户余额
	 */
	public String queryJuheBalance(){
		// Stays "0.0" when the request fails or has no result, which submitOrder then reads as a
		// zero balance.
		String result = "0.0";
		// Computed once so the timestamp in the URL matches the one inside the signature exactly.
		String timestamp = System.currentTimeMillis() + "";
		String sign = MD5Utils.getMD5(this.OpenID + this.AppKey + timestamp).toLowerCase();
		
		StringBuilder url = new StringBuilder();
		url.append(QUERY_BALANCE_URL).append("timestamp=").append(timestamp).append("&")
			.append("key=").append(this.AppKey).append("&")
			.append("sign=").append(sign);
		
	
		try {
			URL url_ = new URL(url.toString()); // 创建URL对象

			URLConnection conn = url_.openConnection();
			Gson gson = new Gson();

			String jsonStr = Utils.inputStream2String(conn.getInputStream());
			getQueryJuheBalanceReponse juheBalanceReponse = gson.fromJson(jsonStr, getQueryJuheBalanceReponse.class);

			if (null != juheBalanceReponse && juheBalanceReponse.getError_code() == SUCCESS_CODE) {
				QueryJuheBalance queryJuheBalance = juheBalanceReponse.getResult();
				if (null != queryJuheBalance) {
					// The amount is passed on as the service's string; submitOrder parses it with
					// Double.parseDouble.
					result = queryJuheBalance.getMoney();
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return result;
	}
	
	/**
	 * 
	 * @param orderid 发起充值的时候生成的唯一订单号。
	 * @return 查询加油卡充值所下的订单
	 */
	public OdrerStatus queryOrder(String orderid){
		OdrerStatus orderStatus = OdrerStatus.INVALID;
		if (null != orderid && !orderid.equals("")) {			
			StringBuilder url = new StringBuilder();
			// This request carries no signature, only the order id and key.
			url.append(QUERY_ORDER_URL).append("orderid=").append(encode(orderid)).append("&")
				.append("key=").append(this.AppKey);
			
		
			try {
				URL url_ = new URL(url.toString()); // 创建URL对象
				URLConnection conn = url_.openConnection();
				Gson gson = new Gson();
				String jsonStr = Utils.inputStream2String(conn.getInputStream());
				// 反序列化
				getQueryGasOrderResponse queryGasOrderResponse = gson.fromJson(jsonStr, getQueryGasOrderResponse.class);
				
				if(null != queryGasOrderResponse  && queryGasOrderResponse.getError_code() == SUCCESS_CODE){
					QueryGasOrder queryGasOrder = queryGasOrderResponse.getResult();
					if (null != queryGasOrder) {
						String status = queryGasOrder.getGame_state();
						if (null != status && !status.equals("")) {
							// State "0" maps to ING, "1" to SUCCESS and "9" to FAILD; any other
							// text leaves INVALID.
							if(status.equals("0")){
								orderStatus = OdrerStatus.ING;
							}else if (status.equals("1")) {							
								orderStatus = OdrerStatus.SUCCESS;
							}else if(status.equals("9")){
								orderStatus = OdrerStatus.FAILD;
							}
						}						
					}
				}
			
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return orderStatus;
	}
	/**
	 * 
	 * @param tpye 加油卡tpye.CARDTPYE 类型
	 * @param gasCardID 加油卡cardID
	 * @param name 加油卡拥有人【也就是加油卡上写的名字】
	 * @param gasCardTel 充值用户的手机号
	 * @param orderid 充值的时候生成的唯一订单号。
	 * @param money 要冲的面额
	 * @return 提交充值加油卡的订单
	 */
	public boolean submitOrder(CardTpye tpye,String gasCardID,String name,String gasCardTel,String orderid,int money){
		boolean submitResult = false;
		// Any null or empty string, or a money value of zero or less, returns false without a
		// network call.
		if (null != tpye  
				&& null != gasCardID && !gasCardID.equals("")
				&& null != name && !name.equals("") 
				&& null != gasCardTel && !gasCardTel.equals("") 
				&& null != orderid && !orderid.equals("")
				&& money > 0 ) {
			
			// Costs one extra request per order; with a balance of "80.5" and money 100 the order
			// is refused here.
			double balance = Double.parseDouble(queryJuheBalance());
			if (balance < money) {
				return false;
			}
			
			if(CardTpye.ZSH == tpye){
				// The first six characters are dropped, so a 19-character card number is sent as
				// 13; a number shorter than six characters throws StringIndexOutOfBoundsException.
				gasCardID = gasCardID.substring(6,gasCardID.length());
				// 100, 500 and 1000 use fixed face-value product codes; any other amount uses the
				// any-amount code with money as the count.
				if(100 == money){
					submitResult = submitOrderZSH100(gasCardID, name, gasCardTel, orderid);
				}else if(500 == money){
					submitResult = submitOrderZSH500(gasCardID, name, gasCardTel, orderid);
				}else if(1000 == money){
					submitResult = submitOrderZSH1000(gasCardID, name, gasCardTel, orderid);
				}else{
					submitResult = submitOrderZSH(gasCardID, name, gasCardTel, orderid,money);
				}
			}else if(CardTpye.ZSY == tpye){
				// Only the first character is dropped for this card type; an empty result is still
				// sent.
				gasCardID = gasCardID.substring(1,gasCardID.length());
				
				submitResult = submitOrderZSY(gasCardID, name, gasCardTel, orderid,money);
			}
		}
		return submitResult;
	}
	
	/** 
	 * @param gasCardID 加油卡cardID
	 * @param name 加油卡拥有人【也就是加油卡上写的名字】
	 * @param gasCardTel 充值用户的手机号
	 * @param orderid 充值的时候生成的唯一订单号。
	 * @param money 要冲的面额
	 *  充ZSY加油卡
	 */
	private boolean submitOrderZSY(String gasCardID,String name,String gasCardTel,String orderid,int money){
		// The amount goes out as cardnum together with chargeType 2.
		return submitOrder(RECHARGE_ZSY,money,orderid,gasCardID,gasCardTel,name,2);
	}
	/** 
	 * @param gasCardID 加油卡cardID
	 * @param name 加油卡拥有人【也就是加油卡上写的名字】
	 * @param gasCardTel 充值用户的手机号
	 * @param orderid 充值的时候生成的唯一订单号。
	 * @param money 要冲的面额
	 * 充ZSH加油卡任意面额
	 */
	private boolean submitOrderZSH(String gasCardID,String name,String gasCardTel,String orderid,int money){
		return submitOrder(RECHARGE_ZSH,money,orderid,gasCardID,gasCardTel,name,1);
	}
	/**
	 * @param gasCardID 加油卡cardID
	 * @param name 加油卡拥有人【也就是加油卡上写的名字】
	 * @param gasCardTel 充值用户的手机号
	 * @param orderid 充值的时候生成的唯一订单号。
	 * 充ZSH加油卡面额100
	 */
	private boolean submitOrderZSH100(String gasCardID,String name,String gasCardTel,String orderid){
		// Fixed face-value products send cardnum 1, a count of one, rather than the money amount.
		return submitOrder(RECHARGE_ZSH_100,1,orderid,gasCardID,gasCardTel,name,1);
	}
	
	/** 加油卡充值500
	 * @param gasCardID 加油卡cardID
	 * @param name 加油卡拥有人【也就是加油卡上写的名字】
	 * @param gasCardTel 充值用户的手机号
	 * @param orderid 充值的时候生成的唯一订单号。
	 * 充ZSH加油卡面额500
	 */
	private boolean submitOrderZSH500(String gasCardID,String name,String gasCardTel,String orderid){
		return submitOrder(RECHARGE_ZSH_500,1,orderid,gasCardID,gasCardTel,name,1);
	}
	
	/**
	 * @param gasCardID 加油卡cardID
	 * @param name 加油卡拥有人【也就是加油卡上写的名字】
	 * @param gasCardTel 充值用户的手机号
	 * @param orderid 充值的时候生成的唯一订单号。
	 * 充ZSH加油卡面额1000
	 */
	private boolean submitOrderZSH1000(String gasCardID,String name,String gasCardTel,String orderid){
		return submitOrder(RECHARGE_ZSH_1000,1,orderid,gasCardID,gasCardTel,name,1);
	}
	
	/**
	 * @param cardid 充值的类型
	 * @param cardnum 充值的数量或面额
	 * @param orderid 充值的时候生成的唯一订单号。
	 * @param gasCardID 加油卡cardID
	 * @param gasCardTel 充值用户的手机号
	 * @param name 加油卡拥有人【也就是加油卡上写的名字】
	 * @param chargeType 1：ZSH加油卡 2：ZSY加油卡
	 * @return 提交充值加油卡的订单
	 */
	private boolean submitOrder(int cardid,int cardnum,String orderid,String gasCardID,String gasCardTel,String name,int chargeType){
		boolean result = false;
		// The ints join as decimal text; for a 100 order the hashed text is OpenID, AppKey,
		// "64157004", "1", the trimmed card number and the order id, while phone and name stay
		// outside the signature.
		String sign = MD5Utils.getMD5(this.OpenID + this.AppKey + cardid + cardnum + gasCardID + orderid).toLowerCase();
		
		StringBuilder url = new StringBuilder();
		url.append(RECHARGE_URL).append("cardid=").append(cardid).append("&")
			.append("cardnum=").append(cardnum).append("&")
			.append("orderid=").append(encode(orderid)).append("&")
			.append("game_userid=").append(encode(gasCardID)).append("&")
			.append("gasCardTel=").append(encode(gasCardTel)).append("&")
			.append("gasCardName=").append(encode(name)).append("&")
			.append("chargeType=").append(chargeType).append("&")
			.append("key=").append(this.AppKey).append("&")
			.append("sign=").append(sign);
	
		try {
			URL url_ = new URL(url.toString()); // 创建URL对象

			URLConnection conn = url_.openConnection();
			Gson gson = new Gson();

			String jsonStr = Utils.inputStream2String(conn.getInputStream());
			getSubmitGasOrderResponse response = gson.fromJson(jsonStr, getSubmitGasOrderResponse.class);

			// A success means the order was accepted; its final state is read later through
			// queryOrder.
			if (null!= response && response.getError_code() == SUCCESS_CODE) {
				result = true;
			}

		} catch (MalformedURLException e) {
			// Failures are printed and the order reported as not submitted.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return result;
	}
}
