/*
 * Drives a language change end to end against the stub server. After a real sign-in and start, it
 * taps the second row of the language list. It then expects the app to relaunch through the splash
 * screen, with the partner's stored language set to "fr". Finally it runs that relaunch and checks
 * a label on the language screen against the stub's French text. The tap goes through touch events
 * at the row's centre, not through a click call.
 */
package com.beltato.hireme_partner.start;

import static com.beltato.hireme_partner.TestSupport.started;
import static com.beltato.hireme_partner.TestSupport.stubPartner;
import static com.beltato.hireme_partner.TestSupport.stubState;
import static com.beltato.hireme_partner.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.activity.LanguageSelectionActivity;
import com.beltato.hireme_partner.activity.SlideMainDynamicFlowActivity;
import com.beltato.hireme_partner.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** J13: a second language, picked in LanguageSelectionActivity, reaches the server and the texts. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LanguageTest {

    @Test
    public void pickedLanguageIsStoredOnServerAndItsTextsShowAfterRestart() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("partner@hireme.example", "secret123");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        started(SlideMainDynamicFlowActivity.class);

        Activity languages = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        RecyclerView list = languages.findViewById(R.id.lang_list);
        // The rows appear only once the list has been filled in; tapping sooner would find no
        // child at index 1.
        waitFor(() -> list.getChildCount() == 2);
        tap(list, list.getChildAt(1));
        Intent restart = started(SplashScreenActivity.class);
        assertEquals("fr", stubPartner("1").getString("u_language"));

        // Passing the captured intent runs the splash the way the app relaunched itself.
        Robolectric.buildActivity(SplashScreenActivity.class, restart).setup();
        started(SlideMainDynamicFlowActivity.class);
        Activity again = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        String french = stubState().getJSONObject("localize").getJSONObject("fr").getString("k_12_s4_a1_language");
        assertEquals(french, ((TextView) again.findViewById(R.id.tv_rating)).getText().toString());
    }

    /**
     * getLeft and getTop are relative to the parent, so a row at left 0 and 1080 wide gives x =
     * 540 inside the list. The up event comes 50 ms after the down, well short of a long press.
     */
    private static void tap(View parent, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
