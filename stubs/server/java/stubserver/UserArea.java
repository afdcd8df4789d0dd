/*
 * Server stand-in (stubs/server): the user account paths (user/, helper/LoginManager): captcha,
 * verification codes, register, login (md5 password → sso), getinfo, updateinfo, password change
 * and reset, third-party login and binding, push settings, the horoscope of the day and the skin
 * questionnaire (questions, result texts, the saved report that gives the account its skin type).
 * Accounts are named by e-mail or by the digits of "area code + phone".
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

public class UserArea implements StubServer.Area {

    static final String CAPTCHA_WRONG = "210099";
    static final String NOT_LOGGED_IN = "100002";
    static final String BAD_PARAMS = "100001";
    static final String ACCOUNT_EXISTS = "210001";
    static final String NO_ACCOUNT = "210002";
    static final String WRONG_PASSWORD = "210003";
    static final String WRONG_CODE = "210004";
    static final String NOT_VERIFIED = "210005";

    @Override
    public void register(StubServer server) {
        server.on("/api/user/getCaptcha/", this::captcha);
        server.on("/api/user/newfindregistercode/", this::sendRegisterCode);
        server.on("/api/user/findregistercode/", this::sendRegisterCode);
        server.on("/api/user/registerverifycode/", this::checkRegisterCode);
        server.on("/api/user/register/", this::registerAccount);
        server.on("/api/user/login/", this::login);
        server.on("/api/my/getinfo/", this::getInfo);
        server.on("/api/my/updateinfo/", this::updateInfo);
        server.on("/api/my/updatepassword/", this::updatePassword);
        server.on("/api/user/newfindpasswordsendcode/", this::sendPasswordCode);
        server.on("/api/user/findpasswordsendcode/", this::sendPasswordCode);
        server.on("/api/user/findpasswordverifycode/", this::checkPasswordCode);
        server.on("/api/user/findpasswordmodifypassword/", this::resetPassword);
        server.on("/api/thirdparty/quicklogin/", this::quickLogin);
        server.on("/api/appopenuser/quicklogin/", this::quickLogin);
        server.on("/api/thirdparty/getcode/", this::sendBindCode);
        server.on("/api/thirdparty/bind/", this::bindPhone);
        server.on("/api/thirdparty/bindnewregister/", this::bindNewRegister);
        server.on("/api/thirdparty/getbindlist/", this::bindList);
        server.on("/api/appopenuser/getbindlist/", this::bindList);
        server.on("/api/thirdparty/unbind/", this::unbind);
        server.on("/api/appopenuser/unbind/", this::unbind);
        server.on("/api/appopenuser/bindgetcode/", this::sendPhoneBindCode);
        server.on("/api/appopenuser/bindverifycode/", this::bindPhoneToAccount);
        server.on("/api/appopenuser/bind/", this::bindThirdAccount);
        server.on("/api/my/getpushsetting/", this::pushSettings);
        server.on("/api/my/setpushsetting/", this::setPushSetting);
        server.on("/api/astro/todayinfo/", this::astroToday);
        server.on("/api/cosmeticnew/skinreportlist/", this::skinReportList);
        server.on("/api/cosmeticnew/skinquestion/", this::skinQuestion);
        server.on("/api/cosmeticnew/singleresulttext/", this::singleResultText);
        server.on("/api/cosmeticnew/skinreportsave/", this::skinReportSave);
        server.on("/api/cosmeticnew/allresulttext/", this::allResultText);
    }

    static void notLoggedIn(Call call) throws Exception {
        call.fail(NOT_LOGGED_IN, "请先登录");
    }

    /** GET /api/user/getCaptcha/mobile/{phone} → a PNG of a new captcha for that number. */
    private void captcha(Call call) throws Exception {
        String phone = call.param("mobile");
        if (State.accountKey(phone).isEmpty()) {
            call.text(400, "text/plain; charset=utf-8", "mobile missing");
            return;
        }
        String text = call.state.issueCaptcha(phone);
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x333333));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(text, 18, 34);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        call.send(200, "image/png", png.toByteArray());
    }

    /**
     * POST /api/user/newfindregistercode/ {mobile|email, captcha} → a register code for a new
     * account; the older /api/user/findregistercode/ {mobile} asks for no captcha.
     */
    private void sendRegisterCode(Call call) throws Exception {
        String account = call.accountParam();
        if (State.accountKey(account).isEmpty()) {
            call.fail(BAD_PARAMS, "请输入手机号");
        } else if (call.path.contains("/newfind") && !call.state.takeCaptcha(account, call.param("captcha"))) {
            call.fail(CAPTCHA_WRONG, "图形验证码错误");
        } else if (call.state.findAccount(account) != null) {
            call.fail(ACCOUNT_EXISTS, "该账号已注册");
        } else {
            call.state.issueCode(account, "register");
            call.ok("");
        }
    }

    /** POST /api/user/registerverifycode/ {mobile|email, code} */
    private void checkRegisterCode(Call call) throws Exception {
        State.Code code = call.state.matchCode(call.accountParam(), call.param("code"), "register");
        if (code == null) {
            call.fail(WRONG_CODE, "验证码错误或已过期");
        } else {
            code.verified = true;
            call.ok("");
        }
    }

    /**
     * POST /api/user/register/ {mobile|email, password (md5)}: a phone number must have passed a
     * register or third-party code first; an e-mail account registers at once.
     */
    private void registerAccount(Call call) throws Exception {
        String account = call.accountParam();
        String password = call.param("password");
        State state = call.state;
        synchronized (state) {
            if (State.accountKey(account).isEmpty() || password.isEmpty()) {
                call.fail(BAD_PARAMS, "请输入账号和密码");
            } else if (state.findAccount(account) != null) {
                call.fail(ACCOUNT_EXISTS, "该账号已注册");
            } else if (!account.contains("@") && !state.isVerified(account, "register", "thirdbind")) {
                call.fail(NOT_VERIFIED, "请先验证手机号");
            } else {
                State.Account created = state.createAccount(account, password);
                JSONObject data = new JSONObject();
                data.put("uid", created.uid());
                call.ok(data);
            }
        }
    }

    /** POST /api/user/login/ {mobile|email, password (md5)} → {sso, uid} */
    private void login(Call call) throws Exception {
        State.Account account = call.state.findAccount(call.accountParam());
        if (account == null) {
            call.fail(NO_ACCOUNT, "账号不存在");
        } else if (!account.password.equalsIgnoreCase(call.param("password"))) {
            call.fail(WRONG_PASSWORD, "密码错误");
        } else {
            call.ok(session(call.state, account));
        }
    }

    private static JSONObject session(State state, State.Account account) {
        JSONObject data = new JSONObject(true);
        data.put("sso", state.login(account));
        data.put("uid", account.uid());
        return data;
    }

    /** GET /api/my/getinfo/ (sso) → UserInfo */
    private void getInfo(Call call) throws Exception {
        State.Account account = call.account();
        if (account == null) {
            notLoggedIn(call);
            return;
        }
        synchronized (call.state) {
            call.ok(account.profile.clone());
        }
    }

    /** POST /api/my/updateinfo/bucket/ms/ (sso) {nickname, avatar, sex, birthday, ...} → UserInfo */
    private void updateInfo(Call call) throws Exception {
        State.Account account = call.account();
        if (account == null) {
            notLoggedIn(call);
            return;
        }
        synchronized (call.state) {
            if (call.params.containsKey("sex") && !call.param("sex").matches("[0-2]")) {
                call.fail(BAD_PARAMS, "性别参数错误");
                return;
            }
            for (String field : State.EDITABLE_FIELDS) {
                if (call.params.containsKey(field)) account.profile.put(field, call.param(field));
            }
            call.ok(account.profile.clone());
        }
    }

    /** POST /api/my/updatepassword/ (sso) {ori_password, password} (md5) */
    private void updatePassword(Call call) throws Exception {
        State.Account account = call.account();
        if (account == null) {
            notLoggedIn(call);
        } else if (!account.password.equalsIgnoreCase(call.param("ori_password"))) {
            call.fail(WRONG_PASSWORD, "原密码错误");
        } else if (call.param("password").isEmpty()) {
            call.fail(BAD_PARAMS, "请输入新密码");
        } else {
            account.password = call.param("password").toLowerCase();
            call.ok("");
        }
    }

    /**
     * POST /api/user/newfindpasswordsendcode/ {mobile|email, captcha}: the captcha may be left out
     * only by the logged-in owner of the account (the change-password screen). The older
     * /api/user/findpasswordsendcode/ {mobile} asks for no captcha.
     */
    private void sendPasswordCode(Call call) throws Exception {
        String account = call.accountParam();
        State.Account owner = call.state.findAccount(account);
        boolean self = owner != null && owner == call.account();
        if (!self && call.path.contains("/newfind") && !call.state.takeCaptcha(account, call.param("captcha"))) {
            call.fail(CAPTCHA_WRONG, "图形验证码错误");
        } else if (owner == null) {
            call.fail(NO_ACCOUNT, "账号不存在");
        } else {
            call.state.issueCode(account, "findpassword");
            call.ok("");
        }
    }

    /** POST /api/user/findpasswordverifycode/ {mobile|email, code} */
    private void checkPasswordCode(Call call) throws Exception {
        State.Code code = call.state.matchCode(call.accountParam(), call.param("code"), "findpassword");
        if (code == null) {
            call.fail(WRONG_CODE, "验证码错误或已过期");
        } else {
            code.verified = true;
            call.ok("");
        }
    }

    /**
     * POST /api/user/findpasswordmodifypassword/ {mobile|email, password (md5), code}: ends the
     * account's sessions. The older screens send no code: a code checked before will do.
     */
    private void resetPassword(Call call) throws Exception {
        State state = call.state;
        synchronized (state) {
            State.Account account = state.findAccount(call.accountParam());
            State.Code code = state.matchCode(call.accountParam(), call.param("code"), "findpassword");
            boolean checked = call.param("code").isEmpty() && state.isVerified(call.accountParam(), "findpassword");
            if (account == null) {
                call.fail(NO_ACCOUNT, "账号不存在");
            } else if (code == null && !checked) {
                call.fail(WRONG_CODE, "验证码错误或已过期");
            } else if (call.param("password").isEmpty()) {
                call.fail(BAD_PARAMS, "请输入新密码");
            } else {
                if (code != null) state.consume(code);
                account.password = call.param("password").toLowerCase();
                state.logoutEverywhere(account);
                call.ok("");
            }
        }
    }

    // ---- third-party accounts (type weixin, sina or qq) ----

    private static String unionid(Call call) {
        if (!call.param("unionid").isEmpty()) return call.param("unionid");
        try {
            JSONObject info = JSON.parseObject(call.param("userinfo"));
            if (info != null) {
                String id = info.getString("unionid");
                return id != null && !id.isEmpty() ? id : info.getString("openid");
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** POST /api/thirdparty/quicklogin/ {type, userinfo} → {is_bind:"1", sso} or {is_bind:"0"} */
    private void quickLogin(Call call) throws Exception {
        String unionid = unionid(call);
        if (call.param("type").isEmpty() || unionid == null || unionid.isEmpty()) {
            call.fail(BAD_PARAMS, "第三方信息错误");
            return;
        }
        State.Account account = call.state.findByBinding(call.param("type"), unionid);
        JSONObject data = new JSONObject(true);
        if (account == null) {
            data.put("is_bind", "0");
        } else {
            data.put("is_bind", "1");
            data.putAll(session(call.state, account));
        }
        call.ok(data);
    }

    /** GET /api/thirdparty/getcode/ {mobile, type} → a code to bind that phone. */
    private void sendBindCode(Call call) throws Exception {
        if (State.accountKey(call.param("mobile")).isEmpty()) {
            call.fail(BAD_PARAMS, "请输入手机号");
        } else {
            call.state.issueCode(call.param("mobile"), "thirdbind");
            call.ok("");
        }
    }

    /**
     * POST /api/thirdparty/bind/ {mobile, code, type, unionid} → {status, sso}: "1" the account
     * already has such a binding, "2" bound and logged in, "3" no account for the phone yet (it is
     * verified for register).
     */
    private void bindPhone(Call call) throws Exception {
        State state = call.state;
        synchronized (state) {
            State.Code code = state.matchCode(call.param("mobile"), call.param("code"), "thirdbind");
            if (code == null) {
                call.fail(WRONG_CODE, "验证码错误或已过期");
                return;
            }
            code.verified = true;
            State.Account account = state.findAccount(call.param("mobile"));
            JSONObject data = new JSONObject(true);
            if (account == null) {
                data.put("status", "3");
            } else if (account.bindings.containsKey(call.param("type"))) {
                data.put("status", "1");
            } else {
                account.bindings.put(call.param("type"), call.param("unionid"));
                data.put("status", "2");
                data.put("sso", state.login(account));
            }
            call.ok(data);
        }
    }

    /** POST /api/thirdparty/bindnewregister/ {type, unionid, mobile}: binds the just registered phone → {sso} */
    private void bindNewRegister(Call call) throws Exception {
        State state = call.state;
        synchronized (state) {
            State.Account account = state.findAccount(call.param("mobile"));
            if (account == null) {
                call.fail(NO_ACCOUNT, "账号不存在");
            } else if (!state.isVerified(call.param("mobile"), "thirdbind")) {
                call.fail(NOT_VERIFIED, "请先验证手机号");
            } else if (call.param("type").isEmpty() || call.param("unionid").isEmpty()) {
                call.fail(BAD_PARAMS, "第三方信息错误");
            } else {
                account.bindings.put(call.param("type"), call.param("unionid"));
                call.ok(session(state, account));
            }
        }
    }

    /** GET /api/thirdparty/getbindlist/ (sso) → UserBindInfo {mobile, qq, sina, weixin} */
    private void bindList(Call call) throws Exception {
        State.Account account = call.account();
        if (account == null) {
            notLoggedIn(call);
            return;
        }
        JSONObject data = new JSONObject(true);
        synchronized (call.state) {
            data.put("mobile", account.profile.getString("mobile"));
            for (String type : new String[]{"qq", "sina", "weixin"}) {
                String unionid = account.bindings.get(type);
                data.put(type, unionid == null ? "" : unionid);
            }
        }
        call.ok(data);
    }

    /** POST /api/thirdparty/unbind/ (sso) {unionid, type} → "1": a phone-less account keeps its last binding. */
    private void unbind(Call call) throws Exception {
        State.Account account = call.account();
        if (account == null) {
            notLoggedIn(call);
            return;
        }
        synchronized (call.state) {
            String type = call.param("type");
            if (!call.param("unionid").equals(account.bindings.get(type))) {
                call.fail(BAD_PARAMS, "未绑定该账号");
            } else if (account.profile.getString("mobile").isEmpty() && account.profile.getString("email").isEmpty()
                    && account.bindings.size() == 1) {
                call.fail(BAD_PARAMS, "请先绑定手机号");
            } else {
                account.bindings.remove(type);
                call.ok("1");
            }
        }
    }

    /** GET /api/appopenuser/bindgetcode/ (sso) {mobile} → a code to give the logged-in account that phone. */
    private void sendPhoneBindCode(Call call) throws Exception {
        State.Account owner = call.state.findAccount(call.param("mobile"));
        if (call.account() == null) {
            notLoggedIn(call);
        } else if (State.accountKey(call.param("mobile")).isEmpty()) {
            call.fail(BAD_PARAMS, "请输入手机号");
        } else if (owner != null && owner != call.account()) {
            call.fail(ACCOUNT_EXISTS, "该手机号已绑定其他账号");
        } else {
            call.state.issueCode(call.param("mobile"), "bindphone");
            call.ok("");
        }
    }

    /** POST /api/appopenuser/bindverifycode/ (sso) {mobile, code, password (md5)}: the account takes the phone and password → "1" */
    private void bindPhoneToAccount(Call call) throws Exception {
        State state = call.state;
        synchronized (state) {
            State.Account account = call.account();
            State.Account owner = state.findAccount(call.param("mobile"));
            State.Code code = state.matchCode(call.param("mobile"), call.param("code"), "bindphone");
            if (account == null) {
                notLoggedIn(call);
            } else if (code == null) {
                call.fail(WRONG_CODE, "验证码错误或已过期");
            } else if (owner != null && owner != account) {
                call.fail(ACCOUNT_EXISTS, "该手机号已绑定其他账号");
            } else if (call.param("password").isEmpty()) {
                call.fail(BAD_PARAMS, "请输入密码");
            } else {
                state.consume(code);
                account.profile.put("mobile", State.accountKey(call.param("mobile")));
                account.password = call.param("password").toLowerCase();
                call.ok("1");
            }
        }
    }

    /** POST /api/appopenuser/bind/ (sso) {type, userinfo}: binds a third-party account to the logged-in one. */
    private void bindThirdAccount(Call call) throws Exception {
        State.Account account = call.account();
        String unionid = unionid(call);
        if (account == null) {
            notLoggedIn(call);
            return;
        }
        synchronized (call.state) {
            State.Account other = call.state.findByBinding(call.param("type"), unionid);
            if (call.param("type").isEmpty() || unionid == null || unionid.isEmpty()) {
                call.fail(BAD_PARAMS, "第三方信息错误");
            } else if (other != null && other != account) {
                call.fail(ACCOUNT_EXISTS, "该第三方账号已绑定其他账号");
            } else {
                account.bindings.put(call.param("type"), unionid);
                call.ok("");
            }
        }
    }

    // ---- settings and horoscope ----

    /** GET /api/my/getpushsetting/ (sso) → [{title, sub_item:[{item, title, remark, value}]}] */
    private void pushSettings(Call call) throws Exception {
        State.Account account = call.account();
        if (account == null) {
            notLoggedIn(call);
            return;
        }
        JSONArray groups = new JSONArray();
        synchronized (call.state) {
            for (Object o : call.state.seedArray("push_settings")) {
                JSONObject group = (JSONObject) ((JSONObject) o).clone();
                JSONArray items = new JSONArray();
                for (Object item : group.getJSONArray("sub_item")) {
                    JSONObject sub = (JSONObject) ((JSONObject) item).clone();
                    String value = account.pushSettings.get(sub.getString("item"));
                    if (value != null) sub.put("value", value);
                    items.add(sub);
                }
                group.put("sub_item", items);
                groups.add(group);
            }
        }
        call.ok(groups);
    }

    /** POST /api/my/setpushsetting/ (sso) {item, value "0"/"1"} */
    private void setPushSetting(Call call) throws Exception {
        State.Account account = call.account();
        if (account == null) {
            notLoggedIn(call);
        } else if (!account.pushSettings.containsKey(call.param("item")) || !call.param("value").matches("[01]")) {
            call.fail(BAD_PARAMS, "参数错误");
        } else {
            account.pushSettings.put(call.param("item"), call.param("value"));
            call.ok("");
        }
    }

    /** GET /api/astro/todayinfo/ (sso) → XingZuoLuckInfo of the sign of the account's birthday. */
    private void astroToday(Call call) throws Exception {
        State.Account account = call.account();
        if (account == null) {
            notLoggedIn(call);
            return;
        }
        String birthday = account.profile.getString("birthday");
        if (birthday == null || birthday.length() < 10) {
            call.fail(BAD_PARAMS, "请先设置生日");
            return;
        }
        String monthDay = birthday.substring(5, 10);
        JSONObject sign = null;
        // the signs start on the "from" day; the last one whose start is not after the birthday
        for (Object o : call.state.seedArray("astro")) {
            JSONObject candidate = (JSONObject) o;
            if (candidate.getString("from").compareTo(monthDay) <= 0
                    && (sign == null || candidate.getString("from").compareTo(sign.getString("from")) > 0)) {
                sign = candidate;
            }
        }
        if (sign == null) { // 01-01 .. 01-19: the sign that starts latest in the year (Capricorn)
            for (Object o : call.state.seedArray("astro")) {
                JSONObject candidate = (JSONObject) o;
                if (sign == null || candidate.getString("from").compareTo(sign.getString("from")) > 0) sign = candidate;
            }
        }
        JSONObject data = (JSONObject) sign.clone();
        data.remove("from");
        call.ok(data);
    }

    // ---- skin questionnaire (seed "skin_tests": id, name, questions, results tag -> text) ----

    /** The tags of the account's last saved report, by the test whose results hold them. */
    private static java.util.Map<String, String> savedTags(State state, State.Account account) {
        java.util.Map<String, String> byTest = new java.util.LinkedHashMap<String, String>();
        List<JSONObject> reports = state.records(account.uid(), "skin_report");
        if (reports.isEmpty()) return byTest;
        for (String tag : reports.get(reports.size() - 1).getString("tags").split(",")) {
            for (Object o : state.seedArray("skin_tests")) {
                JSONObject test = (JSONObject) o;
                if (test.getJSONObject("results").containsKey(tag.trim())) byTest.put(test.getString("id"), tag.trim());
            }
        }
        return byTest;
    }

    private static String resultText(State state, String tag) {
        for (Object o : state.seedArray("skin_tests")) {
            String text = ((JSONObject) o).getJSONObject("results").getString(tag);
            if (text != null) return text;
        }
        return null;
    }

    /** GET /api/cosmeticnew/skinreportlist/ (sso) → [SkinTestMainInfo {id, name, result, result_cn, result_s}] */
    private void skinReportList(Call call) throws Exception {
        State.Account account = call.account();
        if (account == null) {
            notLoggedIn(call);
            return;
        }
        JSONArray list = new JSONArray();
        synchronized (call.state) {
            java.util.Map<String, String> tags = savedTags(call.state, account);
            for (Object o : call.state.seedArray("skin_tests")) {
                JSONObject test = (JSONObject) o;
                String tag = tags.get(test.getString("id"));
                JSONObject info = new JSONObject(true);
                info.put("id", test.getString("id"));
                info.put("name", test.getString("name"));
                info.put("result", tag == null ? "" : tag);
                info.put("result_cn", tag == null ? "" : test.getJSONObject("results").getString(tag));
                info.put("result_s", tag == null ? "" : tag);
                list.add(info);
            }
        }
        call.ok(list);
    }

    /** GET /api/cosmeticnew/skinquestion/ {id: index of the test, from 0} → SkinTestSubjectInfo {question: [...]} */
    private void skinQuestion(Call call) throws Exception {
        JSONArray tests = call.state.seedArray("skin_tests");
        int index;
        try {
            index = Integer.parseInt(call.param("id"));
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (index < 0 || index >= tests.size()) {
            call.fail(BAD_PARAMS, "没有该测试");
            return;
        }
        JSONObject data = new JSONObject(true);
        data.put("question", ((JSONObject) tests.get(index)).getJSONArray("questions"));
        call.ok(data);
    }

    /** GET /api/cosmeticnew/singleresulttext/ {tags: one result tag} → the text of that result */
    private void singleResultText(Call call) throws Exception {
        String text = resultText(call.state, call.param("tags"));
        if (text == null) {
            call.fail(BAD_PARAMS, "没有该结果");
        } else {
            call.ok(text);
        }
    }

    /**
     * GET /api/cosmeticnew/skinreportsave/ (sso) {tags: "O1,S2,..."}: keeps the report; once every
     * test has a result, the account's skin type is the letters of its results ("OSPW").
     */
    private void skinReportSave(Call call) throws Exception {
        State.Account account = call.account();
        if (account == null) {
            notLoggedIn(call);
            return;
        }
        State state = call.state;
        synchronized (state) {
            for (String tag : call.param("tags").split(",")) {
                if (resultText(state, tag.trim()) == null) {
                    call.fail(BAD_PARAMS, "没有该结果");
                    return;
                }
            }
            java.util.Map<String, String> fields = new java.util.HashMap<String, String>();
            fields.put("tags", call.param("tags"));
            state.addRecord(account.uid(), "skin_report", fields);
            java.util.Map<String, String> tags = savedTags(state, account);
            if (tags.size() == state.seedArray("skin_tests").size()) {
                StringBuilder type = new StringBuilder();
                StringBuilder typeCn = new StringBuilder();
                for (String tag : tags.values()) {
                    String letter = tag.substring(0, 1);
                    type.append(letter);
                    typeCn.append(state.seed().getJSONObject("skin_type_texts").getString(letter));
                }
                account.profile.put("skin_type", type.toString());
                account.profile.put("skin_type_cn", typeCn.toString());
                account.profile.put("skin_symptom", String.join(",", tags.values()));
            }
            call.ok("");
        }
    }

    /**
     * GET /api/cosmeticnew/allresulttext/ {tags: a skin type such as "OSPW", or the test results
     * joined as the expert screen sends them, "O1R1PW"} → the texts of its letters
     */
    private void allResultText(Call call) throws Exception {
        JSONObject names = call.state.seed().getJSONObject("skin_type_texts");
        StringBuilder text = new StringBuilder();
        for (char letter : call.param("tags").replaceAll("[0-9]", "").toCharArray()) {
            String name = names.getString(String.valueOf(letter));
            if (name == null) {
                call.fail(BAD_PARAMS, "没有该肤质");
                return;
            }
            text.append(text.length() == 0 ? "" : "、").append(name);
        }
        call.ok(text.toString());
    }
}
