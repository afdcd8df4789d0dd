/*
 * Server stand-in (stubs/server): the paths of adding and correcting cosmetics (cosmetic/
 * CosmeticErrorReportActivity, CosmeticPerfectCameraTwoActivity, CosmeticGetDataService); their
 * photos go through ShellArea's UpYun upload. The catalogue is CosmeticArea's (seed.json
 * "cosmetic"); its "version" (default 1) is what the catalogue sync compares against.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

public class CosmeticAddArea implements StubServer.Area {

    @Override
    public void register(StubServer server) {
        server.on("/api/syncdb/getproductforinner/", this::syncCatalogue);
        server.on("/api/cosmeticnew/detail/", this::detail);
        server.on("/api/cosmeticnew/reporterror/", this::reportError);
        server.on("/api/cosmeticnew/addauditphoto/", this::addAuditPhoto);
    }

    /**
     * GET /api/syncdb/getproductforinner/version/{v}/ → {version, listdata: [{brand_id, brand_idx_letter,
     * brand_name, brand_status, product: [{... product_status, color: [{color_name, bar_code}]}]}]}: the
     * whole catalogue when the app's version is older than the catalogue's, else an empty list.
     */
    private void syncCatalogue(Call call) throws Exception {
        JSONObject c = CosmeticArea.catalogue(call.state);
        long version = (long) ShellArea.number(c.containsKey("version") ? c.getString("version") : "1");
        JSONArray brands = new JSONArray();
        if ((long) ShellArea.number(call.param("version")) < version) {
            for (int i = 0; i < c.getJSONArray("brands").size(); i++) {
                JSONObject brand = (JSONObject) c.getJSONArray("brands").getJSONObject(i).clone();
                JSONArray products = new JSONArray();
                for (int j = 0; j < c.getJSONArray("products").size(); j++) {
                    JSONObject p = c.getJSONArray("products").getJSONObject(j);
                    if (p.getString("brand_id").equals(brand.getString("brand_id"))) products.add(syncProduct(c, p));
                }
                brand.put("product", products);
                brands.add(brand);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("version", String.valueOf(version));
        data.put("listdata", brands);
        call.ok(data);
    }

    private static JSONObject syncProduct(JSONObject c, JSONObject p) {
        JSONObject category = CosmeticArea.byId(c.getJSONArray("categories"), "cat_id", p.getString("cat_id"));
        JSONObject top = CosmeticArea.byId(c.getJSONArray("top_categories"), "top_cat_id", category.getString("top_cat_id"));
        JSONObject out = new JSONObject(true);
        for (String key : new String[]{"product_id", "product_name", "product_price", "bar_code", "cat_id", "expire_time", "open_expire_time"}) {
            out.put(key, p.getString(key));
        }
        out.put("cat_name", category.getString("cat_name"));
        out.put("top_cat_id", category.getString("top_cat_id"));
        out.put("top_cat_name", top.getString("top_cat_name"));
        out.put("min_price", p.getString("product_price"));
        out.put("max_price", p.getString("product_price"));
        out.put("open_tips", "");
        out.put("product_idx_letter", "");
        out.put("product_status", p.containsKey("product_status") ? p.getString("product_status") : "1");
        out.put("color", p.getJSONArray("color") == null ? new JSONArray() : p.getJSONArray("color"));
        return out;
    }

    /** POST /api/cosmeticnew/detail/ (bar_code) → CosmeticErrorReportInfo {product_id, product_name, category_name, ingredient: [name], effect} */
    private void detail(Call call) throws Exception {
        JSONObject p = CosmeticArea.byId(CosmeticArea.catalogue(call.state).getJSONArray("products"), "bar_code", call.param("bar_code"));
        if (p.isEmpty()) {
            call.fail("100404", "no such product");
            return;
        }
        JSONObject hot = CosmeticArea.product(call.state, p);
        JSONObject out = new JSONObject(true);
        out.put("product_id", p.getString("product_id"));
        out.put("product_name", p.getString("product_name"));
        out.put("category_name", hot.getString("cateory_name"));
        out.put("ingredient", p.getJSONArray("ingredient") == null ? new JSONArray() : p.getJSONArray("ingredient"));
        out.put("effect", p.getJSONArray("effect") == null ? "" : String.join(",", p.getJSONArray("effect").toJavaList(String.class)));
        call.ok(out);
    }

    /** POST /api/cosmeticnew/reporterror/ (bar_code, product_name, category_id, effect and ingredient photo URLs): kept as a record "error_report" of the caller */
    private void reportError(Call call) throws Exception {
        if (call.param("bar_code").isEmpty()) {
            call.fail("100400", "bar_code is required");
            return;
        }
        call.state.addRecord(ShellArea.uid(call), "error_report", new LinkedHashMap<String, String>(call.params));
        call.ok("");
    }

    /** POST /api/cosmeticnew/addauditphoto/ (photo: JSON array of photo URLs, bar_code): kept as a record "audit_photo" of the caller */
    private void addAuditPhoto(Call call) throws Exception {
        JSONArray photos;
        try {
            photos = JSON.parseArray(call.param("photo"));
        } catch (Exception e) {
            photos = null;
        }
        if (photos == null || photos.isEmpty()) {
            call.fail("100400", "photo is required");
            return;
        }
        call.state.addRecord(ShellArea.uid(call), "audit_photo", new LinkedHashMap<String, String>(call.params));
        call.ok("");
    }
}
