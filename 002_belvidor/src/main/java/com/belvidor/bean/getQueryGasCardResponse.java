/*
 * Gson target for the card check reply: the error code comes from CommonResponse and the card data
 * from the result field.
 */
package com.belvidor.bean;

import java.io.Serializable;

public class getQueryGasCardResponse extends CommonResponse implements Serializable{

	private static final long serialVersionUID = -3968561119903413377L;
	private QueryGasCard result;

	public QueryGasCard getResult() {
		return result;
	}

	public void setResult(QueryGasCard result) {
		this.result = result;
	}
	
}
