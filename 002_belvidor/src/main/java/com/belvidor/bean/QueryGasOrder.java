/*
 * Holds an order's game_state as text; it stays null until something assigns it.
 */
package com.belvidor.bean;

import java.io.Serializable;

public class QueryGasOrder implements Serializable{

	private static final long serialVersionUID = 1846620973315270148L;
	// 订单状态 0:充值中 1:成功 9:失败
	private String game_state;

	public String getGame_state() {
		return game_state;
	}
	
}
