package com.zalvirio.test;

import com.belvidor.api.GasCardRechargeApi;
import com.zalvirio.juhe.business.GsaCardBusiness;

public class SendSMSTest {
	
	public static void main(String[] args) {
		// Card type and number are fixed, and command-line arguments are ignored.
		boolean b = GsaCardBusiness.getInstance().isGasCardValid(GasCardRechargeApi.CardTpye.ZSY, "9030030000585002");
		System.out.println(b);
	}
	
}
