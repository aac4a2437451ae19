/*
 * Drives SlideMainActivity under Robolectric after signing in through HomeTest.signIn, and checks
 * where it sends the partner. The edit icon must start EditProfileNewActivity flagged as coming
 * from the settings button and carrying a non-empty category list. A second account is sent to
 * that screen on start with the flag false. The background-and-close behaviour is delegated to
 * HomeTest's shared check, and each test ends with TestSupport.assertNoCleartext as an @After
 * step.
 */
package com.beltato.hireme_partner.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.activity.EditProfileNewActivity;
import com.beltato.hireme_partner.activity.SlideMainActivity;
import com.beltato.hireme_partner.apiservices.APIClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** J16's older home (SlideMainActivity): its edit icon and its profile gate open EditProfileNewActivity. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OlderHomeTest {
    @After
    public void sentNothingInCleartext() {
        TestSupport.assertNoCleartext();
    }

    @Test
    public void startsAndItsEditIconOpensTheProfileHub() {
        HomeTest.signIn("partner@hireme.example", "secret123");
        SlideMainActivity home = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        Switch available = home.findViewById(R.id.available_switch);
        assertTrue(available.isChecked());

        // The icon opens the hub once the categories have come in.
        Dispatcher calls = ((OkHttpClient) APIClient.getClient().callFactory()).dispatcher();
        // Waits until OkHttp's dispatcher has no running calls, then idles the main looper so the
        // category callback runs; tapping earlier could start the hub before the list is filled,
        // and the non-empty check below would fail.
        TestSupport.waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.edit_profiles).performClick();
        Intent next = TestSupport.started(EditProfileNewActivity.class);
        assertTrue(next.getBooleanExtra("isFromSettingsButton", false));
        assertFalse(((java.util.List<?>) next.getSerializableExtra("allCategories")).isEmpty());
    }

    @Test
    public void inTheBackgroundItStopsPollingAndClosedItNoLongerListens() {
        HomeTest.signIn("partner@hireme.example", "secret123");
        // setup() takes the activity through create, start and resume before the shared check gets
        // the controller, so that check can drive the later lifecycle steps itself.
        HomeTest.stopsPollingInTheBackgroundAndListeningWhenClosed(Robolectric.buildActivity(SlideMainActivity.class).setup());
    }

    @Test
    public void anUnverifiedIncompleteProfileIsSentToTheProfileHub() {
        HomeTest.signIn("newpartner@hireme.example", "secret456");
        Robolectric.buildActivity(SlideMainActivity.class).setup();
        // The default of true makes a missing extra fail as well; only an explicit false passes.
        assertFalse(TestSupport.started(EditProfileNewActivity.class).getBooleanExtra("isFromSettingsButton", true));
    }
}
