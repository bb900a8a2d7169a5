/*
 * Prints whether a gas card number is valid for a card type, taken from two command-line arguments
 * or from built-in defaults.
 */
package com.zalvirio.test;

import com.belvidor.api.GasCardRechargeApi;
import com.zalvirio.juhe.business.GsaCardBusiness;

public class SendSMSTest {
	
	public static void main(String[] args) {
		// Any argument count other than two uses both defaults; an unknown type name makes valueOf
		// throw.
		GasCardRechargeApi.CardTpye cardType = args.length == 2 ? GasCardRechargeApi.CardTpye.valueOf(args[0]) : GasCardRechargeApi.CardTpye.ZSY;
		String cardNo = args.length == 2 ? args[1] : "9030030000585002";
		System.out.println(GsaCardBusiness.getInstance().isGasCardValid(cardType, cardNo));
	}
	
}
