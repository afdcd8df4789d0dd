/*
 * Sends one Volley request over HttpURLConnection and turns the result into a NetworkResponse or a
 * VolleyError subclass. performRequest opens the connection, adds the request's headers and the
 * stored "sso" cookie, sets the method and writes any body. It then reads the status, headers and
 * body, and maps the status to success, AuthFailureError or ServerError. I/O failures become
 * TimeoutError, NoConnectionError or NetworkError, depending on how far the exchange got, and the
 * connection is disconnected on every path.
 */
package com.jalsaria.hardware.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;

import com.jalsaria.hardware.volley.AuthFailureError;
import com.jalsaria.hardware.volley.Network;
import com.jalsaria.hardware.volley.NetworkError;
import com.jalsaria.hardware.volley.NetworkResponse;
import com.jalsaria.hardware.volley.NoConnectionError;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.ServerError;
import com.jalsaria.hardware.volley.TimeoutError;
import com.jalsaria.hardware.volley.VolleyError;
import com.squareup.okhttp.HttpUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Performs requests over {@link HttpURLConnection}. The signed-in user's "sso" token from the
 * "_share" preferences goes with every request as the cookie "sso".
 */
public class BasicNetwork implements Network {
    /**
     * Used for both the connect and the read timeout; the read limit bounds each wait for data,
     * not the whole download.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Used only to reach the preferences holding the token, which are read again on every request.
     */
    private final Context mContext;

    public BasicNetwork(Context context) {
        mContext = context;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        HttpURLConnection connection = null;
        int statusCode = -1;
        try {
            // as a phone's client does, non-ASCII characters of the URL go percent-encoded as UTF-8
            connection = (HttpURLConnection) HttpUrl.get(new URL(request.getUrl())).url().openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Responses are neither served from nor stored in the platform's HTTP response cache.
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // addRequestProperty appends rather than replaces, so a Cookie header from the request
            // stays and the "sso" cookie is sent as a second value.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            // A missing or empty token sends no cookie, and a token saved after sign-in is picked
            // up by the next request.
            String sso = mContext.getSharedPreferences("_share", Context.MODE_PRIVATE).getString("sso", null);
            if (!TextUtils.isEmpty(sso)) {
                connection.addRequestProperty("Cookie", "sso=" + sso);
            }
            byte[] body = null;
            // Only PUT and the default branch read a body; GET and DELETE never write one.
            switch (request.getMethod()) {
                case Request.Method.GET:
                    connection.setRequestMethod("GET");
                    break;
                case Request.Method.DELETE:
                    connection.setRequestMethod("DELETE");
                    break;
                case Request.Method.PUT:
                    connection.setRequestMethod("PUT");
                    body = request.getBody();
                    break;
                default:
                    // POST, and the old "GET or POST" that posts when there is a body
                    body = request.getBody();
                    // With no body, the old combined method becomes GET, while POST stays POST and
                    // is sent with no body.
                    connection.setRequestMethod(
                            body == null && request.getMethod() != Request.Method.POST ? "GET" : "POST");
                    break;
            }
            // setDoOutput must come before getOutputStream, and the body is written before
            // getResponseCode sends the request.
            if (body != null) {
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            statusCode = connection.getResponseCode();
            // An IOException thrown here leaves statusCode at -1, so the catch below reports
            // NoConnectionError.
            if (statusCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            // The case-insensitive map lets HttpHeaderParser find "Content-Type" or "content-type"
            // alike; only the first value of a repeated header is kept, and the null key of the
            // status line is skipped.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // For 4xx and 5xx, getInputStream throws, so the body comes from the error stream,
            // which may be null and then reads as empty.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = readAll(in);
            NetworkResponse response = new NetworkResponse(statusCode, data, headers);
            // Any other status, such as 304 or 500, becomes a ServerError carrying the response,
            // unless it is 401 or 403.
            if (statusCode >= 200 && statusCode <= 299) {
                return response;
            }
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthFailureError(response);
            }
            throw new ServerError(response);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (ConnectException | UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            // A status of -1 means the failure came before any status was read (bad URL, DNS,
            // connect, writing the body), so it becomes NoConnectionError; a failure while reading
            // the body becomes NetworkError.
            if (statusCode == -1) {
                throw new NoConnectionError(e);
            }
            throw new NetworkError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns an empty array for a null stream, copies in 4 KB chunks and closes the stream even
     * when a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        try {
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
