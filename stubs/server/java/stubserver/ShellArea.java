/*
 * Server stand-in (stubs/server): the paths the app's shell calls: the home page cards
 * (main/, main/mvp), the add-device list (ble/bind/BleProductListActivity), the remote update config (update/UpdateChecker), the push client id
 * (push/PushManager2), the update package, UpYun photo uploads (util/Uploader), feedback
 * (UpFeekbackActivity) and Alipay orders (dao/AlipayDao). The cards are computed from the records
 * the other areas keep in State:
 * kinds "skin" (tag_id, moisture), "balance" (weight, fat, bmi), "spray" (water), "steam" (case_id)
 * and "cosmetic" (is_open, expire_time).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ShellArea implements StubServer.Area {

    @Override
    public void register(StubServer server) {
        server.on("/api/config/read/", this::readConfig);
        server.on("/api/homepage/index/", this::homeIndex);
        server.on("/api/homepage/havedevice/", this::mainPage);
        server.on("/api/homepage/nodevice/", this::mainPage);
        server.on("/api/homepage/nologin/", this::mainPage);
        server.on("/api/homepage/guess/", call -> call.ok(products(call.state, false)));
        server.on("/api/homepage/nodeviceproducts/", call -> call.ok(products(call.state, true)));
        server.on("/api/homepage/smartcommend/", this::smartRecommend);
        server.on("/api/homepage/binddevice/", call -> call.ok(call.state.seedArray("bind_devices")));
        server.on("/api/cosmeticnew/userskintype/", this::userSkinType);
        server.on("/api/getuipush/add/", this::addPushClient);
        server.on("/api/getuipush/delete/", this::deletePushClients);
        server.on("/api/pushbn/sunshinealert/", this::sunshineAlert);
        server.on("/app/app_update.apk", this::updatePackage);
        server.on("/app/patch.zip", this::updatePackage);
        server.on("/msimge/", this::uploadPhoto);
        server.on("/api/feedback/add/", call -> {
            call.state.addRecord(uid(call), "feedback", pick(call, "type", "content", "pics"));
            call.ok("");
        });
        server.on("/payment/alipay/pay/", this::alipayOrder);
        server.on("/payment/alipay/notify/", call -> {
            call.state.addRecord(uid(call), "alipay_notify", pick(call, "payment_result"));
            call.ok("");
        });
    }

    static String uid(Call call) {
        State.Account account = call.account();
        return account == null ? "" : account.uid();
    }

    /** The first non-empty field of a record among the names. */
    static String field(JSONObject record, String... names) {
        for (String name : names) {
            String value = record.getString(name);
            if (value != null && !value.isEmpty()) return value;
        }
        return "";
    }

    static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }

    static JSONObject last(List<JSONObject> records) {
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    /**
     * GET /api/config/read/config_id/{id}/ → {config_id, config_content: the config as a JSON string},
     * not in the envelope: the app (update/UpdateChecker, util/download/VersionUpdateUtils) reads
     * config_content from the top of the body.
     */
    private void readConfig(Call call) throws Exception {
        JSONObject config = call.state.configs.get(call.param("config_id"));
        if (config == null) {
            call.fail("100404", "no such config");
            return;
        }
        JSONObject data = new JSONObject(true);
        data.put("config_id", call.param("config_id"));
        data.put("config_content", config.toJSONString());
        call.send(200, "application/json; charset=utf-8", data.toJSONString().getBytes("UTF-8"));
    }

    /** GET /api/homepage/index/ → NewHomeInfo {skin[], balance, spray, steam, product[]} */
    private void homeIndex(Call call) throws Exception {
        State state = call.state;
        String uid = uid(call);
        JSONObject data = new JSONObject(true);
        synchronized (state) {
            List<JSONObject> skin = state.records(uid, "skin");
            if (!skin.isEmpty()) {
                JSONArray items = new JSONArray();
                for (Object tag : state.seedArray("skin_tags")) {
                    JSONObject item = new JSONObject(true);
                    item.put("tag_id", ((JSONObject) tag).getString("tag_id"));
                    item.put("tag_name", ((JSONObject) tag).getString("tag_name"));
                    item.put("moisture", latestMoisture(skin, item.getString("tag_id")));
                    items.add(item);
                }
                data.put("skin", items);
            }
            JSONObject weigh = last(state.records(uid, "balance"));
            if (weigh != null) {
                JSONObject balance = new JSONObject(true);
                balance.put("record_weight", field(weigh, "record_weight", "weight"));
                balance.put("record_fat", field(weigh, "record_fat", "fat"));
                balance.put("record_bmi", field(weigh, "record_bmi", "bmi"));
                data.put("balance", balance);
            }
            data.put("spray", sprayTotals(state.records(uid, "spray")));
            data.put("steam", steamCase(state, state.records(uid, "steam")));
            data.put("product", products(state, true));
        }
        call.ok(data);
    }

    private static String latestMoisture(List<JSONObject> skin, String tagId) {
        for (int i = skin.size() - 1; i >= 0; i--) {
            if (tagId.equals(skin.get(i).getString("tag_id"))) return field(skin.get(i), "moisture", "water");
        }
        return "0";
    }

    private static JSONObject sprayTotals(List<JSONObject> sprays) {
        double water = 0;
        for (JSONObject spray : sprays) water += number(field(spray, "water", "total_water"));
        JSONObject totals = new JSONObject(true);
        totals.put("total_num", String.valueOf(sprays.size()));
        totals.put("total_water", format(water));
        return totals;
    }

    /** The case of the latest steaming, or the case of the day when there is none. */
    private static JSONObject steamCase(State state, List<JSONObject> steams) {
        JSONArray cases = state.seedArray("steam_cases");
        JSONObject latest = last(steams);
        if (latest != null) {
            for (Object c : cases) {
                if (((JSONObject) c).getString("case_id").equals(latest.getString("case_id"))) return (JSONObject) c;
            }
        }
        return cases.getJSONObject(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % cases.size());
    }

    /** The shop's products: the devices (devicesOnly) or all of them. */
    static JSONArray products(State state, boolean devicesOnly) {
        JSONArray list = new JSONArray();
        for (Object o : state.seedArray("products")) {
            JSONObject product = (JSONObject) o;
            if (devicesOnly && product.getJSONArray("for_devices") != null) continue;
            list.add(product);
        }
        return list;
    }

    /** POST /api/homepage/smartcommend/ device_ids=1,4 → the accessories of those devices, then the devices not bound. */
    private void smartRecommend(Call call) throws Exception {
        List<String> ids = Arrays.asList(call.param("device_ids").split(","));
        JSONArray list = new JSONArray();
        JSONArray devices = new JSONArray();
        for (Object o : call.state.seedArray("products")) {
            JSONObject product = (JSONObject) o;
            JSONArray forDevices = product.getJSONArray("for_devices");
            if (forDevices != null) {
                for (Object id : forDevices) {
                    if (ids.contains(String.valueOf(id))) {
                        list.add(product);
                        break;
                    }
                }
            } else if (!ids.contains(product.getString("device_id"))) {
                devices.add(product);
            }
        }
        list.addAll(devices);
        call.ok(list);
    }

    /** GET /api/homepage/{havedevice,nodevice,nologin}/ → MainPageInfo {jianceyi, youxing, spray, cosmetic, product, guess} */
    private void mainPage(Call call) throws Exception {
        State state = call.state;
        String uid = uid(call);
        JSONObject data = new JSONObject(true);
        synchronized (state) {
            List<JSONObject> skin = state.records(uid, "skin");
            if (!skin.isEmpty()) data.put("jianceyi", SkinArea.areas(skin));
            List<JSONObject> weighs = state.records(uid, "balance");
            if (!weighs.isEmpty()) {
                JSONObject youxing = new JSONObject(true);
                youxing.put("record_weight", field(last(weighs), "record_weight", "weight"));
                youxing.put("record_fat", field(last(weighs), "record_fat", "fat"));
                youxing.put("chart", weekChart(weighs, false, "record_weight", "weight"));
                data.put("youxing", youxing);
            }
            List<JSONObject> sprays = state.records(uid, "spray");
            JSONObject spray = sprayTotals(sprays);
            spray.put("chart", weekChart(sprays, true, "water", "total_water"));
            data.put("spray", spray);
            data.put("cosmetic", cosmeticCounts(state.records(uid, "cosmetic")));
            data.put("product", products(state, true));
            data.put("guess", products(state, false));
        }
        call.ok(data);
    }

    /** One value a day for the last 4 days (the cards' charts have four points): the sum (sum) or the last value of the day. */
    private static List<Float> weekChart(List<JSONObject> records, boolean sum, String... names) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<Float> chart = new ArrayList<Float>();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -3);
        for (int i = 0; i < 4; i++) {
            String date = day.format(calendar.getTime());
            float value = 0;
            for (JSONObject record : records) {
                if (record.getString("add_time").startsWith(date)) {
                    float v = (float) number(field(record, names));
                    value = sum ? value + v : v;
                }
            }
            chart.add(value);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return chart;
    }

    private static JSONObject cosmeticCounts(List<JSONObject> cosmetics) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int unopen = 0, expire = 0;
        for (JSONObject cosmetic : cosmetics) {
            if ("0".equals(cosmetic.getString("is_open"))) unopen++;
            String expireTime = field(cosmetic, "expire_time");
            if (!expireTime.isEmpty() && expireTime.compareTo(today) < 0) expire++;
        }
        JSONObject counts = new JSONObject(true);
        counts.put("unopen", String.valueOf(unopen));
        counts.put("expire", String.valueOf(expire));
        return counts;
    }

    /**
     * GET /api/cosmeticnew/userskintype/ → UserSkinInfo {skin_type, skin_type_cn, tags_cn}: the type
     * saved on the account, else the type of the average moisture of its skin tests; "" when none.
     */
    private void userSkinType(Call call) throws Exception {
        State.Account account = call.account();
        if (account == null) {
            UserArea.notLoggedIn(call);
            return;
        }
        State state = call.state;
        JSONObject info = new JSONObject(true);
        synchronized (state) {
            if (!account.profile.getString("skin_type").isEmpty()) {
                info.put("skin_type", account.profile.getString("skin_type"));
                info.put("skin_type_cn", field(account.profile, "skin_type_cn", "skin_type"));
                info.put("tags_cn", account.profile.getString("skin_symptom"));
            } else {
                List<JSONObject> skin = state.records(account.uid(), "skin");
                if (skin.isEmpty()) {
                    call.ok("");
                    return;
                }
                double sum = 0;
                for (JSONObject record : skin) sum += number(field(record, "moisture", "water"));
                double average = sum / skin.size();
                for (Object o : state.seedArray("skin_types")) {
                    JSONObject type = (JSONObject) o;
                    if (average <= type.getDoubleValue("max_moisture")) {
                        info.put("skin_type", type.getString("skin_type"));
                        info.put("skin_type_cn", type.getString("skin_type_cn"));
                        info.put("tags_cn", "");
                        break;
                    }
                }
            }
        }
        call.ok(info);
    }

    /** GET /api/getuipush/add/platform/a/app_version/../client_id/../tag/2 → stores the client id (kind "push_client"). */
    private void addPushClient(Call call) throws Exception {
        if (call.param("client_id").isEmpty()) {
            call.fail("100001", "client_id missing");
            return;
        }
        State state = call.state;
        synchronized (state) {
            for (Map<String, List<JSONObject>> byKind : state.records.values()) {
                List<JSONObject> clients = byKind.get("push_client");
                if (clients != null) clients.removeIf(c -> c.getString("client_id").equals(call.param("client_id")));
            }
            state.addRecord(uid(call), "push_client", pick(call, "platform", "app_version", "client_id", "tag"));
        }
        call.ok("");
    }

    /** GET /api/getuipush/delete/ → drops the client ids of the logged-in account. */
    private void deletePushClients(Call call) throws Exception {
        String uid = uid(call);
        int removed;
        synchronized (call.state) {
            List<JSONObject> clients = call.state.records(uid, "push_client");
            removed = clients.size();
            clients.clear();
        }
        JSONObject data = new JSONObject();
        data.put("deleted", removed);
        call.ok(data);
    }

    /** POST /api/pushbn/sunshinealert/ platform, client_id, is_bind → the alert setting of that client (kind "sunshine_alert"). */
    private void sunshineAlert(Call call) throws Exception {
        synchronized (call.state) {
            List<JSONObject> alerts = call.state.records(uid(call), "sunshine_alert");
            alerts.removeIf(a -> a.getString("client_id").equals(call.param("client_id")));
            call.state.addRecord(uid(call), "sunshine_alert", pick(call, "platform", "client_id", "is_bind"));
        }
        call.ok("");
    }

    /** GET /app/app_update.apk (or patch.zip) → a zip of the release config 10010 names, its one entry "version". */
    private void updatePackage(Call call) throws Exception {
        JSONObject config = call.state.configs.get("10010");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version"));
            zip.write((config.getString("version_name") + " " + config.getString("version_code")).getBytes("UTF-8"));
            zip.closeEntry();
        }
        call.send(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /**
     * POST /{bucket}/ (the UpYun form upload: policy, signature, file) → {code, message, url, time,
     * image-width, image-height, image-type}; the photo is kept as a record of kind "photo", and its
     * bytes, which StubServer serves back at its save-key on the image hosts.
     */
    private void uploadPhoto(Call call) throws Exception {
        // The signature field is never checked in this stub, unlike UpYun, which rejects a form
        // upload whose signature does not match its policy.
        JSONObject policy = com.alibaba.fastjson.JSON.parseObject(new String(java.util.Base64.getDecoder().decode(call.param("policy")), "UTF-8"));
        byte[] file = call.files.get("file");
        java.awt.image.BufferedImage image = file == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
        JSONObject answer = new JSONObject(true);
        answer.put("time", System.currentTimeMillis() / 1000);
        answer.put("url", policy.getString("save-key"));
        if (image == null || policy.getLongValue("expiration") < System.currentTimeMillis() / 1000) {
            answer.put("code", 403);
            answer.put("message", image == null ? "not an image" : "policy expired");
            call.text(403, "application/json; charset=utf-8", answer.toJSONString());
            return;
        }
        answer.put("code", 200);
        answer.put("message", "ok");
        answer.put("image-width", String.valueOf(image.getWidth()));
        answer.put("image-height", String.valueOf(image.getHeight()));
        // The type is always "PNG" in this stub, whatever format the uploaded bytes decode as,
        // unlike UpYun, which reports the image's actual type.
        answer.put("image-type", "PNG");
        Map<String, String> photo = new java.util.LinkedHashMap<String, String>();
        photo.put("bucket", policy.getString("bucket"));
        photo.put("url", policy.getString("save-key"));
        photo.put("size", String.valueOf(file.length));
        synchronized (call.state) {
            call.state.addRecord("", "photo", photo);
            call.state.photoFiles.put(policy.getString("save-key"), file);
        }
        call.text(200, "application/json; charset=utf-8", answer.toJSONString());
    }

    /**
     * POST /payment/alipay/pay/ out_trade_no → the pay parameters of that order (kind "order",
     * fields out_trade_no, subject, total_fee), signed with the md5 of their order string.
     */
    private void alipayOrder(Call call) throws Exception {
        JSONObject order = null;
        synchronized (call.state) {
            for (JSONObject o : call.state.records(uid(call), "order")) {
                if (o.getString("out_trade_no").equals(call.param("out_trade_no"))) order = o;
            }
        }
        if (order == null) {
            call.text(200, "application/json; charset=utf-8", "{}");
            return;
        }
        JSONObject pay = new JSONObject(true);
        pay.put("partner", "2088000000000000");
        pay.put("seller_id", "2088000000000000");
        pay.put("out_trade_no", order.getString("out_trade_no"));
        pay.put("subject", order.getString("subject"));
        pay.put("body", order.getString("subject"));
        pay.put("total_fee", order.getString("total_fee"));
        pay.put("notify_url", "http://store.vendor.example/payment/alipay/notify/");
        pay.put("service", "mobile.securitypay.pay");
        pay.put("payment_type", "1");
        pay.put("_input_charset", "utf-8");
        pay.put("it_b_pay", "30m");
        pay.put("return_url", "m.alipay.com");
        StringBuilder signed = new StringBuilder();
        for (String key : pay.keySet()) signed.append(key).append('=').append(pay.getString(key)).append('&');
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(signed.toString().getBytes("UTF-8"));
        pay.put("sign", String.format("%032x", new java.math.BigInteger(1, md5)));
        call.text(200, "application/json; charset=utf-8", pay.toJSONString());
    }

    static Map<String, String> pick(Call call, String... names) {
        Map<String, String> fields = new java.util.LinkedHashMap<String, String>();
        for (String name : names) fields.put(name, call.param(name));
        return fields;
    }
}
