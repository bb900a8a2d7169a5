/*
 * Drives the gas-card and SMS business singletons against an in-process JuheServer. Each test
 * starts a fresh server with balance 10000 and a 300 ms processing time, and stops it afterwards.
 * The proxy properties send the business code's HTTP requests to that server, and the tests then
 * read its balance, its kept orders and the SMS lines it prints. Because each test gets a new
 * server, order ids such as o1 can repeat between tests.
 */
package com.zalvirio;

import com.belvidor.api.GasCardRechargeApi.CardTpye;
import com.belvidor.api.GasCardRechargeApi.OdrerStatus;
import com.juhe.stub.JuheServer;
import com.zalvirio.juhe.business.GsaCardBusiness;
import com.zalvirio.juhe.business.SMSBusiness;
import com.zalvirio.test.SendSMSTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import static org.junit.Assert.*;

public class JobsTest {
    /**
     * Fits the stub's ZSH card form: 100011 followed by 13 digits, 19 in all.
     */
    private static final String ZSH_CARD = "1000111234567890123";
    /**
     * Fits the stub's ZSY card form: a 9 followed by 15 digits, 16 in all.
     */
    private static final String ZSY_CARD = "9030030000585002";

    private final GsaCardBusiness gasCard = GsaCardBusiness.getInstance();
    private final SMSBusiness sms = SMSBusiness.getInstance();
    private JuheServer server;

    @Before
    public void startStandIn() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back; each order reads as
        // in progress for 300 ms after it is submitted.
        server = new JuheServer(0, "YOUR_APP_KEY", "YOUR_OPEN_ID", "YOUR_SMS_APP_KEY", "10000", 300);
        server.start();
        // The JDK's URL connections then send plain http requests to the stub instead of to the
        // hosts in the URLs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /**
     * Every order uses the same holder name and mobile, so each test varies only the type, card,
     * id and amount.
     */
    private boolean submit(CardTpye type, String card, String orderid, int money) {
        return gasCard.submitOrder(type, card, "张三", "13800138000", orderid, money);
    }

    @Test
    public void checksCardsOfEachTypeAndRefusesAWrongOne() {
        assertTrue(gasCard.isGasCardValid(CardTpye.ZSH, ZSH_CARD));
        assertTrue(gasCard.isGasCardValid(CardTpye.ZSY, ZSY_CARD));
        assertFalse(gasCard.isGasCardValid(CardTpye.ZSH, ZSY_CARD));
    }

    @Test
    public void readsTheBalance() {
        assertEquals("10000", gasCard.queryJuheBalance());
    }

    @Test
    public void submitTakesTheAmountAndRefusesAnOrderIdUsedBefore() {
        assertTrue(submit(CardTpye.ZSY, ZSY_CARD, "o1", 250));
        // 10000 less 250 leaves 9750.
        assertEquals("9750", gasCard.queryJuheBalance());
        assertFalse(submit(CardTpye.ZSY, ZSY_CARD, "o1", 250));
    }

    @Test
    public void shortBalanceRefusesTheOrderAndKeepsTheBalance() {
        // 10001 is one more than the balance, so no order may be kept.
        assertFalse(submit(CardTpye.ZSH, ZSH_CARD, "o1", 10001));
        assertEquals("10000", gasCard.queryJuheBalance());
        assertNull(server.order("o1"));
    }

    @Test
    public void eachZshFaceValueReachesTheServerAsItsOwnProduct() {
        // Each row holds the amount, the expected product id and the count. 100, 500 and 1000 map
        // to their own products with count 1, while 300 goes as the per-unit product with count
        // 300. 10000 less 1900 leaves 8100.
        String[][] expected = {{"100", "64157004", "1"}, {"500", "64157002", "1"}, {"1000", "64157001", "1"}, {"300", "64127500", "300"}};
        for (String[] e : expected) {
            assertTrue(submit(CardTpye.ZSH, ZSH_CARD, "o" + e[0], Integer.parseInt(e[0])));
            assertEquals(e[1], server.order("o" + e[0]).get("cardid"));
            assertEquals(e[2], server.order("o" + e[0]).get("cardnum"));
        }
        assertEquals("8100", gasCard.queryJuheBalance());
    }

    @Test
    public void orderStatusMovesFromIngToSuccess() throws InterruptedException {
        assertTrue(submit(CardTpye.ZSH, ZSH_CARD, "o1", 100));
        assertEquals(OdrerStatus.ING, gasCard.queryOrder("o1"));
        // 400 ms outlasts the 300 ms processing time, so the stub now reports the order as done.
        Thread.sleep(400);
        assertEquals(OdrerStatus.SUCCESS, gasCard.queryOrder("o1"));
        assertEquals(OdrerStatus.INVALID, gasCard.queryOrder("unknown"));
    }

    @Test
    public void readsOrderDetails() {
        assertTrue(submit(CardTpye.ZSY, ZSY_CARD, "o1", 50));
        // Right after submission the order is still recharging, which is state 0.
        assertEquals("0", gasCard.queryOrderInfo("o1").getGame_state());
        assertNull(gasCard.queryOrderInfo("unknown"));
    }

    @Test
    public void emptyFieldsAreRefusedWithoutAnOrder() {
        assertFalse(gasCard.isGasCardValid(CardTpye.ZSH, ""));
        assertFalse(submit(CardTpye.ZSH, "", "o1", 100));
        assertFalse(gasCard.submitOrder(CardTpye.ZSY, ZSY_CARD, "", "13800138000", "o1", 100));
        assertNull(server.order("o1"));
        assertEquals(OdrerStatus.INVALID, gasCard.queryOrder(""));
        assertNull(gasCard.queryOrderInfo(""));
        assertFalse(sms.sendRegisteredCode("", "1234"));
    }

    /**
     * Restoring System.out in finally puts output back on the console even when an assertion
     * inside run fails.
     */
    private static String printed(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }

    @Test
    public void sendsTheRegistrationCode() {
        String sent = printed(() -> assertTrue(sms.sendRegisteredCode("13800138000", "1234")));
        // Passing the captured text as the message shows what was printed when the check fails.
        assertTrue(sent, sent.contains("SMS to 13800138000, template 3406: code=1234"));
    }

    @Test
    public void sendsTheResetPasswordCode() {
        String sent = printed(() -> assertTrue(sms.sendResetPasswordCode("13800138000", "5678")));
        assertTrue(sent, sent.contains("template 3407: code=5678"));
    }

    @Test
    public void sendsTheRechargeNotice() {
        // The deprecated Date constructor counts months from 0, so month 0 prints as 01. The check
        // expects each field padded to two digits.
        Date date = new Date(126, 0, 5, 9, 7);
        String sent = printed(() -> assertTrue(sms.sendRechargeMsg("13800138000", "中石化", ZSH_CARD, date, "100")));
        assertTrue(sent, sent.contains("template 3408: cardType=中石化 cardId=" + ZSH_CARD
                + " month=01 date=05 hour=09 minute=07 money=100"));
    }

    @Test
    public void consoleChecksTheCardItIsGiven() {
        assertEquals("true", printed(() -> SendSMSTest.main(new String[]{"ZSH", ZSH_CARD})).trim());
        assertEquals("false", printed(() -> SendSMSTest.main(new String[]{"ZSH", "123"})).trim());
        assertEquals("true", printed(() -> SendSMSTest.main(new String[0])).trim());
    }
}
