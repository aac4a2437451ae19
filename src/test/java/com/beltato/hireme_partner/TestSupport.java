package com.beltato.hireme_partner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** Shared test helpers: the server stand-in (stubs/server) and waiting on the main looper. */
public class TestSupport {

    /** Starts the server stand-in once and reseeds it from stubs/seed.json. */
    public static void startServer() {
        StubServer.ensureStarted();
        call("POST", "/stub/reset");
    }

    /** The stand-in's whole state (partners, jobs, assets, images, reviews, ...). */
    public static JSONObject stubState() {
        try {
            return new JSONObject(call("GET", "/stub/state"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper and sleeps until the condition holds; fails after ~15 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (i > 750) {
                fail("condition not met within 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String call(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
            c.setRequestMethod(method);
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError("server stand-in: " + method + " " + path, e);
        }
    }
}
