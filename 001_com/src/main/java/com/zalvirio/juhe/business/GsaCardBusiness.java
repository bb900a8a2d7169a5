/*
 * Holds one GasCardRechargeApi built from this class's fixed app key and open id, created on the
 * first getInstance call. Every public method forwards its arguments to that API unchanged and
 * returns its result, so all callers share one set of credentials.
 */
package com.zalvirio.juhe.business;

import com.belvidor.api.GasCardRechargeApi;
import com.belvidor.bean.QueryGasOrder;

public class GsaCardBusiness {
    private static GsaCardBusiness instance = null;
    private GasCardRechargeApi gasCardRechargeApi;

    /**
     * These are the only values getInstance passes to the private constructor.
     */
    private static final String AppKey = "YOUR_APP_KEY";
    private static final String OpenID = "YOUR_OPEN_ID";

    private GsaCardBusiness(String appkey, String openId) {
        gasCardRechargeApi = new GasCardRechargeApi(appkey, openId);
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static GsaCardBusiness getInstance() {
        if (instance == null) {
            instance = new GsaCardBusiness(AppKey, OpenID);
        }
        return instance;
    }

    public boolean isGasCardValid(GasCardRechargeApi.CardTpye cardType, String cardNo) {
        return gasCardRechargeApi.isGasCardValid(cardType, cardNo);
    }

    public String queryJuheBalance() {
        return gasCardRechargeApi.queryJuheBalance();
    }

    public QueryGasOrder queryOrderInfo(String orderid) {
        return gasCardRechargeApi.queryOrderInfo(orderid);
    }

    public GasCardRechargeApi.OdrerStatus queryOrder(String orderid) {
        return gasCardRechargeApi.queryOrder(orderid);
    }

    /**
     * The balance check and product routing all happen inside the wrapped API.
     */
    public boolean submitOrder(GasCardRechargeApi.CardTpye cardType, String cardNo, String name, String phone, String orderid, int money) {
        return gasCardRechargeApi.submitOrder(cardType, cardNo, name, phone, orderid, money);
    }
}
