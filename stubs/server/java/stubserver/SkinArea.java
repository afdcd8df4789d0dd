/*
 * Server stand-in (stubs/server): the skin testers' paths (skin/SkinDataLoader through
 * library.net.SkinApi, SkinTestCosmeticFragment, SkinTestRecordActivity, SkinReviewRecord*,
 * skin.ota.OtaDeviceActivity, skin.ota.upgrade.SkinMiniOtaDialog).
 * Moisture tests are kept per account as records of kind "skin" {tag_id, moisture, generation};
 * before/after tests of a cosmetic (tag_ids 4 / 7) as kind "skin_review" {cosmetic_id, phase,
 * moisture}; the SKINII history uploads as kind "outside" {time (epoch s), uv, temperature,
 * humidity}. Lists, trends and analyses are worked out from them. The firmware images are built
 * here (a header with the version, then filler); the info paths offer the latest version.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkinArea implements StubServer.Area {

    /** Body areas of the moisture test (skin.SkinAreaSelectActivity): left face, forehead, hand, nose, neck, right face. */
    static final String[] TAGS = {"50", "140", "150", "160", "170", "180"};
    public static volatile String skinTwoVersion = "1.0.9";
    public static volatile String skinMiniVersion = "v0.0.9";

    @Override
    public void register(StubServer server) {
        server.on("/api/skin/taglist/", this::tagList);
        server.on("/api/skin/analyse/", this::analyse);
        server.on("/api/skin/add/", this::add);
        server.on("/api/skin/trendanalyse/", this::trend);
        server.on("/api/skin/singlezp/", this::singleProduct);
        server.on("/api/skin/zpshow/", this::products);
        server.on("/api/outside/add/", this::addOutside);
        server.on("/api/outside/analyseday/", this::analyseDay);
        server.on("/api/outside/analyse/", this::analysePeriod);
        server.on("/api/skin/otaupdateinfo/", call -> call.text(200, "application/json; charset=utf-8",
                info(skinTwoVersion).toJSONString()));
        server.on("/api/skinmini/otaupdateinfo/", call -> call.ok(info(skinMiniVersion)));
        server.on("/ota/ota.img", call -> call.send(200, "application/octet-stream", image(skinTwoVersion, 4096)));
        server.on("/ota/8267_skinmini_ver_009.bin", call -> call.send(200, "application/octet-stream", image(skinMiniVersion, 1000)));
    }

    static JSONObject info(String version) {
        JSONObject info = new JSONObject(true);
        info.put("version_code", version);
        info.put("update_info", "Firmware " + version);
        info.put("update_time", State.now());
        return info;
    }

    /** A firmware image: "FW" + version, zero, then a counting filler up to size bytes. */
    public static byte[] image(String version, int size) {
        byte[] image = new byte[size];
        byte[] head = ("FW" + version).getBytes();
        System.arraycopy(head, 0, image, 0, head.length);
        for (int i = head.length + 1; i < size; i++) image[i] = (byte) (i % 251);
        return image;
    }

    /** A record's add_time ("yyyy-MM-dd HH:mm:ss") as epoch seconds, as the app reads a test time. */
    static String seconds(String addTime) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(addTime).getTime() / 1000);
        } catch (java.text.ParseException e) {
            return addTime;
        }
    }

    /** The home page's skin areas (jianceyi): each body area's last moisture, in hundredths of a percent. */
    static JSONArray areas(List<JSONObject> skin) {
        JSONArray items = new JSONArray();
        for (String tag : TAGS) {
            JSONObject item = new JSONObject(true);
            item.put("tag_id", Integer.parseInt(tag));
            for (int i = skin.size() - 1; i >= 0; i--) {
                if (tag.equals(skin.get(i).getString("tag_id"))) {
                    item.put("moisture", String.valueOf(Math.round(ShellArea.number(skin.get(i).getString("moisture")) * 100)));
                    break;
                }
            }
            items.add(item);
        }
        return items;
    }

    private static List<JSONObject> skin(Call call) {
        return call.state.records(ShellArea.uid(call), "skin");
    }

    private void tagList(Call call) throws Exception {
        JSONArray list = new JSONArray();
        synchronized (call.state) {
            List<JSONObject> records = skin(call);
            for (String tag : TAGS) {
                JSONObject item = new JSONObject(true);
                item.put("tag_id1", tag);
                for (int i = records.size() - 1; i >= 0; i--) {
                    if (tag.equals(records.get(i).getString("tag_id"))) {
                        item.put("add_time", seconds(records.get(i).getString("add_time")));
                        item.put("moisture", records.get(i).getString("moisture"));
                        item.put("moisture_newest", records.get(i).getString("moisture"));
                        break;
                    }
                }
                list.add(item);
            }
        }
        call.ok(list);
    }

    /** The verdict on a moisture value: below 30 dry, below 45 normal, else moist. */
    static String verdict(double moisture) {
        return moisture < 30 ? "Dry skin: moisture " + ShellArea.format(moisture) + "%, below 30%."
                : moisture < 45 ? "Normal: moisture " + ShellArea.format(moisture) + "%, between 30% and 45%."
                : "Well moisturised: moisture " + ShellArea.format(moisture) + "%, 45% or more.";
    }

    private void analyse(Call call) throws Exception {
        if (call.param("moisture").isEmpty()) {
            call.fail(UserArea.BAD_PARAMS, "moisture missing");
            return;
        }
        JSONObject data = new JSONObject(true);
        data.put("message1", verdict(ShellArea.number(call.param("moisture"))));
        data.put("moisture", call.param("moisture"));
        call.ok(data);
    }

    private void add(Call call) throws Exception {
        String tags = call.param("tag_ids");
        if (call.param("moisture").isEmpty() || tags.isEmpty()) {
            call.fail(UserArea.BAD_PARAMS, "moisture or tag_ids missing");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("moisture", call.param("moisture"));
        fields.put("generation", call.param("generation"));
        JSONObject record;
        synchronized (call.state) {
            if (tags.equals("4") || tags.equals("7")) {
                fields.put("cosmetic_id", call.param("cosmetic_id"));
                fields.put("product_id", call.param("product_id"));
                fields.put("phase", tags.equals("4") ? "before" : "after");
                record = call.state.addRecord(ShellArea.uid(call), "skin_review", fields);
            } else {
                String[] parts = tags.split(",");
                fields.put("tag_id", parts[parts.length - 1]);
                record = call.state.addRecord(ShellArea.uid(call), "skin", fields);
            }
        }
        call.ok(record);
    }

    /** type_id 1 week, 2 month, 3 year; before = the tag's tests in that period as [moisture, n]. */
    private void trend(Call call) throws Exception {
        String tag = call.param("tag_id");
        int days = "3".equals(call.param("type_id")) ? 365 : "2".equals(call.param("type_id")) ? 31 : 7;
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
        JSONArray before = new JSONArray();
        double sum = 0;
        synchronized (call.state) {
            for (JSONObject r : skin(call)) {
                if (tag.equals(r.getString("tag_id")) && r.getString("add_time").compareTo(since) >= 0) {
                    JSONArray point = new JSONArray();
                    point.add(r.getString("moisture"));
                    point.add(String.valueOf(before.size() + 1));
                    before.add(point);
                    sum += ShellArea.number(r.getString("moisture"));
                }
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("message", before.isEmpty() ? "No tests in this period." : "Average moisture " + ShellArea.format(sum / before.size()) + "% over " + before.size() + " tests.");
        body.put("before", before);
        body.put("after", new JSONArray());
        call.text(200, "application/json; charset=utf-8", body.toJSONString());
    }

    /** The before/after pairs of each cosmetic, in test order: {before, after, the before test's time (s)}. */
    private static Map<String, List<double[]>> pairs(Call call) {
        Map<String, List<double[]>> pairs = new LinkedHashMap<String, List<double[]>>();
        synchronized (call.state) {
            for (JSONObject r : call.state.records(ShellArea.uid(call), "skin_review")) {
                List<double[]> list = pairs.computeIfAbsent(r.getString("cosmetic_id"), k -> new ArrayList<double[]>());
                double value = ShellArea.number(r.getString("moisture"));
                if ("before".equals(r.getString("phase"))) {
                    list.add(new double[]{value, Double.NaN, ShellArea.number(seconds(r.getString("add_time")))});
                } else if (!list.isEmpty() && Double.isNaN(list.get(list.size() - 1)[1])) {
                    list.get(list.size() - 1)[1] = value;
                }
            }
        }
        for (List<double[]> list : pairs.values()) list.removeIf(p -> Double.isNaN(p[1]));
        return pairs;
    }

    private void singleProduct(Call call) throws Exception {
        List<double[]> list = pairs(call).get(call.param("cosmetic_id"));
        JSONArray listdata = new JSONArray();
        if (list != null) {
            for (double[] p : list) {
                JSONObject item = new JSONObject(true);
                item.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date((long) p[2] * 1000)));
                item.put("value_before", ShellArea.format(p[0]));
                item.put("value_after", ShellArea.format(p[1]));
                item.put("value_diff", ShellArea.format(p[1] - p[0]));
                listdata.add(item);
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("listdata", listdata);
        body.put("zp_name", ShellArea.field(CosmeticArea.cosmetic(call, call.param("cosmetic_id")), "product_name"));
        call.text(200, "application/json; charset=utf-8", listdata.isEmpty() ? "" : body.toJSONString());
    }

    private void products(Call call) throws Exception {
        JSONArray listdata = new JSONArray();
        for (Map.Entry<String, List<double[]>> e : pairs(call).entrySet()) {
            if (e.getValue().isEmpty()) continue;
            double before = 0, after = 0;
            for (double[] p : e.getValue()) {
                before += p[0];
                after += p[1];
            }
            int n = e.getValue().size();
            JSONObject item = new JSONObject(true);
            item.put("cosmetic_id", e.getKey());
            item.put("zp_id", e.getKey());
            item.put("zp_name", ShellArea.field(CosmeticArea.cosmetic(call, e.getKey()), "product_name"));
            item.put("t_tip", n + " tests");
            item.put("avg_before", ShellArea.format(before / n));
            item.put("avg_after", ShellArea.format(after / n));
            item.put("avg_diff", ShellArea.format((after - before) / n));
            listdata.add(item);
        }
        JSONObject body = new JSONObject(true);
        body.put("listdata", listdata);
        call.text(200, "application/json; charset=utf-8", body.toJSONString());
    }

    /** outside = [[time s, uv, temperature, humidity], ...] as the app's List.toString() writes it. */
    private void addOutside(Call call) throws Exception {
        String outside = call.param("outside").replace(" ", "");
        if (!outside.startsWith("[")) {
            call.fail(UserArea.BAD_PARAMS, "outside missing");
            return;
        }
        int added = 0;
        synchronized (call.state) {
            for (String row : outside.replaceAll("^\\[\\[|\\]\\]$", "").split("\\],\\[")) {
                String[] v = row.split(",");
                if (v.length < 4) continue;
                Map<String, String> fields = new LinkedHashMap<String, String>();
                fields.put("time", v[0]);
                fields.put("uv", v[1]);
                fields.put("temperature", v[2]);
                fields.put("humidity", v[3]);
                call.state.addRecord(ShellArea.uid(call), "outside", fields);
                added++;
            }
        }
        call.ok(String.valueOf(added));
    }

    /** 13 two-hour slots from 0:00 to 24:00 of the day starting at dayStart (ms): averages per slot. */
    private static JSONObject day(List<JSONObject> records, long dayStart) {
        JSONObject day = new JSONObject(true);
        for (String kind : new String[]{"uv", "humidity", "temperature"}) {
            JSONArray data = new JSONArray();
            double max = 0;
            for (int slot = 0; slot < 13; slot++) {
                double sum = 0;
                int n = 0;
                for (JSONObject r : records) {
                    long t = (long) ShellArea.number(r.getString("time")) * 1000;
                    if (t >= dayStart + (slot * 2 - 1) * 3600000L && t < dayStart + (slot * 2 + 1) * 3600000L) {
                        sum += ShellArea.number(r.getString(kind));
                        n++;
                    }
                }
                double v = n == 0 ? 0 : sum / n;
                max = Math.max(max, v);
                data.add(ShellArea.format(v));
            }
            JSONObject item = new JSONObject(true);
            item.put("data", data);
            item.put("text", "Highest " + kind + ": " + ShellArea.format(max));
            day.put(kind, item);
        }
        return day;
    }

    private void analyseDay(Call call) throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        JSONObject data = new JSONObject(true);
        synchronized (call.state) {
            List<JSONObject> records = call.state.records(ShellArea.uid(call), "outside");
            long last = 0;
            for (JSONObject r : records) last = Math.max(last, (long) ShellArea.number(r.getString("time")));
            data.put("last_time", String.valueOf(last));
            data.put("today", day(records, today));
            data.put("yesterday", day(records, today - 86400000L));
            JSONObject tomorrow = new JSONObject(true);
            JSONObject t = day(records, today);
            for (String kind : new String[]{"uv", "humidity", "temperature"}) {
                JSONObject item = new JSONObject(true);
                item.put("data", t.getJSONObject(kind).getJSONArray("data"));
                item.put("text", "Expected as today");
                tomorrow.put(kind, item);
            }
            data.put("tomorrow", tomorrow);
        }
        call.ok(data);
    }

    /** period w: the last 7 days, m: the last 30; data = one average per day. */
    private void analysePeriod(Call call) throws Exception {
        int days = "m".equals(call.param("period")) ? 30 : 7;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long first = c.getTimeInMillis() - (days - 1) * 86400000L;
        JSONObject data = new JSONObject(true);
        synchronized (call.state) {
            List<JSONObject> records = call.state.records(ShellArea.uid(call), "outside");
            for (String kind : new String[]{"uv", "humidity", "temperature"}) {
                JSONArray values = new JSONArray();
                double total = 0;
                int counted = 0;
                for (int d = 0; d < days; d++) {
                    double sum = 0;
                    int n = 0;
                    for (JSONObject r : records) {
                        long t = (long) ShellArea.number(r.getString("time")) * 1000;
                        if (t >= first + d * 86400000L && t < first + (d + 1) * 86400000L) {
                            sum += ShellArea.number(r.getString(kind));
                            n++;
                        }
                    }
                    values.add(ShellArea.format(n == 0 ? 0 : sum / n));
                    if (n > 0) {
                        total += sum / n;
                        counted++;
                    }
                }
                JSONObject item = new JSONObject(true);
                item.put("data", values);
                item.put("text", counted == 0 ? "No records." : "Average " + kind + ": " + ShellArea.format(total / counted));
                data.put(kind, item);
            }
        }
        call.ok(data);
    }
}
