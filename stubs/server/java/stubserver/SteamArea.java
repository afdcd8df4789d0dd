/*
 * Server stand-in (stubs/server): the facial steamer's paths (com.library.net.SteamApi), answered in
 * the {"errno","errmsg","data"} envelope. The plans are the seed's steam_cases (case_id, case_title,
 * case_desc) with the skin questions each one fits and the models (steaming modes) of a round,
 * given below. Per account: the plans added (records "steam_case" {caseId}), the skin questions
 * asked for plans (records "steam_quest" {skinquest}) and the sessions saved
 * (records "steam" {case_id, model_id, use_time, at (epoch s)}, which ShellArea's home card reads too). A round
 * of a plan is done when each of its models has a session since the round began. Firmware: the
 * version offered is LATEST; its image is served under /steam/.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SteamArea implements StubServer.Area {

    static final String CHOSEN = "steam_case";
    static final String SESSIONS = "steam";
    /** The firmware offered: software version, the hardware it is for, its image. */
    public static volatile String latest = "S0002";
    public static final String HARDWARE = "H0001";

    static final String[][] QUESTS = {{"1", "干燥缺水"}, {"2", "毛孔粗大"}, {"3", "敏感泛红"}, {"4", "暗沉无光"}};
    /** modelId, name, minutes, description (modelId 1..6 are the device modes 06,03,01,05,02,04). */
    static final String[][] MODELS = {
            {"1", "舒缓", "6", "温和蒸汽，放松肌肤"}, {"2", "清洁", "8", "热蒸汽打开毛孔"},
            {"3", "热敷", "10", "持续热蒸汽，促进吸收"}, {"4", "冷热交替", "6", "冷热交替，收缩毛孔"},
            {"5", "冷喷", "5", "冷雾镇静"}, {"6", "补水", "8", "细雾补水"}};
    /** By case_id: colour, fitting skin questions, models of a round. */
    static final Map<String, String[][]> CASES = new LinkedHashMap<String, String[][]>();

    static {
        CASES.put("1", new String[][]{{"4a90e2"}, {"1", "4"}, {"6", "3", "5"}});
        CASES.put("2", new String[][]{{"7ed321"}, {"2", "4"}, {"2", "4", "5"}});
        CASES.put("3", new String[][]{{"f5a623"}, {"3", "1"}, {"1", "5"}});
    }

    @Override
    public void register(StubServer server) {
        server.on("/api/steam/getskinquest/", this::skinQuests);
        server.on("/api/steam/getcasebyskinquest/", this::casesBySkinQuest);
        server.on("/api/steam/savecase/", this::saveCase);
        server.on("/api/steam/delcase/", this::deleteCase);
        server.on("/api/steam/getcaselist/", this::caseList);
        server.on("/api/steam/casedetail/", this::caseDetail);
        server.on("/api/steam/modeldetail/", this::modelDetail);
        server.on("/api/steam/savemodel/", this::saveModel);
        server.on("/api/steam/otaupdateinfonew/", this::otaInfo);
        server.on("/api/steam/collectota/", call -> {
            call.state.addRecord(ShellArea.uid(call), "steam_ota", fields("version", call.param("version"),
                    "phone", call.param("phone"), "status", call.param("status")));
            call.ok("");
        });
        server.on("/steam/", call -> call.send(200, "application/octet-stream", image()));
    }

    static Map<String, String> fields(String... kv) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    private static String[] model(String modelId) {
        for (String[] model : MODELS) if (model[0].equals(modelId)) return model;
        return null;
    }

    private static JSONObject seedCase(Call call, String caseId) {
        for (Object o : call.state.seedArray("steam_cases")) {
            if (((JSONObject) o).getString("case_id").equals(caseId)) return (JSONObject) o;
        }
        return null;
    }

    private static boolean chosen(Call call, String uid, String caseId) {
        for (JSONObject record : call.state.records(uid, CHOSEN)) {
            if (caseId.equals(record.getString("caseId"))) return true;
        }
        return false;
    }

    private static String questNames(String[] ids) {
        List<String> names = new ArrayList<String>();
        for (String id : ids) for (String[] quest : QUESTS) if (quest[0].equals(id)) names.add(quest[1]);
        return String.join(",", names);
    }

    /** The sessions of a case in its current round, and the number of rounds done. */
    private static int[] progress(Call call, String uid, String caseId, List<JSONObject> round) {
        List<String> models = Arrays.asList(CASES.get(caseId)[2]);
        List<String> done = new ArrayList<String>();
        int rounds = 0;
        for (JSONObject session : call.state.records(uid, SESSIONS)) {
            if (!caseId.equals(session.getString("case_id"))) continue;
            if (!done.contains(session.getString("model_id"))) done.add(session.getString("model_id"));
            round.add(session);
            if (done.containsAll(models)) {
                rounds++;
                done.clear();
                round.clear();
            }
        }
        return new int[]{done.size(), rounds};
    }

    /** PlanInfo {caseId,title,desc,color,imgUrl1,imgUrl2,round,use_people,againstQuestCn,is_choose} */
    private static JSONObject plan(Call call, String uid, String caseId) {
        JSONObject seed = seedCase(call, caseId);
        String[][] c = CASES.get(caseId);
        JSONObject plan = new JSONObject(true);
        plan.put("caseId", caseId);
        plan.put("title", seed.getString("case_title"));
        plan.put("desc", seed.getString("case_desc"));
        plan.put("color", c[0][0]);
        plan.put("imgUrl1", "http://images.vendor.example/steam/case" + caseId + "_1.png");
        plan.put("imgUrl2", "http://images.vendor.example/steam/case" + caseId + "_2.png");
        plan.put("round", String.valueOf(progress(call, uid, caseId, new ArrayList<JSONObject>())[1]));
        int people = 0;
        synchronized (call.state) {
            for (String other : call.state.records.keySet()) if (chosen(call, other, caseId)) people++;
        }
        plan.put("use_people", String.valueOf(people));
        plan.put("againstQuestCn", Arrays.asList(questNames(c[1]).split(",")));
        plan.put("is_choose", chosen(call, uid, caseId) ? "1" : "0");
        return plan;
    }

    private void skinQuests(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] quest : QUESTS) {
            JSONObject item = new JSONObject(true);
            item.put("skinId", quest[0]);
            item.put("name", quest[1]);
            list.add(item);
        }
        call.ok(list);
    }

    /** Whether the plan fits any of the comma-joined skin question ids. */
    private static boolean fits(String caseId, String skinQuest) {
        for (String quest : CASES.get(caseId)[1]) if (Arrays.asList(skinQuest.split(",")).contains(quest)) return true;
        return false;
    }

    /** POST skinquest = comma-joined skin ids → the plans fitting any of them; the ids are kept (record "steam_quest"). */
    private void casesBySkinQuest(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        call.state.addRecord(uid, "steam_quest", fields("skinquest", call.param("skinquest")));
        JSONArray list = new JSONArray();
        for (String caseId : CASES.keySet()) if (fits(caseId, call.param("skinquest"))) list.add(plan(call, uid, caseId));
        call.ok(list);
    }

    private void saveCase(Call call) throws Exception {
        String uid = ShellArea.uid(call), caseId = call.param("caseId");
        if (!CASES.containsKey(caseId)) {
            call.fail("100404", "no such plan");
            return;
        }
        if (!chosen(call, uid, caseId)) call.state.addRecord(uid, CHOSEN, fields("caseId", caseId));
        call.ok("");
    }

    private void deleteCase(Call call) throws Exception {
        String caseId = call.param("caseId");
        List<JSONObject> list = call.state.records(ShellArea.uid(call), CHOSEN);
        synchronized (call.state) {
            list.removeIf(record -> caseId.equals(record.getString("caseId")));
        }
        call.ok("");
    }

    /** GET → {is_use:[plans added], no_use:[the others]} */
    private void caseList(Call call) throws Exception {
        String uid = ShellArea.uid(call);
        JSONArray used = new JSONArray(), unused = new JSONArray();
        for (String caseId : CASES.keySet()) {
            (chosen(call, uid, caseId) ? used : unused).add(plan(call, uid, caseId));
        }
        JSONObject data = new JSONObject(true);
        data.put("is_use", used);
        data.put("no_use", unused);
        call.ok(data);
    }

    /** POST caseId → PlanDetails {caseId,schedule,completePer,round,totalModel,doneModelNum,is_fit (the plan fits the skin questions last asked),is_use,caseData,modelData[]} */
    private void caseDetail(Call call) throws Exception {
        String uid = ShellArea.uid(call), caseId = call.param("caseId");
        if (!CASES.containsKey(caseId)) {
            call.fail("100404", "no such plan");
            return;
        }
        List<JSONObject> round = new ArrayList<JSONObject>();
        int[] progress = progress(call, uid, caseId, round);
        String[] models = CASES.get(caseId)[2];
        JSONArray modelData = new JSONArray();
        boolean currentSet = false;
        for (String modelId : models) {
            String[] model = model(modelId);
            JSONObject item = new JSONObject(true);
            item.put("modelId", modelId);
            item.put("name", model[1]);
            item.put("desc", model[3]);
            item.put("totalTime", String.valueOf(Integer.parseInt(model[2]) * 60));
            long used = 0;
            String addTime = "";
            for (JSONObject session : round) {
                if (modelId.equals(session.getString("model_id"))) {
                    used += (long) ShellArea.number(session.getString("use_time"));
                    addTime = session.getString("at");
                }
            }
            item.put("use_time", String.valueOf(used));
            item.put("add_time", addTime);
            boolean current = !currentSet && addTime.isEmpty();
            currentSet |= current;
            item.put("isCurrent", current ? "1" : "0");
            modelData.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("caseId", caseId);
        data.put("totalModel", String.valueOf(models.length));
        data.put("doneModelNum", String.valueOf(progress[0]));
        data.put("schedule", progress[0] + "/" + models.length);
        data.put("completePer", String.valueOf(100 * progress[0] / models.length));
        data.put("round", String.valueOf(progress[1] + 1));
        JSONObject asked = ShellArea.last(call.state.records(uid, "steam_quest"));
        data.put("is_fit", asked != null && fits(caseId, asked.getString("skinquest")) ? "1" : "0");
        data.put("is_use", chosen(call, uid, caseId) ? "1" : "0");
        data.put("caseData", plan(call, uid, caseId));
        data.put("modelData", modelData);
        call.ok(data);
    }

    /** POST caseId, modelId → ModelDetails {modelData{name,desc,modelId,totalTime}, caseImgUrl[3], cosmeticData[{datalist[]}]} */
    private void modelDetail(Call call) throws Exception {
        String[] model = model(call.param("modelId"));
        if (model == null || !CASES.containsKey(call.param("caseId"))) {
            call.fail("100404", "no such model");
            return;
        }
        JSONObject modelData = new JSONObject(true);
        modelData.put("modelId", model[0]);
        modelData.put("name", model[1]);
        modelData.put("desc", model[3]);
        modelData.put("totalTime", String.valueOf(Integer.parseInt(model[2]) * 60));
        JSONArray images = new JSONArray();
        for (int i = 1; i <= 3; i++) images.add("http://images.vendor.example/steam/case" + call.param("caseId") + "_" + i + ".png");
        JSONArray datalist = new JSONArray();
        for (JSONObject cosmetic : call.state.records(ShellArea.uid(call), "cosmetic")) {
            JSONObject item = new JSONObject(true);
            item.put("brand_name", ShellArea.field(cosmetic, "brand_name", "brand"));
            item.put("product_name", ShellArea.field(cosmetic, "product_name", "name"));
            item.put("expire_time", ShellArea.field(cosmetic, "expire_time"));
            datalist.add(item);
        }
        JSONObject cosmetics = new JSONObject(true);
        cosmetics.put("datalist", datalist);
        JSONObject data = new JSONObject(true);
        data.put("modelData", modelData);
        data.put("caseImgUrl", images);
        data.put("cosmeticData", new JSONArray(Arrays.<Object>asList(cosmetics)));
        call.ok(data);
    }

    /**
     * POST caseId, modelId, useTime (s) → SaveSucessInfo {is_done ("1" when this session ends a
     * round), leadPercent (share of the round's models done), moistureAverage (of the latest skin
     * tests), desc}
     */
    private void saveModel(Call call) throws Exception {
        String uid = ShellArea.uid(call), caseId = call.param("caseId");
        if (!CASES.containsKey(caseId) || model(call.param("modelId")) == null) {
            call.fail("100404", "no such model");
            return;
        }
        int roundsBefore = progress(call, uid, caseId, new ArrayList<JSONObject>())[1];
        call.state.addRecord(uid, SESSIONS, fields("case_id", caseId, "model_id", call.param("modelId"),
                "use_time", call.param("useTime"), "at", String.valueOf(System.currentTimeMillis() / 1000)));
        int[] after = progress(call, uid, caseId, new ArrayList<JSONObject>());
        boolean done = after[1] > roundsBefore;
        int models = CASES.get(caseId)[2].length;
        double moisture = 0;
        int n = 0;
        for (JSONObject skin : call.state.records(uid, "skin")) {
            moisture += ShellArea.number(ShellArea.field(skin, "moisture", "water"));
            n++;
        }
        JSONObject data = new JSONObject(true);
        data.put("is_done", done ? "1" : "0");
        data.put("leadPercent", String.valueOf(done ? 100 : 100 * after[0] / models));
        data.put("moistureAverage", n == 0 ? "0" : ShellArea.format(Math.round(moisture / n)));
        data.put("desc", done ? "本轮方案已完成" : "继续下一个模式");
        call.ok(data);
    }

    /** GET → [OtaInfo {hardword_version, softword_version, update_info, down_url, update_time}] */
    private void otaInfo(Call call) throws Exception {
        JSONObject info = new JSONObject(true);
        info.put("hardword_version", HARDWARE);
        info.put("softword_version", latest);
        info.put("update_info", "Firmware " + latest);
        info.put("down_url", "http://files.vendor.example/steam/" + latest + ".bin");
        info.put("update_time", "2017-06-01 10:00:00");
        JSONArray list = new JSONArray();
        list.add(info);
        call.ok(list);
    }

    /** The firmware image: 100 bytes, the version's digits first. */
    public static byte[] image() {
        byte[] image = new byte[100];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 13 + 5);
        byte[] version = latest.getBytes();
        System.arraycopy(version, 0, image, 0, Math.min(4, version.length));
        return image;
    }
}
