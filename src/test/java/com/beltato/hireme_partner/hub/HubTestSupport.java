package com.beltato.hireme_partner.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.activity.EditProfileNewActivity;
import com.beltato.hireme_partner.apiservices.Controller;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Signs partner 1 in the way SignInFragment stores a login, and walks the profile hub. */
class HubTestSupport {

    static void signIn() {
        TestSupport.startServer();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write("p_email=partner@hireme.example&p_password=secret123".getBytes(StandardCharsets.UTF_8));
            }
            String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            Controller controller = (Controller) RuntimeEnvironment.getApplication();
            controller.pref.setAPI_KEY("key-partner-1");
            controller.pref.setPARTNER_ID("1");
            controller.pref.setPASSWORD("secret123");
            controller.pref.setSIGN_IN_RESPONSE(body);
            controller.setSignInResponse(body);
            controller.pref.setIsLogin(true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject partner() {
        try {
            JSONArray partners = TestSupport.stubState().getJSONArray("partners");
            for (int i = 0; i < partners.length(); i++) {
                if (partners.getJSONObject(i).getString("partner_id").equals("1")) {
                    return partners.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no partner 1");
    }

    /** Opens the hub as the older home does, taps a row and starts the screen it asked for. */
    static <T extends Activity> T openFromHub(int rowId, Class<T> screen) {
        Bundle extras = new Bundle();
        extras.putBoolean("isFromSettingsButton", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProfileNewActivity.class).putExtras(extras);
        EditProfileNewActivity hub = Robolectric.buildActivity(EditProfileNewActivity.class, intent).setup().get();
        hub.findViewById(rowId).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSettingsButton", false));
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits until the screen opens the hub again with the extras it was given, and closes. */
    static void waitForHub(Activity screen) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(EditProfileNewActivity.class.getName()));
        assertTrue(next[0].getBooleanExtra("isFromSettingsButton", false));
        assertTrue(screen.isFinishing());
    }
}
