package com.ralsavio.iteltv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import tv.itel.R;

/**
 * The steps the home screen's and the viewer screens' tests share.
 */
public abstract class ScreenSteps extends AppTest {
    // The section titles and channel names the tabs show of the stub data.
    static final String[] HOME = {"Radio", "City FM", "Pop Wave", "Morning Talk", "News", "World News 24", "Market Watch", "Music", "Classic Gold", "Hit Mix"};
    static final String[] RADIO = {"Talk", "City FM", "Morning Talk", "Pop", "Pop Wave", "Chart Radio"};
    static final String[] SPORTS = {"Cricket", "Cricket Live", "Cricket Classics", "Football", "Football Arena"};

    /**
     * Taps a tab and returns its page once created.
     */
    static MainActivityNew.CategoryFragment tab(MainActivityNew home, int index) throws Exception {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(index).select();
        runUntil(() -> home.sectionsAdapter.getFragment(index) != null && home.sectionsAdapter.getFragment(index).getView() != null);
        return (MainActivityNew.CategoryFragment) home.sectionsAdapter.getFragment(index);
    }

    static void chip(MainActivityNew.CategoryFragment page, String title) {
        find(laidOut(page.horizontalRecycler), title).performClick();
    }

    /**
     * Waits until a list shows the given section titles and channel names, in order.
     */
    static void shows(View list, String... expected) throws InterruptedException {
        for (int step = 0; step < 200 && !names(list, R.id.tvTitle, R.id.channelName).equals(Arrays.asList(expected)); step++) {
            run(50);
        }
        assertEquals(Arrays.asList(expected), names(list, R.id.tvTitle, R.id.channelName));
    }

    /**
     * Lays a view out tall enough to hold every row of its lists.
     */
    static View laidOut(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        view.layout(0, 0, 2000, 20000);
        return view;
    }

    /**
     * The texts of the views with the given ids under a laid-out view, in layout order.
     */
    static List<String> names(View view, int... ids) {
        List<String> names = new ArrayList<>();
        laidOut(view);
        collect(view, ids, names);
        return names;
    }

    static void collect(View view, int[] ids, List<String> names) {
        for (int id : ids) {
            if (view.getId() == id) {
                names.add(((TextView) view).getText().toString());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), ids, names);
        }
    }

    /**
     * The row of a list that shows the given text.
     */
    static View row(View list, String text) {
        View row = find(laidOut(list), text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Opens a channel row's popup and taps Favourite.
     */
    static void popupFavourite(View list, String channel) throws InterruptedException {
        row(list, channel).findViewById(R.id.textViewOptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_fav));
        run(500);
    }

    /**
     * Opens the favourites from the home menu once they are loaded.
     */
    Activity favourites(MainActivityNew home) throws Exception {
        shadowOf(home).clickMenuItem(R.id.menu_item_favorties);
        Activity favourites = follow();
        runUntil(() -> ((RecyclerView) favourites.findViewById(R.id.rvFavorites)).getAdapter() != null);
        return favourites;
    }

    static void drawerItem(MainActivityNew home, int position) throws InterruptedException {
        ListView drawer = (ListView) home.findViewById(R.id.list_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        run(100);
    }

    /**
     * The shown dialogs with the given title.
     */
    static List<AlertDialog> dialogs(String title) {
        List<AlertDialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                dialogs.add((AlertDialog) dialog);
            }
        }
        return dialogs;
    }

    static String friendStatus(Activity invite, String name) {
        return ((TextView) row(invite.findViewById(R.id.lvFriends), name).findViewById(R.id.block)).getText().toString();
    }

    /**
     * Leaves the home screen and comes back, as often as given.
     */
    static void resume(MainActivityNew home, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
            run(200);
        }
    }
}
