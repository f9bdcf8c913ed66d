// Part of the backend stand-in (stubs/server): the auth gateway (MineHttpApi on
// https://auth.app.example/gateway/user/api/v1/): codes, logins, passwords, bindings, registration.
package backend;

import backend.Router.ApiError;
import backend.Router.Call;
import backend.Store.Proof;
import backend.Store.User;

import com.google.gson.JsonObject;

final class AuthHandlers {

    private AuthHandlers() {
    }

    static void register(Router r) {
        String a = Router.AUTH;
        // Codes by SMS or e-mail; "account" is a phone number or an e-mail address.
        r.open("POST", a + "index/mobilelogin", c -> sendCode(c, c.need("account")));
        r.open("POST", a + "index/vcode", c -> sendCode(c, c.need("mobile")));
        r.open("POST", a + "index/vcode/mail", c -> sendCode(c, c.need("mail")));
        r.open("POST", a + "index/vcodeauth", c -> proofByCode(c, c.need("mobile")));
        r.open("POST", a + "index/vcodeauth/mail", c -> proofByCode(c, c.need("mail")));
        r.open("POST", a + "index/mobileauth", AuthHandlers::loginByCode);
        r.open("POST", a + "index/auth", AuthHandlers::loginByPassword);
        r.open("POST", a + "index/facebook/login", c -> loginBySocial(c, "facebookid"));
        r.open("POST", a + "index/google/login", c -> loginBySocial(c, "googleid"));
        r.open("POST", a + "index/accountexist", c -> {
            User u = c.store.userByAccount(c.need("account"));
            if (u != null && u.registered) throw new ApiError("F005", "This account is already registered");
            return null;
        });
        r.open("POST", a + "index/pswvalid2", c -> {
            User u = c.store.users.get(c.lng("userid"));
            if (u == null) throw new ApiError("F004", "This account is not registered");
            if (u.password == null || !u.password.equalsIgnoreCase(c.str("password"))) {
                throw new ApiError("F006", "Incorrect password");
            }
            return c.store.newProof(u.phone(), u.id());
        });
        r.open("POST", a + "user/pswchange", c -> {
            User u = proofUser(c, c.store.takeProof(c.str("proof")));
            u.password = c.need("newpassword");
            u.registered = true;
            return null;
        });
        r.open("POST", a + "index/resetpwd2", c -> {
            String account = c.need("account");
            User u = c.store.userByAccount(account);
            if (u == null || !u.registered) throw new ApiError("F004", "This account is not registered");
            Proof p = c.store.takeProof(c.str("proof"));
            if (p == null || !account.equalsIgnoreCase(p.account)) throw expired();
            u.password = c.need("password");
            return null;
        });
        r.user("POST", a + "user/bindmail", c -> {
            String mail = c.need("mail");
            Proof p = c.store.takeProof(c.str("proof"));
            if (p == null || !mail.equalsIgnoreCase(p.account)) throw expired();
            free(c, c.store.userByAccount(mail), "e-mail address");
            c.user.email = mail;
            return null;
        });
        r.user("POST", a + "user/accountchange", c -> {
            String phone = c.need("newaccount");
            Proof p = c.store.takeProof(c.str("proof"));
            if (p == null || !phone.equals(p.account)) throw expired();
            // A code login made the proof's user with the area code that the number was verified in.
            User verified = c.store.users.get(p.userId);
            if (verified != null) c.user.areaCode = verified.areaCode;
            free(c, c.store.userByAccount(phone), "phone number");
            c.user.info.addProperty("account", phone);
            return new JsonObject();
        });
        r.user("POST", a + "user/facebook/bind", c -> bindSocial(c, "facebookid"));
        r.user("POST", a + "user/google/bind", c -> bindSocial(c, "googleid"));
        // Registration: the profile of the user that the code check created.
        r.user("PUT", a + "user/", c -> {
            long id = c.lng("userid");
            if (id != 0 && id != c.user.id()) throw new ApiError("2003", "You can only register your own account");
            if (c.has("nickname")) c.user.info.addProperty("nickname", c.str("nickname"));
            if (c.has("birthday")) c.user.info.addProperty("birthday", c.str("birthday"));
            if (c.has("gender")) {
                int gender = (int) c.lng("gender");
                c.user.info.addProperty("gender", gender);
                c.user.info.addProperty("gendername", gender == 1 ? "Male" : gender == 2 ? "Female" : "");
            }
            c.user.registered = true;
            return null;
        });
        r.user("GET", a + "user/{id}", c -> {
            if (Long.parseLong(c.vars.get("id")) != c.user.id()) throw new ApiError("2003", "No permission to read this account");
            return c.store.registerUserInfo(c.user);
        });
        r.open("GET", a + "user/has/password/{userid}", c -> {
            User u = c.store.users.get(Long.parseLong(c.vars.get("userid")));
            if (u == null) throw new ApiError("F004", "This account is not registered");
            JsonObject o = new JsonObject();
            o.addProperty("haspassword", u.password != null);
            return o;
        });
    }

    private static Object sendCode(Call c, String account) {
        c.store.sendCode(account, account.contains("@") ? "e-mail" : "SMS");
        return null;
    }

    private static void checkCode(Call c, String account) {
        if (!c.store.checkCode(account, c.str("vcode"))) throw new ApiError("F002", "Incorrect verification code");
    }

    private static Object proofByCode(Call c, String account) {
        checkCode(c, account);
        User u = c.store.userByAccount(account);
        return c.store.newProof(account, u == null ? 0 : u.id());
    }

    /** SMS/e-mail login; an unknown account gets a new, not yet registered user. */
    private static Object loginByCode(Call c) {
        String account = c.need("account");
        checkCode(c, account);
        User u = c.store.userByAccount(account);
        if (u == null) u = c.store.createUser(account, c.str("internationalareacode"));
        JsonObject o = tokenRsp(c, u);
        o.addProperty("proof", c.store.newProof(account, u.id()));
        return o;
    }

    private static Object loginByPassword(Call c) {
        User u = c.store.userByAccount(c.need("account"));
        if (u == null || !u.registered) throw new ApiError("F004", "This account is not registered");
        if (u.password == null || !u.password.equalsIgnoreCase(c.str("password"))) {
            throw new ApiError("F006", "Incorrect account or password");
        }
        return tokenRsp(c, u);
    }

    private static Object loginBySocial(Call c, String field) {
        String id = c.need("id");
        User u = c.store.userBySocial(field, id);
        if (u == null) {
            u = c.store.createUser(null, "");
            u.info.addProperty("nickname", id);
            u.registered = true;
            if ("facebookid".equals(field)) u.facebookid = id; else u.googleid = id;
        }
        return tokenRsp(c, u);
    }

    private static Object bindSocial(Call c, String field) {
        String id = c.need("id");
        User other = c.store.userBySocial(field, id);
        if (other != null && other != c.user) throw new ApiError("F007", "This account is already bound to another user");
        if ("facebookid".equals(field)) c.user.facebookid = id; else c.user.googleid = id;
        return null;
    }

    private static JsonObject tokenRsp(Call c, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("token", c.store.login(u));
        o.addProperty("userid", u.id());
        return o;
    }

    private static User proofUser(Call c, Proof p) {
        if (p == null) throw expired();
        User u = p.userId != 0 ? c.store.users.get(p.userId) : c.store.userByAccount(p.account);
        if (u == null) throw new ApiError("F004", "This account is not registered");
        return u;
    }

    /** A phone/e-mail held by another registered user can't be taken; a half-created one is dropped. */
    private static void free(Call c, User holder, String what) {
        if (holder == null || holder == c.user) return;
        if (holder.registered) throw new ApiError("F007", "This " + what + " is already bound to another account");
        c.store.deleteUser(holder);
    }

    private static ApiError expired() {
        return new ApiError("F003", "Verification has expired, please verify again");
    }
}
