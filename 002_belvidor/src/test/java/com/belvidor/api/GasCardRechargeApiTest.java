/*
 * Checks that GasCardRechargeApi strips each card type's prefix before ordering, using an
 * in-process JuheServer reached as an HTTP proxy.
 */
package com.belvidor.api;

import com.juhe.stub.JuheServer;
import org.junit.Test;

import static org.junit.Assert.*;

public class GasCardRechargeApiTest {

	@Test
	public void submitTrimsTheCardNumberBeforeTheOrder() throws Exception {
		JuheServer server = new JuheServer(0, "key", "openid", "smskey", "1000", 0);
		server.start();
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			GasCardRechargeApi api = new GasCardRechargeApi("key", "openid");
			assertTrue(api.submitOrder(GasCardRechargeApi.CardTpye.ZSH, "1000111234567890123", "张三", "13800138000", "o1", 100));
			// The ZSH number loses its leading 100011.
			assertEquals("1234567890123", server.order("o1").get("game_userid"));
			assertTrue(api.submitOrder(GasCardRechargeApi.CardTpye.ZSY, "9030030000585002", "张三", "13800138000", "o2", 50));
			// The ZSY number loses its leading 9.
			assertEquals("030030000585002", server.order("o2").get("game_userid"));
			// 1000 less 100 and 50 leaves 850.
			assertEquals("850", api.queryJuheBalance());
		} finally {
			server.stop();
		}
	}
}
