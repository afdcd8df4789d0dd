/*
 * Server stand-in (stubs/server): the paths the cosmetics area calls (cosmetic/, helper/CosmeticHelper,
 * com.library.net.CosmeticApi). The catalogue (brands, categories, products with their effects) comes
 * from seed.json's "cosmetic"; each user's own cosmetics are the records of kind "cosmetic"
 * (is_open, expire_time as seconds, product_price in yuan, buy_time).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CosmeticArea implements StubServer.Area {

    @Override
    public void register(StubServer server) {
        server.on("/api/cosmeticnew/hoteffect/", call -> call.ok(effects(call.state)));
        server.on("/api/cosmeticnew/hotproduct/", call -> call.ok(hotProducts(call.state)));
        server.on("/api/cosmeticnew/cosmeticnum/", this::numbers);
        server.on("/api/cosmeticmanage/homeinfo/", this::homeInfo);
        server.on("/api/cosmeticmanage/list/", this::list);
        server.on("/api/cosmeticmanage/addcosmetic/", this::add);
        server.on("/api/cosmeticmanage/open/", call -> update(call, "is_open", "1"));
        server.on("/api/cosmeticmanage/useup/", call -> update(call, "used_up", "1"));
        server.on("/api/cosmeticmanage/delete/", call -> update(call, "deleted", "1"));
        server.on("/api/cosmeticmanage/edit/", this::edit);
        server.on("/api/cosmeticmanage/costrank/", this::costRank);
        server.on("/api/cosmeticnew/search/", this::search);
        server.on("/api/cosmeticnew/getproductsbybrandid/", this::productsByBrand);
        server.on("/api/cosmeticnew/getproductbybarcode/", this::productByBarcode);
        server.on("/api/cosmeticmanage/gradelist/", this::gradeList);
        server.on("/api/cosmeticmanage/grade/", this::grade);
        server.on("/api/cosmeticmanage/listcost/", this::listCost);
        server.on("/api/cosmeticmanage/myrank/", this::myRank);
        server.on("/api/cosmeticmanage/label/", call -> call.ok(labels(call, ShellArea.field(cosmetic(call, call.param("cosmetic_id")), "product_id"))));
        server.on("/api/cosmeticmanage/labelbyproductid/", call -> call.ok(labels(call, call.param("product_id"))));
        server.on("/api/cosmeticmanage/gradelistproductid/", this::productComments);
        server.on("/api/cosmeticnew/wikidetail/", this::wikiDetail);
        server.on("/api/cosmeticnew/ingredientlist/", this::ingredientList);
        server.on("/api/cosmeticnew/ingredientdetail/", this::ingredientDetail);
    }

    /** GET /api/cosmeticmanage/listcost/ → the caller's bought cosmetics, used up ones too, grouped like list/: the bill */
    private void listCost(Call call) throws Exception {
        if (call.account() == null) {
            call.fail("100401", "not logged in");
            return;
        }
        Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
        for (JSONObject c : call.state.records(ShellArea.uid(call), "cosmetic")) {
            if ("1".equals(c.getString("deleted"))) continue;
            String group = c.getString("top_cat_name");
            if (!groups.containsKey(group)) groups.put(group, new JSONArray());
            groups.get(group).add(c);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
            out.add(new JSONObject(true).fluentPut("category_name", e.getKey()).fluentPut("datalist", e.getValue()));
        }
        call.ok(out);
    }

    /** GET /api/cosmeticmanage/myrank/ → {rank}: the caller's place by this month's spending */
    private void myRank(Call call) throws Exception {
        if (call.account() == null) {
            call.fail("100401", "not logged in");
            return;
        }
        call.ok(new JSONObject(true).fluentPut("rank", String.valueOf(rank(call))));
    }

    private static int rank(Call call) {
        long mine = monthCost(call.state, ShellArea.uid(call));
        int rank = 1;
        for (State.Account other : new ArrayList<State.Account>(call.state.accounts)) {
            if (!other.uid().equals(ShellArea.uid(call)) && monthCost(call.state, other.uid()) > mine) rank++;
        }
        return rank;
    }

    /**
     * The rating labels of a product [{label_id, label_name, isClick}]: those the catalogue gives it
     * (all for a product not in it), with the labels of the caller's latest rating of it marked 1.
     */
    static JSONArray labels(Call call, String productId) {
        JSONArray own = byId(catalogue(call.state).getJSONArray("products"), "product_id", productId).getJSONArray("labels");
        List<String> picked = new ArrayList<String>();
        for (JSONObject g : call.state.records(ShellArea.uid(call), "grade")) {
            if (productId.equals(g.getString("product_id"))) picked = java.util.Arrays.asList(String.valueOf(g.getString("label_ids")).split(","));
        }
        JSONArray out = new JSONArray();
        for (Object o : catalogue(call.state).getJSONArray("labels")) {
            String id = ((JSONObject) o).getString("label_id");
            if (own == null || own.contains(id)) out.add(new JSONObject(true).fluentPutAll((JSONObject) o).fluentPut("isClick", picked.contains(id) ? 1 : 0));
        }
        return out;
    }

    /** One of the caller's cosmetics by its id (empty when there is none). */
    static JSONObject cosmetic(Call call, String cosmeticId) {
        return byId(new JSONArray(new ArrayList<Object>(call.state.records(ShellArea.uid(call), "cosmetic"))), "cosmetic_id", cosmeticId);
    }

    /** One rating as CosmeticCommentsEntity {nickname, avatar, skin, grade, label: [{label_name}]} */
    private static JSONObject comment(State state, State.Account author, JSONObject g) {
        JSONObject item = new JSONObject(true);
        item.put("nickname", author.profile.getString("nickname"));
        item.put("avatar", author.profile.getString("avatar"));
        item.put("skin", author.profile.getString("skin_type"));
        item.put("grade", g.getString("grade"));
        JSONArray names = new JSONArray();
        for (String id : String.valueOf(g.getString("label_ids")).split(",")) {
            String name = byId(catalogue(state).getJSONArray("labels"), "label_id", id).getString("label_name");
            if (name != null) names.add(new JSONObject(true).fluentPut("label_name", name));
        }
        item.put("label", names);
        return item;
    }

    /** Every user's ratings of a product, newest first. */
    private static List<JSONObject> productRatings(State state, String productId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (State.Account a : new ArrayList<State.Account>(state.accounts)) {
            for (JSONObject g : state.records(a.uid(), "grade")) {
                if (productId.equals(g.getString("product_id"))) out.add(0, comment(state, a, g).fluentPut("add_time", g.getString("add_time")));
            }
        }
        out.sort((a, b) -> b.getString("add_time").compareTo(a.getString("add_time")));
        return out;
    }

    private static JSONArray page(List<JSONObject> all, int page, int count) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * count; i >= 0 && i < Math.min(all.size(), page * count); i++) out.add(all.get(i));
        return out;
    }

    /** GET /api/cosmeticmanage/gradelistproductid/product_id/{id}/page/{n}/count/{m} → one page of [CosmeticCommentsEntity] */
    private void productComments(Call call) throws Exception {
        int count = (int) Math.max(1, ShellArea.number(call.param("count").isEmpty() ? "5" : call.param("count")));
        int page = (int) Math.max(1, ShellArea.number(call.param("page").isEmpty() ? "1" : call.param("page")));
        call.ok(page(productRatings(call.state, call.param("product_id")), page, count));
    }

    /** GET /api/cosmeticnew/wikidetail/product_id/{id} → CosmeticSubjectInfo, with the first five ratings as comment_list */
    private void wikiDetail(Call call) throws Exception {
        JSONObject p = byId(catalogue(call.state).getJSONArray("products"), "product_id", call.param("product_id"));
        if (p.isEmpty()) {
            call.fail("100404", "no such product");
            return;
        }
        JSONObject out = productInfo(call.state, p);
        out.put("ingredient", String.join("、", p.getJSONArray("ingredient").toJavaList(String.class)));
        out.put("picture", p.getString("picture"));
        out.put("effect", p.getJSONArray("effect"));
        out.put("carefulpeople", p.getJSONArray("carefulpeople"));
        List<JSONObject> ratings = productRatings(call.state, call.param("product_id"));
        out.put("comment_count", String.valueOf(ratings.size()));
        out.put("comment_list", page(ratings, 1, 5));
        call.ok(out);
    }

    /** GET /api/cosmeticnew/ingredientlist/product_id/{id} → [{id, name}] */
    private void ingredientList(Call call) throws Exception {
        JSONObject p = byId(catalogue(call.state).getJSONArray("products"), "product_id", call.param("product_id"));
        JSONArray out = new JSONArray();
        for (int i = 0; !p.isEmpty() && i < p.getJSONArray("ingredient").size(); i++) {
            JSONObject ingredient = byId(catalogue(call.state).getJSONArray("ingredients"), "name", p.getJSONArray("ingredient").getString(i));
            out.add(new JSONObject(true).fluentPut("id", ingredient.getString("id")).fluentPut("name", p.getJSONArray("ingredient").getString(i)));
        }
        call.ok(out);
    }

    /** GET /api/cosmeticnew/ingredientdetail/ingredient_id/{id} → {name, name_en, intro, category_name} */
    private void ingredientDetail(Call call) throws Exception {
        JSONObject ingredient = byId(catalogue(call.state).getJSONArray("ingredients"), "id", call.param("ingredient_id"));
        if (ingredient.isEmpty()) call.fail("100404", "no such ingredient");
        else call.ok(ingredient);
    }

    /** The logged-in user's cosmetics that are neither used up nor deleted. */
    static List<JSONObject> owned(Call call) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : call.state.records(ShellArea.uid(call), "cosmetic")) {
            if (!"1".equals(c.getString("used_up")) && !"1".equals(c.getString("deleted"))) out.add(c);
        }
        return out;
    }

    /** GET /api/cosmeticmanage/list/ → [{category_name, datalist: [CosmeticsPruductsEntity]}], one group per top category */
    private void list(Call call) throws Exception {
        if (call.account() == null) {
            call.fail("100401", "not logged in");
            return;
        }
        Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
        for (JSONObject c : owned(call)) {
            String group = c.getString("top_cat_name");
            if (!groups.containsKey(group)) groups.put(group, new JSONArray());
            groups.get(group).add(c);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
            JSONObject group = new JSONObject(true);
            group.put("category_name", e.getKey());
            group.put("datalist", e.getValue());
            out.add(group);
        }
        call.ok(out);
    }

    /** POST /api/cosmeticmanage/addcosmetic/ (cat_id, brand_id, brand_name, product_id, product_name, product_price, buy_time, expire_time, is_open, is_scan, bar_code, color) */
    private void add(Call call) throws Exception {
        if (call.account() == null) {
            call.fail("100401", "not logged in");
            return;
        }
        JSONObject c = catalogue(call.state);
        JSONObject category = byId(c.getJSONArray("categories"), "cat_id", call.param("cat_id"));
        String topId = category.getString("top_cat_id");
        Map<String, String> fields = new LinkedHashMap<String, String>(call.params);
        fields.put("top_cat_id", topId == null ? "" : topId);
        String topName = byId(c.getJSONArray("top_categories"), "top_cat_id", topId).getString("top_cat_name");
        fields.put("top_cat_name", topName == null ? "" : topName);
        fields.put("product_num", "1");
        fields.put("grade", "0");
        JSONObject record = call.state.addRecord(ShellArea.uid(call), "cosmetic", fields);
        record.put("cosmetic_id", record.getString("id"));
        call.ok(record.getString("id"));
    }

    /** GET /api/cosmeticmanage/{open,useup,delete}/cosmetic_id/{ids, comma separated}/: sets the field on each */
    private void update(Call call, String field, String value) throws Exception {
        if (call.account() == null) {
            call.fail("100401", "not logged in");
            return;
        }
        List<String> ids = java.util.Arrays.asList(String.valueOf(call.param("cosmetic_id")).split(","));
        int done = 0;
        for (JSONObject c : call.state.records(ShellArea.uid(call), "cosmetic")) {
            if (ids.contains(c.getString("cosmetic_id"))) {
                c.put(field, value);
                done++;
            }
        }
        if (done == 0) call.fail("100404", "no such cosmetic");
        else call.ok("");
    }

    /** POST /api/cosmeticmanage/edit/ (cosmetic_id, product_num, color, expire_time) */
    private void edit(Call call) throws Exception {
        for (JSONObject c : owned(call)) {
            if (c.getString("cosmetic_id").equals(call.param("cosmetic_id"))) {
                for (String key : new String[]{"product_num", "color", "expire_time"}) {
                    if (call.params.containsKey(key)) c.put(key, call.param(key));
                }
                call.ok("");
                return;
            }
        }
        call.fail("100404", "no such cosmetic");
    }

    /** GET /api/cosmeticmanage/costrank/ → [{uid, rank, avatar, nickname, total (yuan), type: "1" for the caller}] by this month's cost */
    private void costRank(Call call) throws Exception {
        List<State.Account> accounts = new ArrayList<State.Account>(call.state.accounts);
        accounts.sort((a, b) -> Long.compare(monthCost(call.state, b.uid()), monthCost(call.state, a.uid())));
        JSONArray out = new JSONArray();
        for (int i = 0; i < accounts.size(); i++) {
            State.Account a = accounts.get(i);
            JSONObject item = new JSONObject(true);
            item.put("uid", a.uid());
            item.put("rank", i + 1);
            item.put("avatar", a.profile.getString("avatar"));
            item.put("nickname", a.profile.getString("nickname"));
            item.put("total", String.format("%.2f", monthCost(call.state, a.uid()) / 100.0));
            item.put("type", a.uid().equals(ShellArea.uid(call)) ? "1" : "0");
            out.add(item);
        }
        call.ok(out);
    }

    /** GET|POST /api/cosmeticnew/search/ (keyword, effect_id, category_id, brand_id, count, page) → one page of [HotCosmeticInfo] */
    private void search(Call call) throws Exception {
        String keyword = call.param("keyword");
        String effectName = null;
        if (!call.param("effect_id").isEmpty()) {
            for (Object e : effects(call.state)) {
                if (((JSONObject) e).getString("id").equals(call.param("effect_id"))) effectName = ((JSONObject) e).getString("effect_name");
            }
        }
        JSONArray matches = new JSONArray();
        for (Object o : hotProducts(call.state)) {
            JSONObject p = (JSONObject) o;
            if (!(p.getString("product_name") + p.getString("brand_name")).contains(keyword)) continue;
            if (!call.param("brand_id").isEmpty() && !call.param("brand_id").equals(p.getString("brand_id"))) continue;
            if (!call.param("category_id").isEmpty() && !call.param("category_id").equals(p.getString("category_id"))) continue;
            if (effectName != null && !p.getJSONArray("effect").contains(effectName)) continue;
            matches.add(p);
        }
        int count = (int) Math.max(1, ShellArea.number(call.param("count").isEmpty() ? "10" : call.param("count")));
        int page = (int) Math.max(1, ShellArea.number(call.param("page").isEmpty() ? "1" : call.param("page")));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(matches.size(), page * count); i++) out.add(matches.get(i));
        call.ok(out);
    }

    /** The catalogue product in the shape of CosmeticProductInfo. */
    static JSONObject productInfo(State state, JSONObject p) {
        JSONObject hot = product(state, p);
        JSONObject out = new JSONObject(true);
        for (String key : new String[]{"product_id", "product_name", "product_price", "brand_id", "brand_name", "category_id"}) out.put(key, hot.get(key));
        out.put("category_name", hot.getString("cateory_name"));
        out.put("cat_id", p.getString("cat_id"));
        out.put("bar_code", p.getString("bar_code"));
        return out;
    }

    /** GET /api/cosmeticnew/getproductsbybrandid/brand_id/{id}/ → [CosmeticProductInfo] */
    private void productsByBrand(Call call) throws Exception {
        JSONArray products = catalogue(call.state).getJSONArray("products");
        JSONArray out = new JSONArray();
        for (int i = 0; i < products.size(); i++) {
            if (products.getJSONObject(i).getString("brand_id").equals(call.param("brand_id"))) out.add(productInfo(call.state, products.getJSONObject(i)));
        }
        call.ok(out);
    }

    /** GET /api/cosmeticnew/getproductbybarcode/bar_code/{code}/ → CosmeticProductInfo */
    private void productByBarcode(Call call) throws Exception {
        JSONObject p = byId(catalogue(call.state).getJSONArray("products"), "bar_code", call.param("bar_code"));
        if (p.isEmpty()) call.fail("100404", "no such product");
        else call.ok(productInfo(call.state, p));
    }

    static JSONObject catalogue(State state) {
        return state.seed().getJSONObject("cosmetic");
    }

    static JSONObject byId(JSONArray list, String key, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (id != null && id.equals(list.getJSONObject(i).getString(key))) return list.getJSONObject(i);
        }
        return new JSONObject();
    }

    /** The effects named by the catalogue's products, numbered in order of first mention: [{id, effect_name}] */
    static JSONArray effects(State state) {
        Map<String, String> ids = new LinkedHashMap<String, String>();
        JSONArray products = catalogue(state).getJSONArray("products");
        for (int i = 0; i < products.size(); i++) {
            JSONArray effect = products.getJSONObject(i).getJSONArray("effect");
            for (int j = 0; effect != null && j < effect.size(); j++) {
                if (!ids.containsKey(effect.getString(j))) ids.put(effect.getString(j), String.valueOf(ids.size() + 1));
            }
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, String> e : ids.entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("id", e.getValue());
            item.put("effect_name", e.getKey());
            out.add(item);
        }
        return out;
    }

    /** A catalogue product in the shape of HotCosmeticInfo. */
    static JSONObject product(State state, JSONObject p) {
        JSONObject c = catalogue(state);
        JSONObject out = new JSONObject(true);
        out.put("product_id", p.getString("product_id"));
        out.put("product_name", p.getString("product_name"));
        out.put("product_price", p.getString("product_price"));
        out.put("brand_id", p.getString("brand_id"));
        out.put("brand_name", byId(c.getJSONArray("brands"), "brand_id", p.getString("brand_id")).getString("brand_name"));
        out.put("category_id", p.getString("cat_id"));
        out.put("cateory_name", byId(c.getJSONArray("categories"), "cat_id", p.getString("cat_id")).getString("cat_name"));
        out.put("picture", p.getString("picture"));
        out.put("effect", p.getJSONArray("effect"));
        return out;
    }

    static JSONArray hotProducts(State state) {
        JSONArray products = catalogue(state).getJSONArray("products");
        JSONArray out = new JSONArray();
        for (int i = 0; i < products.size(); i++) out.add(product(state, products.getJSONObject(i)));
        return out;
    }

    /** Days from now to an expiry given in seconds (negative when past). */
    static long daysLeft(JSONObject cosmetic) {
        long expire = (long) ShellArea.number(ShellArea.field(cosmetic, "expire_time"));
        return (long) Math.floor((expire * 1000L - System.currentTimeMillis()) / 86400000.0);
    }

    /**
     * GET /api/cosmeticnew/cosmeticnum/ → [{type, num}] of the user's owned cosmetics: "4" unopened,
     * "2" expiring within 90 days, "3" expired.
     */
    private void numbers(Call call) throws Exception {
        if (call.account() == null) {
            call.fail("100401", "not logged in");
            return;
        }
        int unopened = 0, expiring = 0, expired = 0;
        for (JSONObject cosmetic : owned(call)) {
            if ("0".equals(cosmetic.getString("is_open"))) unopened++;
            long days = daysLeft(cosmetic);
            if (days <= 0) expired++;
            else if (days < 90) expiring++;
        }
        JSONArray out = new JSONArray();
        out.add(number("4", unopened));
        out.add(number("2", expiring));
        out.add(number("3", expired));
        call.ok(out);
    }

    private static JSONObject number(String type, int num) {
        JSONObject item = new JSONObject(true);
        item.put("type", type);
        item.put("num", String.valueOf(num));
        return item;
    }

    /** This month's spending of each user, in fen: price times count of the records bought this month (deleted ones left out), as the bill sums listcost/. */
    static long monthCost(State state, String uid) {
        Calendar now = Calendar.getInstance();
        long cost = 0;
        for (JSONObject cosmetic : state.records(uid, "cosmetic")) {
            if ("1".equals(cosmetic.getString("deleted"))) continue;
            Calendar bought = Calendar.getInstance();
            bought.setTimeInMillis((long) ShellArea.number(ShellArea.field(cosmetic, "buy_time")) * 1000L);
            if (bought.get(Calendar.YEAR) == now.get(Calendar.YEAR) && bought.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                cost += Math.round(ShellArea.number(ShellArea.field(cosmetic, "product_price")) * 100) * Math.max(1, (long) ShellArea.number(ShellArea.field(cosmetic, "product_num")));
            }
        }
        return cost;
    }

    /** GET /api/cosmeticmanage/homeinfo/ → {cost: this month's spending in fen, rank: place among all users} */
    private void homeInfo(Call call) throws Exception {
        if (call.account() == null) {
            call.fail("100401", "not logged in");
            return;
        }
        JSONObject data = new JSONObject(true);
        data.put("cost", String.valueOf(monthCost(call.state, ShellArea.uid(call))));
        data.put("rank", String.valueOf(rank(call)));
        call.ok(data);
    }

    /** POST /api/cosmeticmanage/grade/ (cosmetic_id, product_id, label_ids comma separated, grade): the caller's rating of one of their cosmetics */
    private void grade(Call call) throws Exception {
        if (call.account() == null) {
            call.fail("100401", "not logged in");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<String, String>(call.params);
        call.state.addRecord(ShellArea.uid(call), "grade", fields);
        call.ok("");
    }

    /** GET /api/cosmeticmanage/gradelist/cosmetic_id/{id}/ → [CosmeticCommentsEntity] of the caller's ratings of that cosmetic, newest first */
    private void gradeList(Call call) throws Exception {
        if (call.account() == null) {
            call.fail("100401", "not logged in");
            return;
        }
        JSONArray out = new JSONArray();
        for (JSONObject g : call.state.records(ShellArea.uid(call), "grade")) {
            if (g.getString("cosmetic_id").equals(call.param("cosmetic_id"))) out.add(0, comment(call.state, call.account(), g));
        }
        call.ok(out);
    }
}
