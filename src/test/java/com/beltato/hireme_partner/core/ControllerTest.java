package com.beltato.hireme_partner.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.PartnerModel;
import com.beltato.hireme_partner.completeProfile.model.Document;
import com.beltato.hireme_partner.utils.Localizer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    /** A sign-in reply as partnerapi/login gives it (trimmed). */
    private static final String SIGN_IN_REPLY = "{\"status\":\"OK\",\"message\":\"Login successfully\",\"response\":{"
            + "\"partner_id\":\"1\",\"api_key\":\"key-partner-1\",\"p_fname\":\"Marie\",\"p_lname\":\"Dubois\","
            + "\"p_email\":\"partner@hireme.example\",\"is_available\":\"1\",\"fire_id\":\"partner_fire_1\","
            + "\"documents\":[{\"document_id\":\"1\",\"key\":\"p_degree\",\"doc_title\":\"k_doc_degree_title\",\"type\":\"input\"},"
            + "{\"document_id\":\"4\",\"key\":\"id_proof\",\"doc_title\":\"k_doc_id_title\",\"type\":\"image\"}]}}";

    private final Controller controller = (Controller) RuntimeEnvironment.getApplication();

    @Test
    public void localizerGivesStoredTextElseTheKey() {
        assertEquals("k_1_s2_em", Localizer.getLocalizerString("k_1_s2_em"));
        controller.pref.setLocalizeData("{\"status\":\"OK\",\"response\":{\"k_1_s2_em\":\"E-mail\"}}");
        assertEquals("E-mail", Localizer.getLocalizerString("k_1_s2_em"));
        assertEquals("Complete", Localizer.getLocalizerString("Complete"));
    }

    @Test
    public void loggedPartnerComesFromStoredSignInReplyAndGoesAtLogout() {
        assertNull(controller.getLoggedPartner());
        assertFalse(controller.isPartnerLoggedIn());

        controller.pref.setSIGN_IN_RESPONSE(SIGN_IN_REPLY);
        PartnerModel partner = controller.getLoggedPartner();
        assertEquals("1", partner.getPartnerId());
        assertEquals("key-partner-1", partner.getApiKey());
        assertTrue(controller.isPartnerLoggedIn());
        List<Document> documents = controller.getDocuments();
        assertEquals(2, documents.size());
        assertEquals("id_proof", documents.get(1).getKey());
        assertSame(documents, controller.getDocuments());
        assertEquals(1, controller.getDocumentIndex(documents.get(1)));

        // a request refused for authentication logs out and opens the sign-in screen
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        controller.logout(screen);
        assertNull(controller.getLoggedPartner());
        assertEquals("", controller.pref.getSIGN_IN_RESPONSE());
        assertTrue(controller.getDocuments().isEmpty());
        assertEquals("com.beltato.hireme_partner.activity.SignInSignUpMainActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadChatMessagesReachMessagesListWithBroadcast() {
        controller.setSignInResponse(SIGN_IN_REPLY);
        final int[] broadcasts = {0};
        controller.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("update_unread_messages"));

        // the customer's app marks a new message of job 101 unread for the partner
        Map<String, Object> unread = new HashMap<>();
        unread.put("from", "user_fire_1");
        unread.put("is_read", false);
        FirebaseDatabase.getInstance().getReference().child("user_message_unread").child("partner_fire_1")
                .child("101").child("m1").setValue(unread);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(broadcasts[0] > 0);
        assertEquals(1, controller.messagesList.size());
        DataSnapshot job = controller.messagesList.get(0);
        assertEquals("101", job.getKey());
        assertFalse(job.child("m1").child("is_read").getValue(Boolean.class));
    }
}
