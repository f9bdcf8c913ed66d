// Stand-in for the Hyphenate IM SDK (native-only, can't run here): the one class that talks to the
// outside. Instead of the Easemob servers it relays through the backend stand-in, at the base url in
// the system property "belvitro.api.host"; when that is unset the relay is off and messages stay local.
//   POST {base}/im-relay/login  {"user","password"}                      -> {"code":"0000","msg":"","data":null}
//   POST {base}/im-relay/send   {"msgId","from","to","type","time","body":{..},"attrs":{..}} -> envelope
//   GET  {base}/im-relay/poll?user=<id>  -> envelope, data = array of such messages (taken off the queue)
// Attachments are not uploaded anywhere: an attachment's "url" is the sender's local Uri, readable on this host.
package com.hyphenate.chat;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EMRelay {
    private static final String TAG = "EMRelay";
    private static final Gson GSON = new Gson();

    /** The answer envelope. */
    static final class Reply {
        String code;
        String msg;
        JsonElement data;

        boolean ok() {
            return "0000".equals(code);
        }
    }

    private EMRelay() {
    }

    static boolean isOn() {
        return base() != null;
    }

    private static String base() {
        String host = System.getProperty("belvitro.api.host");
        if (host == null || host.trim().isEmpty()) {
            return null;
        }
        host = host.trim();
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    static Reply login(String user, String password) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("user", user);
        o.addProperty("password", password);
        return call("POST", "/im-relay/login", GSON.toJson(o));
    }

    static Reply send(EMMessage message) throws IOException {
        return call("POST", "/im-relay/send", GSON.toJson(toJson(message)));
    }

    /** The messages waiting for the user; a refusal (code != 0000) is logged and gives none. */
    static List<EMMessage> poll(String user) throws IOException {
        Reply reply = call("GET", "/im-relay/poll?user=" + URLEncoder.encode(user, "UTF-8"), null);
        List<EMMessage> messages = new ArrayList<EMMessage>();
        if (!reply.ok()) {
            Log.w(TAG, "poll refused: " + reply.code + " " + reply.msg);
            return messages;
        }
        if (reply.data != null && reply.data.isJsonArray()) {
            for (JsonElement e : reply.data.getAsJsonArray()) {
                EMMessage message = e.isJsonObject() ? fromJson(e.getAsJsonObject()) : null;
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    private static Reply call(String method, String path, String json) throws IOException {
        String base = base();
        if (base == null) {
            throw new IOException("relay is off");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(json.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : read(in);
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw new IOException("bad relay answer (HTTP " + status + "): " + text);
            }
            if (!parsed.isJsonObject()) {
                throw new IOException("bad relay answer (HTTP " + status + "): " + text);
            }
            JsonObject o = parsed.getAsJsonObject();
            Reply reply = new Reply();
            reply.code = string(o, "code");
            reply.msg = string(o, "msg");
            reply.data = o.get("data");
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String wireType(EMMessage.Type type) {
        switch (type) {
            case TXT: return "txt";
            case IMAGE: return "image";
            case VOICE: return "voice";
            case CUSTOM: return "custom";
            case CMD: return "cmd";
            case LOCATION: return "location";
            case VIDEO: return "video";
            default: return "file";
        }
    }

    static JsonObject toJson(EMMessage message) {
        JsonObject o = new JsonObject();
        o.addProperty("msgId", message.getMsgId());
        o.addProperty("from", message.getFrom());
        o.addProperty("to", message.to);
        o.addProperty("type", wireType(message.getType()));
        o.addProperty("time", message.getMsgTime());
        JsonObject body = new JsonObject();
        EMMessageBody b = message.getBody();
        if (b instanceof EMTextMessageBody) {
            body.addProperty("text", ((EMTextMessageBody) b).getMessage());
        } else if (b instanceof EMCustomMessageBody) {
            EMCustomMessageBody custom = (EMCustomMessageBody) b;
            body.addProperty("event", custom.event());
            if (custom.getParams() != null) {
                body.add("params", GSON.toJsonTree(custom.getParams()));
            }
        } else if (b instanceof EMCmdMessageBody) {
            body.addProperty("action", ((EMCmdMessageBody) b).action());
        } else if (b instanceof EMLocationMessageBody) {
            EMLocationMessageBody location = (EMLocationMessageBody) b;
            body.addProperty("latitude", location.latitude);
            body.addProperty("longitude", location.longitude);
            body.addProperty("address", location.address);
        } else if (b instanceof EMFileMessageBody) {
            EMFileMessageBody file = (EMFileMessageBody) b;
            body.addProperty("url", file.getRemoteUrl());
            body.addProperty("localUrl", file.getLocalUrl());
            if (b instanceof EMImageMessageBody) {
                EMImageMessageBody image = (EMImageMessageBody) b;
                body.addProperty("thumbnailUrl", image.thumbnailUrl);
                body.addProperty("width", image.getWidth());
                body.addProperty("height", image.getHeight());
            } else if (b instanceof EMVoiceMessageBody) {
                body.addProperty("length", ((EMVoiceMessageBody) b).getLength());
            }
        }
        o.add("body", body);
        JsonObject attrs = new JsonObject();
        for (Map.Entry<String, Object> e : message.ext().entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                attrs.addProperty(e.getKey(), (Boolean) v);
            } else if (v instanceof Number) {
                attrs.addProperty(e.getKey(), (Number) v);
            } else if (v != null) {
                attrs.addProperty(e.getKey(), v.toString());
            }
        }
        o.add("attrs", attrs);
        return o;
    }

    /** A received message (direction RECEIVE, status SUCCESS, unread, attachments PENDING); null for an unknown type. */
    static EMMessage fromJson(JsonObject o) {
        String wire = string(o, "type");
        JsonObject body = o.has("body") && o.get("body").isJsonObject() ? o.getAsJsonObject("body") : new JsonObject();
        EMMessage message;
        EMFileMessageBody.EMDownloadStatus pending = EMFileMessageBody.EMDownloadStatus.PENDING;
        if ("txt".equals(wire)) {
            message = new EMMessage(EMMessage.Type.TXT);
            message.addBody(new EMTextMessageBody(string(body, "text")));
        } else if ("image".equals(wire)) {
            message = new EMMessage(EMMessage.Type.IMAGE);
            EMImageMessageBody image = new EMImageMessageBody(null, pending);
            image.remoteUrl = string(body, "url");
            image.thumbnailUrl = string(body, "thumbnailUrl");
            image.width = integer(body, "width");
            image.height = integer(body, "height");
            message.addBody(image);
        } else if ("voice".equals(wire)) {
            message = new EMMessage(EMMessage.Type.VOICE);
            EMVoiceMessageBody voice = new EMVoiceMessageBody(null, integer(body, "length"), pending);
            voice.remoteUrl = string(body, "url");
            message.addBody(voice);
        } else if ("custom".equals(wire)) {
            message = new EMMessage(EMMessage.Type.CUSTOM);
            EMCustomMessageBody custom = new EMCustomMessageBody(string(body, "event"));
            if (body.has("params") && body.get("params").isJsonObject()) {
                Map<String, String> params = new LinkedHashMap<String, String>();
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("params").entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
                custom.setParams(params);
            }
            message.addBody(custom);
        } else if ("cmd".equals(wire)) {
            message = new EMMessage(EMMessage.Type.CMD);
            message.addBody(new EMCmdMessageBody(string(body, "action")));
        } else if ("location".equals(wire)) {
            message = new EMMessage(EMMessage.Type.LOCATION);
            message.addBody(new EMLocationMessageBody(number(body, "latitude"), number(body, "longitude"), string(body, "address")));
        } else if ("video".equals(wire) || "file".equals(wire)) {
            // A received video arrives here with a plain EMFileMessageBody, which has no thumbnail
            // or duration, unlike the Hyphenate SDK, which gives video messages an
            // EMVideoMessageBody, so casting this body to that type would fail.
            message = new EMMessage("video".equals(wire) ? EMMessage.Type.VIDEO : EMMessage.Type.FILE);
            EMFileMessageBody file = new EMFileMessageBody(null, pending);
            file.remoteUrl = string(body, "url");
            message.addBody(file);
        } else {
            Log.w(TAG, "dropped a message of unknown type: " + o);
            return null;
        }
        message.msgId = string(o, "msgId");
        message.from = string(o, "from");
        message.to = string(o, "to");
        message.msgTime = o.has("time") && !o.get("time").isJsonNull() ? o.get("time").getAsLong() : System.currentTimeMillis();
        message.direct = EMMessage.Direct.RECEIVE;
        message.status = EMMessage.Status.SUCCESS;
        message.unread = true;
        if (o.has("attrs") && o.get("attrs").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("attrs").entrySet()) {
                message.putAttribute(e.getKey(), attribute(e.getValue()));
            }
        }
        return message;
    }

    /** JSON attribute value as the SDK types it: Boolean, Integer/Long for whole numbers, Double, String. */
    private static Object attribute(JsonElement v) {
        if (v == null || v.isJsonNull()) {
            return null;
        }
        // A nested JSON object or array attribute is kept only as its JSON text in a String,
        // whereas the Hyphenate SDK can store and return such an attribute as a JSONObject or
        // JSONArray.
        if (!v.isJsonPrimitive()) {
            return v.toString();
        }
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            String s = p.getAsString();
            if (s.contains(".") || s.contains("e") || s.contains("E")) {
                return p.getAsDouble();
            }
            long l = p.getAsLong();
            if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                return (int) l;
            }
            return l;
        }
        return p.getAsString();
    }

    private static String string(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static int integer(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    private static double number(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsDouble();
    }
}
