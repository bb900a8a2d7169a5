/*
 * Stand-in for the Juhe gas-card recharge (op.juhe.cn) and SMS (v.juhe.cn) servers, which can't be
 * reached here. The project's code reaches it as an HTTP proxy (http.proxyHost, http.proxyPort), so
 * the URLs in the code stay as written. It checks keys and signatures, keeps the balance and the
 * orders in memory, and prints the SMS it would send.
 */
package com.juhe.stub;

import com.google.gson.Gson;
import com.landanix.security.MD5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JuheServer {

	// amount per unit of each product: 100, 500 and 1000 face values, and any amount (ZSH, ZSY)
	private static final Map<String, Integer> PRODUCTS = Map.of("64157004", 100, "64157002", 500,
			"64157001", 1000, "64127500", 1, "64349102", 1);
	private static final Pattern TPL_PAIR = Pattern.compile("#([^#]+)#=(.*)");

	private final HttpServer server;
	private final String appKey;
	private final String openId;
	private final String smsKey;
	private final long processingMillis;
	private BigDecimal balance;
	private final Map<String, Map<String, String>> orders = new HashMap<>();
	private final Map<String, Long> readyAt = new HashMap<>();

	public JuheServer(int port, String appKey, String openId, String smsKey, String balance, long processingMillis)
			throws IOException {
		this.appKey = appKey;
		this.openId = openId;
		this.smsKey = smsKey;
		this.balance = new BigDecimal(balance);
		this.processingMillis = processingMillis;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 6) {
			System.err.println("usage: JuheServer PORT APP_KEY OPEN_ID SMS_APP_KEY BALANCE PROCESSING_MILLIS");
			System.exit(2);
		}
		JuheServer server = new JuheServer(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4],
				Long.parseLong(args[5]));
		server.start();
		System.out.println("Juhe stand-in listening on 127.0.0.1:" + server.getPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The kept order with that id, as the server holds it, or null. */
	public synchronized Map<String, String> order(String orderid) {
		Map<String, String> order = orders.get(orderid);
		if (order == null) {
			return null;
		}
		Map<String, String> result = new LinkedHashMap<>(order);
		result.put("game_state", System.currentTimeMillis() < readyAt.get(orderid) ? "0" : "1");
		return result;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, Object> reply;
		try {
			Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
			reply = answer(exchange.getRequestURI().getPath(), p);
		} catch (RuntimeException e) {
			reply = reply(10003, "bad request: " + e, null);
		}
		byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Map<String, Object> answer(String path, Map<String, String> p) {
		boolean sms = path.equals("/sms/send");
		if (!(sms ? smsKey : appKey).equals(p.get("key"))) {
			return reply(10001, "wrong key", null);
		}
		switch (path) {
		case "/ofpay/sinopec/querycard": {
			if (!signed(p, "game_userid")) {
				return reply(10002, "wrong sign", null);
			}
			String form = "1".equals(p.get("chargeType")) ? "100011\\d{13}" : "2".equals(p.get("chargeType")) ? "9\\d{15}" : null;
			String card = p.getOrDefault("game_userid", "");
			return form != null && card.matches(form) ? reply(0, "card valid", Map.of("game_userid", card))
					: reply(20001, "invalid card", null);
		}
		case "/ofpay/sinopec/yue":
			if (!signed(p, "timestamp")) {
				return reply(10002, "wrong sign", null);
			}
			return reply(0, "balance", Map.of("money", balance.toPlainString()));
		case "/ofpay/sinopec/onlineorder": {
			if (!signed(p, "cardid", "cardnum", "game_userid", "orderid")) {
				return reply(10002, "wrong sign", null);
			}
			Integer unit = PRODUCTS.get(p.get("cardid"));
			String orderid = p.get("orderid");
			if (unit == null) {
				return reply(20002, "unknown product", null);
			}
			if (orderid == null || orders.containsKey(orderid)) {
				return reply(20003, "order id used before", null);
			}
			BigDecimal amount = BigDecimal.valueOf((long) unit * Integer.parseInt(p.get("cardnum")));
			if (amount.signum() <= 0 || balance.compareTo(amount) < 0) {
				return reply(20004, "balance short", null);
			}
			balance = balance.subtract(amount);
			Map<String, String> order = new LinkedHashMap<>(p);
			order.remove("key");
			order.remove("sign");
			order.put("ordercash", amount.toPlainString());
			orders.put(orderid, order);
			readyAt.put(orderid, System.currentTimeMillis() + processingMillis);
			return reply(0, "order submitted", order(orderid));
		}
		case "/ofpay/sinopec/ordersta": {
			Map<String, String> order = order(p.get("orderid"));
			return order == null ? reply(20005, "unknown order", null) : reply(0, "order", order);
		}
		case "/sms/send":
			return sendSMS(p.getOrDefault("mobile", ""), p.get("tpl_id"), p.getOrDefault("tpl_value", ""));
		default:
			return reply(10004, "unknown path " + path, null);
		}
	}

	private Map<String, Object> sendSMS(String mobile, String tplId, String tplValue) {
		if (!mobile.matches("\\d{11}")) {
			return reply(20006, "invalid mobile", null);
		}
		StringBuilder message = new StringBuilder("SMS to " + mobile + ", template " + tplId + ":");
		for (String pair : tplValue.split("&")) {
			Matcher m = TPL_PAIR.matcher(pair);
			if (!m.matches()) {
				return reply(20007, "invalid tpl_value", null);
			}
			message.append(' ').append(m.group(1)).append('=').append(m.group(2));
		}
		System.out.println(message);
		return reply(0, "sent", Map.of("mobile", mobile));
	}

	/** Whether sign is the lower-case MD5 of OpenID, key and the named parameters, in that order. */
	private boolean signed(Map<String, String> p, String... names) {
		StringBuilder text = new StringBuilder(openId + appKey);
		for (String name : names) {
			text.append(p.get(name));
		}
		return MD5Utils.getMD5(text.toString()).toLowerCase().equals(p.get("sign"));
	}

	private static Map<String, Object> reply(int errorCode, String reason, Object result) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("reason", reason);
		reply.put("result", result);
		reply.put("error_code", errorCode);
		return reply;
	}

	private static Map<String, String> params(String rawQuery) {
		Map<String, String> params = new HashMap<>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
