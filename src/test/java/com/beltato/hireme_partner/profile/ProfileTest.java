/*
 * Robolectric tests for completing and editing a partner profile: the document checklist, single
 * document pages (text, image assets, extra JSON form, location), the personal profile form,
 * business categories and the completion pager. setUp only starts the server; each test signs in
 * as the account it needs, partner 2 with an incomplete profile or partner 1, and checks the
 * server's records through stubPartner. row and tap lay a RecyclerView out at a fixed 480 by 3000
 * px so rows exist to read or touch, done reads a checklist row's tick, and document finds a
 * page's Document by key in the controller's list. Tests call document only after signIn.
 */
package com.beltato.hireme_partner.profile;

import static com.beltato.hireme_partner.TestSupport.stubPartner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.activity.EditProfileDynamicActivity;
import com.beltato.hireme_partner.activity.PartnerProfileActivity;
import com.beltato.hireme_partner.activity.SlideMainDynamicFlowActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.completeProfile.activity.BusinessCategoryActivity;
import com.beltato.hireme_partner.completeProfile.activity.CompleteProfileActivity;
import com.beltato.hireme_partner.completeProfile.activity.DynamicProfileActivity;
import com.beltato.hireme_partner.completeProfile.model.Document;
import com.beltato.hireme_partner.utils.Localizer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** J10-J12: profile checklist, personal profile, document pages, business categories. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProfileTest {
    @After
    public void sentNothingInCleartext() {
        TestSupport.assertNoCleartext();
    }

    private Controller controller;

    /**
     * No sign-in here, because the tests use different accounts.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        controller = Controller.getInstance();
    }

    /**
     * Linear search by key; a missing key throws an AssertionError naming it instead of returning
     * null, so the test fails at the lookup.
     */
    private Document document(String key) {
        for (Document d : controller.getDocuments()) {
            if (d.getKey().equals(key)) return d;
        }
        throw new AssertionError("no document " + key);
    }

    /** The list's row at a position, after laying the list out tall enough for every row. */
    private static View row(RecyclerView list, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Sends a down event, then an up event 10 ms later, through the list's dispatchTouchEvent, as
     * a finger tap would; a row at left 0, width 480, top 0, height 100 is touched at (240, 50).
     */
    private static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A row counts as done only when the check is visible and the number is gone; either change
     * alone does not count.
     */
    private static boolean done(View row) {
        return row.findViewById(R.id.ivCheck).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.tvNumber).getVisibility() == View.GONE;
    }

    @Test
    public void checklistShowsDocumentsAndTicksOneWhenCompleted() throws Exception {
        TestSupport.signIn("newpartner@hireme.example", "secret456");
        ActivityController<EditProfileDynamicActivity> checklist = Robolectric.buildActivity(EditProfileDynamicActivity.class).setup();
        RecyclerView rows = checklist.get().findViewById(R.id.rvEditProfile);
        // The new partner has five documents, and none is ticked yet.
        assertEquals(5, rows.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) assertFalse(done(row(rows, i)));

        tap(rows, 0);
        // Tapping the first row opens DynamicProfileActivity with its document in the intent.
        Intent next = shadowOf(checklist.get()).getNextStartedActivity();
        assertEquals(DynamicProfileActivity.class.getName(), next.getComponent().getClassName());
        DynamicProfileActivity page = Robolectric.buildActivity(DynamicProfileActivity.class, next).setup().get();
        Button update = page.findViewById(R.id.btnUpdate);
        update.performClick(); // required and empty: refused
        // The refusal toast shows the key string itself.
        assertEquals("k_doc_degree_valid", ShadowToast.getTextOfLatestToast());
        ((EditText) ((LinearLayout) page.findViewById(R.id.layoutDoc)).getChildAt(0)).setText("Master plumber");
        update.performClick();
        // Saving finishes the page once the server has stored the text as p_license_id.
        TestSupport.waitFor(page::isFinishing);
        assertEquals("Master plumber", stubPartner("2").optString("p_license_id"));

        // Pausing and resuming the checklist refreshes it, so only the saved first row gains its
        // tick.
        checklist.pause().resume();
        assertTrue(done(row(rows, 0)));
        assertFalse(done(row(rows, 1)));
    }

    @Test
    public void personalProfileIsValidatedThenSaved() throws Exception {
        TestSupport.signIn("partner@hireme.example", "secret123");
        PartnerProfileActivity screen = Robolectric.buildActivity(PartnerProfileActivity.class).setup().get();
        EditText first = screen.findViewById(R.id.firstname1);
        assertEquals("Marie", first.getText().toString());
        View save = screen.findViewById(R.id.btn_change);

        // An empty first name sets an error on its field.
        first.setText("");
        save.performClick();
        assertNotNull(first.getError());
        first.setText("Mariette");
        ((Switch) screen.findViewById(R.id.switch_chng_pswd)).setChecked(true);
        EditText old = screen.findViewById(R.id.et_old_pswd1);
        // The old password is compared case by case, so this value gets an error.
        old.setText("SECRET123"); // passwords differ by case alone
        ((EditText) screen.findViewById(R.id.et_new_pswd1)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.et_confirm_pswd1)).setText("NEWPASS1");
        save.performClick();
        assertNotNull(old.getError());
        old.setText("secret123");
        save.performClick();
        // New and confirm values differing only by case set an error on the confirm field, and
        // after idling the server still holds the old first name, so nothing was saved.
        assertNotNull(((EditText) screen.findViewById(R.id.et_confirm_pswd1)).getError());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Marie", stubPartner("1").optString("p_fname"));

        ((EditText) screen.findViewById(R.id.et_confirm_pswd1)).setText("newpass1");
        // With matching values, the name and password reach the server, the logged-in partner and
        // the stored password.
        save.performClick();
        TestSupport.waitFor(() -> "Mariette".equals(stubPartner("1").optString("p_fname")) && "Mariette".equals(controller.getLoggedPartner().getP_fname()));
        assertEquals("newpass1", stubPartner("1").optString("p_password"));
        assertEquals("newpass1", controller.pref.getPASSWORD());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked file for real
    public void aPickedProfilePhotoThatIsNoImageIsRefusedWithAMessage() throws Exception {
        TestSupport.signIn("partner@hireme.example", "secret123");
        PartnerProfileActivity screen = Robolectric.buildActivity(PartnerProfileActivity.class).setup().get();
        shadowOf(controller).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.profile_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // gallery
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Uri notes = Uri.parse("content://media/external/file/9");
        // The picked content returns plain text bytes, so decoding fails and the screen shows the
        // localized error toast.
        shadowOf(controller.getContentResolver()).registerInputStreamSupplier(notes, () -> new ByteArrayInputStream("no image".getBytes()));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(notes));
        assertEquals(Localizer.getLocalizerString("k_11_s13_smthng_wnt_wrng"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageDocumentUploadsAndRemovesAnAsset() throws Exception {
        TestSupport.signIn("newpartner@hireme.example", "secret456");
        Application app = RuntimeEnvironment.getApplication();
        // Storage permission is granted on the application so the page can read the picked image.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, DynamicProfileActivity.class).putExtra("document", document("id_proof"));
        DynamicProfileActivity page = Robolectric.buildActivity(DynamicProfileActivity.class, intent).setup().get();
        // The image page's first child in layoutDoc is the asset list.
        RecyclerView assets = (RecyclerView) ((LinearLayout) page.findViewById(R.id.layoutDoc)).getChildAt(0);
        assertEquals(1, assets.getAdapter().getItemCount()); // the add slot only
        page.findViewById(R.id.btnUpdate).performClick();
        // Saving with no asset is refused with the id document's toast, and the page stays open.
        assertEquals("k_doc_id_valid", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        row(assets, 0).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 1, 1); // gallery
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG is served for the picked Uri so the page has a real image to upload.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The upload stores one asset on partner 2 with img_type id_proof.
        TestSupport.waitFor(() -> stubPartner("2").optJSONArray("PartnerAsset").length() == 1);
        JSONObject added = stubPartner("2").getJSONArray("PartnerAsset").getJSONObject(0);
        assertEquals("id_proof", added.getString("img_type"));

        LinearLayout layoutDoc = page.findViewById(R.id.layoutDoc);
        // Looked up again from layoutDoc on each check instead of reusing assets, so the test
        // follows whatever list is the first child at that moment; two items are the uploaded
        // asset plus the add slot.
        TestSupport.waitFor(() -> ((RecyclerView) layoutDoc.getChildAt(0)).getAdapter().getItemCount() == 2);
        row((RecyclerView) layoutDoc.getChildAt(0), 0).findViewById(R.id.ivRemoveAsset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> stubPartner("2").optJSONArray("PartnerAsset").length() == 0);
    }

    @Test
    public void extraFormIsCheckedThenSavedAsOneJsonValue() throws Exception {
        TestSupport.signIn("newpartner@hireme.example", "secret456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicProfileActivity.class)
                .putExtra("document", document("p_extra"));
        DynamicProfileActivity page = Robolectric.buildActivity(DynamicProfileActivity.class, intent).setup().get();
        LinearLayout form = page.findViewById(R.id.layoutDynamic);
        assertEquals(4, form.getChildCount()); // title + field, twice
        page.findViewById(R.id.btnUpdate).performClick();
        // The first extra field, experience, is checked first.
        assertEquals("k_doc_extra_experience_valid", ShadowToast.getTextOfLatestToast());

        ((EditText) form.getChildAt(1)).setText("7");
        form.getChildAt(3).performClick(); // date of birth opens the date picker
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String dob = ((TextView) form.getChildAt(3)).getText().toString();
        // The picked date is written as four, two and two digits separated by dashes, and that
        // same string is saved.
        assertTrue(dob, dob.matches("\\d{4}-\\d{2}-\\d{2}"));
        page.findViewById(R.id.btnUpdate).performClick();
        TestSupport.waitFor(page::isFinishing);
        // Both fields are stored together as one JSON string in p_extra.
        JSONObject saved = new JSONObject(stubPartner("2").optString("p_extra"));
        assertEquals("7", saved.getString("experience"));
        assertEquals(dob, saved.getString("dob"));
    }

    @Test
    public void locationPageSavesAnAddressPickedFromTheSearch() throws Exception {
        TestSupport.signIn("newpartner@hireme.example", "secret456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicProfileActivity.class)
                .putExtra("document", document("p_address"));
        DynamicProfileActivity page = Robolectric.buildActivity(DynamicProfileActivity.class, intent).setup().get();
        page.findViewById(R.id.btnUpdate).performClick(); // nothing picked yet
        // Saving before any address is picked shows the location toast.
        assertEquals("k_5_s29_unble_ftch_loc", ShadowToast.getTextOfLatestToast());

        ((TextView) page.findViewById(R.id.tv_search_pickup)).setText("Victoria");
        RecyclerView found = page.findViewById(R.id.recyclerView_search_loc);
        // Typing into the search field fills the results list; the wait needs it visible with at
        // least one row.
        TestSupport.waitFor(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() > 0);
        found.getChildAt(0).findViewById(R.id.layout_search1).performClick();
        assertEquals("5 Avenue Victoria, 75004 Paris, France",
                ((TextView) page.findViewById(R.id.tv_search_pickup)).getText().toString());
        ((Spinner) page.findViewById(R.id.radius)).setSelection(2); // 10 km
        // Idling lets the spinner's selection reach the page before saving, so the radius is saved
        // as p_miles 10.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        page.findViewById(R.id.btnUpdate).performClick();
        TestSupport.waitFor(page::isFinishing);
        assertEquals("5 Avenue Victoria, 75004 Paris, France", stubPartner("2").optString("p_address"));
        assertEquals("10", stubPartner("2").optString("p_miles"));
    }

    @Test
    public void locationPageAsksForPreciseLocationAndShowsTheSavedAddressWithoutAMap() throws Exception {
        TestSupport.signIn("partner@hireme.example", "secret123");
        Application app = RuntimeEnvironment.getApplication();
        // Only coarse location is held, so opening the page must request fine location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION); // approximate only
        Intent intent = new Intent(app, DynamicProfileActivity.class).putExtra("document", document("p_address"));
        ActivityController<DynamicProfileActivity> page = Robolectric.buildActivity(DynamicProfileActivity.class, intent).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(page.get()).getLastRequestedPermission();
        assertTrue(asked != null && Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // After fine location is granted, pause and resume, then 1.5 s of looper time, the field
        // shows the partner's saved address.
        page.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500)); // no map is ready by then
        assertEquals(controller.getLoggedPartner().getP_address(),
                ((TextView) page.get().findViewById(R.id.tv_search_pickup)).getText().toString());
    }

    @Test
    public void categoryChoiceIsSavedForTheChosenCity() throws Exception {
        TestSupport.signIn("partner@hireme.example", "secret123");
        BusinessCategoryActivity screen = Robolectric.buildActivity(BusinessCategoryActivity.class).setup().get();
        Spinner city = screen.findViewById(R.id.spCity);
        RecyclerView categories = screen.findViewById(R.id.rvCategories);
        // Waits until the city spinner is shown and the first city's three categories have loaded.
        TestSupport.waitFor(() -> city.getVisibility() == View.VISIBLE && categories.getAdapter().getItemCount() == 3);
        assertEquals(0, city.getSelectedItemPosition()); // the partner's city, Paris
        View electrician = row(categories, 0);
        assertEquals("Electrician", ((TextView) electrician.findViewById(R.id.categoryTitle)).getText().toString());
        // The first row, Electrician, is already checked, and the third row is not.
        assertTrue(((android.widget.CheckBox) electrician.findViewById(R.id.radio_select)).isChecked());
        assertFalse(((android.widget.CheckBox) row(categories, 2).findViewById(R.id.radio_select)).isChecked()); // Gardening

        city.setSelection(1); // Lyon
        // Choosing the second city reloads the list with its single category.
        TestSupport.waitFor(() -> categories.getAdapter().getItemCount() == 1);
        View cleaning = row(categories, 0);
        assertEquals("Cleaning", ((TextView) cleaning.findViewById(R.id.categoryTitle)).getText().toString());
        // Clicking the card selects Cleaning, and saving stores city 2 and category 4 on partner
        // 1.
        cleaning.findViewById(R.id.cardView).performClick();
        screen.findViewById(R.id.btnUpdate).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("2", stubPartner("1").optString("city_id"));
        assertEquals("4", stubPartner("1").optString("category_id"));
    }

    @Test
    public void completionPagerWalksTheDocumentsToTheLastPage() throws Exception {
        TestSupport.signIn("partner@hireme.example", "secret123");
        CompleteProfileActivity pager = Robolectric.buildActivity(CompleteProfileActivity.class).setup().get();
        TextView title = pager.findViewById(R.id.tvTitle);
        // The pager starts on the degree page, whose title shows its key string.
        TestSupport.waitFor(() -> "k_doc_degree_title".equals(title.getText().toString()));
        androidx.viewpager2.widget.ViewPager2 pages = pager.findViewById(R.id.viewpagerCP);
        // ViewPager2 holds its pages in an inner RecyclerView as child 0, so page 0's view is read
        // from that list's layout manager.
        View page0 = ((RecyclerView) pages.getChildAt(0)).getLayoutManager().findViewByPosition(0);
        page0.findViewById(R.id.btnUpdate).performClick(); // degree is prefilled from the profile
        TestSupport.waitFor(() -> pages.getCurrentItem() == 1);
        assertEquals("k_doc_about_title", title.getText().toString());

        // A second pager started with continuePageIndex 5 should reach the last page.
        Intent resume = new Intent(RuntimeEnvironment.getApplication(), CompleteProfileActivity.class)
                .putExtra("continuePageIndex", 5);
        CompleteProfileActivity last = Robolectric.buildActivity(CompleteProfileActivity.class, resume).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the jump waits 1 s
        TextView lastTitle = last.findViewById(R.id.tvTitle);
        // The last page shows the Completed title and a complete button.
        TestSupport.waitFor(() -> "Completed".equals(lastTitle.getText().toString()) && last.findViewById(R.id.btnComplete) != null);
        last.findViewById(R.id.btnComplete).performClick();
        Intent home = shadowOf(last).getNextStartedActivity();
        assertEquals(SlideMainDynamicFlowActivity.class.getName(), home.getComponent().getClassName());
        // The complete button starts the home screen once and nothing after it.
        assertNull(shadowOf(last).getNextStartedActivity());
    }
}
