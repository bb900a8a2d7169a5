/*
 * Declares no fields beyond its serialVersionUID, so it carries no data.
 */
package com.belvidor.bean;

import java.io.Serializable;

public class SMS implements Serializable{

	private static final long serialVersionUID = 6021937718404416759L;
	
}
