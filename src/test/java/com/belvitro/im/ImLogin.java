package com.belvitro.im;

import static org.junit.Assert.fail;

import com.belvitro.base.event.IMEvent;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.im.model.ConversationInfo;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.TokenRsp;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Test help for the IM tests: logs a seed user in as the code-login screen does, and reads the relay as another user. */
public final class ImLogin {

    private ImLogin() {
    }

    /** SMS-code login (+86 phone) through the login screen's helpers; returns when IM is logged in, with no conversations. */
    public static void login(String phone) {
        TestBackend.server();
        UserManager.getInstance().logOut();
        final Object[] result = new Object[1];
        MineHttpHelper.getInstance().sendLoginCode("+86", phone, new Subscriber<Void>(result));
        TestBackend.idleUntil(() -> TestBackend.server().lastCode(phone) != null && result[0] != null, 5000);
        result[0] = null;
        MineHttpHelper.getInstance().checkLoginCode("+86", phone, TestBackend.server().lastCode(phone), new Subscriber<TokenRsp>(result));
        TestBackend.idleUntil(() -> result[0] != null, 5000);
        UserManager.getInstance().setToken(((TokenRsp) result[0]).getToken());
        result[0] = null;
        HttpHelper.getInstance().initUser(new Subscriber<UserInfo>(result));
        TestBackend.idleUntil(() -> result[0] != null, 5000);
        UserManager.getInstance().loginSucc((UserInfo) result[0]);
        String id = String.valueOf(UserManager.getInstance().getUserId());
        TestBackend.idleUntil(() -> id.equals(EMClient.getInstance().getCurrentUser()), 5000);
        for (ConversationInfo ci : IMManager.getInstance().getConversations()) {
            IMManager.getInstance().removeCoversation(ci.getUserId());
        }
    }

    /** Logs out as the settings screen does, so later tests start logged out. */
    public static void logout() {
        UserManager.getInstance().logOut();
        new IMEvent(IMEvent.LOGIN_OUT).post();
        TestBackend.idleUntil(() -> EMClient.getInstance().getCurrentUser().isEmpty(), 5000);
    }

    /** Waits until the app has backed up a message containing the text (a backup still on its way after logout would get 9001). */
    public static void awaitBackup(String text) {
        TestBackend.idleUntil(() -> TestBackend.server().imMessages().toString().contains(text), 5000);
    }

    /** The relay messages waiting for the user (taken away, as the user's own client would). */
    public static JsonArray poll(String user) {
        try (InputStream in = new URL(TestBackend.server().baseUrl() + "/im-relay/poll?user=" + user).openStream()) {
            String text = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            return JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("data");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a message through the relay as another user's client would (attachments as file URLs, as the stand-in does). */
    public static void sendAs(String from, String to, String type, JsonObject body) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", java.util.UUID.randomUUID().toString());
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("type", type);
        m.addProperty("time", System.currentTimeMillis());
        m.add("body", body);
        m.add("attrs", new JsonObject());
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.server().baseUrl() + "/im-relay/send").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(m.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) fail("relay refused: " + c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Subscriber<T> extends RxSubscriber<T> {
        private final Object[] result;

        Subscriber(Object[] result) {
            this.result = result;
        }

        @Override
        public void onSucc(T t) {
            result[0] = t == null ? Boolean.TRUE : t;
        }

        @Override
        public void onErr(Throwable t) {
            fail("login step failed: " + t);
        }
    }
}
