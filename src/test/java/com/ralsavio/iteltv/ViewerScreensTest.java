/*
 * Tests the favourites, invite-friends and balance screens on top of ScreenSteps. Each test signs
 * in and reaches its screen through a home tab, the home menu or the drawer, then waits with
 * runUntil until the server's data shows before it compares the texts of lists and fields. Both
 * invite() and balance() tap drawer position 2; the tests expect the other viewer to land on the
 * invite screen and the 92 number on the balance screen.
 */
package com.ralsavio.iteltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import tv.itel.R;

/**
 * The favourites, invite and balance screens.
 */
public class ViewerScreensTest extends ScreenSteps {

    // ---- favourites ----

    @Test
    public void favouritesShowAMarkedChannelAndDropAnUnmarkedOne() throws Exception {
        // A freshly registered viewer starts with no favourites, so the list checked below can
        // only hold what this test marks.
        MainActivityNew home = signIn(register(), PASSWORD_NEW);
        MainActivityNew.CategoryFragment sports = tab(home, 3);
        shows(sports.channelRecycler, SPORTS);
        popupFavourite(sports.channelRecycler, "Football Arena");
        Activity favourites = favourites(home);
        // The list holds a header whose title is empty, followed by the one marked channel.
        assertEquals(Arrays.asList("", "Football Arena"), names(favourites.findViewById(R.id.rvFavorites), R.id.tvTitle, R.id.channelName));
        // The same popup action on the favourites list unmarks the channel.
        popupFavourite(favourites.findViewById(R.id.rvFavorites), "Football Arena");
        favourites.finish();
        // Closing the screen and opening it again makes the list load once more instead of showing
        // the old rows.
        favourites = favourites(home);
        // Only channel names are read here, so an empty header left in the list does not fail the
        // check.
        assertEquals(Arrays.asList(), names(favourites.findViewById(R.id.rvFavorites), R.id.channelName));
    }

    // ---- invite friends (John's friends: Ali, a viewer, and Mike, who is none) ----

    @Test
    public void friendsShowWithTheirStatuses() throws Exception {
        Activity invite = invite();
        // Each row gives a name and then a number, so the texts alternate between the two.
        assertEquals(Arrays.asList("Ali Khan", "923001234567", "Mike", "15559876543"), names(invite.findViewById(R.id.lvFriends), R.id.textView1, R.id.textView2));
        assertEquals("OFFLINE", friendStatus(invite, "Mike"));
    }

    @Test
    public void typingFiltersTheFriendsByName() throws Exception {
        Activity invite = invite();
        // "mI" matches "Mike" although the letters' case differs, so the filter ignores case; "Ali
        // Khan" holds no "mi" and drops out.
        type(invite, R.id.etSearch, "mI");
        assertEquals(Arrays.asList("Mike"), names(invite.findViewById(R.id.lvFriends), R.id.textView1));
        type(invite, R.id.etSearch, "");
        assertEquals(Arrays.asList("Ali Khan", "Mike"), names(invite.findViewById(R.id.lvFriends), R.id.textView1));
    }

    @Test
    public void inviteOpensTheShareChooserWithTheInvitation() throws Exception {
        invite().findViewById(R.id.btnInvite).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The actual text is passed as the failure message, so a mismatch shows what was shared.
        assertTrue(text, text.startsWith("you are invited to watch and earn on " + app.getString(R.string.app_name)));
    }

    // ---- balance (Ali, a 92 number) ----

    @Test
    public void balanceShowsTheServersPoints() throws Exception {
        Activity balance = balance(signIn(PHONE_92, PASSWORD_92));
        assertEquals("10", text(balance, R.id.tvReferralPoints));
        // The total is the sum of the plain points, the 10 referral points and the top-up points.
        assertEquals(number(balance, R.id.tvPoint) + 10 + number(balance, R.id.tvTopupPoints), number(balance, R.id.tvTotalPoints));
    }

    @Test
    public void topUpRaisesTheTotalAndTheServerKeepsIt() throws Exception {
        MainActivityNew home = signIn(PHONE_92, PASSWORD_92);
        Activity balance = balance(home);
        int total = number(balance, R.id.tvTotalPoints);
        type(balance, R.id.etPoints, "7");
        balance.findViewById(R.id.btnTopup).performClick();
        // The total read before the top-up plus 7; the wait ends once the screen shows the
        // server's new figure.
        runUntil(() -> number(balance, R.id.tvTotalPoints) == total + 7);
        balance.finish();
        // Reopening loads the total from the server again, which proves the 7 points were stored
        // there.
        assertEquals(total + 7, number(balance(home), R.id.tvTotalPoints));
    }

    @Test
    public void invalidTopUpShowsTheServersMessage() throws Exception {
        Activity balance = balance(signIn(PHONE_92, PASSWORD_92));
        String total = text(balance, R.id.tvTotalPoints);
        // Zero is refused by the server, and the total must stay as it was.
        type(balance, R.id.etPoints, "0");
        balance.findViewById(R.id.btnTopup).performClick();
        runUntil(() -> "Points must be a positive whole number".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(total, text(balance, R.id.tvTotalPoints));
    }

    Activity invite() throws Exception {
        MainActivityNew home = signIn(PHONE_OTHER, PASSWORD_OTHER);
        drawerItem(home, 2);
        Activity invite = follow();
        // Rows exist only after layout, so the list is laid out on each poll before the search for
        // Mike.
        runUntil(() -> find(laidOut(invite.findViewById(R.id.lvFriends)), "Mike") != null);
        return invite;
    }

    Activity balance(MainActivityNew home) throws Exception {
        drawerItem(home, 2);
        Activity balance = follow();
        // The total field stays empty until the server's answer has been shown.
        runUntil(() -> text(balance, R.id.tvTotalPoints).length() > 0);
        return balance;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int number(Activity activity, int id) {
        // Throws NumberFormatException on empty or non-numeric text, so it is only called once
        // balance() has waited for the figures.
        return Integer.parseInt(text(activity, id));
    }
}
