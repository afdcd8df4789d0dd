/*
 * Server stand-in (stubs/server): the spray's paths (spray/SprayRequests, SparyOtaDeviceActivity,
 * SprayWeekReportActivity). Sprays the app uploads are kept per account as records of kind
 * "spray" {add_time "yyyy-MM-dd HH:mm:ss", start (epoch s), gear (device code), time (s), water (ml)};
 * the charts, figures and the week report are worked out from them. The water of a spray is its
 * time times the rate of its level (codes 2/3 level 1, 5/4 level 2, 6 level 3): 0.01, 0.02, 0.03 ml/s.
 * These paths answer plain JSON bodies (the entity itself), as the app parses them.
 * The firmware images (TI OAD layout: version at bytes 4-5, length in 4-byte words at 6-7, uid at
 * 8-11, little-endian) are built here: image A has an even version, image B an odd one.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SprayArea implements StubServer.Area {

    static final String RECORDS = "spray";
    /** The firmware version the server offers (a device reporting a lower one is offered it). */
    public static volatile String latestVersion = "v2.1.0";
    /** Words (4 bytes) in a served image: 64 words = 16 blocks of 16 bytes. */
    static final int IMAGE_WORDS = 64;

    @Override
    public void register(StubServer server) {
        server.on("/api/spray/chart/", this::chart);
        server.on("/api/skin/getpartmoisture/", this::partMoisture);
        server.on("/api/spray/smartspary/", call -> plain(call, plan(level(ShellArea.number(call.param("face_avg"))))));
        server.on("/api/spray/commendspary/", call -> plain(call, plan(levelForSkinType(call.param("tags")))));
        server.on("/api/spray/day/", this::day);
        server.on("/api/spray/weekyear/", this::weekYear);
        server.on("/api/spray/add/", this::add);
        server.on("/api/spray/otaupdateinfo/", this::otaInfo);
        server.on("/api/spray/otaupdateinfonew/", this::otaInfo);
        for (String name : new String[]{"sprayA.bin", "sprayB.bin", "Spray_V2_ImageA.bin", "Spray_V2_ImageB.bin"}) {
            final boolean imageB = name.contains("B.bin");
            server.on("/spray/" + name, call -> call.send(200, "application/octet-stream", image(imageB)));
        }
        server.on("/app/spray/record", this::weekReport);
    }

    private static void plain(Call call, Object body) throws Exception {
        call.text(200, "application/json; charset=utf-8", JSON.toJSONString(body));
    }

    static int levelOf(String gearCode) {
        int code = (int) ShellArea.number(gearCode);
        return code == 6 ? 3 : code == 5 || code == 4 ? 2 : 1;
    }

    static double waterOf(JSONObject record) {
        return ShellArea.number(record.getString("time")) * 0.01 * levelOf(record.getString("gear"));
    }

    /** Level 1 (30 s), 2 (60 s) or 3 (90 s) by the average face moisture: the drier, the more. */
    static int level(double moisture) {
        return moisture < 30 ? 3 : moisture < 45 ? 2 : 1;
    }

    static int levelForSkinType(String skinType) {
        return skinType.contains("dry") ? 3 : skinType.contains("oil") ? 1 : 2;
    }

    /** SprayIntellectualInfo {gear, time, water} */
    static JSONObject plan(int level) {
        JSONObject plan = new JSONObject(true);
        plan.put("gear", String.valueOf(level));
        plan.put("time", String.valueOf(30 * level));
        plan.put("water", ShellArea.format(30 * level * 0.01 * level));
        return plan;
    }

    private static String day(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static List<JSONObject> onDay(List<JSONObject> records, String date) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject record : records) {
            if (record.getString("add_time").startsWith(date)) list.add(record);
        }
        return list;
    }

    private static double water(List<JSONObject> records) {
        double water = 0;
        for (JSONObject record : records) water += waterOf(record);
        return water;
    }

    /** The 24 hourly water sums of one day. */
    private static List<Double> hours(List<JSONObject> records) {
        double[] hours = new double[24];
        for (JSONObject record : records) {
            hours[Integer.parseInt(record.getString("add_time").substring(11, 13))] += waterOf(record);
        }
        List<Double> list = new ArrayList<Double>();
        for (double h : hours) list.add(Math.round(h * 100) / 100.0);
        return list;
    }

    /** The share (%) of the other accounts that sprayed less water on the date than this one; 100 alone. */
    private static String rank(Call call, String uid, String date) {
        double mine = water(onDay(call.state.records(uid, RECORDS), date));
        int others = 0, less = 0;
        synchronized (call.state) {
            for (String other : call.state.records.keySet()) {
                if (other.equals(uid) || call.state.records(other, RECORDS).isEmpty()) continue;
                others++;
                if (water(onDay(call.state.records(other, RECORDS), date)) < mine) less++;
            }
        }
        return String.valueOf(others == 0 ? 100 : 100 * less / others);
    }

    /** GET /api/spray/chart/ → SprayRecordEntity {listdata[24], statics{rank,today_totalwater,today_count,yesterday_totalwater}} */
    private void chart(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        List<JSONObject> records = call.state.records(uid, RECORDS);
        Calendar calendar = Calendar.getInstance();
        String today = day(calendar);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        List<JSONObject> todays = onDay(records, today);
        JSONObject statics = new JSONObject(true);
        statics.put("rank", rank(call, uid, today));
        statics.put("today_totalwater", ShellArea.format(water(todays)));
        statics.put("today_count", String.valueOf(todays.size()));
        statics.put("yesterday_totalwater", ShellArea.format(water(onDay(records, day(calendar)))));
        JSONObject body = new JSONObject(true);
        body.put("listdata", hours(todays));
        body.put("statics", statics);
        plain(call, body);
    }

    /**
     * POST /api/skin/getpartmoisture/ → SpraySkinWaterInfo from the latest skin test of each area
     * (the app's tags: 140 forehead, 50 left face, 160 nose, 180 right face); "" when there is none.
     */
    private void partMoisture(Call call) throws Exception {
        List<JSONObject> skin = call.state.records(ShellArea.uid(call), "skin");
        String[] latest = new String[5];
        for (JSONObject record : skin) {
            int tag = java.util.Arrays.asList("140", "50", "160", "180").indexOf(record.getString("tag_id")) + 1;
            if (tag >= 1) latest[tag] = ShellArea.field(record, "moisture", "water");
        }
        JSONObject body = new JSONObject(true);
        body.put("forehead", latest[1] == null ? "" : latest[1]);
        body.put("left_face", latest[2] == null ? "" : latest[2]);
        body.put("nose", latest[3] == null ? "" : latest[3]);
        body.put("right_face", latest[4] == null ? "" : latest[4]);
        double sum = 0;
        int n = 0;
        for (int i = 1; i <= 4; i++) {
            if (latest[i] != null) {
                sum += ShellArea.number(latest[i]);
                n++;
            }
        }
        body.put("avg", n == 0 ? "" : ShellArea.format(sum / n));
        plain(call, body);
    }

    /** POST /api/spray/day/ date → SprayRecordPageEntity {listdata[24], statics{rank,totalcount,totalwater}} */
    private void day(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        List<JSONObject> records = onDay(call.state.records(uid, RECORDS), call.param("date"));
        JSONObject statics = new JSONObject(true);
        statics.put("rank", rank(call, uid, call.param("date")));
        statics.put("totalcount", String.valueOf(records.size()));
        statics.put("totalwater", ShellArea.format(water(records)));
        JSONObject body = new JSONObject(true);
        body.put("listdata", hours(records));
        body.put("statics", statics);
        plain(call, body);
    }

    /**
     * POST /api/spray/weekyear/ start_date, end_date, type (1 week, 2 month) → SprayRecordMonthEntity
     * {listdata[one a day], statics{rank,total_count,total_water,use_num (days used),day_avg_num,day_avg_water}}
     */
    private void weekYear(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        List<JSONObject> records = call.state.records(uid, RECORDS);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(call.param("start_date")));
        String end = call.param("end_date");
        List<Double> days = new ArrayList<Double>();
        int count = 0, used = 0;
        double total = 0;
        for (int i = 0; i < 31 && day(calendar).compareTo(end) <= 0; i++) {
            List<JSONObject> onDay = onDay(records, day(calendar));
            double water = water(onDay);
            days.add(Math.round(water * 100) / 100.0);
            count += onDay.size();
            total += water;
            if (!onDay.isEmpty()) used++;
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        JSONObject statics = new JSONObject(true);
        statics.put("rank", rank(call, uid, end));
        statics.put("total_count", String.valueOf(count));
        statics.put("total_water", ShellArea.format(total));
        statics.put("use_num", String.valueOf(used));
        statics.put("day_avg_num", used == 0 ? "0" : ShellArea.format(Math.round(10.0 * count / used) / 10.0));
        statics.put("day_avg_water", used == 0 ? "0" : ShellArea.format(Math.round(10 * total / used) / 10.0));
        JSONObject body = new JSONObject(true);
        body.put("listdata", days);
        body.put("statics", statics);
        plain(call, body);
    }

    /** POST /api/spray/add/ data=[{add_time (epoch s of the end), gear, time (s)}]; a spray already kept is skipped. */
    private void add(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        JSONArray data = JSON.parseArray(call.param("data"));
        int added = 0;
        for (Object o : data) {
            JSONObject spray = (JSONObject) o;
            long end = (long) ShellArea.number(spray.getString("add_time"));
            String start = String.valueOf(end - (long) ShellArea.number(spray.getString("time")));
            boolean known = false;
            for (JSONObject record : call.state.records(uid, RECORDS)) known |= start.equals(record.getString("start"));
            if (known) continue;
            Map<String, String> fields = new LinkedHashMap<String, String>();
            fields.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end * 1000)));
            fields.put("start", start);
            fields.put("gear", spray.getString("gear"));
            fields.put("time", spray.getString("time"));
            JSONObject record = call.state.addRecord(uid, RECORDS, fields);
            record.put("water", ShellArea.format(waterOf(record)));
            added++;
        }
        plain(call, added);
    }

    /** GET /api/spray/otaupdateinfo(new)/ → SkinTwoHardwareInfo {version_code, update_info, update_time} */
    private void otaInfo(Call call) throws Exception {
        JSONObject body = new JSONObject(true);
        body.put("version_code", latestVersion);
        body.put("update_info", "Firmware " + latestVersion);
        body.put("update_time", "2017-06-01 10:00:00");
        plain(call, body);
    }

    /** An OAD image: 16-byte header (crc, crc shadow, version, length in words, uid "AAAA"/"BBBB", reserved), then data. */
    public static byte[] image(boolean imageB) {
        byte[] image = new byte[IMAGE_WORDS * 4];
        int version = (int) ShellArea.number(latestVersion.replaceAll("[^0-9]", "")) * 2 + (imageB ? 1 : 0);
        image[4] = (byte) version;
        image[5] = (byte) (version >> 8);
        image[6] = (byte) IMAGE_WORDS;
        image[7] = (byte) (IMAGE_WORDS >> 8);
        for (int i = 8; i < 12; i++) image[i] = (byte) (imageB ? 'B' : 'A');
        for (int i = 16; i < image.length; i++) image[i] = (byte) (i * 7 + (imageB ? 1 : 0));
        return image;
    }

    /** GET /app/spray/record?sso= → the week report page: the water of each of the last 7 days. */
    private void weekReport(Call call) throws Exception {
        State.Account account = call.state.accountForSso(call.param("sso"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>Spray week report</h3>");
        if (account == null) {
            html.append("<p>Please log in.</p>");
        } else {
            List<JSONObject> records = call.state.records(account.uid(), RECORDS);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -6);
            html.append("<table>");
            for (int i = 0; i < 7; i++) {
                List<JSONObject> onDay = onDay(records, day(calendar));
                html.append("<tr><td>").append(day(calendar)).append("</td><td>").append(onDay.size())
                        .append("</td><td>").append(ShellArea.format(water(onDay))).append(" ml</td></tr>");
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            html.append("</table>");
        }
        call.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }
}
