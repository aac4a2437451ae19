/*
 * Exercises the start, sign-in and forgotten-password screens under Robolectric, with
 * TestSupport's server started before each test. The server's recorded state is read back for the
 * expected texts and the sent e-mails. The first test starts whatever activity the launcher intent
 * names, checks what start stored in preferences, and then dumps the sign-in screen's visible
 * texts and a PNG into target. The sign-in tests cover local e-mail checks, server messages,
 * stored credentials, and what is kept when the screen is destroyed while requests are still
 * running.
 */
package com.beltato.hireme_partner.start;

import static com.beltato.hireme_partner.TestSupport.started;
import static com.beltato.hireme_partner.TestSupport.stubState;
import static com.beltato.hireme_partner.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.TestSupport;
import com.beltato.hireme_partner.activity.ResetPasswordActivity;
import com.beltato.hireme_partner.activity.SignInSignUpMainActivity;
import com.beltato.hireme_partner.activity.SlideMainDynamicFlowActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.utils.Localizer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** J1 start, J2 sign in, J3 forgot password, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartTest {
    /**
     * This is the same Application the activities run in. It is the app's Controller, whose pref
     * holds what start and sign-in store.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Also the README's start command: runs the launcher the way the host does, prints the texts of
     * the first screen (target/start-screen.txt) and saves it as target/start-screen.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstStartStoresTextsAndShowsSignIn() throws Exception {
        // Resolves the launcher from the manifest instead of naming a class, so the test follows
        // whatever activity the host would open.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent next = started(SignInSignUpMainActivity.class);
        Controller controller = (Controller) app;
        // Index 1 of the stored language list is the second language, the same row that
        // LanguageTest taps and expects to be French.
        assertEquals("Français", new JSONObject(controller.pref.getLocalizeLang()).getJSONArray("response").getJSONObject(1).getString("name"));
        String loginText = stubState().getJSONObject("localize").getJSONObject("en").getString("k_2_s1_login");
        assertEquals(loginText, new JSONObject(controller.pref.getLocalizeData()).getJSONObject("response").getString("k_2_s1_login"));

        Activity signIn = Robolectric.buildActivity(SignInSignUpMainActivity.class, next).setup().get();
        waitFor(() -> signIn.findViewById(R.id.dones) != null);
        assertEquals(loginText, ((TextView) signIn.findViewById(R.id.dones)).getText().toString());

        View screen = signIn.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.print(texts);
        Files.createDirectories(Paths.get("target"));
        Files.write(Paths.get("target", "start-screen.txt"), texts.toString().getBytes(StandardCharsets.UTF_8));
        // Draws the laid-out decor view into an ARGB bitmap of its own size. GraphicsMode NATIVE
        // on this test makes that a real rendering rather than an empty image.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the view tree depth first in child order and appends one line per non-empty text. A
     * view that is not VISIBLE is skipped together with its whole subtree, so text under a GONE
     * container never appears.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field falls back to its hint: an EditText with no input and the hint
            // "Password" adds the line "Password".
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.append(text).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void signInRefusesBadEmailShowsServerMessageAndOpensHome() {
        Activity a = Robolectric.buildActivity(SignInSignUpMainActivity.class).setup().get();
        EditText email = a.findViewById(R.id.signin_phone);
        EditText password = a.findViewById(R.id.passwords);
        View login = a.findViewById(R.id.dones);
        password.setText("secret123");
        // An empty address and one with nothing after the @ are both refused on the device, so the
        // toast is already there right after the click, with no wait.
        for (String bad : new String[] {"", "partner@"}) {
            email.setText(bad);
            login.performClick();
            assertEquals(Localizer.getLocalizerString("k_7_s2_plz_entr_vld_em"), ShadowToast.getTextOfLatestToast());
        }

        email.setText("partner@hireme.example");
        password.setText("secret12");
        login.performClick();
        // This message comes from the server's reply, so it needs waitFor. The e-mail is valid;
        // only the password is one character short.
        waitFor(() -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()));

        password.setText("secret123");
        login.performClick();
        started(SlideMainDynamicFlowActivity.class);
        Controller controller = (Controller) app;
        assertTrue(controller.pref.getIsLogin());
        assertEquals("key-partner-1", controller.pref.getAPI_KEY());
        assertTrue(a.isFinishing());
        // the password is kept for the later sign-ins, but not as it was typed
        assertEquals("secret123", controller.pref.getPASSWORD());
        // The raw value stored under p_password must not contain the typed text, even though
        // getPASSWORD still returns it.
        assertFalse(controller.pref.getSharedPreferences().getString("p_password", "").contains("secret123"));
    }

    /**
     * Destroys the sign-in screen at two points of its request chain. The first is before the
     * sign-in's answer is handled; the second is after it has sent the profile update but before
     * that update's answer is handled.
     */
    @Test
    public void aSignInScreenLeftBeforeTheAnswersComeOpensNothing() throws Exception {
        // left before the sign-in answers: no sign-in is kept
        signInOn(Robolectric.buildActivity(SignInSignUpMainActivity.class).setup()).pause().stop().destroy();
        // Lets the requests already sent finish, so that any late answer would have had its chance
        // to store a sign-in.
        TestSupport.waitForRequests();
        assertFalse(((Controller) app).pref.getIsLogin());

        // left between the sign-in's answer and the profile update's: the sign-in is kept
        ActivityController<SignInSignUpMainActivity> screen = signInOn(Robolectric.buildActivity(SignInSignUpMainActivity.class).setup());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time and stops as soon as an updatepartnerprofile
        // request is recorded, so the screen is destroyed with that request still open. Each pass
        // either runs a task or sleeps 20 ms, so 750 passes cap the wait at about 15 s while the
        // looper stays idle.
        for (int i = 0; TestSupport.requested().stream().noneMatch(url -> url.contains("updatepartnerprofile")); i++) {
            assertTrue("no profile update within 15 s", i < 750);
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                main.runOneTask(); // the sign-in's answer, which asks for the profile update
            }
        }
        screen.pause().stop().destroy();
        TestSupport.waitForRequests();
        assertTrue(((Controller) app).pref.getIsLogin());
        // Drains every activity start recorded on the application; none of them may be the home
        // screen.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains(SlideMainDynamicFlowActivity.class.getName()));
        }
    }

    /**
     * Fills in a valid account and clicks login. It returns the same controller so the caller can
     * drive its lifecycle afterwards.
     */
    private static ActivityController<SignInSignUpMainActivity> signInOn(ActivityController<SignInSignUpMainActivity> screen) {
        ((EditText) screen.get().findViewById(R.id.signin_phone)).setText("partner@hireme.example");
        ((EditText) screen.get().findViewById(R.id.passwords)).setText("secret123");
        screen.get().findViewById(R.id.dones).performClick();
        return screen;
    }

    @Test
    public void forgotPasswordSendsEmailAndShowsReply() throws Exception {
        Activity a = Robolectric.buildActivity(SignInSignUpMainActivity.class).setup().get();
        a.findViewById(R.id.forgotpsw).performClick();
        // The next started intent must be the reset screen, which is then built from that same
        // intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        EditText email = reset.findViewById(R.id.reset_email);
        View submit = reset.findViewById(R.id.reset_submit);

        // This address has no @, so it is refused locally and the first toast shows at once.
        email.setText("partner.hireme.example");
        submit.performClick();
        assertEquals(Localizer.getLocalizerString("k_7_s2_plz_entr_vld_em"), ShadowToast.getTextOfLatestToast());

        email.setText("nobody@hireme.example");
        submit.performClick();
        // Counting toasts tells the server's reply apart from the earlier local toast, which stays
        // the latest until the reply comes.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No partner is registered with this e-mail.", ShadowToast.getTextOfLatestToast());
        assertTrue(!reset.isFinishing());

        email.setText("partner@hireme.example");
        submit.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Your password has been sent to your e-mail address.", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        // The stub server records the mails it sends; the first recorded one must be addressed to
        // the registered partner.
        assertEquals("partner@hireme.example", stubState().getJSONArray("emails").getJSONObject(0).getString("to"));
    }
}
