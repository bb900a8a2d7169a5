/*
 * Gson target for the recharge submit reply; the caller checks only the inherited error code.
 */
package com.belvidor.bean;

import java.io.Serializable;

public class getSubmitGasOrderResponse extends CommonResponse implements Serializable{

	private static final long serialVersionUID = -6301546776724911395L;
	private SubmitGasOrder result;

	public SubmitGasOrder getResult() {
		return result;
	}

	public void setResult(SubmitGasOrder result) {
		this.result = result;
	}
}
