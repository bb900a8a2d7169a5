/*
 * Declares no fields beyond its serialVersionUID, so it carries no data.
 */
package com.belvidor.bean;

import java.io.Serializable;

public class QueryGasCard implements Serializable{

	private static final long serialVersionUID = 3590128846213004511L;
	
}
