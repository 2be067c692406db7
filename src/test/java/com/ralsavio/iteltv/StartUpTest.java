/*
 * Drives the start-up, sign-up, sign-in, session-expiry, update, password-reset and cast set-up
 * paths through Robolectric, building on AppTest's helpers (startApp, signIn, register,
 * clickThrough, follow, type, click). Each test checks what a user would see: the activity that
 * opened, the latest toast, a shown dialog or a text view. Validation toasts are read straight
 * after the click without waiting, while answers that depend on the server are polled with
 * runUntil.
 */
package com.ralsavio.iteltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.gms.cast.framework.OptionsProvider;
import com.ralsavio.iteltv.helper.Prefs;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import tv.itel.R;

public class StartUpTest extends AppTest {

    @Test
    public void freshInstallReachesStartUpScreen() throws Exception {
        Activity activity = startApp();
        assertTrue(activity instanceof ActivityStartUp);
    }

    @Test
    public void signInWithServerViewerOpensHome() throws Exception {
        MainActivityNew home = signIn(PHONE_92, PASSWORD_92);
        assertEquals("Home", home.categories.get(0).getName());
    }

    @Test
    public void signUpRegistersViewerWhoCanSignIn() throws Exception {
        MainActivityNew home = signIn(register(), PASSWORD_NEW);
        assertEquals("New Viewer", ((TextView) home.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void signUpShowsEachValidationMessage() throws Exception {
        Activity signUp = clickThrough(startApp(), R.id.btnSignUp);
        String[][] cases = {
                {"", "a@b.example", "923000000000", "secret", "Please enter valid data in all Fields."},
                {"Name", "a@b.example", "9230000000", "secret", "Phone length must be greater than 10."},
                {"Nam", "a@b.example", "923000000000", "secret", "Name length must be greater than 3."},
                {"Name", "a@b.e", "923000000000", "secret", "Email length must be greater than 5."},
                {"Name", "a@b.example", "923000000000", "abc", "Password length must be greater than 3."}};
        for (String[] c : cases) {
            signUp(signUp, c);
            // Only the latest toast is read, so a case that raised no toast would be judged by the
            // previous case's message; the rows' messages all differ, so that mismatch fails the
            // assert.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // the server turns down a mobile that is registered already
        signUp(signUp, "Other Viewer", "other@viewer.example", PHONE_92, PASSWORD_NEW);
        runUntil(() -> shownDialog("Mobile number already registered") != null);
    }

    @Test
    public void signInRejectsBadInputAndWrongPassword() throws Exception {
        Activity signIn = clickThrough(startApp(), R.id.btnSignIn);
        // Each row is phone, password and expected toast: a phone with a leading zero, an empty
        // password, and the 7-digit "9230012".
        String[][] cases = {
                {"03001234567", PASSWORD_92, "Phone No cannot start with zero(0)"},
                {PHONE_92, "", "Please enter valid phone or password."},
                {"9230012", PASSWORD_92, "Invalid phone or password."}};
        for (String[] c : cases) {
            type(signIn, R.id.user_email, c[0]);
            type(signIn, R.id.user_password, c[1]);
            click(signIn, "Sign In");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        type(signIn, R.id.user_email, PHONE_92);
        type(signIn, R.id.user_password, "wrong-password");
        click(signIn, "Sign In");
        // A well-formed phone with a wrong password can only be turned down by the server, so this
        // waits instead of reading the toast at once.
        runUntil(() -> "Please enter a valid phone and password...".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was started, so the viewer stays on the sign-in screen.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    @Test
    public void rejectedStoredTokenShowsExpiryDialogWhoseOkReturnsToStartUp() throws Exception {
        signIn(PHONE_OTHER, PASSWORD_OTHER);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Copies the first install's preferences, including its token, before they are cleared.
        Map<String, ?> firstInstall = new HashMap<>(prefs.getAll());
        // The viewer signs in on another install: the server issues a new token.
        prefs.edit().clear().commit();
        signIn(PHONE_OTHER, PASSWORD_OTHER);
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, ?> entry : firstInstall.entrySet()) {
            // Every stored value must be a String, or this cast throws.
            editor.putString(entry.getKey(), (String) entry.getValue());
        }
        editor.commit();
        // The first install is opened again with its now stale token.
        startApp();
        // Matched exactly, lower case included.
        String expired = "your login session expired. please login again.";
        runUntil(() -> shownDialog(expired) != null);
        shownDialog(expired).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(follow() instanceof ActivityStartUp);
        assertEquals("", Prefs.getString(app, "loginIdKey", ""));
        relaunchSignedOut();
    }

    @Test
    public void newerServerVersionOpensUpdateScreen() throws Exception {
        // Lowers the installed version name to 0.9 so that the server's version counts as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        Activity update = startApp();
        assertTrue(update instanceof ActivityDownloadLatest);
        update.findViewById(R.id.btnUpdate).performClick();
        // The update button sends the viewer to this package's store page.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void forgotPasswordShowsServerAnswer() throws Exception {
        Activity signIn = clickThrough(startApp(), R.id.btnSignIn);
        click(signIn, "Forgot password?");
        Activity forgot = follow();
        // Each row is a phone and the server's expected answer: one registered number and one
        // unregistered.
        String[][] cases = {{PHONE_92, "Your password has been sent to " + PHONE_92}, {"15550000001", "This phone number is not registered"}};
        for (String[] c : cases) {
            type(forgot, R.id.etPhone, c[0]);
            forgot.findViewById(R.id.btnSend).performClick();
            TextView message = (TextView) forgot.findViewById(R.id.tvMessage);
            // Both cases poll the same TextView, so the second case waits until the text changes
            // to its own answer.
            runUntil(() -> c[1].equals(message.getText().toString()));
        }
    }

    @Test
    public void castFrameworkGetsReceiverIdFromTheManifestsProvider() throws Exception {
        // The Cast framework loads the provider the manifest names and asks it for its options.
        String provider = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        // Built through its no-argument constructor; a class the manifest names but that does not
        // exist throws ClassNotFoundException.
        OptionsProvider options = (OptionsProvider) Class.forName(provider).newInstance();
        assertEquals(app.getString(R.string.app_id), options.getCastOptions(app).getReceiverApplicationId());
    }
}
