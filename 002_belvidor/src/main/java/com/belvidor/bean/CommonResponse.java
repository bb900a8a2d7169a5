/*
 * Holds a response's error_code; left unset, it reads 0, which the comment treats as success.
 */
package com.belvidor.bean;

import java.io.Serializable;

public class CommonResponse implements Serializable{

	private static final long serialVersionUID = 5083642197163310421L;
	// 返回码，0为成功
	private int error_code;

	public int getError_code() {
		return error_code;
	}
	
}
