/*
 * Drives the drawer's information, settings and profile screens through Robolectric as a viewer
 * would, and checks what each screen shows and what the server keeps. Screens are reached with
 * open, which clicks a list entry by its label. settings chains two of these hops: the drawer's
 * Profile entry, then the wanted entry of the settings list. After each click, follow supplies the
 * screen that was started. Changes are checked on a second sign-in made after signInElsewhere
 * wipes the local preferences, so the values seen are those the server returns. Inputs given
 * through dialogs are filled in the latest dialog Robolectric recorded, then given a short run to
 * settle.
 */
package com.ralsavio.iteltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.itel.R;

/**
 * The drawer's screens: the company information screens, Settings and the two profile screens.
 */
public class DrawerScreensTest extends AppTest {

    /**
     * Clicks the list's entry with the given label and returns the screen it opens.
     */
    Activity open(Activity activity, int listId, String label) throws Exception {
        // Entries are matched by equality of the adapter's item with the label, so the items must
        // be the label strings themselves. Every matching entry is clicked. With no match nothing
        // is clicked, and follow still runs.
        ListView list = (ListView) activity.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(list.getItemAtPosition(i))) {
                // The row view passed is a fresh one from the adapter rather than the one on
                // screen, and the row's position doubles as its id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return follow();
    }

    /**
     * Two hops: the drawer's Profile entry opens a screen holding the lvSettings list, and that
     * list's entry with the given label opens the screen returned.
     */
    Activity settings(MainActivityNew home, String label) throws Exception {
        return open(open(home, R.id.list_drawer, "Profile"), R.id.lvSettings, label);
    }

    /**
     * Signs the viewer in on another install, so that what the home screen shows comes from the
     * server.
     */
    MainActivityNew signInElsewhere(String phone) throws Exception {
        // commit writes synchronously, so the cleared preferences are in place before the sign-in
        // reads them. Every viewer signed in this way must use PASSWORD_NEW.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        return signIn(phone, PASSWORD_NEW);
    }

    @Test
    public void infoScreensShowCompanyTextsAndAppInfoShowsVersion() throws Exception {
        // The expected texts come from the company object of the stub data file, looked up by the
        // keys paired with each label in items.
        JSONObject company = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/api_data.json")), "UTF-8")).getJSONObject("company");
        // Set before sign-in so that the App Info screen opened later reads this version name and
        // shows Version 2.5.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.5";
        MainActivityNew home = signIn(PHONE_92, PASSWORD_92);
        // Pairs of drawer label and company key; each label must also be the title of the screen
        // it opens.
        String[][] items = {{"Advertise With Us", "advertise"}, {"Terms of Service", "terms"}, {"Privacy Policy", "privacy"},
                {"Contact Us", "contact"}, {"Partners", "partners"}};
        for (String[] item : items) {
            assertShows(open(home, R.id.list_drawer, item[0]), item[0], company.getString(item[1]));
        }
        // Support is reached through the home screen's options menu instead of the drawer.
        shadowOf(home).clickMenuItem(R.id.menu_item_support);
        assertShows(follow(), "Support", company.getString("support"));
        ActivityCompanyInfo appInfo = (ActivityCompanyInfo) open(home, R.id.list_drawer, "App Info");
        // Checked at once without waiting, unlike the company texts that assertShows polls for.
        assertEquals("Version 2.5", appInfo.tvText.getText().toString());
    }

    static void assertShows(Activity activity, String title, String text) throws Exception {
        ActivityCompanyInfo screen = (ActivityCompanyInfo) activity;
        // The title is checked right away, while the text is polled with runUntil because it may
        // arrive after the screen starts.
        assertEquals(title, screen.getTitle());
        runUntil(() -> text.equals(screen.tvText.getText().toString()));
    }

    @Test
    public void settingsOpensBothProfileScreens() throws Exception {
        MainActivityNew home = signIn(PHONE_92, PASSWORD_92);
        assertTrue(settings(home, "Profile") instanceof ActivityProfile);
        assertTrue(settings(home, "Personal Info") instanceof ActivityProfile_new);
    }

    @Test
    public void newNameShowsAndServerStoresIt() throws Exception {
        String phone = register();
        ActivityProfile profile = (ActivityProfile) settings(signIn(phone, PASSWORD_NEW), "Profile");
        // The name field opens an AlertDialog; its edit1 field takes the new name, and run(100)
        // gives the update time to reach the screen after the positive button.
        profile.findViewById(R.id.editName).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText("Renamed Viewer");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        assertEquals("Renamed Viewer", profile.tvName.getText().toString());
        // Read on a cleared install, the home screen's name shows what the server kept.
        MainActivityNew home = signInElsewhere(phone);
        assertEquals("Renamed Viewer", ((TextView) home.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void newEmailShowsAgainAndServerStoresItKeepingTheName() throws Exception {
        // Two freshly registered viewers each go through the same steps, and every round starts
        // from a cleared install.
        for (String phone : new String[] {register(), register()}) {
            String email = phone + "@viewer.example";
            MainActivityNew home = signInElsewhere(phone);
            ActivityProfile profile = (ActivityProfile) settings(home, "Profile");
            // editPhone is the field that edits the email, as the tvPhone check below shows.
            profile.findViewById(R.id.editPhone).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.edit1)).setText(email);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            run(100);
            // The Profile screen is opened anew, so the email must appear on a fresh screen, not
            // only on the one that was edited.
            assertEquals(email, ((ActivityProfile) settings(home, "Profile")).tvPhone.getText().toString());
            home = signInElsewhere(phone);
            // After the email change the name must still be New Viewer.
            assertEquals("New Viewer", ((TextView) home.findViewById(R.id.tvName)).getText().toString());
            assertEquals(email, ((TextView) home.findViewById(R.id.tvEmail)).getText().toString());
        }
    }

    @Test
    public void pickedPictureShows() throws Exception {
        String phone = register();
        ActivityProfile profile = (ActivityProfile) settings(signIn(phone, PASSWORD_NEW), "Profile");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 30 by 20 PNG; because the sides differ, a swapped width and height would fail the
        // checks below.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Robolectric's content resolver hands these bytes to whatever opens the picked URI.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        profile.findViewById(R.id.imgCamera).performClick();
        // Tapping the camera icon starts a screen for a result. The test answers that request with
        // RESULT_OK and the picked URI, as a picker would.
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.imgProfile)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }

    static void pickDate(ActivityProfile_new screen, int year, int month, int day) throws Exception {
        screen.tvDob.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in Calendar: pickDate(screen, 1991, 2, 9) picks 9 March
        // 1991, which the screen shows as 1991-03-09.
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        run(100);
    }

    @Test
    public void personalInfoIsSentAndScreenCloses() throws Exception {
        String phone = register();
        ActivityProfile_new screen = (ActivityProfile_new) settings(signIn(phone, PASSWORD_NEW), "Personal Info");
        pickDate(screen, 1991, 2, 9);
        screen.findViewById(R.id.checkBox_male).performClick();
        screen.spLocation.setText("Multan");
        screen.btnRegister.performClick();
        // Polls until the screen is finishing, which happens after the register button is tapped
        // with valid input.
        runUntil(screen::isFinishing);
        ActivityProfile_new again = (ActivityProfile_new) settings(signInElsewhere(phone), "Personal Info");
        assertEquals("1991-03-09", again.tvDob.getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox_male)).isChecked());
        assertEquals("Multan", again.spLocation.getText().toString());
    }

    @Test
    public void personalInfoRejectsYoungDateEmptyNameAndMissingCity() throws Exception {
        ActivityProfile_new screen = (ActivityProfile_new) settings(signIn(PHONE_92, PASSWORD_92), "Personal Info");
        // A date five years back, on 1 January, is under the twelve-year minimum, so the date is
        // refused and the date field stays empty.
        pickDate(screen, Calendar.getInstance().get(Calendar.YEAR) - 5, 0, 1);
        assertEquals("must be 12 year old.", ShadowToast.getTextOfLatestToast());
        assertEquals("", screen.tvDob.getText().toString());
        pickDate(screen, 1990, 4, 1);
        // A name of a single space counts as missing.
        screen.etName.setText(" ");
        screen.btnRegister.performClick();
        assertEquals("Name, gender or birthday info missing", ShadowToast.getTextOfLatestToast());
        screen.etName.setText("Ali Khan");
        // With the name valid again, an empty city gets its own message. Each toast is read right
        // after the click with no run, so these checks happen synchronously on the click.
        screen.spLocation.setText("");
        screen.btnRegister.performClick();
        assertEquals("Please select city.", ShadowToast.getTextOfLatestToast());
        // None of the refused submissions closes the screen.
        assertTrue(!screen.isFinishing());
    }
}
