package com.jalsaria.hardware.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalsaria.hardware.common.RequestManager;
import com.jalsaria.hardware.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests through the queue the app creates at start (common.RequestManager). */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    private HttpServer server;
    private String body;
    private VolleyError error;
    private boolean onMainThread;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void stringRequestBodyReachesListenerOnMainThread() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/echo/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] answer = ("你好 " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/echo/";

        RequestManager.getRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                body = response;
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                error = e;
            }
        }));
        awaitAnswer();

        assertNull(error);
        assertEquals("你好 GET", body);
        assertTrue(onMainThread);
    }

    @Test
    public void refusedConnectionGoesToErrorListener() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();

        RequestManager.getRequestQueue().add(new StringRequest("http://127.0.0.1:" + port + "/api/echo/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        body = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        error = e;
                        onMainThread = Looper.myLooper() == Looper.getMainLooper();
                    }
                }));
        awaitAnswer();

        assertNull(body);
        assertNotNull(error);
        assertTrue(error instanceof NoConnectionError);
        assertTrue(onMainThread);
    }

    /** The answer is posted to the (paused) main looper from a network thread. */
    private void awaitAnswer() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (body == null && error == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
