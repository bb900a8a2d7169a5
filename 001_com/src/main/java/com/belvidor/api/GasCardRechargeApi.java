/*
 * Wraps a remote gas-card recharge service over HTTP GET. Each public method builds a query URL
 * from its arguments and the app key, and opens a connection. It then parses the JSON reply with
 * Gson into a response bean and treats the call as successful only when error_code is 0. Card
 * checks, balance queries and order submissions also carry a lowercase MD5 signature that starts
 * with the open id and app key. URL and I/O errors are printed, and the method falls back to its
 * default result (false, "0.0", null or INVALID). submitOrder checks the balance first, then picks
 * a product id by card type and amount before sending the signed order.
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

public class GasCardRechargeApi {

    /**
     * Card types become chargeType 1 and 2 in both the card check and the submit helpers.
     */
    public enum CardTpye {
        ZSH,    //中石化
        ZSY     //中石油
    }

    /**
     * queryOrder produces these values; INVALID doubles as the result for bad input, failed
     * requests and unknown state codes.
     */
    public enum OdrerStatus {
        INVALID,    //无效
        SUCCESS,    //成功
        FAILD,      //失败
        ING         //进行中
    }

    /**
     * The error_code value that marks a successful reply; any other code is treated as failure.
     */
    private final int SUCCESS_CODE = 0;

    /**
     * Each base URL already ends in '?', so parameters are appended directly with '&' between
     * them.
     */
    private final String QUERY_GAS_CARD_URL = "http://op.juhe.cn/ofpay/sinopec/querycard?";
    private final String QUERY_BALANCE_URL = "http://op.juhe.cn/ofpay/sinopec/yue?";
    private final String QUERY_ORDER_URL = "http://op.juhe.cn/ofpay/sinopec/ordersta?";
    private final String RECHARGE_URL = "http://op.juhe.cn/ofpay/sinopec/onlineorder?";

    /**
     * Product ids sent as cardid. The three fixed-amount ids go out with cardnum 1, while the two
     * any-amount ids take the money value as cardnum.
     */
    private final int RECHARGE_ZSH = 64127500;      //充任意金额
    private final int RECHARGE_ZSH_100 = 64157004;  //充值100
    private final int RECHARGE_ZSH_500 = 64157002;  //充值500
    private final int RECHARGE_ZSH_1000 = 64157001; //充值1000
    private final int RECHARGE_ZSY = 64349102;      //充任意金额中石油

    /**
     * Set once in the constructor and shared by every request. AppKey is sent as the key
     * parameter, while OpenID appears only inside signatures.
     */
    private String AppKey;
    private String OpenID;

    public GasCardRechargeApi(String appkey, String openId) {
        AppKey = appkey;
        OpenID = openId;
    }

    /**
     * Returns true only for a non-null known type, a non-empty number and a reply with error_code
     * 0. Invalid input returns false without any request.
     */
    public boolean isGasCardValid(CardTpye cardType, String cardNo) {
        boolean valid = false;

        // 0 stands for a null or unrecognised type and later blocks the request.
        int chargeType = 0;
        if (cardType != null) {
            if (CardTpye.ZSH == cardType) {
                chargeType = 1;
            } else if (CardTpye.ZSY == cardType) {
                chargeType = 2;
            }
        }

        String game_userid = "";
        if ((cardNo != null) && (!cardNo.equals(""))) {
            game_userid = cardNo;
        }

        if ((chargeType != 0) && (!game_userid.equals(""))) {
            // The signature is computed over the raw card number, while the URL carries the
            // encoded one. For example, open id "o", key "k" and card "123" sign the text "ok123".
            String sign = MD5Utils.getMD5(OpenID + AppKey + game_userid).toLowerCase();
            String queryURL = QUERY_GAS_CARD_URL
                    + "game_userid=" + urlEncode(game_userid) + "&"
                    + "chargeType=" + chargeType + "&"
                    + "key=" + AppKey + "&"
                    + "sign=" + sign;

            try {
                URL url = new URL(queryURL);
                URLConnection conn = url.openConnection();

                Gson gson = new Gson();
                getQueryGasCardResponse response = gson.fromJson(Utils.inputStream2String(conn.getInputStream()), getQueryGasCardResponse.class);
                // Gson returns null for an empty body, so the null check keeps an empty reply from
                // throwing here.
                if ((response != null)
                        && (response.getError_code() == SUCCESS_CODE)) {
                    valid  = true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return valid;
    }

    /**
     * Returns the account balance text from the reply. It returns "0.0" whenever the request fails
     * or the result is missing. submitOrder parses this text as a double.
     */
    public String queryJuheBalance() {
        String balance = "0.0";

        // The same millisecond timestamp must go into both the URL and the signature, so it is
        // captured once.
        String timestamp = "" + System.currentTimeMillis();
        String sign = MD5Utils.getMD5(OpenID + AppKey + timestamp).toLowerCase();
        String queryURL = QUERY_BALANCE_URL
                + "timestamp=" + timestamp + "&"
                + "key=" + AppKey + "&"
                + "sign=" + sign;

        try {
            URL url = new URL(queryURL);
            URLConnection conn = url.openConnection();

            Gson gson = new Gson();
            getQueryJuheBalanceReponse response = gson.fromJson(Utils.inputStream2String(conn.getInputStream()), getQueryJuheBalanceReponse.class);
            if ((response != null)
                    && (response.getError_code() == SUCCESS_CODE)) {
                QueryJuheBalance result = response.getResult();
                if (result != null) {
                    balance = result.getMoney();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return balance;
    }

    /**
     * Sends an unsigned order lookup and returns the parsed result bean. It returns null for an
     * empty id or any failure.
     */
    public QueryGasOrder queryOrderInfo(String orderid) {
        QueryGasOrder gasOrder = null;
        if ((orderid != null)
                && (!orderid.equals(""))) {
            String queryURL = QUERY_ORDER_URL
                    + "orderid=" + urlEncode(orderid) + "&"
                    + "key=" + AppKey;
            try {
                URL url = new URL(queryURL);
                URLConnection conn = url.openConnection();

                Gson gson = new Gson();
                getQueryGasOrderResponse response = gson.fromJson(Utils.inputStream2String(conn.getInputStream()), getQueryGasOrderResponse.class);
                if ((response != null)
                        && (response.getError_code() == SUCCESS_CODE)) {
                    gasOrder = response.getResult();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return gasOrder;
    }

    /**
     * Sends the same request as queryOrderInfo but reduces the reply to a status.
     */
    public OdrerStatus queryOrder(String orderid) {
        OdrerStatus orderStatus = OdrerStatus.INVALID;
        if ((orderid != null)
                && (!orderid.equals(""))) {
            String queryURL = QUERY_ORDER_URL
                    + "orderid=" + urlEncode(orderid) + "&"
                    + "key=" + AppKey;
            try {
                URL url = new URL(queryURL);
                URLConnection conn = url.openConnection();

                Gson gson = new Gson();
                getQueryGasOrderResponse response = gson.fromJson(Utils.inputStream2String(conn.getInputStream()), getQueryGasOrderResponse.class);
                if ((response != null)
                        && (response.getError_code() == SUCCESS_CODE)) {
                    QueryGasOrder result = response.getResult();
                    if (result != null) {
                        String status = result.getGame_state();
                        if ((status != null)
                                && (!status.equals(""))) {
                            // Only "0", "1" and "9" are mapped; any other code, such as "2",
                            // leaves the status INVALID.
                            if (status.equals("0")) {
                                orderStatus = OdrerStatus.ING;
                            } else if (status.equals("1")) {
                                orderStatus = OdrerStatus.SUCCESS;
                            } else if (status.equals("9")) {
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
     * Returns false without any network call unless every string is non-empty, cardType is set and
     * money is positive.
     */
    public boolean submitOrder(CardTpye cardType, String cardNo, String name, String phone, String orderid, int money) {
        boolean submit = false;
        if ((cardType != null)
                && (cardNo != null)
                && (!cardNo.equals(""))
                && (name != null)
                && (!name.equals(""))
                && (phone != null)
                && (!phone.equals(""))
                && (orderid != null)
                && (!orderid.equals(""))
                && (money > 0)) {

            // Costs an extra request before the order. If the balance query fails, its "0.0"
            // default refuses any positive amount; for example, a balance of "50.0" with money 100
            // returns false.
            if (Double.parseDouble(queryJuheBalance()) < money) {
                //余额不足
                return false;
            }

            // For ZSH, 100, 500 and 1000 use fixed-amount products, and any other amount, such as
            // 250, uses the any-amount product with cardnum 250. ZSY always uses its any-amount
            // product.
            if (CardTpye.ZSH == cardType) {
                if (100 == money) {
                    submit = submitOrderZSH100(cardNo, name, phone, orderid);
                } else if (500 == money) {
                    submit = submitOrderZSH500(cardNo, name, phone, orderid);
                } else if (1000 == money) {
                    submit = submitOrderZSH1000(cardNo, name, phone, orderid);
                } else {
                    submit = submitOrderZSH(cardNo, name, phone, orderid, money);
                }
            } else if (CardTpye.ZSY == cardType) {
                submit = submitOrderZSY(cardNo, name, phone, orderid, money);
            }

        }
        return submit;
    }

    private boolean submitOrderZSY(String cardNo, String name, String phone, String orderid, int money) {
        return submitOrder(RECHARGE_ZSY, money, orderid, cardNo, phone, name, 2);
    }

    private boolean submitOrderZSH(String cardNo, String name, String phone, String orderid, int money) {
        return submitOrder(RECHARGE_ZSH, money, orderid, cardNo, phone, name, 1);
    }

    private boolean submitOrderZSH100(String cardNo, String name, String phone, String orderid) {
        return submitOrder(RECHARGE_ZSH_100, 1, orderid, cardNo, phone, name, 1);
    }

    private boolean submitOrderZSH500(String cardNo, String name, String phone, String orderid) {
        return submitOrder(RECHARGE_ZSH_500, 1, orderid, cardNo, phone, name, 1);
    }

    private boolean submitOrderZSH1000(String cardNo, String name, String phone, String orderid) {
        return submitOrder(RECHARGE_ZSH_1000, 1, orderid, cardNo, phone, name, 1);
    }

    /**
     * Builds and sends the signed order and returns true only on error_code 0. The name is encoded
     * here, and the other text fields go through urlEncode.
     */
    private boolean submitOrder(int cardid, int cardnum, String orderid, String game_userid, String gasCardTel, String gasCardName, int chargeType) {
        boolean submit = false;
        try {
            gasCardName = URLEncoder.encode(gasCardName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Numbers are joined as decimal text with no separators. For a 100 ZSH order, cardid
        // 64157004 and cardnum 1 contribute "641570041" between the key and the card number.
        String sign = MD5Utils.getMD5(OpenID + AppKey + cardid + cardnum + game_userid + orderid).toLowerCase();
        String submitURL = RECHARGE_URL
                + "cardid=" + cardid + "&"
                + "cardnum=" + cardnum + "&"
                + "orderid=" + urlEncode(orderid) + "&"
                + "game_userid=" + urlEncode(game_userid) + "&"
                + "gasCardTel=" + urlEncode(gasCardTel) + "&"
                + "gasCardName=" + gasCardName + "&"
                + "chargeType=" + chargeType + "&"
                + "key=" + AppKey + "&"
                + "sign=" + sign;

        try {
            URL url = new URL(submitURL);
            URLConnection conn = url.openConnection();

            Gson gson = new Gson();
            getSubmitGasOrderResponse response = gson.fromJson(Utils.inputStream2String(conn.getInputStream()), getSubmitGasOrderResponse.class);
            if ((response != null)
                    && (response.getError_code() == SUCCESS_CODE)) {
                submit = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return submit;
    }

    /**
     * The platform always supports UTF-8, so the wrapped exception is not expected in practice.
     * URLEncoder encodes spaces as '+'.
     */
    private String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
