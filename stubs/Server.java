/*
 * A stand-in for the app's server, which cannot be had here: a small working server on this
 * machine, JDK only. It keeps users (mobile, session, wallet, active flag) and guessing entries in
 * memory, read from a data file at start, and answers the three paths the app posts to:
 *   /api/place-bet      bets of BettingGroup and Functions.placeBet
 *   /api/bet            bulk bids of AllInOneBulk (the string resource bet)
 *   /api2/guessing-list the entries of Guessing
 * Run from the project's root: java stubs/Server.java [port, 8085] [data file, stubs/data.txt]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Server {
    static class User {
        String mobile, session;
        long wallet;
        boolean active;
    }

    private final Map<String, User> users = new HashMap<>();
    private final List<String[]> guesses = new ArrayList<>();
    private HttpServer http;

    public Server(Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("user")) {
                User user = new User();
                user.mobile = f[1];
                user.session = f[2];
                user.wallet = Long.parseLong(f[3]);
                user.active = f[4].equals("1");
                users.put(user.mobile, user);
            } else if (f[0].equals("guess")) {
                guesses.add(new String[]{f[1], f[2], f[3]});
            }
        }
    }

    /** Starts on the port given, or on a free one for 0, and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/api/place-bet", e -> answer(e, this::placeBet));
        http.createContext("/api/bet", e -> answer(e, this::bet));
        http.createContext("/api2/guessing-list", e -> answer(e, this::guessingList));
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized long wallet(String mobile) {
        return users.get(mobile).wallet;
    }

    private User bySession(String session) {
        for (User user : users.values()) {
            if (user.session.equals(session)) {
                return user;
            }
        }
        return null;
    }

    private synchronized String placeBet(Map<String, String> form) {
        User user = bySession(form.get("session"));
        if (user == null) {
            return "{\"success\":false,\"msg\":\"Session expired, please login again\"}";
        }
        String[] numbers = form.getOrDefault("number", "").split(",", -1);
        String[] amounts = form.getOrDefault("amount", "").split(",", -1);
        String[] types = form.getOrDefault("types", "").split(",", -1);
        if (numbers.length != amounts.length || numbers.length != types.length) {
            return "{\"success\":false,\"msg\":\"Numbers, amounts and types don't line up\"}";
        }
        long sum = 0;
        for (String amount : amounts) {
            long value = parseAmount(amount);
            if (value <= 0) {
                return "{\"success\":false,\"msg\":\"Invalid amount " + json(amount) + "\"}";
            }
            sum += value;
        }
        if (sum > user.wallet) {
            return "{\"success\":false,\"msg\":\"Insufficient wallet balance\"}";
        }
        user.wallet -= sum;
        return "{\"success\":true,\"wallet\":\"" + user.wallet + "\"}";
    }

    private synchronized String bet(Map<String, String> form) {
        User user = users.get(form.get("mobile"));
        if (user == null) {
            return "{\"active\":\"0\",\"session\":\"\",\"success\":\"0\",\"msg\":\"Unknown user\"}";
        }
        String success = "0", msg;
        long total = parseAmount(form.get("total"));
        if (!user.active) {
            msg = "Your account is disabled";
        } else if (!user.session.equals(form.get("session"))) {
            msg = "Session expired, please login again";
        } else if (total <= 0) {
            msg = "Invalid total";
        } else if (total > user.wallet) {
            msg = "Insufficient wallet balance";
        } else {
            user.wallet -= total;
            success = "1";
            msg = "Bids placed";
        }
        return "{\"active\":\"" + (user.active ? "1" : "0") + "\",\"session\":\"" + json(user.session)
                + "\",\"success\":\"" + success + "\",\"msg\":\"" + msg + "\"}";
    }

    private synchronized String guessingList(Map<String, String> form) {
        User user = bySession(form.get("session"));
        if (user == null) {
            return "{\"success\":false}";
        }
        StringBuilder data = new StringBuilder();
        for (String[] guess : guesses) {
            if (guess[0].equals(user.mobile)) {
                data.append(data.length() == 0 ? "" : ",").append("{\"market\":\"").append(json(guess[1]))
                        .append("\",\"guess\":\"").append(json(guess[2])).append("\"}");
            }
        }
        return "{\"success\":true,\"data\":[" + data + "]}";
    }

    private static long parseAmount(String amount) {
        try {
            return Long.parseLong(amount);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void answer(HttpExchange exchange, Function<Map<String, String>, String> handler) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] reply = handler.apply(form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(Paths.get(args.length > 1 ? args[1] : "stubs/data.txt"));
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Server stand-in on http://localhost:" + port);
    }
}
