package com.ralsavio.iteltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavio.iteltv.helper.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.itel.R;

/**
 * What the tests share: the app is started from its launcher against the stub API server (see
 * pom.xml) and driven through its screens as a viewer would, with the steps of AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    // Viewers of stubs/api_data.json.
    static final String PHONE_92 = "923001234567", PASSWORD_92 = "pass1234";
    static final String PHONE_INCOMPLETE = "923331112223", PASSWORD_INCOMPLETE = "sara5678";
    static final String PHONE_OTHER = "15551234567", PASSWORD_OTHER = "john4321";
    // The password of the viewers the tests register.
    static final String PASSWORD_NEW = "secret";

    Application app;

    @Before
    public void resetAppStatics() {
        app = RuntimeEnvironment.getApplication();
        // The app's static state outlives one test's Application in Robolectric's class loader.
        AudioPlayer.currentChannel = null;
        AudioPlayer.playlist = null;
        AudioPlayer.currentChannelId = "0";
        AudioPlayer.listenLoopStarted = false;
        AudioPlayer.listenedMinutes = 0;
        MusicBackgroundService.adShowing = false;
        AppConfig.ads = new ArrayList<>();
        AppConfig.currentAdId = "";
        AppConfig.currentAd = null;
    }

    /**
     * Launches the app as Android does and follows it past Splash.
     */
    Activity startApp() throws Exception {
        AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return follow();
    }

    /**
     * Launches the app again while signed out: it reaches the start-up screen, and the session
     * check's answer shows no dialog.
     */
    void relaunchSignedOut() throws Exception {
        int shown = ShadowDialog.getShownDialogs().size();
        assertTrue(startApp() instanceof ActivityStartUp);
        run(500);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Runs the app until it starts an activity, then launches that one.
     */
    Activity follow() throws Exception {
        Intent intent = AppStart.nextStarted(15000);
        assertNotNull("no activity was started", intent);
        return AppStart.launch(intent);
    }

    /**
     * Signs in from a fresh install through the start-up and sign-in screens; returns the home
     * screen once its tabs are loaded.
     */
    MainActivityNew signIn(String phone, String password) throws Exception {
        Activity signIn = clickThrough(startApp(), R.id.btnSignIn);
        type(signIn, R.id.user_email, phone);
        type(signIn, R.id.user_password, password);
        click(signIn, "Sign In");
        final MainActivityNew home = (MainActivityNew) follow();
        runUntil(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return home.sectionsAdapter != null;
            }
        });
        return home;
    }

    /**
     * Registers a new viewer with a unique 92 number and PASSWORD_NEW through the sign-up screen;
     * returns its phone.
     */
    String register() throws Exception {
        String phone = String.format("92%010d", System.nanoTime() % 10000000000L);
        signUp(clickThrough(startApp(), R.id.btnSignUp), "New Viewer", "new@viewer.example", phone, PASSWORD_NEW);
        runUntil(() -> shownDialog("RegistrationSuccess") != null);
        return phone;
    }

    static void signUp(Activity signUp, String... fields) {
        type(signUp, R.id.et_username, fields[0]);
        type(signUp, R.id.et_email, fields[1]);
        type(signUp, R.id.et_mobile_number, fields[2]);
        type(signUp, R.id.et_password, fields[3]);
        click(signUp, "Sign Up");
    }

    /**
     * The shown alert with the given message, or null.
     */
    static AlertDialog shownDialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    Activity clickThrough(Activity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        return follow();
    }

    static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    /**
     * Clicks the shown view whose text is the given one.
     */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper while the requests' threads work until the condition holds.
     */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int step = 0; step < 300 && !condition.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("the app did not get there", condition.getAsBoolean());
    }

    /**
     * Runs the main looper for a while of the app's time, letting requests finish.
     */
    static void run(long millis) throws InterruptedException {
        for (long time = 0; time < millis; time += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }
}
