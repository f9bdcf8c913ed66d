// Part of the backend stand-in (stubs/server): the in-memory state, seeded from stubs/server/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** All server state. Handlers run one at a time under this object's lock. */
class Store {

    /**
     * The UserInfo fields (Gson names of com.belvitro.base.model.account.UserInfo) a user record keeps;
     * followerNum and fansNum are counted from the follows (JoinHandlers).
     */
    static final String[] USER_INFO_FIELDS = {"id", "nickname", "account", "avatar", "personalsign", "gender",
            "gendername", "thirdImPassword", "nicknameisupdate", "userRealAuthInfoId",
            "userChannelShopAuthInfoId", "userShopRealAuthInfoId", "aggreeOpenShopTime", "newRegUser", "provincename",
            "cityname", "areaname", "birthday", "goodsRateStar", "logisticsRateStar", "customerRateStar", "avgRateStar"};

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject seedData;
    final Path seedFile;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> pendingCodes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, Proof> proofs = new HashMap<>();
    final Map<String, JsonObject> shares = new LinkedHashMap<>();
    final Map<String, byte[]> media = new HashMap<>();
    final Map<String, String> mediaTypes = new HashMap<>();
    final Map<String, List<JsonObject>> imQueues = new HashMap<>();
    final List<JsonObject> imMessages = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> dataReports = new ArrayList<>();
    final Map<Long, JsonObject> goods = new LinkedHashMap<>();
    final Random random = new SecureRandom();
    private long nextId = 200000;
    String baseUrl = "";

    /** One account of the app: its UserInfo fields plus what only the server knows. */
    static class User {
        JsonObject info = new JsonObject();
        String areaCode = "";
        String email = "";
        String password;            // MD5 hex as the app sends it; null = none set
        String facebookid = "";
        String googleid = "";
        boolean registered;         // false while only a code check has created it
        boolean hasSpecialUserRole;
        boolean hasNotProcessOrder;
        JsonObject balance = new JsonObject();
        List<JsonObject> bills = new ArrayList<>();
        JsonObject bankCard;
        List<JsonObject> addresses = new ArrayList<>();
        List<JsonObject> billingAddresses = new ArrayList<>();
        Map<Long, Long> favorites = new LinkedHashMap<>();   // shopGoodsId -> favorite id

        long id() {
            return info.get("id").getAsLong();
        }

        String phone() {
            return str(info, "account");
        }
    }

    /** What a passed code check or password check proves: the account (phone/e-mail) or the user. */
    static class Proof {
        final String account;
        final long userId;

        Proof(String account, long userId) {
            this.account = account;
            this.userId = userId;
        }
    }

    Store(Path seedFile) throws IOException {
        this.seedFile = seedFile;
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seedData = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : seedData.getAsJsonArray("users")) {
            User u = userFromSeed(e.getAsJsonObject().deepCopy());
            users.put(u.id(), u);
            nextId = Math.max(nextId, u.id() + 1);
        }
        for (JsonElement e : seedData.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.put(g.get("shopGoodsId").getAsLong(), g);
        }
    }

    static Path defaultSeed() {
        String p = System.getProperty("belvitro.seed");
        return Paths.get(p != null ? p : "stubs/server/seed.json");
    }

    private User userFromSeed(JsonObject o) {
        User u = new User();
        u.areaCode = take(o, "internationalareacode");
        u.email = take(o, "email");
        String plain = take(o, "password");
        u.password = plain.isEmpty() ? null : md5(plain);
        u.facebookid = take(o, "facebookid");
        u.googleid = take(o, "googleid");
        u.registered = true;
        JsonElement v;
        if ((v = o.remove("hasSpecialUserRole")) != null) u.hasSpecialUserRole = v.getAsBoolean();
        if ((v = o.remove("hasNotProcessOrder")) != null) u.hasNotProcessOrder = v.getAsBoolean();
        if ((v = o.remove("balance")) != null) u.balance = v.getAsJsonObject();
        if ((v = o.remove("bankCard")) != null) u.bankCard = v.getAsJsonObject();
        if ((v = o.remove("bills")) != null) u.bills = objects(v);
        if ((v = o.remove("addresses")) != null) u.addresses = objects(v);
        if ((v = o.remove("billingAddresses")) != null) u.billingAddresses = objects(v);
        if ((v = o.remove("favorites")) != null) {
            for (JsonElement id : v.getAsJsonArray()) u.favorites.put(id.getAsLong(), nextId());
        }
        u.info = o;
        return u;
    }

    private static String take(JsonObject o, String key) {
        JsonElement v = o.remove(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) list.add(e.getAsJsonObject());
        return list;
    }

    long nextId() {
        return nextId++;
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String randomToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(Character.forDigit(random.nextInt(16), 16));
        return sb.toString();
    }

    // ---- users and sessions ----

    User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** A phone number, or an e-mail address when it contains '@'. */
    User userByAccount(String account) {
        if (account == null || account.isEmpty()) return null;
        for (User u : users.values()) {
            if (account.contains("@") ? account.equalsIgnoreCase(u.email) : account.equals(u.phone())) return u;
        }
        return null;
    }

    User userBySocial(String field, String id) {
        for (User u : users.values()) {
            if (id.equals("facebookid".equals(field) ? u.facebookid : u.googleid)) return u;
        }
        return null;
    }

    User createUser(String account, String areaCode) {
        User u = new User();
        long id = nextId();
        u.info.addProperty("id", id);
        u.info.addProperty("nickname", "");
        u.info.addProperty("account", account != null && !account.contains("@") ? account : "");
        u.info.addProperty("thirdImPassword", randomToken().substring(0, 12));
        u.info.addProperty("nicknameisupdate", true);
        u.info.addProperty("newRegUser", true);
        if (account != null && account.contains("@")) u.email = account;
        u.areaCode = areaCode == null ? "" : areaCode;
        users.put(id, u);
        return u;
    }

    void deleteUser(User u) {
        users.remove(u.id());
        tokens.values().removeIf(id -> id == u.id());
    }

    String login(User u) {
        String token = randomToken();
        tokens.put(token, u.id());
        return token;
    }

    /** The user as UserInfo; the IM password only for the user himself. */
    JsonObject userInfo(User u, boolean self) {
        JsonObject o = new JsonObject();
        for (String f : USER_INFO_FIELDS) {
            if (u.info.has(f) && (self || !"thirdImPassword".equals(f))) o.add(f, u.info.get(f));
        }
        o.addProperty("followerNum", String.valueOf(JoinHandlers.follows(this, u.id()).size()));
        o.addProperty("fansNum", JoinHandlers.fans(this, u.id()).size());
        return o;
    }

    /** The user as the auth server's RegisterUserInfo. */
    JsonObject registerUserInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.id());
        o.addProperty("account", u.phone());
        o.addProperty("internationalareacode", u.areaCode);
        o.addProperty("email", u.email);
        o.addProperty("facebookid", u.facebookid);
        o.addProperty("googleid", u.googleid);
        o.addProperty("nickname", str(u.info, "nickname"));
        o.addProperty("birthday", str(u.info, "birthday"));
        o.addProperty("gender", u.info.has("gender") ? u.info.get("gender").getAsInt() : 0);
        return o;
    }

    // ---- verification codes and proofs ----

    String sendCode(String account, String channel) {
        String code = randomDigits(6);
        pendingCodes.put(account, code);
        lastCodes.put(account, code);
        System.out.println("[backend] " + channel + " code for " + account + ": " + code);
        return code;
    }

    /** True once per code sent; a used or wrong code fails. */
    boolean checkCode(String account, String code) {
        if (account == null || code == null || !code.equals(pendingCodes.get(account))) return false;
        pendingCodes.remove(account);
        return true;
    }

    String newProof(String account, long userId) {
        String proof = randomToken();
        proofs.put(proof, new Proof(account, userId));
        return proof;
    }

    /** The proof is single-use: it is taken away here. */
    Proof takeProof(String proof) {
        return proof == null ? null : proofs.remove(proof);
    }

    // ---- seed data ----

    /** A copy of a seed entry with "{base}" replaced by this server's base URL. */
    JsonElement seed(String key) {
        return expand(seedData.get(key).deepCopy());
    }

    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(expand(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, expand(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{base}", baseUrl));
        }
        return e;
    }

    // ---- small JSON helpers ----

    static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static long lng(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() || v.getAsString().isEmpty() ? 0 : v.getAsLong();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
