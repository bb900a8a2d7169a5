/*
 * Gson target for the SMS reply; sendSMS looks only at the inherited error code.
 */
package com.belvidor.bean;

import java.io.Serializable;

public class getSMSReponse extends CommonResponse implements Serializable{

	private static final long serialVersionUID = 4771469325920626214L;
	
	private SMS result;

	public SMS getResult() {
		return result;
	}

	public void setResult(SMS result) {
		this.result = result;
	}
}
