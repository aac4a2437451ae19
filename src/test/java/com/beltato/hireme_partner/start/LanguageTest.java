package com.beltato.hireme_partner.start;

import static com.beltato.hireme_partner.TestSupport.stubState;
import static com.beltato.hireme_partner.TestSupport.waitFor;
import static com.beltato.hireme_partner.start.StartTest.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.activity.LanguageSelectionActivity;
import com.beltato.hireme_partner.activity.SlideMainDynamicFlowActivity;
import com.beltato.hireme_partner.activity.SplashScreenActivity;
import com.beltato.hireme_partner.apiservices.Controller;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J13: a second language, picked in LanguageSelectionActivity, reaches the server and the texts. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LanguageTest {

    @Test
    public void pickedLanguageIsStoredOnServerAndItsTextsShowAfterRestart() throws Exception {
        TestSupport.startServer();
        signInSeededPartner();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(SlideMainDynamicFlowActivity.class.getName(), nextStarted().getComponent().getClassName());

        Activity languages = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        RecyclerView list = languages.findViewById(R.id.lang_list);
        waitFor(() -> list.getChildCount() == 2);
        tap(list, list.getChildAt(1));
        Intent restart = nextStarted();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("fr", partner(stubState()).getString("u_language"));

        Robolectric.buildActivity(SplashScreenActivity.class, restart).setup();
        assertEquals(SlideMainDynamicFlowActivity.class.getName(), nextStarted().getComponent().getClassName());
        Activity again = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        String french = stubState().getJSONObject("localize").getJSONObject("fr").getString("k_12_s4_a1_language");
        assertEquals(french, ((TextView) again.findViewById(R.id.tv_rating)).getText().toString());
    }

    private static JSONObject partner(JSONObject state) throws Exception {
        return state.getJSONArray("partners").getJSONObject(0);
    }

    private static void tap(View parent, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Stores a real login reply of the seeded partner the way SignInFragment does. */
    private static void signInSeededPartner() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("p_email=partner%40hireme.example&p_password=secret123".getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        String reply = body.toString(StandardCharsets.UTF_8);
        Controller controller = (Controller) RuntimeEnvironment.getApplication();
        JSONObject response = new JSONObject(reply).getJSONObject("response");
        controller.pref.setAPI_KEY(response.getString("api_key"));
        controller.pref.setPARTNER_ID(response.getString("partner_id"));
        controller.pref.setSIGN_IN_RESPONSE(reply);
        controller.setSignInResponse(reply);
        controller.pref.setIsLogin(true);
    }
}
