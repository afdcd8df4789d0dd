/*
 * Server stand-in (stubs/server): the body-scale paths (balance/, balance/two/, adapter/Balance*):
 * family members ("people", kind "balance_people"), weight targets (kind "balance_target") and the
 * measurements (kind "balance", which ShellArea's home card reads too), kept per account.
 * Measurements are stored in real units (kg, %, kcal); the app posts them as value x 100, and the
 * record list answers weight and fat x 100 again, as its adapter divides by 100.
 * These paths answer plain bodies (a number, "1", a JSON array or object), as the app reads them.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class BalanceArea implements StubServer.Area {

    static final String PEOPLE = "balance_people";
    static final String TARGET = "balance_target";
    static final String RECORDS = "balance";
    /** Fields the app posts as value x 100. */
    static final String[] HUNDREDTHS = {"record_weight", "record_bmi", "record_bmr", "record_water", "record_fat",
            "record_muscle", "record_bone", "record_sub_fat", "record_egg_rate", "record_viscus_fat"};
    static final String[] PEOPLE_FIELDS = {"people_type", "people_sex", "people_birthday", "people_height",
            "people_name", "people_avatar"};
    private static final AtomicInteger nextId = new AtomicInteger(100001);

    @Override
    public void register(StubServer server) {
        server.on("/api/people/isactivate/", this::isActivate);
        server.on("/api/balance/peoplelist/", this::peopleList);
        server.on("/api/people/add/", this::addPeople);
        server.on("/api/people/update/", this::updatePeople);
        server.on("/api/people/delete/", this::deletePeople);
        server.on("/api/target/get/", this::getTarget);
        server.on("/api/target/add/", this::addTarget);
        server.on("/api/record/analyse/", this::analyse);
        server.on("/api/balance/recordadd/", this::addRecord);
        server.on("/api/balance/trendlistnew/", this::trend);
        server.on("/api/balance/recordlist/", this::recordList);
        server.on("/api/balance/recorddetails/", this::recordDetails);
        server.on("/api/balance/deleterecord/", this::deleteRecord);
    }

    private static void plain(Call call, String text) throws Exception {
        call.text(200, "text/plain; charset=utf-8", text);
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject item : list) {
            if (value.equals(item.getString(key))) return item;
        }
        return null;
    }

    static double number(String value) {
        return ShellArea.number(value);
    }

    static String format(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    private static long daySeconds(long seconds) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** GET /api/people/isactivate/ → "1" once the account has its main member, else "0". */
    private void isActivate(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        boolean main = !uid.isEmpty() && find(call.state.records(uid, PEOPLE), "people_type", "1") != null;
        plain(call, main ? "1" : "0");
    }

    /** GET /api/balance/peoplelist/ → the members, main first, with the last weight (1/100 kg) and impedance. */
    private void peopleList(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        JSONArray list = new JSONArray();
        synchronized (call.state) {
            List<JSONObject> records = call.state.records(uid, RECORDS);
            for (JSONObject person : call.state.records(uid, PEOPLE)) {
                JSONObject item = (JSONObject) person.clone();
                item.remove("id");
                JSONObject last = null;
                for (JSONObject record : records) {
                    if (person.getString("people_id").equals(record.getString("people_id"))) last = record;
                }
                item.put("weight", last == null ? "0" : String.valueOf(Math.round(number(last.getString("record_weight")) * 100)));
                item.put("adc", last == null ? "0" : ShellArea.field(last, "record_adc"));
                if ("1".equals(item.getString("people_type"))) list.add(0, item); else list.add(item);
            }
        }
        call.text(200, "application/json; charset=utf-8", list.toJSONString());
    }

    /** POST /api/people/add/ → the new people_id. One main member per account, ten members at most. */
    private void addPeople(Call call) throws Exception {
        State.Account account = call.account();
        if (account == null) {
            plain(call, "");
            return;
        }
        synchronized (call.state) {
            List<JSONObject> people = call.state.records(account.uid(), PEOPLE);
            boolean main = "1".equals(call.param("people_type"));
            if (people.size() >= 10 || (main && find(people, "people_type", "1") != null)) {
                plain(call, "");
                return;
            }
            Map<String, String> fields = new LinkedHashMap<String, String>();
            String id = String.valueOf(nextId.getAndIncrement());
            fields.put("people_id", id);
            for (String key : PEOPLE_FIELDS) fields.put(key, call.param(key));
            call.state.addRecord(account.uid(), PEOPLE, fields);
            plain(call, id);
        }
    }

    /** POST /api/people/update/ → "1" when the member exists. */
    private void updatePeople(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        synchronized (call.state) {
            JSONObject person = find(call.state.records(uid, PEOPLE), "people_id", call.param("people_id"));
            if (person == null || uid.isEmpty()) {
                plain(call, "0");
                return;
            }
            for (String key : PEOPLE_FIELDS) {
                if (!key.equals("people_type") && call.params.containsKey(key)) person.put(key, call.param(key));
            }
        }
        plain(call, "1");
    }

    /** GET /api/people/delete/?people_id= → "1"; the main member cannot be deleted. */
    private void deletePeople(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        synchronized (call.state) {
            List<JSONObject> people = call.state.records(uid, PEOPLE);
            JSONObject person = find(people, "people_id", call.param("people_id"));
            if (person == null || "1".equals(person.getString("people_type"))) {
                plain(call, "0");
                return;
            }
            people.remove(person);
        }
        plain(call, "1");
    }

    /** GET /api/target/get/?people_id= → {"target":{"target_weight":"55"}}, or nothing when none is set. */
    private void getTarget(Call call) throws Exception {
        JSONObject target = find(call.state.records(ShellArea.uid(call), TARGET), "people_id", call.param("people_id"));
        if (target == null) {
            plain(call, "");
            return;
        }
        JSONObject body = new JSONObject(true);
        JSONObject inner = new JSONObject(true);
        inner.put("people_id", target.getString("people_id"));
        inner.put("target_weight", target.getString("target_weight"));
        body.put("target", inner);
        call.text(200, "application/json; charset=utf-8", body.toJSONString());
    }

    /** POST /api/target/add/ people_id, target_weight (kg), is_share → "1". */
    private void addTarget(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        synchronized (call.state) {
            if (find(call.state.records(uid, PEOPLE), "people_id", call.param("people_id")) == null
                    || number(call.param("target_weight")) <= 0) {
                plain(call, "");
                return;
            }
            List<JSONObject> targets = call.state.records(uid, TARGET);
            JSONObject old = find(targets, "people_id", call.param("people_id"));
            if (old != null) targets.remove(old);
            Map<String, String> fields = new LinkedHashMap<String, String>();
            fields.put("people_id", call.param("people_id"));
            fields.put("target_weight", String.valueOf((int) number(call.param("target_weight"))));
            call.state.addRecord(uid, TARGET, fields);
        }
        plain(call, "1");
    }

    /** BMI and body-fat bands: the grade of one measurement, in words. */
    static String analysis(double bmi, double fat, boolean man) {
        String shape = bmi <= 0 ? "unknown" : bmi < 18.5 ? "underweight" : bmi < 25 ? "normal" : bmi < 30 ? "overweight" : "obese";
        double low = man ? 10 : 20, high = man ? 20 : 30;
        String fatText = fat <= 0 ? "not measured" : fat < low ? "low" : fat <= high ? "normal" : "high";
        return "BMI " + format(bmi) + ": " + shape + ". Body fat " + (fat > 0 ? format(fat) + "%" : "") + ": " + fatText + ".";
    }

    private boolean isMan(Call call, String uid, String peopleId) {
        JSONObject person = find(call.state.records(uid, PEOPLE), "people_id", peopleId);
        return person != null && "1".equals(person.getString("people_sex"));
    }

    /** POST /api/record/analyse/ (values as measured) → the analysis in words. */
    private void analyse(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        plain(call, analysis(number(call.param("record_bmi")), number(call.param("record_fat")),
                isMan(call, uid, call.param("people_id"))));
    }

    /**
     * POST /api/balance/recordadd/ (values x 100). The scale of type 7 (balance_type=2) gets
     * {"record_id","bead_people"}; the other gets the sentence of how many members it beats.
     */
    private void addRecord(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        String peopleId = call.param("people_id");
        JSONObject saved;
        int beaten;
        synchronized (call.state) {
            if (uid.isEmpty() || find(call.state.records(uid, PEOPLE), "people_id", peopleId) == null
                    || number(call.param("record_weight")) <= 0) {
                plain(call, "");
                return;
            }
            Map<String, String> fields = new LinkedHashMap<String, String>();
            String id = String.valueOf(nextId.getAndIncrement());
            long now = System.currentTimeMillis() / 1000;
            fields.put("record_id", id);
            fields.put("people_id", peopleId);
            for (String key : HUNDREDTHS) fields.put(key, format(number(call.param(key)) / 100));
            fields.put("record_age", call.param("record_age"));
            fields.put("record_adc", call.param("record_adc"));
            fields.put("balance_type", call.param("balance_type"));
            fields.put("add_time", String.valueOf(now));
            fields.put("day_time", String.valueOf(daySeconds(now)));
            saved = call.state.addRecord(uid, RECORDS, fields);
            beaten = beatenShare(call.state, saved);
        }
        if ("2".equals(call.param("balance_type"))) {
            JSONObject body = new JSONObject(true);
            body.put("record_id", saved.getString("record_id"));
            body.put("bead_people", String.valueOf(beaten));
            call.text(200, "application/json; charset=utf-8", body.toJSONString());
        } else {
            plain(call, "You did better than " + beaten + "% of the people measured.");
        }
    }

    /** The share (%) of the other people's latest measurements whose body fat is higher. */
    private static int beatenShare(State state, JSONObject saved) {
        int others = 0, higher = 0;
        double fat = number(saved.getString("record_fat"));
        for (String uid : new ArrayList<String>(state.records.keySet())) {
            Map<String, JSONObject> latest = new LinkedHashMap<String, JSONObject>();
            for (JSONObject record : state.records(uid, RECORDS)) latest.put(record.getString("people_id"), record);
            for (JSONObject record : latest.values()) {
                if (record == saved || record.getString("people_id").equals(saved.getString("people_id"))) continue;
                others++;
                if (number(record.getString("record_fat")) > fat) higher++;
            }
        }
        return others == 0 ? 100 : 100 * higher / others;
    }

    private static List<JSONObject> recordsOf(Call call, String peopleId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject record : call.state.records(ShellArea.uid(call), RECORDS)) {
            if (peopleId.equals(record.getString("people_id"))) list.add(record);
        }
        return list;
    }

    private static JSONObject view(JSONObject record) {
        JSONObject item = (JSONObject) record.clone();
        item.remove("id");
        return item;
    }

    /**
     * GET /api/balance/trendlistnew/ people_id, start_time, end_time (s), count. With a time range:
     * {"list": the last measurement of each day in it, "day_number": days measured}; without one,
     * the latest count measurements as an array.
     */
    private void trend(Call call) throws Exception {
        List<JSONObject> records;
        synchronized (call.state) {
            records = recordsOf(call, call.param("people_id"));
        }
        int count = (int) Math.max(1, number(call.param("count")));
        if (call.param("start_time").isEmpty()) {
            JSONArray list = new JSONArray();
            for (int i = records.size() - 1; i >= 0 && list.size() < count; i--) list.add(view(records.get(i)));
            call.text(200, "application/json; charset=utf-8", list.toJSONString());
            return;
        }
        long start = (long) number(call.param("start_time"));
        long end = (long) number(call.param("end_time"));
        Map<String, JSONObject> byDay = new LinkedHashMap<String, JSONObject>();
        for (JSONObject record : records) {
            long time = (long) number(record.getString("add_time"));
            if (time >= start && time <= end) byDay.put(record.getString("day_time"), view(record));
        }
        JSONArray list = new JSONArray();
        for (JSONObject record : byDay.values()) {
            if (list.size() < count) list.add(record);
        }
        JSONObject body = new JSONObject(true);
        body.put("list", list);
        body.put("day_number", String.valueOf(list.size()));
        call.text(200, "application/json; charset=utf-8", body.toJSONString());
    }

    /** GET /api/balance/recordlist/ people_id, page, count → newest first; weight and fat x 100. */
    private void recordList(Call call) throws Exception {
        List<JSONObject> records;
        synchronized (call.state) {
            records = recordsOf(call, call.param("people_id"));
        }
        int page = (int) Math.max(1, number(call.param("page")));
        int count = (int) Math.max(1, number(call.param("count")));
        JSONArray list = new JSONArray();
        for (int i = records.size() - 1 - (page - 1) * count; i >= 0 && list.size() < count; i--) {
            JSONObject item = view(records.get(i));
            item.put("record_weight", String.valueOf(Math.round(number(item.getString("record_weight")) * 100)));
            item.put("record_fat", String.valueOf(Math.round(number(item.getString("record_fat")) * 100)));
            list.add(item);
        }
        call.text(200, "application/json; charset=utf-8", list.toJSONString());
    }

    /** One measured value against its healthy range. */
    private static JSONObject kpi(String key, String name, double value, String unit, double low, double high) {
        JSONObject item = new JSONObject(true);
        String type = value < low ? "low" : value > high ? "high" : "normal";
        item.put("type", type);
        item.put("key", key);
        item.put("key_name", name);
        item.put("key_value", format(value) + unit);
        item.put("has_content", "1");
        JSONObject content = new JSONObject(true);
        content.put("title", name);
        content.put("healthy_range", format(low) + " - " + format(high) + unit);
        content.put("data_evaluation", name + " is " + type + ".");
        content.put("meaning", name + " measured by the scale.");
        item.put("content", content);
        return item;
    }

    /** GET /api/balance/recorddetails/ record_id → the head (weight, target, score, analysis) and the graded values. */
    private void recordDetails(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        JSONObject record;
        boolean man;
        String target;
        synchronized (call.state) {
            record = find(call.state.records(uid, RECORDS), "record_id", call.param("record_id"));
            if (record == null) {
                plain(call, "");
                return;
            }
            man = isMan(call, uid, record.getString("people_id"));
            JSONObject t = find(call.state.records(uid, TARGET), "people_id", record.getString("people_id"));
            target = t == null ? "0" : t.getString("target_weight");
        }
        double weight = number(record.getString("record_weight"));
        double bmi = number(record.getString("record_bmi"));
        double fat = number(record.getString("record_fat"));
        List<JSONObject> kpis = new ArrayList<JSONObject>();
        kpis.add(kpi("record_bmi", "BMI", bmi, "", 18.5, 24.9));
        if (fat > 0) {
            kpis.add(kpi("record_fat", "Body fat", fat, "%", man ? 10 : 20, man ? 20 : 30));
            kpis.add(kpi("record_water", "Body water", number(record.getString("record_water")), "%", man ? 55 : 45, man ? 65 : 60));
            kpis.add(kpi("record_muscle", "Muscle", number(record.getString("record_muscle")), "%", man ? 70 : 60, man ? 85 : 80));
            kpis.add(kpi("record_bone", "Bone", number(record.getString("record_bone")), "kg", man ? 2.5 : 1.8, man ? 4.5 : 3.5));
            kpis.add(kpi("record_bmr", "Basal metabolism", number(record.getString("record_bmr")), "kcal", man ? 1400 : 1100, man ? 2000 : 1700));
        }
        JSONObject body = new JSONObject(true);
        JSONObject head = new JSONObject(true);
        head.put("record_weight", format(weight));
        head.put("target_weight", target);
        int normal = 0;
        for (JSONObject item : kpis) if ("normal".equals(item.getString("type"))) normal++;
        head.put("score", String.valueOf(60 + 40 * normal / kpis.size()));
        head.put("anaylse", analysis(bmi, fat, man));
        body.put("head_data", head);
        for (String type : new String[]{"high", "low", "normal"}) {
            JSONArray list = new JSONArray();
            for (JSONObject item : kpis) if (type.equals(item.getString("type"))) list.add(item);
            body.put(type + "_kpi", list);
        }
        call.text(200, "application/json; charset=utf-8", body.toJSONString());
    }

    /** POST /api/balance/deleterecord/ record_id → "1". */
    private void deleteRecord(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        synchronized (call.state) {
            List<JSONObject> records = call.state.records(uid, RECORDS);
            JSONObject record = find(records, "record_id", call.param("record_id"));
            if (record == null) {
                plain(call, "0");
                return;
            }
            records.remove(record);
        }
        plain(call, "1");
    }
}
