/*
 * Seeds an order with trade number "T100" on the test server, starts AlipayDao for that order
 * inside a bare FragmentActivity and waits for its listener. The test expects the listener to
 * report false and no "alipay_notify" record to exist.
 */
package com.jalsaria.hardware.dao;

import android.support.v4.app.FragmentActivity;

import com.jalsaria.hardware.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paying an order with Alipay; the stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AlipayDaoTest {

    @Test
    public void theOrderStaysUnpaid() {
        TestSupport.startServer();
        StubServer.reset();
        Map<String, String> order = new HashMap<String, String>();
        order.put("out_trade_no", "T100");
        order.put("subject", "补水喷雾");
        order.put("total_fee", "99.00");
        StubServer.state().addRecord("", "order", order);

        // Null means the listener has not been called yet, which an unset boolean could not tell
        // from false.
        final Boolean[] paid = {null};
        AlipayDao dao = new AlipayDao(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "T100");
        dao.setAlipayListener(new AlipayDao.IAlipayListener() {
            @Override
            public void doAlipayResult(boolean flag) {
                paid[0] = flag;
            }
        });
        dao.doPayByAlipay();
        // Settles up to 30 times, stopping as soon as the listener has answered; if it never
        // answers, paid stays null and the assertion fails.
        for (int i = 0; i < 30 && paid[0] == null; i++) TestSupport.settle();
        assertEquals(Boolean.FALSE, paid[0]);
        // Notify records would sit under the same empty uid as the order, so none means the server
        // recorded no payment.
        assertTrue(StubServer.state().records("", "alipay_notify").isEmpty());
    }
}
