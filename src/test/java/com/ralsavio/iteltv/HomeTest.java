/*
 * Signs a viewer in and drives the home screen's tab pager, category fragments, search view,
 * drawer and dialogs, checking what they show against fixed expected lists such as HOME, RADIO and
 * SPORTS. Shared steps from ScreenSteps pick a tab's fragment, read the section titles and channel
 * names of its recycler, click chips, drawer items and buttons, and collect the open dialogs by
 * title. Network loss is simulated with network, which swaps the active network on the
 * ConnectivityManager shadow and returns the old one so a test can restore it. Several tests
 * confirm an action on one screen by reading a list on another screen opened afterwards.
 */
package com.ralsavio.iteltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.helper.Prefs;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import tv.itel.R;

/**
 * The home screen's tabs, sections, channel logos, chips, search, "more", popup, drawer, sign-out,
 * profile reminder and offline view.
 */
public class HomeTest extends ScreenSteps {

    @Test
    public void tabsAreHomeAndTheServersTabCategories() throws Exception {
        // The tab titles are read from the custom_text field of each tab's custom view, not from
        // the tab's own text.
        TabLayout tabs = (TabLayout) signIn(PHONE_OTHER, PASSWORD_OTHER).findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.custom_text)).getText().toString());
        }
        // Home comes first, followed by the server's categories in their order.
        assertEquals(Arrays.asList("Home", "Radio", "News", "Sports"), titles);
    }

    @Test
    public void homeShowsOneSectionPerHomeCategoryUpToItsLimit() throws Exception {
        shows(tab(signIn(PHONE_OTHER, PASSWORD_OTHER), 0).channelRecycler, HOME);
    }

    @Test
    public void categoryTabShowsItsChipsAndSections() throws Exception {
        MainActivityNew.CategoryFragment radio = tab(signIn(PHONE_OTHER, PASSWORD_OTHER), 1);
        shows(radio.channelRecycler, RADIO);
        // The Radio tab's chip row starts with All and Favorites, ahead of the category's own
        // sections.
        assertEquals(Arrays.asList("All", "Favorites", "Talk", "Pop"), AppStart.texts(laidOut(radio.horizontalRecycler)));
    }

    @Test
    public void chipShowsOnlyItsSectionAndAllShowsEverySection() throws Exception {
        MainActivityNew home = signIn(PHONE_OTHER, PASSWORD_OTHER);
        MainActivityNew.CategoryFragment radio = tab(home, 1);
        shows(radio.channelRecycler, RADIO);
        chip(radio, "Pop");
        // With a chip picked, only that chip's section is listed: its title first, then its
        // channels.
        shows(radio.channelRecycler, "Pop", "Pop Wave", "Chart Radio");
        // the search box then filters the one section's list
        home.searchView.setQuery("chart", false);
        shows(radio.channelRecycler, "Pop", "Chart Radio");
        // The query chart is still set, yet All brings back every section unfiltered.
        chip(radio, "All");
        shows(radio.channelRecycler, RADIO);
    }

    @Test
    public void searchFiltersTheTabsChannelsByName() throws Exception {
        MainActivityNew home = signIn(PHONE_OTHER, PASSWORD_OTHER);
        run(500);
        // The search item is hidden while the home tab is showing and becomes visible once a
        // category tab is picked.
        assertFalse(home.searchMenuItem.isVisible());
        MainActivityNew.CategoryFragment sports = tab(home, 3);
        assertTrue(home.searchMenuItem.isVisible());
        shows(sports.channelRecycler, SPORTS);
        // The mixed-case query still matches, so matching ignores case; the section title Cricket
        // heads the result.
        home.searchView.setQuery("cRicket", false);
        shows(sports.channelRecycler, "Cricket", "Cricket Live", "Cricket Classics");
        // An empty query restores the full list.
        home.searchView.setQuery("", false);
        shows(sports.channelRecycler, SPORTS);
    }

    @Test
    public void sectionsMoreOpensCategoryChannelsWithAllItsChannelsUnderItsName() throws Exception {
        MainActivityNew.CategoryFragment homeTab = tab(signIn(PHONE_OTHER, PASSWORD_OTHER), 0);
        shows(homeTab.channelRecycler, HOME);
        String[][] categories = {{"Radio", "City FM", "Pop Wave", "Morning Talk", "Chart Radio"}, {"News", "World News 24", "Market Watch"}};
        for (String[] category : categories) {
            // The More button is taken from the section row titled with the category name.
            row(homeTab.channelRecycler, category[0]).findViewById(R.id.btnMore).performClick();
            Activity channels = follow();
            assertEquals(category[0], channels.getTitle());
            // The channels screen lists the category name as its first entry, then every channel
            // of that category.
            assertEquals(Arrays.asList(category), names(channels.findViewById(R.id.rvChannels), R.id.tvTitle, R.id.channelName));
        }
    }

    @Test
    public void homeCellsShowTheirChannelsOwnLogos() throws Exception {
        MainActivityNew.CategoryFragment homeTab = tab(signIn(PHONE_OTHER, PASSWORD_OTHER), 0);
        shows(homeTab.channelRecycler, HOME);
        for (String[] channel : new String[][] {{"City FM", "radio1.png"}, {"World News 24", "tv5.png"}}) {
            // The expected colour is the stub logo file's pixel at 24,24. ImageIO and Android both
            // return it as an ARGB int, so the two values compare directly.
            int logo = ImageIO.read(new File("stubs/images/channel_logo/" + channel[1])).getRGB(24, 24);
            // Polled, because the logo shows up in its cell only after it has loaded.
            runUntil(() -> logoPixel(homeTab.channelRecycler, channel[0]) == logo);
        }
        URL unknown = new URL(AppConfig.baseUrl + "images/channel_logo/radio99.png");
        // The stub server answers 404 for a logo it does not have.
        assertEquals(404, ((HttpURLConnection) unknown.openConnection()).getResponseCode());
    }

    static int logoPixel(View list, String channel) {
        Drawable logo = ((ImageView) row(list, channel).findViewById(R.id.featureImage)).getDrawable();
        // A drawable that is not yet a bitmap counts as 0, so runUntil keeps polling until a
        // bitmap logo is shown.
        return logo instanceof BitmapDrawable ? ((BitmapDrawable) logo).getBitmap().getPixel(24, 24) : 0;
    }

    @Test
    public void channelPopupMarksItFavouriteOnTheServer() throws Exception {
        // A freshly registered viewer, so the favourites list holds only what this test adds.
        MainActivityNew home = signIn(register(), PASSWORD_NEW);
        MainActivityNew.CategoryFragment homeTab = tab(home, 0);
        shows(homeTab.channelRecycler, HOME);
        popupFavourite(homeTab.channelRecycler, "Pop Wave");
        assertEquals(Arrays.asList("Pop Wave"), names(favourites(home).findViewById(R.id.rvFavorites), R.id.channelName));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        MainActivityNew home = signIn(PHONE_92, PASSWORD_92);
        // Moves to another page first so that drawer item 0 can be seen taking the pager back to
        // page 0.
        home.viewPager.setCurrentItem(2);
        drawerItem(home, 0);
        assertEquals(0, home.viewPager.getCurrentItem());
        Class<?>[] screens = {ActivitySetting.class, ActivityUserBalance.class, ActivityAbout.class, ActivityTerms.class,
                ActivityPrivacy.class, ActivityContactUs.class, ActivityPartners.class, ActivityAppVersion.class};
        // Drawer items 1 to 8 each open the screen found one place lower in screens.
        for (int i = 0; i < screens.length; i++) {
            drawerItem(home, i + 1);
            assertEquals(screens[i], follow().getClass());
        }
    }

    @Test
    public void signOutAsksSendsSignoutStatusAndReturnsToStartUp() throws Exception {
        MainActivityNew home = signIn(PHONE_OTHER, PASSWORD_OTHER);
        drawerItem(home, 9);
        dialogs("Sign Out Confirmation").get(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(follow() instanceof ActivityStartUp);
        // The two stored keys are joined into one string, so the check passes only when both are
        // empty.
        assertEquals("", Prefs.getString(app, "loginIdKey", "") + Prefs.getString(app, "loginPhoneKey", ""));
        relaunchSignedOut();
        // Ali, a friend of the signed-out John, sees the stored status on his invite screen
        shadowOf(signIn(PHONE_92, PASSWORD_92)).clickMenuItem(R.id.menu_item_share);
        Activity invite = follow();
        runUntil(() -> find(invite.findViewById(R.id.lvFriends), "John Smith") != null);
        // The status is read from the signed-out viewer's row on the invite list.
        assertEquals("Signout", friendStatus(invite, "John Smith"));
    }

    @Test
    public void profileReminderShowsOnEveryFifthOnlineResumeWhileIncomplete() throws Exception {
        MainActivityNew home = signIn(register(), PASSWORD_NEW);
        // Three resumes bring no reminder; the next one shows it.
        resume(home, 3);
        assertEquals(0, dialogs("Profile Update Alert").size());
        resume(home, 1);
        assertEquals(1, dialogs("Profile Update Alert").size());
        // After the reminder is dismissed the count starts again: four more resumes show nothing,
        // and on the fifth it appears again, with a positive button that opens the personal info
        // screen.
        dialogs("Profile Update Alert").get(0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        resume(home, 4);
        assertEquals(0, dialogs("Profile Update Alert").size());
        resume(home, 1);
        dialogs("Profile Update Alert").get(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(follow() instanceof ActivityProfile_new);
    }

    @Test
    public void completeProfileGetsNoReminder() throws Exception {
        MainActivityNew home = signIn(PHONE_92, PASSWORD_92);
        // Four resumes are as many as the first reminder needed in the test above, so a reminder
        // would be due here if the profile were incomplete.
        resume(home, 4);
        assertEquals(0, dialogs("Profile Update Alert").size());
    }

    @Test
    public void offlineShowsNoInternetViewAndReloadRetriesOnline() throws Exception {
        signIn(PHONE_OTHER, PASSWORD_OTHER);
        // Keeps the network that was active so the same one can be put back later.
        NetworkInfo online = network(null);
        // The app is started afresh while offline, so the home screen loads with no network.
        MainActivityNew home = (MainActivityNew) startApp();
        assertEquals("please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.lvNoInternet).isShown());
        assertFalse(home.viewPager.isShown());
        network(online);
        click(home, "Reload");
        // Waits for the sections adapter to be set as the sign that the reload has finished.
        runUntil(() -> home.sectionsAdapter != null);
        assertTrue(home.viewPager.isShown());
        assertFalse(home.findViewById(R.id.lvNoInternet).isShown());
    }

    @Test
    public void retryOfflineShowsNoInternetViewAndReloadOnlineShowsTheTabsAgain() throws Exception {
        MainActivityNew home = signIn(PHONE_OTHER, PASSWORD_OTHER);
        NetworkInfo online = network(null);
        resume(home, 1);
        // RETRY is clicked while still offline, so it ends on the no-internet view.
        click(home, "RETRY");
        assertTrue(home.findViewById(R.id.lvNoInternet).isShown());
        network(online);
        click(home, "Reload");
        // Unlike the test above, the pager is checked right after Reload without waiting.
        assertTrue(home.viewPager.isShown());
    }

    /**
     * Sets the device's network (null: offline); returns the one it had.
     */
    NetworkInfo network(NetworkInfo network) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network active before the change is returned so that passing it back later restores
        // the device's state.
        NetworkInfo had = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return had;
    }
}
