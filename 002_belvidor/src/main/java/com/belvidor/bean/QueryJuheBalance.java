/*
 * Keeps the balance as text, so a value such as 9750 passes through unparsed.
 */
package com.belvidor.bean;

import java.io.Serializable;

public class QueryJuheBalance implements Serializable{

	private static final long serialVersionUID = -7329013564281903526L;
	// 账户余额
	private String money;

	public String getMoney() {
		return money;
	}
	
}
