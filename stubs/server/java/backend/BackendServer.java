// Part of the backend stand-in (stubs/server): a small in-memory HTTP server in place of the app's
// backends (their hosts can't be reached here). The app reaches it through the system property
// belvitro.api.host, which replaces scheme, host and port of each base URL and keeps the path.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start(int)} (port 0 = any free port; binds 127.0.0.1 only), or from the command
 * line: {@code java backend.BackendServer [port]} (default 8089). The seed file is
 * stubs/server/seed.json relative to the working directory, or the system property belvitro.seed.
 */
public class BackendServer {

    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(Store store, HttpServer server, ExecutorService executor) {
        this.store = store;
        this.server = server;
        this.executor = executor;
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, Store.defaultSeed());
    }

    static BackendServer start(int port, Path seed) throws IOException {
        Store store = new Store(seed);
        Router router = new Router(store);
        AuthHandlers.register(router);
        UserHandlers.register(router);
        AnchorHandlers.register(router);
        CommonHandlers.register(router);
        MoneyHandlers.register(router);
        MediaHandlers.register(router);
        ImRelayHandlers.register(router);
        GoodsHandlers.register(router, store);
        MallHandlers.register(router);
        StartHandlers.register(router);
        DetailHandlers.register(router);
        ImHandlers.register(router);
        ShopHandlers.register(router);
        JoinHandlers.register(router);
        OrderHandlers.register(router);
        MarketingHandlers.register(router, store);
        MediaHandlers.registerPlaceholders(router);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", router);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        BackendServer backend = new BackendServer(store, server, executor);
        store.baseUrl = backend.baseUrl();
        System.out.println("[backend] listening on " + store.baseUrl);
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS or e-mail verification code sent to this phone number or address, or null. */
    public String lastCode(String phoneOrEmail) {
        synchronized (store) {
            return store.lastCodes.get(phoneOrEmail);
        }
    }

    /** The stored goods record (GoodsInfo fields and its lists) as JSON, or null. */
    public String goods(long shopGoodsId) {
        synchronized (store) {
            com.google.gson.JsonObject g = GoodsHandlers.find(store, shopGoodsId);
            return g == null ? null : Store.GSON.toJson(g);
        }
    }

    /** Queues an IM text message from one user id to another, as if the first had sent it. */
    public void sendIm(String from, String to, String text) {
        synchronized (store) {
            ImRelayHandlers.queue(store, to, ImRelayHandlers.text(store, from, to, text));
        }
    }

    /** A copy of one user's record as the server keeps it (UserInfo fields, email, password MD5, social ids), or null. */
    public com.google.gson.JsonObject user(long id) {
        synchronized (store) {
            Store.User u = store.users.get(id);
            if (u == null) return null;
            com.google.gson.JsonObject o = store.registerUserInfo(u);
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : store.userInfo(u, true).entrySet()) o.add(e.getKey(), e.getValue());
            o.addProperty("password", u.password);
            return o;
        }
    }

    /** Copies of the feedback reports received, oldest first. */
    public java.util.List<com.google.gson.JsonObject> feedbacks() {
        synchronized (store) {
            java.util.List<com.google.gson.JsonObject> list = new java.util.ArrayList<>();
            for (com.google.gson.JsonObject o : store.feedbacks) list.add(o.deepCopy());
            return list;
        }
    }

    /** An uploaded file by the path its upload returned, or null. */
    public byte[] media(String path) {
        synchronized (store) {
            return store.media.get(path);
        }
    }

    /** The IM messages the app has backed up (sendbox_im/send_im_message), oldest first. */
    public com.google.gson.JsonArray imMessages() {
        synchronized (store) {
            return Router.array(store.imMessages).deepCopy();
        }
    }

    /** A user's posts (with who liked each and their comments), coupon wallet, shares (by code) and reports, as JSON. */
    public String pageState(long userId) {
        synchronized (store) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.add("posts", DetailHandlers.postsOf(store, userId));
            java.util.List<com.google.gson.JsonObject> wallet = MallHandlers.mall(store).wallets.get(userId);
            o.add("coupons", wallet == null ? new com.google.gson.JsonArray() : Router.array(wallet));
            com.google.gson.JsonObject shares = new com.google.gson.JsonObject();
            for (java.util.Map.Entry<String, com.google.gson.JsonObject> e : store.shares.entrySet()) {
                if (Store.lng(e.getValue(), "sourceUserId") == userId) shares.add(e.getKey(), e.getValue());
            }
            o.add("shares", shares);
            com.google.gson.JsonArray reports = new com.google.gson.JsonArray();
            for (com.google.gson.JsonObject r : store.reports) {
                if (Store.lng(r, "userId") == userId) reports.add(r);
            }
            o.add("reports", reports);
            return Store.GSON.toJson(o);
        }
    }

    /** What the join-in, follow and favourite calls stored for a user, as JSON. */
    public String joinState(long userId) {
        synchronized (store) {
            return Store.GSON.toJson(JoinHandlers.state(store, userId));
        }
    }

    /** A new session token for a user, as a login issues one. */
    public String login(long userId) {
        synchronized (store) {
            return store.login(store.users.get(userId));
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }
}
