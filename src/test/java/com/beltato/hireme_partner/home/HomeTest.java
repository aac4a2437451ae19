/*
 * Runs Robolectric tests of the signed-in home screen and its drawer, reached the way a user
 * reaches them. The splash opens the sign-in form, an account is typed and submitted, and the
 * intent the app then starts for the home screen is used to build it. The stub server is reset at
 * each sign-in, and its state is read back to see what the home lists and what the app's calls
 * changed. Helpers lay out a tab's RecyclerView by hand to read its rows, and main-looper idling
 * over fixed periods drives the 15 s job polling.
 */
package com.beltato.hireme_partner.home;

import static com.beltato.hireme_partner.TestSupport.started;
import static com.beltato.hireme_partner.TestSupport.stubPartner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.activity.AboutUsActivity;
import com.beltato.hireme_partner.activity.EditProfileDynamicActivity;
import com.beltato.hireme_partner.activity.FareSummaryActivity;
import com.beltato.hireme_partner.activity.JobDetailsActivity1;
import com.beltato.hireme_partner.activity.LanguageSelectionActivity;
import com.beltato.hireme_partner.activity.MyreviewActivity;
import com.beltato.hireme_partner.activity.PrivacyPolicyActivity;
import com.beltato.hireme_partner.activity.SignInSignUpMainActivity;
import com.beltato.hireme_partner.activity.SlideMainDynamicFlowActivity;
import com.beltato.hireme_partner.activity.SplashScreenActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.fcm.MyFirebaseMessagingService;
import com.beltato.hireme_partner.model.GetNewRequestClass;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.wallet.WalletActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** J4 home and J5 drawer (SlideMainDynamicFlowActivity), signed in through the app against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeTest {
    @After
    public void sentNothingInCleartext() {
        // Runs after every test: the stub server records each plain HTTP request it gets, and that
        // record must stay empty.
        TestSupport.assertNoCleartext();
    }

    /** Splash, then the sign-in form with the given account; returns the intent for the home it opens. */
    static Intent signIn(String email, String password) {
        // The reset comes first, so each sign-in runs against the seeded state.
        TestSupport.startServer();
        // The splash is built only so that it starts the sign-in screen, whose started intent is
        // then used to build that screen.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SignInSignUpMainActivity signIn = Robolectric.buildActivity(SignInSignUpMainActivity.class,
                started(SignInSignUpMainActivity.class)).setup().get();
        ((EditText) signIn.findViewById(R.id.signin_phone)).setText(email);
        ((EditText) signIn.findViewById(R.id.passwords)).setText(password);
        // Submitting the form; started then skips whatever else the app starts, such as permission
        // requests, until the home intent appears.
        signIn.findViewById(R.id.dones).performClick();
        return started(SlideMainDynamicFlowActivity.class);
    }

    private static ActivityController<SlideMainDynamicFlowActivity> start() {
        // Every test except the unverified-partner one signs in as seeded partner 1.
        return Robolectric.buildActivity(SlideMainDynamicFlowActivity.class, signIn("partner@hireme.example", "secret123")).setup();
    }

    /** The laid-out rows of a tab's list. */
    private static List<View> rows(ViewPager pager, int page) {
        RecyclerView list = pager.getChildAt(page).findViewById(R.id.recylerView_FragmentTable);
        // Robolectric does not lay out views by itself, so the list is measured and laid out at a
        // fixed 1080 by 4000 px to make it bind its rows; rows below 4000 px would not be created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        // Only the attached children are collected, so rows outside the laid-out area are not
        // returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Ids of the seeded jobs in these statuses (of partner 1 only, if asked). */
    private static Set<String> seededJobs(List<String> statuses, boolean own) throws Exception {
        JSONArray jobs = TestSupport.stubState().getJSONArray("jobs");
        // A TreeSet keeps the ids sorted and without duplicates, so it compares directly with the
        // keys of shownJobs.
        Set<String> ids = new TreeSet<>();
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject job = jobs.getJSONObject(i);
            if (statuses.contains(job.getString("job_status"))
                    && (!own || job.optString("job_partner_id", job.optString("partner_id")).equals("1"))) {
                ids.add(job.getString("job_id"));
            }
        }
        return ids;
    }

    /** Job id and status shown in each row of a tab. */
    private static Map<String, String> shownJobs(ViewPager pager, int page) {
        Map<String, String> shown = new TreeMap<>();
        for (View row : rows(pager, page)) {
            String id = text(row, R.id.tvBookingJobId);
            // The id is the text after the label's last space; for example, a label ending in "
            // 103" gives 103. A repeated id keeps only its last status.
            shown.put(id.substring(id.lastIndexOf(' ') + 1), text(row, R.id.tvBookingStatus));
        }
        return shown;
    }

    @Test
    public void tabsListTheJobsByStatusAndATapOpensTheJob() throws Exception {
        SlideMainDynamicFlowActivity home = start().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Requests are counted for all partners, not only partner 1.
        Set<String> requests = seededJobs(List.of("request"), false);
        // The lists come again with the 15 s polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The wait compares only the ids, and the next line then expects every row to show the
        // request status.
        TestSupport.waitFor(() -> shownJobs(pager, 0).keySet().equals(requests));
        assertEquals(Set.of("request"), new HashSet<>(shownJobs(pager, 0).values()));

        // The first row is tapped, and its intent for the job details carries the job as a
        // serializable extra in a bundle.
        View row = rows(pager, 0).get(0);
        row.performClick();
        Intent open = started(JobDetailsActivity1.class);
        GetNewRequestClass job = (GetNewRequestClass) open.getBundleExtra("BUNDLE").getSerializable("ARRAYLIST");
        // The tapped row's id label must end with the id of the job that was passed on.
        assertTrue(text(row, R.id.tvBookingJobId).endsWith(" " + job.getJobId()));

        // The second tab covers these statuses, and only the signed-in partner's own jobs.
        List<String> ongoing = List.of("begin", "accept", "arrive", "offer", "completed");
        Set<String> own = seededJobs(ongoing, true);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        TestSupport.waitFor(() -> shownJobs(pager, 1).keySet().equals(own));
        assertTrue(ongoing.containsAll(shownJobs(pager, 1).values()));
    }

    @Test
    public void aHomeInTheBackgroundStopsPollingAndAClosedOneNoLongerListens() throws Exception {
        stopsPollingInTheBackgroundAndListeningWhenClosed(start());
    }

    /** For both homes: no job polling while paused, and no cancellation dialog once destroyed. */
    static void stopsPollingInTheBackgroundAndListeningWhenClosed(ActivityController<?> screen) {
        // Start-up requests must finish first, so that a late one is not taken for polling.
        TestSupport.waitForRequests();
        screen.pause();
        // Counting starts here, so only the requests queued while paused are checked.
        int before = TestSupport.requested().size();
        // Sixteen seconds is more than the 15 s polling period, so a poll that kept running would
        // have been queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(String.join(" ", TestSupport.requested().subList(before, TestSupport.requested().size())).contains("jobapi/newgetjobs"));

        // After destroy, the screen must no longer react to the local broadcast.
        screen.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The destroyed screen must not be among the activities that show a dialog when
        // some_custom_id is broadcast.
        assertFalse(TestSupport.screensShowingADialogOn(new Intent("some_custom_id")).contains(screen.get()));
    }

    @Test
    public void anUnverifiedPartnerSeesTheVerificationPanelAndRefreshBringsTheNewStatus() throws Exception {
        // Seeded partner 2 signs in here, not yet verified.
        Intent intent = signIn("newpartner@hireme.example", "secret456");
        SlideMainDynamicFlowActivity home = Robolectric.buildActivity(SlideMainDynamicFlowActivity.class, intent).setup().get();
        View panel = home.findViewById(R.id.layoutAccountStatus);
        TestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvInCompleteProfile).getVisibility());
        // For this partner, the available switch starts unchecked.
        assertFalse(((Switch) home.findViewById(R.id.available_switch)).isChecked());

        // The verification flag is set on the stub directly, with partner 2's own key, so only a
        // refresh from the app can reveal it.
        TestSupport.call(TestSupport.API + "partnerapi/updatepartnerprofile", "api_key=" + stubPartner("2").getString("api_key") + "&partner_id=2&is_verified=1");
        // The refresh asks the server again, and the panel hides once the new status arrives.
        home.findViewById(R.id.tvAccountStatusRefresh).performClick();
        TestSupport.waitFor(() -> panel.getVisibility() == View.GONE);
    }

    @Test
    public void switchSendsAvailabilityAndAFailedCallLeavesTheSwitchAsSet() throws Exception {
        SlideMainDynamicFlowActivity home = start().get();
        Switch available = home.findViewById(R.id.available_switch);
        TextView label = home.findViewById(R.id.tv_availiabiliyt_text_id);
        // The switch becomes checked once start-up has read partner 1.
        TestSupport.waitFor(() -> available.isChecked());
        TestSupport.waitForRequests(); // the screen's own start-up calls (the re-login among them) have answered

        // The first tap turns availability off, and the stored partner, the stub and the label
        // must all follow.
        available.performClick();
        TestSupport.waitFor(() -> "0".equals(Controller.getInstance().getLoggedPartner().getP_is_available()));
        assertEquals("0", stubPartner("1").getString("is_available"));
        assertFalse(available.isChecked());
        assertEquals(Localizer.getLocalizerString("k_2_s22_avail_off"), label.getText().toString());

        // Location permissions, background included, are granted before the tap that turns
        // availability back on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        available.performClick();
        TestSupport.waitFor(() -> "1".equals(Controller.getInstance().getLoggedPartner().getP_is_available()));
        assertEquals("1", stubPartner("1").getString("is_available"));
        assertTrue(available.isChecked());
        // the qualification document keeps what the partner typed
        String qualification = TestSupport.stubState().getJSONArray("documents").getJSONObject(0).getString("key");
        assertEquals("Certified electrician", stubPartner("1").getString(qualification));

        // The server refuses an unknown key: the switch and its text stay as the partner set them.
        Controller.getInstance().pref.setAPI_KEY("unknown-key");
        available.performClick();
        // The wait lasts until the latest dialog closes, which marks the end of the refused call.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The tap had moved the switch off, and it stays off, while the stub still holds 1.
        assertFalse(available.isChecked());
        assertEquals(Localizer.getLocalizerString("k_2_s22_avail_off"), label.getText().toString());
        assertEquals("1", stubPartner("1").getString("is_available"));
    }

    private static void clickDrawerItem(SlideMainDynamicFlowActivity home, String key) {
        // Items are matched by their localized title, so the test does not depend on the drawer's
        // order.
        ListView menu = home.findViewById(R.id.list_slidermenu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // getView builds a row for position i, so its title can be read without laying the
            // list out.
            View item = menu.getAdapter().getView(i, null, menu);
            if (text(item, R.id.navItemTitle).equals(Localizer.getLocalizerString(key))) {
                // Earlier started activities are cleared, so the next one read belongs to this
                // item.
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                // performItemClick invokes the list's item click listener for that position.
                menu.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer item " + key);
    }

    @Test
    public void logoutAsksTellsTheServerAndEndsTheSession() throws Exception {
        ActivityController<SlideMainDynamicFlowActivity> screen = start();
        SlideMainDynamicFlowActivity home = screen.get();
        // Logout asks for confirmation first.
        clickDrawerItem(home, "k_13_s5_logout");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(Localizer.getLocalizerString("k_15_s5_u_exit_now"),
                ((TextView) ask.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Confirming tells the server, opens the sign-in screen and finishes the home.
        ask.findViewById(R.id.yes_btn).performClick();

        started(SignInSignUpMainActivity.class);
        assertTrue(home.isFinishing());
        // The home goes through pause, stop and destroy before the session checks.
        screen.pause().stop().destroy();
        assertNull(Controller.getInstance().getLoggedPartner());
        // Signing out also marks the partner unavailable on the server.
        assertEquals("0", stubPartner("1").getString("is_available"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        SlideMainDynamicFlowActivity home = start().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TextView aboutUs = home.findViewById(R.id.aboutUs);
        assertEquals("Marie Dubois", ((TextView) home.findViewById(R.id.tv_drawerProfileName)).getText().toString());
        assertEquals("partner@hireme.example", ((TextView) home.findViewById(R.id.tv_drawerProfileEmail)).getText().toString());
        // The constants arrive by a request after start-up, and the checks below read them.
        TestSupport.waitFor(() -> Controller.getInstance().getConstantsValueForKey("aboutus_url").length() > 0);

        // Each drawer key is paired with the class of the screen it must open.
        String[][] screens = {
                {"k_1_s5_profile", EditProfileDynamicActivity.class.getName()},
                {"k_1_s5_book", MyreviewActivity.class.getName()},
                {"k_12_s5_wallet", WalletActivity.class.getName()},
                {"k_12_s4_a1_language", LanguageSelectionActivity.class.getName()}};
        for (String[] screen : screens) {
            clickDrawerItem(home, screen[0]);
            assertEquals(screen[1], app.getNextStartedActivity().getComponent().getClassName());
        }

        clickDrawerItem(home, "k_8_s5_shre");
        // Share opens a chooser, and the shared text sits in the intent it wraps.
        Intent share = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Controller.getInstance().getConstantsValueForKey("share_text_driver"), share.getStringExtra(Intent.EXTRA_TEXT));
        clickDrawerItem(home, "k_9_s5_wrt_to_us");
        // Write-to-us uses the support_email constant as the first recipient.
        assertEquals(Controller.getInstance().getConstantsValueForKey("support_email"),
                app.getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        clickDrawerItem(home, "k_10_s5_rte_us");
        // Rate-us opens the store page of this app's package.
        assertEquals("market://details?id=com.beltato.hireme_partner", app.getNextStartedActivity().getDataString());

        assertEquals(View.VISIBLE, aboutUs.getVisibility());
        app.clearNextStartedActivities();
        aboutUs.performClick();
        Intent about = app.getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get().findViewById(R.id.webPage);
        // The About Us screen's WebView must load the aboutus_url constant.
        assertEquals(Controller.getInstance().getConstantsValueForKey("aboutus_url"), shadowOf(page).getLastLoadedUrl());

        home.findViewById(R.id.privacyPolicy).performClick();
        Intent privacy = app.getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get().findViewById(R.id.webPage);
        // Privacy policy works the same way, with the pp_url constant.
        assertEquals(Controller.getInstance().getConstantsValueForKey("pp_url"), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aJobCancelledAtTheDropOpensTheFareSummary() throws Exception {
        SlideMainDynamicFlowActivity home = start().get();
        // Job 103 is first set to the cancelled-at-drop status on the stub, so the later fetch
        // finds it in that state.
        TestSupport.call(TestSupport.API + "jobapi/updatejob", "api_key=key-partner-1&job_id=103&job_status=partner_cancel_at_drop");
        Map<String, String> push = Map.of("job_status", "partner_cancel_at_drop", "job_id", "103", "price", "Job cancelled");
        // A push message is handed straight to the messaging service, built with the job's status
        // and id.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("partner").setData(push).build());

        // The 15 s polling fetches the current job and moves on to its fare summary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Following the poll, the app must start the fare summary and finish the home.
        started(FareSummaryActivity.class);
        assertTrue(home.isFinishing());
    }
}
