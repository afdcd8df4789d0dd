/*
 * Derives cache lifetimes and the text charset from response headers. parseCacheHeaders reads
 * Cache-Control first and falls back to the Date and Expires gap, using parseDateAsEpoch, to build
 * a Cache.Entry. StringRequest uses parseCharset to decode bodies.
 */
package com.jalsaria.hardware.volley.toolbox;

import com.jalsaria.hardware.volley.Cache;
import com.jalsaria.hardware.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Utility methods for parsing HTTP headers.
 */
public class HttpHeaderParser {

    /**
     * Builds a cache entry from the response's Date, Cache-Control, Expires and ETag headers.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // Expiry is measured from the device clock, so for Expires only the server's
        // Date-to-Expires gap counts, and a skew between the two clocks does not shift it.
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = parseDateAsEpoch(headers.get("Date"));
        long serverExpires = parseDateAsEpoch(headers.get("Expires"));
        long maxAge = 0;
        boolean hasCacheControl = false;
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            hasCacheControl = true;
            // no-cache or no-store anywhere returns null, even after a max-age, so "max-age=60,
            // no-store" makes no entry.
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // "max-age=300" gives 300, or now plus 300000 ms; a later max-age
                        // overrides an earlier one, and an unreadable number gives 0, which
                        // expires at once.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        maxAge = 0;
                    }
                }
            }
        }
        long softExpire = 0;
        // Cache-Control wins even without max-age, giving now; for example, Date 12:00:00 and
        // Expires 12:05:00 give now plus 300000 ms, and if neither applies the entry expires at 0.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.softTtl = softExpire;
        entry.ttl = softExpire;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        return entry;
    }

    /** Parses an RFC1123 date into epoch milliseconds, or 0 when absent or unreadable. */
    public static long parseDateAsEpoch(String dateStr) {
        if (dateStr == null) {
            return 0;
        }
        // A new formatter is made per call because SimpleDateFormat cannot be shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The charset named in the Content-Type header; UTF-8 when none is named, as the server
     * answers JSON.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Index 0 is the media type, so "application/json; charset=ISO-8859-1" yields
            // "ISO-8859-1".
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return "UTF-8";
    }
}
