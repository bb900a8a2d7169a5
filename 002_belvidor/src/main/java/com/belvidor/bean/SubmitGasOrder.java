/*
 * Declares no fields beyond its serialVersionUID, so it carries no data.
 */
package com.belvidor.bean;

import java.io.Serializable;

public class SubmitGasOrder implements Serializable{

	private static final long serialVersionUID = -4418276035917125830L;
	
}
