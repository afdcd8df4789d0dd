/*
 * Server stand-in (stubs/server): the in-memory state of the stand-in for the app's backend.
 * Accounts with their md5 passwords and sso tokens, the verification codes and captchas it issues
 * (each one is printed to the log and can be read back with lastCode/lastCaptcha), records the app
 * posts (per account and kind), and the data file stubs/server/seed.json it starts from.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    /** Profile fields that getinfo answers (UserInfo), and that updateinfo may change. */
    static final String[] PROFILE_FIELDS = {"uid", "nickname", "avatar", "birthday", "sex", "mobile", "email",
            "qq", "province", "province_id", "city", "city_id", "signature", "role", "push_time", "skin_type",
            "skin_symptom"};
    static final String[] EDITABLE_FIELDS = {"nickname", "avatar", "sex", "province_id", "city_id", "birthday",
            "qq", "province", "city", "signature", "push_time"};
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    /** One account: its profile (the getinfo answer) and its md5 password. */
    public static class Account {
        public final JSONObject profile = new JSONObject(true);
        public String password;
        /** Third-party bindings: type (weixin, sina, qq) to unionid. */
        public final Map<String, String> bindings = new LinkedHashMap<String, String>();
        /** Push switches: item to "0"/"1". */
        public final Map<String, String> pushSettings = new LinkedHashMap<String, String>();

        public String uid() {
            return profile.getString("uid");
        }
    }

    /** A verification code or captcha that was issued. */
    public static class Code {
        public final String account, purpose, value;
        public final long issued;
        public boolean verified;

        Code(String account, String purpose, String value) {
            this.account = account;
            this.purpose = purpose;
            this.value = value;
            this.issued = System.currentTimeMillis();
        }
    }

    private final SecureRandom random = new SecureRandom();
    private JSONObject seed;
    private int nextUid;
    final List<Account> accounts = new ArrayList<Account>();
    final Map<String, Account> sessions = new LinkedHashMap<String, Account>();
    final List<Code> codes = new ArrayList<Code>();
    final List<Code> captchas = new ArrayList<Code>();
    /** Records the app posts, by account uid ("" when not logged in) and kind. */
    final Map<String, Map<String, List<JSONObject>>> records = new LinkedHashMap<String, Map<String, List<JSONObject>>>();
    /** Remote configurations by config_id (config 10010 is the update config); tests may change them. */
    public final Map<String, JSONObject> configs = new LinkedHashMap<String, JSONObject>();
    /** Every request that reached the server: "METHOD /path {params}". */
    final List<String> requests = new ArrayList<String>();
    /** The bytes of each uploaded photo, by its save-key (the path it is served at). */
    final Map<String, byte[]> photoFiles = new LinkedHashMap<String, byte[]>();

    State() {
        reset();
    }

    /** Back to the seed: no accounts, codes, records or requests. */
    public synchronized void reset() {
        seed = loadSeed();
        nextUid = seed.getIntValue("first_uid");
        accounts.clear();
        sessions.clear();
        codes.clear();
        captchas.clear();
        records.clear();
        requests.clear();
        photoFiles.clear();
        configs.clear();
        JSONObject seedConfigs = seed.getJSONObject("configs");
        for (String id : seedConfigs.keySet()) configs.put(id, (JSONObject) seedConfigs.getJSONObject(id).clone());
    }

    private static JSONObject loadSeed() {
        String path = System.getProperty("stubserver.seed");
        File file = path != null ? new File(path) : null;
        if (file == null) {
            // the project's base directory, or one of its parents when started from a sub folder
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                File candidate = new File(dir, "stubs/server/seed.json");
                if (candidate.isFile()) {
                    file = candidate;
                    break;
                }
            }
        }
        if (file == null || !file.isFile()) {
            throw new IllegalStateException("stub server: no seed file (stubs/server/seed.json or -Dstubserver.seed)");
        }
        try {
            return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("stub server: can't read " + file, e);
        }
    }

    /** The bytes of the photo uploaded under this save-key, or null. */
    synchronized byte[] photoFile(String saveKey) {
        return photoFiles.get(saveKey);
    }

    /** The seed data (read only). */
    public synchronized JSONObject seed() {
        return seed;
    }

    public synchronized JSONArray seedArray(String key) {
        JSONArray array = seed.getJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    synchronized void logRequest(String line) {
        requests.add(line);
    }

    /** The requests received so far, oldest first ("https " in front of those that came over TLS). */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    // ---- accounts ----

    /** Accounts are keyed by e-mail, or by the digits of a phone number (area code included). */
    static String accountKey(String mobileOrEmail) {
        if (mobileOrEmail == null) return "";
        String value = mobileOrEmail.trim();
        if (value.contains("@")) return value.toLowerCase();
        return value.replaceAll("[^0-9]", "");
    }

    public synchronized Account findAccount(String mobileOrEmail) {
        String key = accountKey(mobileOrEmail);
        if (key.isEmpty()) return null;
        for (Account account : accounts) {
            if (key.equals(account.profile.getString("mobile")) || key.equals(account.profile.getString("email"))) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account findByUid(String uid) {
        for (Account account : accounts) {
            if (account.uid().equals(uid)) return account;
        }
        return null;
    }

    synchronized Account findByBinding(String type, String unionid) {
        if (unionid == null || unionid.isEmpty()) return null;
        for (Account account : accounts) {
            if (unionid.equals(account.bindings.get(type))) return account;
        }
        return null;
    }

    public synchronized Account createAccount(String mobileOrEmail, String md5Password) {
        Account account = new Account();
        for (String field : PROFILE_FIELDS) {
            account.profile.put(field, "");
        }
        String key = accountKey(mobileOrEmail);
        account.profile.put("uid", String.valueOf(nextUid++));
        account.profile.put(key.contains("@") ? "email" : "mobile", key);
        account.profile.put("nickname", key.contains("@") ? key.substring(0, key.indexOf('@'))
                : "user" + key.substring(Math.max(0, key.length() - 4)));
        account.profile.put("sex", "0");
        account.profile.put("role", "1");
        account.password = md5Password == null ? "" : md5Password.toLowerCase();
        for (Object group : seedArray("push_settings")) {
            for (Object item : ((JSONObject) group).getJSONArray("sub_item")) {
                JSONObject sub = (JSONObject) item;
                account.pushSettings.put(sub.getString("item"), sub.getString("value"));
            }
        }
        accounts.add(account);
        log("account " + account.uid() + " created for " + key);
        return account;
    }

    /** Issues a new sso token for the account. */
    public synchronized String login(Account account) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sso = new StringBuilder();
        for (byte b : bytes) sso.append(String.format("%02x", b));
        sessions.put(sso.toString(), account);
        log("sso " + sso + " issued to account " + account.uid());
        return sso.toString();
    }

    public synchronized Account accountForSso(String sso) {
        return sso == null ? null : sessions.get(sso);
    }

    /** Drops every sso token of the account. */
    synchronized void logoutEverywhere(Account account) {
        sessions.values().removeAll(Collections.singleton(account));
    }

    // ---- verification codes and captchas ----

    /** Issues a 6-digit code for the account (phone digits or e-mail) and purpose, and logs it. */
    public synchronized String issueCode(String mobileOrEmail, String purpose) {
        String value = String.format("%06d", random.nextInt(1000000));
        codes.add(new Code(accountKey(mobileOrEmail), purpose, value));
        log("verification code " + value + " for " + accountKey(mobileOrEmail) + " (" + purpose + ")");
        return value;
    }

    /** The newest code issued for the account, whatever its purpose; null if none. */
    public synchronized String lastCode(String mobileOrEmail) {
        String key = accountKey(mobileOrEmail);
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (codes.get(i).account.equals(key)) return codes.get(i).value;
        }
        return null;
    }

    /** The newest live code of the account for one of the purposes that equals value; null if none. */
    synchronized Code matchCode(String mobileOrEmail, String value, String... purposes) {
        String key = accountKey(mobileOrEmail);
        for (int i = codes.size() - 1; i >= 0; i--) {
            Code code = codes.get(i);
            if (code.account.equals(key) && System.currentTimeMillis() - code.issued < CODE_LIFETIME_MS
                    && code.value.equals(value == null ? null : value.trim())) {
                for (String purpose : purposes) {
                    if (purpose.equals(code.purpose)) return code;
                }
            }
        }
        return null;
    }

    /** Whether a code of one of the purposes was checked for the account within its lifetime. */
    synchronized boolean isVerified(String mobileOrEmail, String... purposes) {
        String key = accountKey(mobileOrEmail);
        for (Code code : codes) {
            if (code.verified && code.account.equals(key) && System.currentTimeMillis() - code.issued < CODE_LIFETIME_MS) {
                for (String purpose : purposes) {
                    if (purpose.equals(code.purpose)) return true;
                }
            }
        }
        return false;
    }

    synchronized void consume(Code code) {
        codes.remove(code);
    }

    /** Issues a 4-letter captcha for the phone number (as the captcha image is asked for) and logs it. */
    public synchronized String issueCaptcha(String phone) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < 4; i++) value.append(letters.charAt(random.nextInt(letters.length())));
        captchas.add(new Code(accountKey(phone), "captcha", value.toString()));
        log("captcha " + value + " for " + accountKey(phone));
        return value.toString();
    }

    public synchronized String lastCaptcha(String phone) {
        String key = accountKey(phone);
        for (int i = captchas.size() - 1; i >= 0; i--) {
            if (captchas.get(i).account.equals(key)) return captchas.get(i).value;
        }
        return null;
    }

    /**
     * Checks and uses up a captcha. The image is asked for with the bare phone number, the code
     * with the area code in front, so a captcha issued for a number the account ends with counts.
     */
    synchronized boolean takeCaptcha(String mobileOrEmail, String value) {
        if (value == null) return false;
        String key = accountKey(mobileOrEmail);
        for (int i = captchas.size() - 1; i >= 0; i--) {
            Code captcha = captchas.get(i);
            if (!captcha.account.isEmpty() && key.endsWith(captcha.account)
                    && captcha.value.equalsIgnoreCase(value.trim())
                    && System.currentTimeMillis() - captcha.issued < CODE_LIFETIME_MS) {
                captchas.remove(i);
                return true;
            }
        }
        return false;
    }

    // ---- records the app posts ----

    /** The records of one kind of an account (uid, or "" for none), oldest first; the live list. */
    public synchronized List<JSONObject> records(String uid, String kind) {
        Map<String, List<JSONObject>> byKind = records.get(uid == null ? "" : uid);
        if (byKind == null) {
            byKind = new LinkedHashMap<String, List<JSONObject>>();
            records.put(uid == null ? "" : uid, byKind);
        }
        List<JSONObject> list = byKind.get(kind);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            byKind.put(kind, list);
        }
        return list;
    }

    /** Adds a record, stamped with an id and the time, and returns it. */
    public synchronized JSONObject addRecord(String uid, String kind, Map<String, String> fields) {
        JSONObject record = new JSONObject(true);
        List<JSONObject> list = records(uid, kind);
        record.put("id", String.valueOf(list.size() + 1));
        record.putAll(fields);
        if (!record.containsKey("add_time")) record.put("add_time", now());
        list.add(record);
        return record;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
