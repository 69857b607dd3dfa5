/*
 * Stand-in for the app's backend (register, login, tasks, notifications, history, team, wallet)
 * and for the ad-id server, which are not here. A JDK HTTP server on 127.0.0.1 with an in-memory
 * store; the tasks and notifications come from tasks.json and notifications.json beside this file
 * (read from the project root). The start and the tests point AppConfig.baseUrl and
 * AdUnitIds.baseUrl at baseUrl().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInServer {
    private static final int POINTS_PER_TASK = 10;

    private static class User {
        String uid, name, phone, password, refcode, referredBy;
        final Set<String> done = new HashSet<>();
        final List<Map<String, String>> withdrawals = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final HttpServer server;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port. */
    public static StandInServer start() {
        try {
            return new StandInServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** For manual runs: the port is the first argument. */
    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(Integer.parseInt(args[0]));
        System.out.println("Stand-in server at " + s.baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object reply;
        try {
            reply = route(ex.getRequestURI().getPath(), body);
        } catch (RuntimeException e) {
            reply = null;
        }
        byte[] out = (reply == null ? "" : reply instanceof String ? (String) reply : gson.toJson(reply))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String path, String body) throws IOException {
        switch (path) {
            case "/xvjjwhylnvzwbwpxxe": // the ad-id path the app names
                return adIds();
            case "/api/register":
                return register(form(body));
            case "/api/login":
                return login(form(body));
            case "/api/tasks":
                return tasks(form(body).get("uid"));
            case "/api/notifications":
                return read("notifications.json");
            default:
                if (!path.startsWith("/api/")) {
                    return null;
                }
                JsonObject json = gson.fromJson(body, JsonObject.class);
                User user = users.get(text(json, "uid"));
                if (user == null) {
                    return reply("ex", "01");
                }
                return jsonCall(path, user, json);
        }
    }

    private Object jsonCall(String path, User user, JsonObject json) {
        switch (path) {
            case "/api/history":
                return Map.of("wdAppealLists", user.withdrawals);
            case "/api/team":
                List<Map<String, String>> childs = new ArrayList<>();
                for (User u : users.values()) {
                    if (user.refcode.equals(u.referredBy)) {
                        childs.add(Map.of("name", u.name));
                    }
                }
                return Map.of("childs", childs);
            case "/api/wallet":
                return reply("balance", String.valueOf(balance(user)));
            case "/api/withdraw":
                int amount;
                try {
                    amount = Integer.parseInt(text(json, "amount"));
                } catch (NumberFormatException e) {
                    return reply("success", "false", "msg", "Enter an amount");
                }
                if (amount <= 0 || amount > balance(user)) {
                    return reply("success", "false", "msg", "The amount is more than your balance");
                }
                Map<String, String> w = new LinkedHashMap<>();
                w.put("amount", String.valueOf(amount));
                w.put("status", "pending");
                user.withdrawals.add(w);
                return reply("success", "true", "msg", "Withdrawal requested", "balance", String.valueOf(balance(user)));
            case "/api/taskdone":
                user.done.add(text(json, "levelNo"));
                return reply("success", "true", "msg", "Task done");
            default:
                return null;
        }
    }

    private Object adIds() {
        return reply("fbBanner", "stand-in-fb-banner", "fbInterstial", "stand-in-fb-interstitial",
                "banner", "stand-in-banner", "interstial", "stand-in-interstitial",
                "native", "stand-in-native", "subscribe", "stand-in-subscribe");
    }

    private Object register(Map<String, String> f) {
        String phone = f.get("Uid");
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return reply("success", "false", "msg", "This mobile number is already registered");
            }
        }
        User u = new User();
        u.uid = String.valueOf(1001 + users.size());
        u.refcode = "REF" + u.uid;
        u.name = f.get("Fnm");
        u.phone = phone;
        u.password = f.get("Pwd");
        u.referredBy = f.get("Ref");
        users.put(u.uid, u);
        return reply("success", "true", "msg", "Registered", "uid", u.uid, "refcode", u.refcode);
    }

    private Object login(Map<String, String> f) {
        for (User u : users.values()) {
            if (u.phone.equals(f.get("SigninId")) && u.password.equals(f.get("SigninPw"))) {
                return reply("success", "true", "msg", "Welcome back", "uid", u.uid, "refcode", u.refcode);
            }
        }
        return reply("success", "false", "msg", "Wrong mobile number or password");
    }

    /** The tasks file with isDone for this user and isPerform "1" on the first task not done. */
    private Object tasks(String uid) throws IOException {
        User user = users.get(uid);
        if (user == null) {
            return reply("ex", "01");
        }
        JsonObject data = gson.fromJson(read("tasks.json"), JsonObject.class);
        boolean performable = true;
        for (JsonElement e : data.getAsJsonArray("taskList")) {
            JsonObject task = e.getAsJsonObject();
            boolean done = user.done.contains(task.get("levelNo").getAsString());
            task.addProperty("isDone", String.valueOf(done));
            task.addProperty("isPerform", !done && performable ? "1" : "0");
            performable &= done;
        }
        return data;
    }

    private int balance(User user) {
        int sum = user.done.size() * POINTS_PER_TASK;
        for (Map<String, String> w : user.withdrawals) {
            sum -= Integer.parseInt(w.get("amount"));
        }
        return sum;
    }

    private static Map<String, String> reply(String... pairs) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static String text(JsonObject json, String name) {
        return json != null && json.has(name) ? json.get(name).getAsString() : null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", "standin", name)), StandardCharsets.UTF_8);
    }
}
