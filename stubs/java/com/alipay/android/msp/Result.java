// Plain stand-in for Alipay's com.alipay.android.msp.Result (payment SDK helper, not served by Maven Central):
// reads the fields of a pay result string of the form resultStatus={...};memo={...};result={...}.
package com.alipay.android.msp;

public class Result {

    public String resultStatus;
    public String memo;
    public String result;

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = field(rawResult, "resultStatus");
        memo = field(rawResult, "memo");
        result = field(rawResult, "result");
    }

    /** The text between "key={" and the "}" that closes it (the one before the next ";" or the end). */
    private static String field(String raw, String key) {
        String open = key + "={";
        int start = raw.startsWith(open) ? 0 : raw.indexOf(";" + open);
        if (start < 0) {
            return null;
        }
        start = raw.indexOf(open, start) + open.length();
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        return end < start ? null : raw.substring(start, end);
    }
}
