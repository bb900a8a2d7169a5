/*
 * Gson target for the balance reply, whose result carries the money string that queryJuheBalance
 * returns.
 */
package com.belvidor.bean;

import java.io.Serializable;

public class getQueryJuheBalanceReponse extends CommonResponse implements Serializable{

	private static final long serialVersionUID = -2651164315953696198L;
	private QueryJuheBalance result;

	public QueryJuheBalance getResult() {
		return result;
	}

	public void setResult(QueryJuheBalance result) {
		this.result = result;
	}
		
}
