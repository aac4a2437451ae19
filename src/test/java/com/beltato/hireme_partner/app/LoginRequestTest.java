package com.beltato.hireme_partner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.grepixutils.ErrorJsonParsing;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Map;

/** J2's request: the sign-in parameters, posted by the app's request helper, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginRequestTest {
    private static final String LOGIN = "https://www.app-backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/partnerapi/login?";

    private Object body;
    private VolleyError error;
    private boolean done;

    private void post(Activity activity, Map<String, String> params) {
        done = false;
        WebServiceUtil.excuteRequest(activity, params, LOGIN, (result, isSuccess, volleyError) -> {
            body = result;
            error = volleyError;
            done = true;
        });
        TestSupport.waitFor(() -> done);
    }

    @Test
    public void signsInTheSeededPartnerAndRefusesAWrongPassword() throws Exception {
        TestSupport.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        post(activity, new Request.Login().addEmail("partner@hireme.example").addPassword("secret123").addIsAvailable("1").build());
        assertNull(error);
        assertTrue(new ErrorJsonParsing().getCloudResponse(body.toString()).isStatus());
        PartnerModel partner = PartnerModel.parseJson(body.toString());
        assertEquals("1", partner.getPartnerId());
        assertEquals("key-partner-1", partner.getApiKey());

        post(activity, new Request.Login().addEmail("partner@hireme.example").addPassword("secret124").build());
        assertNull(body);
        assertEquals(400, error.networkResponse.statusCode);
        assertEquals("Wrong password.", new JSONObject(new String(error.networkResponse.data)).getString("message"));
        assertFalse(new ErrorJsonParsing().getCloudResponse(new String(error.networkResponse.data)).isStatus());
    }
}
