/*
 * Gson target for the order state reply, whose result holds the state text that queryOrder maps to
 * an enum.
 */
package com.belvidor.bean;

import java.io.Serializable;

public class getQueryGasOrderResponse extends CommonResponse implements Serializable{

	private static final long serialVersionUID = 2582805629259239176L;
	private QueryGasOrder result;

	public QueryGasOrder getResult() {
		return result;
	}

	public void setResult(QueryGasOrder result) {
		this.result = result;
	}
	
}
