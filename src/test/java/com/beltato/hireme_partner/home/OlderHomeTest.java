package com.beltato.hireme_partner.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.activity.EditProfileNewActivity;
import com.beltato.hireme_partner.activity.SlideMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowApplication;

/** J16's older home (SlideMainActivity): its edit icon and its profile gate open EditProfileNewActivity. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OlderHomeTest {

    @Test
    public void startsAndItsEditIconOpensTheProfileHub() {
        HomeTest.signIn("partner@hireme.example", "secret123");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        SlideMainActivity home = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        Switch available = home.findViewById(R.id.available_switch);
        assertTrue(available.isChecked());

        // The icon opens the hub once the categories have come in.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> {
            home.findViewById(R.id.edit_profiles).performClick();
            return (next[0] = app.getNextStartedActivity()) != null && next[0].getComponent() != null
                    && next[0].getComponent().getClassName().equals(EditProfileNewActivity.class.getName());
        });
        assertTrue(next[0].getBooleanExtra("isFromSettingsButton", false));
        assertFalse(((java.util.List<?>) next[0].getSerializableExtra("allCategories")).isEmpty());
    }

    @Test
    public void anUnverifiedIncompleteProfileIsSentToTheProfileHub() {
        HomeTest.signIn("newpartner@hireme.example", "secret456");
        Robolectric.buildActivity(SlideMainActivity.class).setup();
        assertFalse(HomeTest.started(EditProfileNewActivity.class).getBooleanExtra("isFromSettingsButton", true));
    }
}
