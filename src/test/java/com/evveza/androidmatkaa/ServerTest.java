package com.evveza.androidmatkaa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.Server;

/** Starts the server stand-in on a free port and points the app at it. */
public abstract class ServerTest {
    static final String MOBILE = "9000000001", SESSION = "session-one";
    Server server;
    HttpServer broken;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new Server(Paths.get("stubs/data.txt"));
        pointAt(server.start(0));
        // A real device has an ANDROID_ID, which placeBet sends; Robolectric's has none.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    @After
    public void stopServer() {
        server.stop();
        if (broken != null) {
            broken.stop(0);
        }
    }

    /** Points the app at a server that answers body with 200, or never answers when it is null. */
    void serveBroken(String body) throws Exception {
        broken = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        broken.createContext("/", exchange -> {
            if (body != null) {
                byte[] reply = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        broken.start();
        pointAt(broken.getAddress().getPort());
    }

    /** Points the app's addresses at a server on this machine, as constant derives them. */
    static void pointAt(int port) {
        constant.project_root = "http://localhost:" + port;
        constant.prefix = constant.project_root + "/api/";
    }

    /** A signed-in user who set no MPIN, under which the screens skip the lock. */
    void signIn(String mobile, String session, String wallet) {
        context.getSharedPreferences(constant.prefs, Context.MODE_PRIVATE).edit()
                .putString("mobile", mobile).putString("session", session).putString("wallet", wallet)
                .putString("is_pin_asked", "true").putString("mpin", "").apply();
    }

    String pref(String key) {
        return context.getSharedPreferences(constant.prefs, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Runs the main looper until done holds, as Volley's answers arrive on it. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Whether the latest dialog shows the layout holding the given view id. */
    static boolean showing(int id) {
        return dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null;
    }

    /** Whether bid_success is up: a submit button, without bet_confirm's totals. */
    static boolean bidSuccessShown() {
        return showing(R.id.submit) && dialog().findViewById(R.id.total_bid) == null;
    }
}
