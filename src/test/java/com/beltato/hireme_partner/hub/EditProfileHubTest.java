/*
 * Exercises EditProfileNewActivity and the edit screens it opens, checking each save against
 * partner 1's record read back with TestSupport.stubPartner. Tests enter through openFromHub,
 * which builds the hub with isFromSettingsButton set, taps a row and builds the screen from the
 * intent the hub started. They leave through waitForHub, which expects the screen to restart the
 * hub with that flag and finish. Photo screens are fed by pickFromGallery, which answers the
 * gallery intent with a generated JPEG, and by addPhoto, which also goes through CropImageActivity
 * when a screen asks for it. Failures are provoked by switching the stored API key to one that is
 * not accepted.
 */
package com.beltato.hireme_partner.hub;

import static com.beltato.hireme_partner.TestSupport.stubPartner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.activity.AboutYourselfActivity;
import com.beltato.hireme_partner.activity.AddYourLocationActivity1;
import com.beltato.hireme_partner.activity.AwardAndCertificateActivity;
import com.beltato.hireme_partner.activity.BankDetailsActivity;
import com.beltato.hireme_partner.activity.ChildCategorySelectActivity;
import com.beltato.hireme_partner.activity.CoverImageActivity;
import com.beltato.hireme_partner.activity.EditProfileNewActivity;
import com.beltato.hireme_partner.activity.PartnerProfileActivity;
import com.beltato.hireme_partner.activity.UpdateBusinessCategoryActivity;
import com.beltato.hireme_partner.activity.UpdatePassword;
import com.beltato.hireme_partner.activity.UploadPhotosActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.utils.Localizer;
import com.zalnero.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** J16: the profile hub and the screens it opens, each saving on the server stand-in and coming back. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EditProfileHubTest {
    @After
    public void sentNothingInCleartext() {
        TestSupport.assertNoCleartext();
    }

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signIn("partner@hireme.example", "secret123");
        // Granting these up front lets a tap on a grid's add cell go straight to the chooser
        // dialog that pickFromGallery reads; aRefusedCameraIsNotAskedForOverAndOver denies CAMERA
        // again to reach the permission path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void aboutAndBankDetailsAreSavedAndReturnToTheHub() throws Exception {
        AboutYourselfActivity about = openFromHub(R.id.row_about_yourself, AboutYourselfActivity.class);
        ((EditText) about.findViewById(R.id.about_text)).setText("Fifteen years of wiring.");
        Controller controller = (Controller) RuntimeEnvironment.getApplication();
        // With this key the first submit fails, and the screen must stay open; the second click,
        // with the valid key restored, must still send the text that was typed only once.
        controller.pref.setAPI_KEY("unknown-key"); // the save fails: the screen stays, the text is sent again
        about.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitForRequests();
        assertFalse(about.isFinishing());
        controller.pref.setAPI_KEY("key-partner-1");
        about.findViewById(R.id.btn_submit).performClick();
        waitForHub(about);
        // The about text is read back from the partner's p_street field, where this save ends up
        // in the stored record.
        assertEquals("Fifteen years of wiring.", stubPartner("1").getString("p_street"));

        BankDetailsActivity bank = openFromHub(R.id.row_bank_details, BankDetailsActivity.class);
        assertEquals("City Bank", ((TextView) bank.findViewById(R.id.bank_name)).getText().toString());
        ((EditText) bank.findViewById(R.id.bank_account_number)).setText(" ");
        bank.findViewById(R.id.btnUpdateBankInfo).performClick();
        assertEquals(Localizer.getLocalizerString("k_2_s2_bank_account_number_hint"), ShadowToast.getTextOfLatestToast());
        assertTrue(bank.findViewById(R.id.bank_account_number).hasFocus());
        ((EditText) bank.findViewById(R.id.bank_account_number)).setText("99887766");
        bank.findViewById(R.id.btnUpdateBankInfo).performClick();
        waitForHub(bank);
        // p_bank_info is held as a JSON string and is parsed again here; bank_name still being
        // "City Bank" shows the untouched field was sent along with the new number.
        JSONObject info = new JSONObject(stubPartner("1").getString("p_bank_info"));
        assertEquals("99887766", info.getString("account_number"));
        assertEquals("City Bank", info.getString("bank_name"));
    }

    @Test
    public void photosAreAddedCroppedAndRemovedOnTheServer() throws Exception {
        AwardAndCertificateActivity award = openFromHub(R.id.row_award_certificate, AwardAndCertificateActivity.class);
        // Submitting with no photo is refused with a toast before any upload is made.
        award.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please upload atleast 1 image", ShadowToast.getTextOfLatestToast());
        // Fed with pickFromGallery alone, without addPhoto's crop handling.
        pickFromGallery(award);
        assertEquals("1 Photos", ((TextView) award.findViewById(R.id.photoCount)).getText().toString());
        award.findViewById(R.id.btn_submit).performClick();
        waitForHub(award);
        // assets filters partner 1's PartnerAsset entries by img_type, so exactly one award entry
        // confirms the upload.
        assertEquals(1, assets("award_image").size());

        CoverImageActivity cover = openFromHub(R.id.row_cover_photo, CoverImageActivity.class);
        addPhoto(cover);
        assertEquals("1 Photos", ((TextView) cover.findViewById(R.id.photoCount)).getText().toString());
        cover.findViewById(R.id.btn_submit).performClick();
        waitForHub(cover);
        assertEquals(1, assets("cover_image").size());

        UploadPhotosActivity work = openFromHub(R.id.row_work_photos, UploadPhotosActivity.class);
        // The work grid already shows one photo before anything is added; deleting it removes it
        // on the server and returns to the hub without a submit.
        assertEquals("1 Photos", ((TextView) work.findViewById(R.id.photoCount)).getText().toString());
        row(work.findViewById(R.id.lstv_images), 0).findViewById(R.id.tv_cell_delete).performClick();
        waitForHub(work);
        assertEquals(0, assets("work_image").size());
    }

    /** The hub's three photo screens: row, screen and the asset type they upload. */
    private static final Object[][] PHOTO_SCREENS = {
            {R.id.row_award_certificate, AwardAndCertificateActivity.class, "award_image"},
            {R.id.row_cover_photo, CoverImageActivity.class, "cover_image"},
            {R.id.row_work_photos, UploadPhotosActivity.class, "work_image"}};

    @Test
    public void allPhotosOfASubmitAreUploadedBeforeTheHubOpensOnce() throws Exception {
        // For each photo screen, two photos go up in one submit. The hub must start exactly once:
        // waitForHub takes that start, and no further start may follow. The asset count must grow
        // by two, e.g. from 1 to 3.
        for (Object[] row : PHOTO_SCREENS) {
            int before = assets((String) row[2]).size();
            Activity screen = openFromHub((Integer) row[0], (Class<? extends Activity>) row[1]);
            addPhoto(screen);
            addPhoto(screen);
            screen.findViewById(R.id.btn_submit).performClick();
            // The wait indicator must already be showing right after the click, while the uploads
            // run.
            assertTrue(waiting());
            waitForHub(screen);
            // Lets any remaining requests finish, so a late second hub start or a missing upload
            // shows up in the two checks below.
            TestSupport.waitForRequests();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(before + 2, assets((String) row[2]).size());
        }
    }

    @Test
    public void afterAFailedUploadTheGridShownIsTheOneCountedAndALocalPhotoIsRemoved() throws Exception {
        UploadPhotosActivity work = openFromHub(R.id.row_work_photos, UploadPhotosActivity.class);
        RecyclerView grid = work.findViewById(R.id.lstv_images);
        TextView count = work.findViewById(R.id.photoCount);
        addPhoto(work);
        ((Controller) RuntimeEnvironment.getApplication()).pref.setAPI_KEY("unknown-key");
        // The upload fails with the unaccepted key; the screen must stay open and its wait
        // indicator must be gone.
        work.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitForRequests();
        assertFalse(work.isFinishing());
        assertFalse(waiting());

        addPhoto(work);
        // The grid's last cell is the add cell, so the label must read item count minus one, e.g.
        // 3 items give "2 Photos"; checking right after the failure catches a count that drifted
        // from the grid.
        assertEquals((grid.getAdapter().getItemCount() - 1) + " Photos", count.getText().toString());
        // Position itemCount - 2 is the last photo, the one just added locally; deleting it must
        // not show the wait indicator and the label must follow the grid.
        row(grid, grid.getAdapter().getItemCount() - 2).findViewById(R.id.tv_cell_delete).performClick();
        assertFalse(waiting());
        assertEquals((grid.getAdapter().getItemCount() - 1) + " Photos", count.getText().toString());
    }

    @Test
    public void theLocationScreenStopsWaitingWhetherTheProfileComesOrNot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openFromHub(R.id.row_service_location, AddYourLocationActivity1.class); // with a saved address and no map yet
        // Advances the main looper's clock by 1.5 seconds so work the screen posted with a delay
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.waitForRequests();
        assertFalse(waiting());

        ((Controller) RuntimeEnvironment.getApplication()).pref.setAPI_KEY("unknown-key");
        // Same screen with the unaccepted key: the profile request fails, and the wait indicator
        // must still close.
        openFromHub(R.id.row_service_location, AddYourLocationActivity1.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.waitForRequests();
        assertFalse(waiting());
    }

    @Test
    public void aRefusedCameraIsNotAskedForOverAndOver() {
        // With CAMERA denied, a tap on an add cell makes each screen request the permission
        // instead of showing the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        for (Object[] row : PHOTO_SCREENS) {
            Activity screen = openFromHub((Integer) row[0], (Class<? extends Activity>) row[1]);
            RecyclerView grid = screen.findViewById(R.id.lstv_images);
            // The grid's last position is its add cell.
            refusedOnce(screen, () -> row(grid, grid.getAdapter().getItemCount() - 1).performClick());
        }
        // The profile image is a fourth place that asks for the camera.
        PartnerProfileActivity profile = Robolectric.buildActivity(PartnerProfileActivity.class).setup().get();
        refusedOnce(profile, () -> profile.findViewById(R.id.profile_img).performClick());
    }

    /** Asks, refuses what the screen asked for, and checks that it does not ask again. */
    private static void refusedOnce(Activity screen, Runnable ask) {
        ask.run();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(asked);
        // One PERMISSION_DENIED entry for each requested name, matching the arrays Android passes
        // back.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // The same request object is still the latest, so handling the refusal issued no new
        // request.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }

    /** Whether a screen shows its wait indicator. */
    private static boolean waiting() {
        // Scans every dialog shown so far, not only the latest, since a screen may have opened
        // others after its indicator; only a CustomProgressDialog still showing counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void serviceLocationAndRadiusAreSaved() throws Exception {
        AddYourLocationActivity1 location = openFromHub(R.id.row_service_location, AddYourLocationActivity1.class);
        location.findViewById(R.id.save_location).performClick();
        // Saving before any place is chosen only shows the unable-to-fetch-location toast.
        assertEquals(Localizer.getLocalizerString("k_5_s29_unble_ftch_loc"), ShadowToast.getTextOfLatestToast());
        ((EditText) location.findViewById(R.id.tv_search_pickup)).setText("Eiffel");
        RecyclerView suggestions = location.findViewById(R.id.recyclerView_search_loc);
        // Suggestions arrive asynchronously after typing; waits until the adapter exists and at
        // least one row is laid out.
        TestSupport.waitFor(() -> suggestions.getAdapter() != null && suggestions.getChildCount() > 0);
        suggestions.getChildAt(0).performClick();
        ((android.widget.Spinner) location.findViewById(R.id.radius)).setSelection(4);
        // Idles so the spinner's selection handling runs before the save; selection position 4 is
        // checked below as p_miles "15".
        shadowOf(Looper.getMainLooper()).idle();
        location.findViewById(R.id.save_location).performClick();
        waitForHub(location);
        assertEquals("5 Avenue Anatole France, 75007 Paris, France", stubPartner("1").getString("p_address"));
        assertEquals("15", stubPartner("1").getString("p_miles"));
    }

    @Test
    public void categoriesOfTheOwnCityAreChosenAndSaved() throws Exception {
        UpdateBusinessCategoryActivity parents = openFromHub(R.id.row_business_category, UpdateBusinessCategoryActivity.class);
        RecyclerView list = parents.findViewById(R.id.recylerView_Search);
        // The partner's city has three parent categories.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        EditText search = parents.findViewById(R.id.et_search_list);
        // Filtering on "gard" leaves a single row; clearing the text brings all three back.
        search.setText("gard"); // Gardening has no sub-categories
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Plumbing", ((TextView) row(list, 1).findViewById(R.id.categoryTitle)).getText().toString());
        // Plumbing, at position 1, is passed on as category_id "2" together with city_id "1".
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        parents.findViewById(R.id.next_button).performClick();
        Intent next = shadowOf(parents).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("city_id"));
        assertEquals("2", next.getStringExtra("category_id"));
        assertTrue(next.getBooleanExtra("isFromSettingsButton", false));

        // The child screen is built from the very intent the parent screen started, so its extras
        // carry over.
        ChildCategorySelectActivity children = Robolectric.buildActivity(ChildCategorySelectActivity.class, next).setup().get();
        RecyclerView childList = children.findViewById(R.id.recylerViewChild);
        assertEquals("Drain cleaning", ((TextView) row(childList, 1).findViewById(R.id.categoryTitle)).getText().toString());
        // Position 0 opens checked because it is the saved choice.
        assertTrue(((CompoundButton) row(childList, 0).findViewById(R.id.radio_select)).isChecked()); // saved "Leak repair"
        row(childList, 1).performClick();
        // choosing under another parent than the saved choices drops them all, and the list shows it
        assertFalse(((CompoundButton) row(childList, 0).findViewById(R.id.radio_select)).isChecked());
        children.findViewById(R.id.next_button).performClick();
        waitForHub(children);
        JSONArray saved = stubPartner("1").getJSONArray("PartnerCategory");
        assertEquals(1, saved.length());
        // Only the newly chosen child, id 22, is saved.
        assertEquals("22", saved.getJSONObject(0).getString("category_id"));
    }

    @Test
    public void passwordChangeRefusesAMismatchAndStoresAMatch() throws Exception {
        UpdatePassword screen = openFromHub(R.id.row_update_password, UpdatePassword.class);
        EditText password = screen.findViewById(R.id.edit_new_password);
        EditText confirm = screen.findViewById(R.id.edit_confirm_password);
        password.setText("newSecret1");
        // The comparison is case-sensitive, so this pair counts as a mismatch: the error goes on
        // the confirm field and the stored password stays unchanged after idling.
        confirm.setText("newsecret1"); // differs by case alone
        screen.findViewById(R.id.edit_bt_save).performClick();
        assertEquals(Localizer.getLocalizerString("k_r_26_new_password_not_match"), confirm.getError().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("secret123", stubPartner("1").getString("p_password"));

        confirm.setText("newSecret1");
        screen.findViewById(R.id.edit_bt_save).performClick();
        // This screen just finishes rather than restarting the hub, so waitForHub is not used.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("newSecret1", stubPartner("1").getString("p_password"));
        // The new password is also written to the local preferences.
        assertEquals("newSecret1", ((Controller) RuntimeEnvironment.getApplication()).pref.getPASSWORD());
    }

    /** Opens the hub as the older home does, taps a row and starts the screen it asked for. */
    private static <T extends Activity> T openFromHub(int rowId, Class<T> screen) {
        Bundle extras = new Bundle();
        // Marks the hub as opened from the settings button, as the older home does; every screen
        // must pass the flag back.
        extras.putBoolean("isFromSettingsButton", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProfileNewActivity.class).putExtras(extras);
        EditProfileNewActivity hub = Robolectric.buildActivity(EditProfileNewActivity.class, intent).setup().get();
        hub.findViewById(rowId).performClick();
        // getNextStartedActivity takes the intent off the queue, so later checks see only later
        // starts.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSettingsButton", false));
        // The screen is built from the started intent, so all of its extras reach it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits until the screen opens the hub again with the extras it was given, and closes. */
    private static void waitForHub(Activity screen) {
        // A missing flag reads as the default false and fails.
        assertTrue(TestSupport.started(EditProfileNewActivity.class).getBooleanExtra("isFromSettingsButton", false));
        assertTrue(screen.isFinishing());
    }

    /** Adds a photo from the gallery, through the crop screen where the screen asks for one. */
    private static void addPhoto(Activity screen) throws Exception {
        pickFromGallery(screen);
        // peek leaves the intent queued; it is taken off only when it targets CropImageActivity.
        Intent crop = shadowOf(screen).peekNextStartedActivity();
        if (crop != null && CropImageActivity.class.getName().equals(crop.getComponent().getClassName())) {
            shadowOf(screen).getNextStartedActivity();
            CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
            ViewGroup root = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
            ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick(); // "Crop"
            // The crop screen must finish with RESULT_OK; its result intent is then handed to the
            // screen as if the crop had returned.
            assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
            shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        }
    }

    /** Taps the grid's add cell, picks "gallery" and returns a real JPEG file as the picked image. */
    private static void pickFromGallery(Activity screen) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.lstv_images);
        // The grid's last position is the add cell.
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser list is the gallery entry.
        shadowOf(dialog.getListView()).performItemClick(1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        File jpeg = new File(screen.getCacheDir(), "picked.jpg");
        // Writes a real 1200×900 RGB JPEG with ImageIO so the screen decodes an actual file from
        // the returned URI.
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        // Idles so the screen's result handling runs before the caller checks the grid.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds only positions near the visible area, and
        // findViewHolderForAdapterPosition gives null for unbound ones, so it scrolls and lays out
        // first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Partner 1's assets of one type on the server. */
    private static List<JSONObject> assets(String type) throws Exception {
        JSONArray all = stubPartner("1").getJSONArray("PartnerAsset");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            // optString gives an empty string for a missing img_type, so such entries never match
            // a requested type.
            if (type.equals(all.getJSONObject(i).optString("img_type"))) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }
}
