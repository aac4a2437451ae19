package com.beltato.hireme_partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.grepixutils.VolleySingleton;
import com.beltato.hireme_partner.model.SingleObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** Shared test helpers: the server stand-in (stubs/server) and waiting on the main looper. */
public class TestSupport {
    static {
        FakeAndroidKeyStore.install();
    }

    /** The stand-in's path of the app's API base. */
    public static final String API = "/development/OnDemand/ver5/webservices/1.0.5/index.php/";

    /** The URL of each request the app queued on its Volley queue in this test, and those not finished yet. */
    private static final List<String> queued = new CopyOnWriteArrayList<>();
    private static final Set<com.android.volley.Request<?>> unfinished = ConcurrentHashMap.newKeySet();
    private static RequestQueue watched;

    /**
     * Starts the server stand-in once and reseeds it from stubs/seed.json, after dropping the
     * requests a previous test left in the app's queue and FileProvider's folders of that test.
     */
    public static void startServer() {
        StubServer.ensureStarted();
        RequestQueue queue = VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.cancelAll(r -> true);
        queued.clear();
        unfinished.clear();
        if (watched != queue) {
            watched = queue;
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    queued.add(request.getUrl());
                    unfinished.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    unfinished.remove(request);
                }
            });
        }
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        call("/stub/reset", "");
    }

    /** The stand-in's whole state (partners, jobs, assets, images, reviews, ...). */
    public static JSONObject stubState() {
        try {
            return new JSONObject(call("/stub/state", null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Fails when the app sent anything to the stand-in over plain HTTP (port 80). */
    public static void assertNoCleartext() {
        assertEquals("[]", stubState().optJSONArray("cleartext").toString());
    }

    /** A partner of the stand-in's state, by partner_id. */
    public static JSONObject stubPartner(String id) {
        return find("partners", "partner_id", id);
    }

    /** A job of the stand-in's state, by job_id. */
    public static JSONObject stubJob(String id) {
        return find("jobs", "job_id", id);
    }

    private static JSONObject find(String list, String key, String id) {
        JSONArray all = stubState().optJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString(key).equals(id)) {
                return all.optJSONObject(i);
            }
        }
        throw new AssertionError("no " + key + " " + id);
    }

    /** Signs a seeded partner in over HTTP and stores the reply as SignInFragment does. */
    public static void signIn(String email, String password) {
        String reply = call(API + "partnerapi/login", "p_email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                + "&p_password=" + URLEncoder.encode(password, StandardCharsets.UTF_8));
        Controller controller = (Controller) RuntimeEnvironment.getApplication();
        SingleObject.getInstance().partnerLoginParseApi(reply);
        controller.pref.setAPI_KEY(SingleObject.getInstance().getApiKey());
        controller.pref.setPARTNER_ID(SingleObject.getInstance().getPartnerId());
        controller.pref.setSIGN_IN_RESPONSE(reply);
        controller.setSignInResponse(reply);
        controller.pref.setPASSWORD(password);
        controller.pref.setIsLogin(true);
    }

    /** Waits until the app starts the given screen, passing over what it starts meanwhile (e.g. permission requests). */
    public static Intent started(Class<?> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = app.getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Waits until every request the app queued has been answered and its listener has run. */
    public static void waitForRequests() {
        waitFor(unfinished::isEmpty);
    }

    /** The URLs the app has requested so far in this test, in order. */
    public static List<String> requested() {
        return queued;
    }

    /** Sends the local broadcast and returns the screens that showed a dialog on it. */
    public static List<Context> screensShowingADialogOn(Intent broadcast) {
        int shown = ShadowDialog.getShownDialogs().size();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        List<Context> screens = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            screens.add(context);
        }
        return screens;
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

    /** A GET, or with a form (may be empty) a POST, to the stand-in on https://127.0.0.1. */
    public static String call(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1" + path).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError("server stand-in: " + path, e);
        }
    }
}
