package com.beltato.hireme_partner.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.activity.JobDetailsActivity1;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.Request;
import com.beltato.hireme_partner.app.ServerApiCall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** ServerApiCall's partner key and id, and a job's id as the first commit's job parser keeps it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RequestsAndJobsTest {
    private static final String API = "https://www.app-backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/";
    private Controller controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        controller = (Controller) RuntimeEnvironment.getApplication();
        HttpURLConnection c = (HttpURLConnection) new URL(API.replace("https://www.app-backend.example", "http://127.0.0.1") + "partnerapi/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write("p_email=partner%40hireme.example&p_password=secret123".getBytes(StandardCharsets.UTF_8));
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        controller.pref.setSIGN_IN_RESPONSE(reply);
        controller.setSignInResponse(reply);
        controller.pref.setIsLogin(true);
    }

    @Test
    public void serverApiCallSendsTheLoggedPartnersKeyAndId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> reply = new AtomicReference<>();

        // as SignInFragment sends it: no key or id among the parameters
        ServerApiCall.callWithApiKeyAndPartnerId(activity, new Request.UpdateProfile().addIsAvailable("0").build(),
                API + "partnerapi/updatepartnerprofile?", (result, ok, error) -> reply.set(ok ? result : error));
        TestSupport.waitFor(() -> reply.get() != null);
        assertEquals("0", partner("1").getString("is_available"));

        reply.set(null);
        ServerApiCall.callWithApiKey(activity, new HashMap<>(), API + "transdrvapi/getdrvtrans",
                (result, ok, error) -> reply.set(ok ? result : error));
        TestSupport.waitFor(() -> reply.get() != null);
        JSONArray transactions = new JSONObject(reply.get().toString()).getJSONArray("response");
        assertEquals(2, transactions.length());
        assertEquals("1", transactions.getJSONObject(0).getString("partner_id"));
    }

    @Test
    public void theRunningJobReadFromTheServerKeepsItsIdForGetJobId() {
        controller.pref.setTRIP_ID("103");
        JobDetailsActivity1 details = Robolectric.buildActivity(JobDetailsActivity1.class).setup().get();
        TextView jobId = details.findViewById(R.id.cat_id);
        TestSupport.waitFor(() -> jobId.getText().toString().endsWith(" : 103"));
    }

    private static JSONObject partner(String id) throws Exception {
        JSONArray partners = TestSupport.stubState().getJSONArray("partners");
        for (int i = 0; i < partners.length(); i++) {
            if (partners.getJSONObject(i).getString("partner_id").equals(id)) {
                return partners.getJSONObject(i);
            }
        }
        throw new AssertionError("no partner " + id);
    }
}
