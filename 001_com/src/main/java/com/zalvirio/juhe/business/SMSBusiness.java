/*
 * Sends templated SMS messages through one SmsApi built from a fixed app key, created on the first
 * getInstance call. Each send method fills an SMSApiTplValue with named fields and converts it to
 * text. It then passes that text with a template id and the mobile number to sendSMS and returns
 * its boolean result.
 */
package com.zalvirio.juhe.business;

import com.belvidor.api.SmsApi;
import com.belvidor.bean.SMSApiTplValue;

import java.util.Date;

public class SMSBusiness {
    private static SMSBusiness instance = null;
    private SmsApi smsApi;

    private static final String AppKey = "YOUR_SMS_APP_KEY";
    /**
     * Template ids passed as the first argument to sendSMS; each send method uses exactly one of
     * them.
     */
    private final String Registered = "3406";
    private final String ResetPassword = "3407";
    private final String RechargeSuccess = "3408";


    private SMSBusiness(String appkey) {
        smsApi = new SmsApi(appkey);
    }

    public static SMSBusiness getInstance() {
        if (instance == null) {
            instance = new SMSBusiness(AppKey);
        }
        return instance;
    }

    public boolean sendRegisteredCode(String mobile, String code) {
        SMSApiTplValue tpl_value = new SMSApiTplValue();
        tpl_value.add("code", code);
        return smsApi.sendSMS(Registered, mobile, tpl_value.toString());
    }

    public boolean sendResetPasswordCode(String mobile, String code) {
        SMSApiTplValue tpl_value = new SMSApiTplValue();
        tpl_value.add("code", code);
        return smsApi.sendSMS(ResetPassword, mobile, tpl_value.toString());
    }

    /**
     * Only the month, day, hour and minute of the date are sent.
     */
    public boolean sendRechargeMsg(String mobile, String cardType, String cardId, Date date, String money) {
        SMSApiTplValue tpl_value = new SMSApiTplValue();
        tpl_value.add("cardType", cardType);
        tpl_value.add("cardId", cardId);
        // Date.getMonth counts from zero, hence the +1. The %02d format pads to two digits, so a
        // local time of March 5, 09:07 gives "03", "05", "09" and "07".
        tpl_value.add("month", String.format("%02d", date.getMonth() + 1));    //月份
        tpl_value.add("date", String.format("%02d", date.getDate()));      //日期
        tpl_value.add("hour", String.format("%02d", date.getHours()));     //小时
        tpl_value.add("minute", String.format("%02d", date.getMinutes()));  //分钟
        tpl_value.add("money", money);
        return smsApi.sendSMS(RechargeSuccess, mobile, tpl_value.toString());
    }
}
