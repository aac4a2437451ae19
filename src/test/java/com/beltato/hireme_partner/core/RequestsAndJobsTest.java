/*
 * Runs Robolectric tests, against the stub server over HTTPS, of two things: ServerApiCall adds
 * the signed-in partner's key and id to its requests, and the job details screen shows the id of
 * the job that is running. Before each test the server is reseeded and partner 1 is signed in over
 * HTTP, so prefs hold the key and id that the calls read.
 */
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
import org.robolectric.annotation.ConscryptMode;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** ServerApiCall's partner key and id, and a job's id as the first commit's job parser keeps it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RequestsAndJobsTest {
    /**
     * The full base URL the calls are sent to; its path is the same as TestSupport.API.
     */
    private static final String API = "https://www.app-backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/";

    @Before
    public void setUp() {
        // The server is reset before signing in, because signIn posts to it and stores its reply.
        TestSupport.startServer();
        TestSupport.signIn("partner@hireme.example", "secret123");
    }

    @Test
    public void serverApiCallSendsTheLoggedPartnersKeyAndId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> reply = new AtomicReference<>();

        // as SignInFragment sends it: no key or id among the parameters
        ServerApiCall.callWithApiKeyAndPartnerId(activity, new Request.UpdateProfile().addIsAvailable("0").build(),
                API + "partnerapi/updatepartnerprofile?", (result, ok, error) -> reply.set(ok ? result : error));
        // The callback runs on the main looper, which waitFor idles between its checks.
        TestSupport.waitFor(() -> reply.get() != null);
        // The parameters held no partner id, so partner 1 being updated on the stub shows the id
        // was added from the session.
        assertEquals("0", TestSupport.stubPartner("1").getString("is_available"));

        reply.set(null);
        // With an empty parameter map, the key alone must identify the partner; the transactions
        // that come back belong to partner 1.
        ServerApiCall.callWithApiKey(activity, new HashMap<>(), API + "transdrvapi/getdrvtrans",
                (result, ok, error) -> reply.set(ok ? result : error));
        TestSupport.waitFor(() -> reply.get() != null);
        JSONArray transactions = new JSONObject(reply.get().toString()).getJSONArray("response");
        assertEquals(2, transactions.length());
        assertEquals("1", transactions.getJSONObject(0).getString("partner_id"));
    }

    @Test
    public void theRunningJobReadFromTheServerKeepsItsIdForGetJobId() {
        // The running job's id is read from prefs, and the screen fetches that job and shows its
        // id in the cat_id view.
        Controller.getInstance().pref.setTRIP_ID("103");
        JobDetailsActivity1 details = Robolectric.buildActivity(JobDetailsActivity1.class).setup().get();
        TextView jobId = details.findViewById(R.id.cat_id);
        // The label ends with " : " and the id, so ending with " : 103" means the fetched job kept
        // its id.
        TestSupport.waitFor(() -> jobId.getText().toString().endsWith(" : 103"));
    }
}
