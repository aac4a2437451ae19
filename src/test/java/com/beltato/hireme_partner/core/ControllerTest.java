/*
 * Runs Robolectric unit tests on the Controller application and its small helpers, with no server
 * involved. The tests check the localizer's fallback to its key, the keyboard class chosen for
 * each document input type, and category ordering. They also check the signed-in partner that
 * Controller derives from a stored sign-in reply. The last test relies on state kept in
 * controller.pref: the reply is stored first, then read back through getLoggedPartner and
 * getDocuments, and logout must clear both and start the sign-in screen.
 */
package com.beltato.hireme_partner.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;

import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.PartnerModel;
import com.beltato.hireme_partner.completeProfile.model.Document;
import com.beltato.hireme_partner.model.CategoryActor;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    /** A sign-in reply as partnerapi/login gives it (trimmed). */
    private static final String SIGN_IN_REPLY = "{\"status\":\"OK\",\"message\":\"Login successfully\",\"response\":{"
            + "\"partner_id\":\"1\",\"api_key\":\"key-partner-1\",\"p_fname\":\"Marie\",\"p_lname\":\"Dubois\","
            + "\"p_email\":\"partner@hireme.example\",\"is_available\":\"1\",\"fire_id\":\"partner_fire_1\","
            + "\"documents\":[{\"document_id\":\"1\",\"key\":\"p_license_id\",\"doc_title\":\"k_doc_degree_title\",\"type\":\"input\"},"
            + "{\"document_id\":\"4\",\"key\":\"id_proof\",\"doc_title\":\"k_doc_id_title\",\"type\":\"image\"}]}}";

    private final Controller controller = (Controller) RuntimeEnvironment.getApplication();

    @Test
    public void localizerGivesStoredTextElseTheKey() {
        // With no localize data stored yet, the lookup returns the key itself.
        assertEquals("k_1_s2_em", Localizer.getLocalizerString("k_1_s2_em"));
        // The whole JSON reply is stored, and the strings sit under its response object, keyed by
        // the same keys the app looks up.
        controller.pref.setLocalizeData("{\"status\":\"OK\",\"response\":{\"k_1_s2_em\":\"E-mail\"}}");
        assertEquals("E-mail", Localizer.getLocalizerString("k_1_s2_em"));
        // A key that is missing from the stored response still falls back to itself, even once
        // data exists.
        assertEquals("Complete", Localizer.getLocalizerString("Complete"));
    }

    @Test
    public void documentInputTypesEachHaveTheirKeyboardClass() {
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, Utils.getInputType("decimal"));
        // Only the class bits are compared for text_ml, so any flags it adds on top of the text
        // class do not affect this check.
        assertEquals(InputType.TYPE_CLASS_TEXT, Utils.getInputType("text_ml") & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, Utils.getInputType("email"));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, Utils.getInputType("password"));
        // pin pairs the number class with the number-password variation, while password uses the
        // text class.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, Utils.getInputType("pin"));
    }

    @Test
    public void categoriesSortByTheirNumberWithTheUnnumberedLast() {
        List<CategoryActor> categories = new ArrayList<>();
        // The list mixes numeric orders, a non-numeric one and null. A plain string sort would put
        // 10 before 2, so the expected 1, 2, 10 shows the orders are compared as numbers.
        for (String order : new String[] {"2", "x", "10", null, "1"}) {
            CategoryActor category = new CategoryActor();
            category.setCatSortOrder(order);
            categories.add(category);
        }
        Collections.sort(categories, CategoryActor.getComparator());
        // Only the first three places are checked, so the relative order of x and null at the end
        // is left open.
        assertEquals("1", categories.get(0).getCatSortOrder());
        assertEquals("2", categories.get(1).getCatSortOrder());
        assertEquals("10", categories.get(2).getCatSortOrder());
    }

    @Test
    public void loggedPartnerComesFromStoredSignInReplyAndGoesAtLogout() {
        // Nothing is stored as the sign-in response at the start, so no partner can be derived.
        assertNull(controller.getLoggedPartner());
        assertFalse(controller.isPartnerLoggedIn());

        // Storing the reply in prefs is enough, because getLoggedPartner reads it from there.
        controller.pref.setSIGN_IN_RESPONSE(SIGN_IN_REPLY);
        PartnerModel partner = controller.getLoggedPartner();
        assertEquals("1", partner.getPartnerId());
        assertEquals("key-partner-1", partner.getApiKey());
        assertTrue(controller.isPartnerLoggedIn());
        List<Document> documents = controller.getDocuments();
        // Both entries of the reply's documents array come back, in the order the reply lists
        // them.
        assertEquals(2, documents.size());
        assertEquals("id_proof", documents.get(1).getKey());
        // A second call returns the same list instance, so the documents are not rebuilt on each
        // call.
        assertSame(documents, controller.getDocuments());
        // getDocumentIndex places the second document, id_proof, at index 1.
        assertEquals(1, controller.getDocumentIndex(documents.get(1)));

        // a request refused for authentication logs out and opens the sign-in screen
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // logout takes an Activity, and the sign-in screen is started from it.
        controller.logout(screen);
        assertNull(controller.getLoggedPartner());
        // The stored reply becomes an empty string rather than being removed.
        assertEquals("", controller.pref.getSIGN_IN_RESPONSE());
        // The document list is emptied along with the partner.
        assertTrue(controller.getDocuments().isEmpty());
        assertEquals("com.beltato.hireme_partner.activity.SignInSignUpMainActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
