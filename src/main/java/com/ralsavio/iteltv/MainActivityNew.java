/*
 * Runs the app's main screen: a navigation drawer filled from stored login preferences, and a tab
 * pager whose pages are CategoryFragment instances. onCreate first compares the installed version
 * with a stored store version, then builds the drawer and asks CategoriesLoader for categories.
 * Network responses for the activity come back through handleInvalidToken, which branches on a
 * type string and, for "categories", builds the pager and tabs from the shared categories and
 * allCategories lists. Each fragment then requests its own channels and shows them as sectioned
 * grids, sectioned lists or a flat list. The fragments share a static list of layout managers,
 * kept by one-based section number.
 */
package com.ralsavio.iteltv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.ralsavio.iteltv.api.AllChannelsLoader;
import com.ralsavio.iteltv.api.CategoriesLoader;
import com.ralsavio.iteltv.api.CategoryChannelsLoader;
import com.ralsavio.iteltv.api.ChannelListRequest;
import com.ralsavio.iteltv.api.CountryLoader;
import com.ralsavio.iteltv.api.LogStatusRequest;
import com.ralsavio.iteltv.api.ResponseCallback;
import com.ralsavio.iteltv.api.UserProfileFetcher;
import com.ralsavio.iteltv.adapters.ChannelListAdapter;
import com.ralsavio.iteltv.adapters.SettingsListAdapter;
import com.ralsavio.iteltv.helper.AppConfig;
import com.ralsavio.iteltv.helper.ConnectivityReceiver;
import com.ralsavio.iteltv.helper.ImageHelper;
import com.ralsavio.iteltv.helper.NetworkHelper;
import com.ralsavio.iteltv.helper.Prefs;
import com.ralsavio.iteltv.models.Category;
import com.ralsavio.iteltv.models.Channel;

import java.util.ArrayList;
import java.util.Locale;

import io.fabric.sdk.android.Fabric;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import tv.itel.R;

/**
 * Acts as the ResponseCallback for its own loaders and as the connectivity listener registered
 * with the application object in onResume.
 */
public class MainActivityNew extends SessionActivity implements ResponseCallback, ConnectivityReceiver.ConnectivityListener {
    /**
     * Created only when a "categories" response arrives, so it is null until then; the search
     * listener and the tab views read it.
     */
    public SectionsPagerAdapter sectionsAdapter;
    public ViewPager viewPager;
    /**
     * Set before CategoriesLoader starts and cleared when a categories or null response comes
     * back, so loadCategories does not start a second request while one is pending.
     */
    boolean loading = false;
    /**
     * After a categories response, holds only categories whose type contains "tab", with the
     * synthesized Home category at index 0; a pager position is an index into this list.
     */
    public ArrayList<Category> categories;
    /**
     * A copy of the categories response plus Home, taken before the tab filter, so it keeps the
     * non-tab categories; it is given to the Home page as its categoryList.
     */
    public ArrayList<Category> allCategories;
    SearchView searchView;
    MenuItem searchMenuItem;
    View noInternetView;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    ListView drawerList;
    String phoneNumber;
    /**
     * Both label arrays have ten entries and differ only at index 2; setupDrawer picks one by the
     * stored phone prefix.
     */
    String[] drawerItemsWithBalance = {"Home", "Profile", "Your Balance", "Advertise With Us", "Terms of Service", "Privacy Policy", "Contact Us", "Partners", "App Info", "Sign Out"};
    String[] drawerItemsWithInvite = {"Home", "Profile", "Invite Friend", "Advertise With Us", "Terms of Service", "Privacy Policy", "Contact Us", "Partners", "App Info", "Sign Out"};
    /**
     * One icon per drawer position, shared by both label arrays, so it must stay the same length
     * and order as they are.
     */
    Integer[] drawerIcons = {R.drawable.ic_gray_home, R.drawable.profile, R.drawable.profile, R.drawable.help, R.drawable.terms_of_service, R.drawable.privacy_policy, R.drawable.email, R.drawable.partner_icon, R.drawable.nitify, R.drawable.profile};
    /**
     * onResume and loadCategories rebuild this only when it is already set and not showing;
     * onConnectivityChanged dismisses it.
     */
    ProgressDialog progressDialog;

    static {
        // Runs once when the class loads and lets compat views use vector drawables from resources
        // for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Must run after setContentView, since it looks up the header and list views and also stores
     * noInternetView, which loadCategories reads when offline.
     */
    void setupDrawer() {
        phoneNumber = Prefs.getString(this, "loginPhoneKey", "");
        SettingsListAdapter drawerAdapter = null;
        // A stored phone such as "923001234567" gets the "Your Balance" entry at position 2; any
        // other value, including the empty default, gets "Invite Friend".
        if (phoneNumber.startsWith("92")) {
            drawerAdapter = new SettingsListAdapter(this, drawerItemsWithBalance, drawerIcons);
        } else {
            drawerAdapter = new SettingsListAdapter(this, drawerItemsWithInvite, drawerIcons);
        }
        String userName = Prefs.getString(this, "loginNameKey", "");
        String userImage = Prefs.getString(this, "loginImageKey", "");
        String userEmail = Prefs.getString(this, "loginEmailKey", "");
        // The date of birth and location are read here but not used on this screen.
        Prefs.getString(this, "loginDOBKey", "");
        Prefs.getString(this, "loginLocationKey", "");

        TextView tvName = findViewById(R.id.tvName);
        TextView tvEmail = findViewById(R.id.tvEmail);
        TextView tvDob = findViewById(R.id.tvDOB);
        // The edit control in the header is hidden on this screen.
        TextView tvType = findViewById(R.id.imgEdit);
        tvType.setVisibility(View.GONE);
        tvName.setText(userName);
        // The view with id tvDOB shows the phone number.
        tvDob.setText(phoneNumber);
        tvEmail.setText(userEmail);

        noInternetView = findViewById(R.id.lvNoInternet);
        ImageView imageView = findViewById(R.id.imgProfile);
        // A non-empty image value without "com.ralsavio.itel" is loaded as a URL with a
        // placeholder. One that contains it is read from local storage as "profile.jpg" and given
        // corners of radius 5. An empty value leaves the view as laid out.
        if (!userImage.equalsIgnoreCase("") && !userImage.contains("com.ralsavio.itel")) {
            Picasso.with(this).load(userImage).placeholder(R.drawable.ic_profile).into(imageView);
        } else if (!userImage.equalsIgnoreCase("") && userImage.contains("com.ralsavio.itel")) {
            imageView.setImageBitmap(ImageHelper.getRoundedCornerBitmap(AppConfig.loadBitmap(userImage, "profile.jpg"), 5));
        }

        drawerList = findViewById(R.id.list_drawer);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every branch reads the label from drawerItemsWithBalance at the clicked
                // position, whichever array the adapter shows. At position 2 with a phone like
                // "441234", the "your balance" test fails on the prefix and the next test matches
                // "Invite Friend" in the other array, so ActivitySendInvite opens.
                if (drawerItemsWithBalance[position].equalsIgnoreCase("home")) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                    // Only Home closes the drawer; the other entries start a new screen and leave
                    // the drawer as it is.
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    drawerToggle.syncState();
                } else if (drawerItemsWithBalance[position].equalsIgnoreCase("profile")) {
                    Intent i = new Intent(view.getContext(), ActivitySetting.class);
                    startActivity(i);
                } else if (phoneNumber.startsWith("92") && drawerItemsWithBalance[position].equalsIgnoreCase("your balance")) {
                    Intent i = new Intent(view.getContext(), ActivityUserBalance.class);
                    startActivity(i);
                } else if (!phoneNumber.startsWith("92") && drawerItemsWithInvite[position].toLowerCase().contains("invite friend")) {
                    Intent i = new Intent(view.getContext(), ActivitySendInvite.class);
                    startActivity(i);
                } else if (drawerItemsWithBalance[position].equalsIgnoreCase("advertise with us")) {
                    Intent i = new Intent(view.getContext(), ActivityAbout.class);
                    startActivity(i);
                } else if (drawerItemsWithBalance[position].toLowerCase().contains("term")) {
                    Intent i = new Intent(view.getContext(), ActivityTerms.class);
                    startActivity(i);
                } else if (drawerItemsWithBalance[position].toLowerCase().contains("privacy")) {
                    Intent i = new Intent(view.getContext(), ActivityPrivacy.class);
                    startActivity(i);
                } else if (drawerItemsWithBalance[position].toLowerCase().contains("contact")) {
                    Intent i = new Intent(view.getContext(), ActivityContactUs.class);
                    startActivity(i);
                } else if (drawerItemsWithBalance[position].toLowerCase().contains("partner")) {
                    Intent i = new Intent(view.getContext(), ActivityPartners.class);
                    startActivity(i);
                } else if (drawerItemsWithBalance[position].toLowerCase().contains("app")) {
                    Intent i = new Intent(view.getContext(), ActivityAppVersion.class);
                    startActivity(i);
                } else if (drawerItemsWithBalance[position].toLowerCase().contains("sign out")) {
                    showSignOutDialog();
                } else {
                    Intent i = new Intent(view.getContext(), ActivityAppVersion.class);
                    startActivity(i);
                }

            }
        });
    }

    /**
     * Shows a confirmation that cannot be dismissed by back or outside touch; only the two buttons
     * close it.
     */
    void showSignOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle("Sign Out Confirmation");
        builder.setMessage("Are you sure? ")
                .setCancelable(false)
                .setPositiveButton("Sign Out", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        String loginName = Prefs.getString(MainActivityNew.this, "loginNameKey", "");
                        // A login name containing "@fb.com" marks a Facebook login, so that SDK
                        // session is logged out as well.
                        if (loginName.toLowerCase().contains("@fb.com")) {
                            LoginManager.getInstance().logOut();
                        }

                        String phoneNumber = Prefs.getString(MainActivityNew.this, "loginPhoneKey", "");
                        ArrayList<String> phone = new ArrayList<>();
                        phone.add(phoneNumber);
                        ArrayList<String> request_action = new ArrayList<>();
                        ArrayList<String> request = new ArrayList<>();
                        request_action.add("logs_status");
                        request.add("Signout");
                        // No callback is passed, and sign-out carries on at once without waiting
                        // for the status request.
                        new LogStatusRequest(MainActivityNew.this, null).send(phone, request_action, request);
                        // Keys are set to "" rather than removed, which every read in this class
                        // treats the same as a missing key, because "" is the default passed to
                        // Prefs.getString.
                        Prefs.putString(MainActivityNew.this, "loginNameKey", "");
                        Prefs.putString(MainActivityNew.this, "loginIdKey", "");
                        Prefs.putString(MainActivityNew.this, "loginDOBKey", "");
                        Prefs.putString(MainActivityNew.this, "loginGenderKey", "");
                        Prefs.putString(MainActivityNew.this, "loginImageKey", "");
                        Prefs.putString(MainActivityNew.this, "login_phone", "");
                        Prefs.putString(MainActivityNew.this, "login_pass", "");
                        Prefs.putString(MainActivityNew.this, "loginEmailKey", "");
                        Prefs.putString(MainActivityNew.this, "loginPhoneKey", "");
                        Prefs.putString(MainActivityNew.this, "loginLocationKey", "");
                        Prefs.putString(MainActivityNew.this, "login_user_api_token", "");
                        Intent i = new Intent(MainActivityNew.this, ActivityStartUp.class);
                        startActivity(i);
                        // Finishing keeps the signed-out user from coming back to this screen with
                        // back.
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * "Update Now" opens the profile editor on top of this activity without finishing it; "Later"
     * just closes the prompt.
     */
    void showProfileDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle("Profile Update Alert");
        builder.setMessage("Please complete your profile to enjoy Vistaplay TV full services.")
                .setCancelable(false)
                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        Intent i = new Intent(MainActivityNew.this, ActivityProfile_new.class);
                        startActivity(i);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Compares the installed versionName with the stored store version, both parsed as doubles.
     * For example, installed "2.5" and stored "2.6" gives 2.6 > 2.5 and a redirect. With nothing
     * stored, the default "0" never exceeds an installed version that is zero or more.
     */
    void checkAppVersion() {
        Prefs.getString(this, "downloadUpdateKey", "");
        String playStoreVersion = Prefs.getString(this, "playStoreVersion", "0");

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Double installedVersion = Double.parseDouble(pInfo.versionName);
            Double playStoreVersionNumber = Double.parseDouble(playStoreVersion);

            if (playStoreVersionNumber > installedVersion) {
                // CLEAR_TASK with NEW_TASK leaves the download screen as the only activity in the
                // task, and NO_HISTORY keeps it off the back stack once the user leaves it.
                int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;

                Intent i = new Intent(this, ActivityDownloadLatest.class);
                i.addFlags(flags);
                startActivity(i);

                finish();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is started before the layout is set, so failures later in onCreate are
        // covered.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main_drawer);
        setTitle(getString(R.string.app_name));
        setTitleColor(Color.RED);
        // Runs before the rest of setup, but only starts the update screen and calls finish, so
        // the lines below still run on this pass.
        checkAppVersion();

        viewPager = findViewById(R.id.pager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Must come before getSupportActionBar below, which returns null until a toolbar has been
        // set as the action bar.
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        drawerToggle.syncState();

        // setupDrawer has to come before loadCategories, because the offline branch there shows
        // noInternetView, which setupDrawer assigns.
        setupDrawer();
        loadCategories();
    }

    /**
     * Connected shows a white message for a short while; offline shows a red message that stays
     * until dismissed, with RETRY calling loadCategories again.
     */
    private void showConnectionStatus(boolean isConnected) {
        int color;
        Snackbar snackbar;
        if (isConnected) {
            snackbar = Snackbar
                    .make(findViewById(R.id.main_layout), "Good! Connected to Internet", Snackbar.LENGTH_LONG);

            color = Color.WHITE;
        } else {
            snackbar = Snackbar
                    .make(findViewById(R.id.main_layout), "Sorry! Not connected to internet", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadCategories();
                        }
                    });

            color = Color.RED;
        }

        View sbView = snackbar.getView();
        // The text view is looked up by the support library's snackbar_text id so its color can be
        // changed.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    /**
     * Registers this activity with the application object on every resume. When connected it
     * retries categories, refreshes the drawer header, may show the profile prompt, and fetches
     * the profile; when offline it shows the offline message.
     */
    @Override
    public void onResume() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this, R.style.MyTransparentDialog);
            progressDialog.setMessage("");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            if (!isFinishing()) {
                progressDialog.show();
            }
        }
        ApplicationItelPlayer.getInstance().setConnectivityListener(this);

        if (NetworkHelper.getInstance(this).isConnected()) {
            // Starts nothing once categories are loaded or a request is pending, so calling it on
            // each resume is cheap.
            loadCategories();
            String userName = Prefs.getString(this, "loginNameKey", "");
            String userPhone = Prefs.getString(this, "loginPhoneKey", "");
            String userImage = Prefs.getString(this, "loginImageKey", "");
            String userEmail = Prefs.getString(this, "loginEmailKey", "");
            String userDob = Prefs.getString(this, "loginDOBKey", "");
            String userCity = Prefs.getString(this, "loginLocationKey", "");
            String userGender = Prefs.getString(this, "loginGenderKey", "");
            String frequency = Prefs.getString(this, "profile_completion_alert_frequency", "5");

            TextView tvName = findViewById(R.id.tvName);
            TextView tvEmail = findViewById(R.id.tvEmail);
            TextView tvDob = findViewById(R.id.tvDOB);

            tvName.setText(userName);
            tvDob.setText(userPhone);
            tvEmail.setText(userEmail);

            ImageView imageView = findViewById(R.id.imgProfile);
            if (!userImage.equalsIgnoreCase("") && !userImage.contains("com.ralsavio.itel")) {
                Picasso.with(this).load(userImage).placeholder(R.drawable.ic_profile).into(imageView);
            } else if (!userImage.equalsIgnoreCase("") && userImage.contains("com.ralsavio.itel")) {
                imageView.setImageBitmap(ImageHelper.getRoundedCornerBitmap(AppConfig.loadBitmap(userImage, "profile.jpg"), 5));
            }

            // The counter is kept as a string and grows by one on each connected resume. With
            // frequency "5" and a stored count of "9", the new count 10 gives 10 % 5 == 0, so the
            // profile is checked and may be prompted.
            int frequncyValue = Integer.parseInt(frequency);
            int displayCount = Integer.parseInt(Prefs.getString(this, "home_display_count", "0"));
            displayCount++;
            Prefs.putString(this, "home_display_count", "" + displayCount);
            if ((displayCount % frequncyValue) == 0) {
                // A profile counts as incomplete when the date of birth is empty or holds the
                // all-zero date, when gender is empty, or, for "92" numbers only, when the city is
                // empty.
                if (userDob.contains("0000-00-00") || userDob.equalsIgnoreCase("") || userGender.equalsIgnoreCase("") || (userCity.equalsIgnoreCase("") && userPhone.startsWith("92"))) {
                    showProfileDialog();
                }
            }
            // Its response arrives in handleInvalidToken under whatever type the fetcher reports.
            new UserProfileFetcher(this, this).fetchProfile();


        } else {
            showConnectionStatus(false);
        }

        super.onResume();
    }

    /**
     * A request goes out only when connected, none is pending, and categories is still null; after
     * the first success, later calls send nothing.
     */
    void loadCategories() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this, R.style.MyTransparentDialog);
            progressDialog.setMessage("");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        }

        if (NetworkHelper.getInstance(this).isConnected()) {
            if (!loading && categories == null) {
                loading = true;
                new CategoriesLoader(this, this).load();

                if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        } else {
            // Offline, the pager is swapped for the no-internet view; Reload or a later successful
            // response swaps them back.
            Toast.makeText(MainActivityNew.this, "please check your internet connection", Toast.LENGTH_LONG).show();

            noInternetView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the offline view before retrying; if the device is still offline, loadCategories shows
     * it again.
     */
    public void Reload(View v) {
        noInternetView.setVisibility(View.GONE);
        // Shown here too: when the tabs are already loaded, loadCategories fetches nothing that
        // would show it again.
        viewPager.setVisibility(View.VISIBLE);
        loadCategories();
    }

    /**
     * Search starts hidden and is shown by tabSelectedListener only on tabs other than Home.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setVisible(false);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView; filtering happens as the
                // text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // Typing filters only the page now shown. getFragment returns null for a page the
                // pager has not yet created, and then nothing happens.
                if (viewPager.getCurrentItem() < sectionsAdapter.getCount()) {
                    CategoryFragment fragment = (CategoryFragment) sectionsAdapter.getFragment(viewPager.getCurrentItem());
                    if (fragment != null) {
                        fragment.filterChannels(query);
                    }
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId = item.getItemId();
        // After starting the chosen screen, the event still goes to the superclass, and its result
        // is what this returns.
        if (itemId == R.id.menu_item_share) {
            Intent share = new Intent(this, ActivitySendInvite.class);
            startActivity(share);

        } else if (itemId == R.id.menu_item_favorties) {
            Intent favorites = new Intent(this, ActivityFavority.class);
            startActivity(favorites);

        } else if (itemId == R.id.menu_item_support) {
            Intent support = new Intent(this, ActivitySupport.class);
            startActivity(support);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One callback handles every response for the activity, chosen by type compared without case.
     * A null payload shows the offline view and clears loading, with the view changes posted to
     * the UI thread.
     */
    @Override
    public void handleInvalidToken(Object data, String type) {
        if (data == null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    noInternetView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    loading = false;
                }
            });
        }

        if (type != null && type.equalsIgnoreCase("categories")) {
            noInternetView.setVisibility(View.GONE);
            if (viewPager != null) {
                viewPager.setVisibility(View.VISIBLE);
            }

            // A "categories" payload is a two-element list: [0] the categories and [1] the ad
            // list, which goes into the static AppConfig.ads.
            categories = (ArrayList<Category>) ((ArrayList) data).get(0);
            AppConfig.ads = (ArrayList) ((ArrayList) data).get(1);

            // Home is built here rather than taken from the server. Its type "Home-Tab" contains
            // "tab", so it survives the filter below, and the later setId call leaves its id as
            // "0".
            Category category = new Category();
            category.setId("20");
            category.setName("Home");
            category.setType("Home-Tab");
            category.setId("0");

            // Inserted first, so Home is page 0, the position tabSelectedListener treats as Home
            // when it hides search.
            categories.add(0, category);
            allCategories = new ArrayList<Category>();
            allCategories.addAll(categories);

            ArrayList<Category> removeItems = new ArrayList<Category>();
            for (Category cat : allCategories) {
                if (cat.getType().toLowerCase().contains("tab")) {

                }
            }
            allCategories.removeAll(removeItems);

            removeItems.clear();
            // Keeps only categories whose type contains "tab", in any case. For types "Home-Tab",
            // "Tab" and "Grid", the "Grid" category leaves categories but stays in allCategories.
            for (Category cat : categories) {
                if (cat.getType().toLowerCase().contains("tab")) {

                } else {
                    removeItems.add(cat);
                }
            }
            categories.removeAll(removeItems);

            getSupportActionBar();
            // A new adapter is built on each categories response, and each page it creates reads
            // the lists filled above.
            sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            viewPager = findViewById(R.id.pager);
            viewPager.setAdapter(sectionsAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }
            });
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            // setupWithViewPager makes one tab per page from getPageTitle; the loop below then
            // swaps in the custom tab views.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setOnTabSelectedListener(tabSelectedListener);

            for (int index = 0; index < tabLayout.getTabCount(); index++) {
                tabLayout.getTabAt(index).setCustomView(sectionsAdapter.createTabView(index));

            }
            // Cleared only after the pager is built; categories is no longer null, so later
            // loadCategories calls send nothing.
            loading = false;
        } else if (type != null && type.equalsIgnoreCase("Ads")) {
            // An "Ads" response replaces the whole static ad list.
            AppConfig.ads = (ArrayList) data;
        } else if (type != null && type.equalsIgnoreCase("getCountry")) {
            // A "getCountry" response starts a CountryLoader with empty arguments, whose reply
            // comes back here as well.
            new CountryLoader(this, this).load("", "");
        }
    }

    /**
     * Keeps the pager on the tapped tab and shows search everywhere except Home at position 0.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
            if (tab.getPosition() == 0) {
                searchMenuItem.setVisible(false);
            } else {
                searchMenuItem.setVisible(true);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Called through the listener set in onResume; the progress dialog is dismissed before the new
     * connection state is shown.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        showConnectionStatus(isConnected);
    }

    /**
     * getItem is called only for pages the fragment manager does not yet hold. Each new page is
     * given its category, its category list and the offline view, and is recorded in fragments for
     * getFragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The section number is one-based, so position 2 becomes section 3, and the fragment
            // uses that number to pick its layout-manager slot.
            CategoryFragment categoryFragment = CategoryFragment.newInstance(position + 1);
            categoryFragment.category = categories.get(position);

            // Home gets allCategories, so it can build sections from categories that have no tab
            // of their own.
            if (categoryFragment.category.getName().equalsIgnoreCase("home")) {
                categoryFragment.categoryList = allCategories;
            } else {
                categoryFragment.categoryList = categories;
            }

            categoryFragment.rootView = noInternetView;

            fragments.add(categoryFragment);
            return categoryFragment;
        }

        /**
         * Returns null until that page has been created. Pages are created in the order the pager
         * reaches them, not in position order, so the page is found by its category.
         */
        public Fragment getFragment(int position) {
            for (Fragment fragment : fragments) {
                // The test is by reference with ==, so it matches only the Category object held in
                // categories, not an equal copy.
                if (((CategoryFragment) fragment).category == categories.get(position)) {
                    return fragment;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // categories must already be set; the adapter is created only after the categories
            // response has filled it.
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position) != null ? categories.get(position).getName() : "";
        }

        /**
         * The tab view is inflated with no parent. For Home the text is hidden and the btnHome
         * view is shown in its place.
         */
        public View createTabView(int position) {
            View tab = LayoutInflater.from(MainActivityNew.this).inflate(R.layout.custom_tab, null);

            TextView tv = tab.findViewById(R.id.custom_text);
            if (categories.get(position) != null) {
                tv.setText(categories.get(position).getName());
                if (categories.get(position).getName().equalsIgnoreCase("home")) {
                    tv.setVisibility(View.GONE);
                    tab.findViewById(R.id.btnHome).setVisibility(View.VISIBLE);
                }
            }

            return tab;
        }
    }

    public void btnMoreClick(View v) {
    }

    /**
     * Stops the background music service and, when connected with a stored phone, reports the user
     * as "offline"; an empty phone sends no request.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, MusicBackgroundService.class));
        String userPhone = Prefs.getString(this, "loginPhoneKey", "");
        if (NetworkHelper.getInstance(this).isConnected()) {
            ArrayList<String> phone = new ArrayList<>();
            phone.add(userPhone);
            ArrayList<String> request_action = new ArrayList<>();
            if (!userPhone.equalsIgnoreCase("")) {
                request_action.add("logs_status");
                ArrayList<String> request = new ArrayList<>();
                request.add("offline");
                new LogStatusRequest(this, null).send(phone, request_action, request);
            }
        }
    }

    /**
     * Shows one tab's channels. loadChannels picks one of three loaders, and the reply comes back
     * through handleInvalidToken. Home shows a two-column grid with a header per category. Other
     * tabs show one list section per section title, and after a "channels" or "favchannels" reply,
     * a flat list. The chip row at the top is a CategoryTabAdapter built with this fragment and
     * the category id.
     */
    public static class CategoryFragment extends Fragment implements ResponseCallback {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        private int scrollPosition;
        /**
         * allChannels is the unfiltered list from the last reply, used by search and grouping;
         * channels is what is shown; sectionChannels is overwritten by each filterBySection call.
         */
        public ArrayList<Channel> allChannels, featuredChannels, channels, sectionChannels;
        /**
         * "all" or "" sends AllChannelsLoader and keeps the sectioned view; any other value is
         * sent as the section to CategoryChannelsLoader, and search then refreshes the flat list.
         */
        public String channelFilter = "all";
        public Category category;
        SectionedRecyclerViewAdapter sectionAdapter;
        com.ralsavio.iteltv.adapters.ChannelAdapter2 channelAdapter;
        com.ralsavio.iteltv.adapters.CategoryTabAdapter horizontalAdapter;
        /**
         * For tabs other than Home, "  All  " and " Favorites " are placed in front of the server
         * titles. A title's position here becomes its section index.
         */
        ArrayList<String> sectionTitles;
        /**
         * Set by the pager adapter; on Home it is replaced by list [0] of each channel response.
         */
        ArrayList<Category> categoryList;
        RecyclerView horizontalRecycler, channelRecycler;
        View rootView;
        private static ArrayList<Object> sharedCache = new ArrayList<Object>();
        /**
         * Static, so every page of every instance of this screen in the process shares it. A
         * page's layout manager sits at index section number minus one.
         */
        static ArrayList<GridLayoutManager> layoutManagers = new ArrayList<>();
        /**
         * A new spinner is made for each loadChannels call and dismissed and cleared when the
         * reply is handled.
         */
        private ProgressDialog loadingDialog;

        public CategoryFragment() {
        }

        AdView adView;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static CategoryFragment newInstance(int sectionNumber) {
            CategoryFragment fragment = new CategoryFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The instance is kept across configuration changes, so the fields set directly by the
            // pager adapter are not lost.
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            // The ads SDK is initialized each time a page view is created, before the banner
            // loads.
            MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");
            adView = rootView.findViewById(R.id.adView);
            String showBannerAd = Prefs.getString(getActivity(), "show_banner_ad", "1");
            // The stored value "0" hides the banner and the default "1" shows it; the ad request
            // below is made in both cases.
            if (showBannerAd.equalsIgnoreCase("0")) {
                adView.setVisibility(View.GONE);
            }

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i("Ads", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });

            horizontalRecycler = rootView.findViewById(R.id.horizontal_recycler_view);
            channelRecycler = rootView.findViewById(R.id.lvChennels);

            if (sharedCache == null) {
                sharedCache = new ArrayList<Object>();
            }

            // Lists start empty for each new view, so the chip row is blank until the first reply
            // rebuilds its adapter.
            sectionTitles = new ArrayList<>();
            channels = new ArrayList<>();
            allChannels = new ArrayList<>();
            horizontalAdapter = new com.ralsavio.iteltv.adapters.CategoryTabAdapter(sectionTitles);

            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

            horizontalRecycler.setAdapter(horizontalAdapter);
            horizontalRecycler.setLayoutManager(horizontalLayoutManagaer);
            horizontalRecycler.setAdapter(horizontalAdapter);

            // category is set by SectionsPagerAdapter.getItem; without it, or offline, the page
            // stays empty and shows no spinner.
            if (NetworkHelper.getInstance(getActivity()).isConnected() && category != null) {
                loadChannels(0);
            }
            return rootView;
        }

        /**
         * Shows a non-cancelable spinner before the request. Home sends ChannelListRequest with
         * the category id. For a chosen section such as "Sports", CategoryChannelsLoader gets
         * ("id", "Sports", page); otherwise AllChannelsLoader gets ("id", "1", page).
         */
        public void loadChannels(int pageNumber) {
            loadingDialog = new ProgressDialog(getContext(), R.style.MyTransparentDialog);
            loadingDialog.setMessage("");
            loadingDialog.setIndeterminate(false);
            loadingDialog.setCancelable(false);
            loadingDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.show();

            if (category.getName().equalsIgnoreCase("home")) {
                new ChannelListRequest(getActivity(), this).load(category.getId(), pageNumber);
            } else {
                if (!channelFilter.equals("all") && !channelFilter.equals("")) {

                    new CategoryChannelsLoader(getActivity(), this).load(category.getId(), channelFilter, pageNumber);
                } else {

                    new AllChannelsLoader(getActivity(), this).load(category.getId(), "1", pageNumber);
                }
            }
        }

        /**
         * Each exit path dismisses and clears loadingDialog, but only while the activity is
         * attached and not finishing.
         */
        @Override
        public void handleInvalidToken(Object data, String type) {
            if (type == null || type.equalsIgnoreCase("error")) {
                if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                return;
            }

            if (data == null) {
                if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                return;
            }

            // Any type other than "channels" and "favchannels" carries a two-element list: [0]
            // holds the section titles (on Home, the category list) and [1] the channels.
            if (!type.equalsIgnoreCase("channels") && !type.equalsIgnoreCase("favchannels")) {

                // Cleared first, so a reply that is later found empty leaves the page's lists
                // emptied.
                sectionTitles.clear();
                channels.clear();

                ArrayList<Object> container = (ArrayList<Object>) data;

                if (!category.getName().equalsIgnoreCase("home")) {
                    // This replaces the list object, so the chip adapter built in onCreateView no
                    // longer sees it until it is rebuilt below.
                    sectionTitles = (ArrayList<String>) container.get(0);
                    channels.addAll((ArrayList<Channel>) container.get(1));

                    // Each insert goes to the front, so server titles ["News", "Sports"] become ["
                    // All  ", " Favorites ", "News", "Sports"].
                    sectionTitles.add(0, " Favorites ");
                    sectionTitles.add(0, "  All  ");
                } else {
                    categoryList = (ArrayList<Category>) container.get(0);
                    channels.addAll((ArrayList<Channel>) container.get(1));
                }

                // An empty channel list ends handling here and leaves the earlier adapters in
                // place.
                if (channels.size() == 0) {
                    if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    return;
                }

                // A separate copy of [1], so filtering channels for search never shrinks the
                // source list.
                allChannels = new ArrayList<Channel>();
                allChannels.addAll((ArrayList<Channel>) container.get(1));

                // Home hides the chip row and adds a section for each category whose type contains
                // "home", in list order, skipping categories with no matching channel. Each
                // section gets the limited preview list and the full list for that category.
                if (category.getName().equalsIgnoreCase("home")) {
                    horizontalRecycler.setVisibility(View.GONE);

                    sectionAdapter = new SectionedRecyclerViewAdapter();
                    for (int index = 0; index < categoryList.size(); index++) {
                        if (categoryList.get(index).getType().toLowerCase().contains("home")) {
                            ArrayList<Channel> tempChannels = getLimitedChannels(categoryList.get(index));
                            if (tempChannels.size() > 0) {
                                sectionAdapter.addSection(new com.ralsavio.iteltv.adapters.ChannelGridAdapter(channelRecycler, getActivity(), categoryList.get(index).getName(), index, tempChannels, getChannelsForCategory(categoryList.get(index))));
                            }
                        }
                    }

                    channelRecycler.setAdapter(sectionAdapter);

                    // Slots for pages not yet loaded are filled with null. For pageIndex 3 and an
                    // empty list, two nulls are added (size 2), then 2 >= 2 appends the manager at
                    // slot 2. If the list already holds 5 entries, slot 2 is replaced.
                    int pageIndex = getArguments().getInt(ARG_SECTION_NUMBER);
                    // The slots of pages that have not loaded yet are held empty, so add lands at
                    // slot pageIndex - 1 whatever order the pages load in.
                    while (layoutManagers.size() < pageIndex - 1) {
                        layoutManagers.add(null);
                    }
                    if (pageIndex - 1 >= layoutManagers.size()) {
                        layoutManagers.add(new GridLayoutManager(getContext(), 2));
                    } else {
                        layoutManagers.set(pageIndex - 1, new GridLayoutManager(getContext(), 2));
                    }

                    GridLayoutManager manager = layoutManagers.get(pageIndex - 1);
                    // Headers span both columns and items span one, so each category's channels
                    // sit two per row under a full-width title.
                    manager.setSpanSizeLookup(
                            new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    int spanSize = 2;
                                    if (sectionAdapter != null) {
                                        int sectionItemViewType = sectionAdapter.getSectionItemViewType(position);

                                        switch (sectionItemViewType) {
                                            case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                                                break;
                                            default:
                                                spanSize = 1;
                                                break;
                                        }

                                    }

                                    return spanSize;
                                }
                            }
                    );

                    channelRecycler.setLayoutManager(manager);
                    channelRecycler.scrollToPosition(scrollPosition - 2);
                } else {
                    // Holds up to four channels whose type is "1".
                    featuredChannels = getFeaturedChannels("1");

                    if (channels.size() == 0) {
                        sectionTitles.remove(0);
                        channels.clear();
                        channels.addAll(allChannels);
                    }

                    int pageNumber = getArguments().getInt(ARG_SECTION_NUMBER);
                    buildSections(channels);
                    while (layoutManagers.size() < pageNumber - 1) {
                        layoutManagers.add(null);
                    }
                    if (pageNumber - 1 >= layoutManagers.size()) {
                        layoutManagers.add(new GridLayoutManager(getContext(), 1));
                    } else {
                        layoutManagers.set(pageNumber - 1, new GridLayoutManager(getContext(), 1));
                    }

                    // With a single column, every header and item takes one span, so the lookup
                    // always returns 1.
                    GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
                    manager.setSpanSizeLookup(
                            new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    if (sectionAdapter != null && sectionAdapter.getItemCount() > position) {
                                        int sectionItemViewType = sectionAdapter.getSectionItemViewType(position);

                                        switch (sectionItemViewType) {
                                            default:
                                                return 1;
                                        }
                                    }
                                    return 1;
                                }
                            }
                    );

                    channelRecycler.setLayoutManager(manager);
                    channelRecycler.scrollToPosition(scrollPosition);
                }

                // The chip adapter is rebuilt with the final titles, including the "All" and
                // "Favorites" entries.
                horizontalAdapter = new com.ralsavio.iteltv.adapters.CategoryTabAdapter(getActivity(), this, category.getId(), sectionTitles);

                LinearLayoutManager horizontalLayoutManagaer
                        = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

                horizontalRecycler.setLayoutManager(horizontalLayoutManagaer);
                horizontalRecycler.setAdapter(horizontalAdapter);
            } else if (type.equalsIgnoreCase("channels") || type.equalsIgnoreCase("favchannels")) {
                channels.clear();
                if (((ArrayList) data).size() == 0) {
                    if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    return;
                }

                // allChannels is refilled from this list, so search afterwards works only within
                // the chosen section.
                channels = (ArrayList<Channel>) (((ArrayList) data).get(0));
                allChannels.clear();
                allChannels.addAll(channels);
                if (channels.size() > 0) {
                    // Taking the first channel's section makes the next loadChannels use
                    // CategoryChannelsLoader and makes search refresh the flat adapter.
                    channelFilter = channels.get(0).getSection();
                }

                int pageNumber = getArguments().getInt(ARG_SECTION_NUMBER);
                while (layoutManagers.size() < pageNumber - 1) {
                    layoutManagers.add(null);
                }
                if (pageNumber - 1 >= layoutManagers.size()) {
                    layoutManagers.add(new GridLayoutManager(getContext(), 1));
                } else {
                    layoutManagers.set(pageNumber - 1, new GridLayoutManager(getContext(), 1));
                }
                if (sectionAdapter != null) {
                    sectionAdapter.removeAllSections();
                }
                // The sectioned view is dropped and a flat ChannelAdapter2 over channels takes its
                // place.
                sectionAdapter = null;
                GridLayoutManager layoutManager = layoutManagers.get(pageNumber - 1);

                channelRecycler.setLayoutManager(layoutManager);
                channelAdapter = new com.ralsavio.iteltv.adapters.ChannelAdapter2(getActivity(), channels);
                channelRecycler.setAdapter(channelAdapter);
                channelRecycler.scrollToPosition(scrollPosition);

            }

            // Reached after both branches that render, so the spinner always closes once a
            // non-empty reply is shown.
            if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

        }

        /**
         * Rebuilds the sectioned adapter from scratch with one section per title. It skips the
         * "All" title (after trim, any case), and titles with no matching channels. The
         * section index is the title's position in sectionTitles, counting the All and Favorites
         * entries.
         */
        public void buildSections(ArrayList<Channel> channels) {
            if (sectionAdapter != null) {
                sectionAdapter.removeAllSections();
            }
            sectionAdapter = new SectionedRecyclerViewAdapter();
            for (int index = 0; index < sectionTitles.size(); index++) {
                // trim lets the padded "  All  " entry match, so it never becomes a section of its
                // own.
                if (!sectionTitles.get(index).trim().equalsIgnoreCase("all")) {
                    ArrayList<Channel> tempChannels = filterBySection(sectionTitles.get(index), channels);

                    if (tempChannels.size() > 0) {
                        sectionAdapter.addSection(new ChannelListAdapter(getActivity(), sectionTitles.get(index), index, tempChannels));
                    }
                }
            }

            channelRecycler.setAdapter(sectionAdapter);
        }

        /**
         * With no loaded channels it only shows a toast. Otherwise channels is refilled in place
         * with every channel whose name, lowercased in the default locale, contains the query; for
         * example, "news" matches "World News". An empty query restores the full list.
         */
        public void filterChannels(String query) {
            if (allChannels == null || allChannels.size() == 0) {
                Toast.makeText(getActivity(), "no record found", Toast.LENGTH_SHORT).show();
                return;
            }

            query = query.toLowerCase(Locale.getDefault());

            channels.clear();

            if (query.length() == 0) {
                channels.addAll(allChannels);
            } else {
                if (allChannels != null) {
                    for (Channel channel : allChannels) {
                        if (channel.getName().toLowerCase(Locale.getDefault())
                                .contains(query)) {
                            channels.add(channel);
                        }
                    }
                }
            }
            // In the sectioned view the sections are rebuilt from the filtered list. Otherwise the
            // flat adapter, which holds this same channels list, only needs a refresh.
            if (channelFilter.equalsIgnoreCase("all")) {
                buildSections(channels);
            } else {
                channelRecycler.getAdapter().notifyDataSetChanged();
            }

        }

        /**
         * Returns the channels whose category equals the category's name, ignoring case, and stops
         * once the count equals the parsed limit. With limit "3" and five matches, the first three
         * are returned. An empty name returns every channel with no limit.
         */
        public ArrayList<Channel> getLimitedChannels(Category category) {
            String categoryName = category.getName();
            categoryName = categoryName.toLowerCase(Locale.getDefault());
            ArrayList<Channel> selectedChannels = new ArrayList<Channel>();
            if (categoryName.length() == 0) {
                selectedChannels.addAll(allChannels);
            } else {
                int index = 0;
                for (Channel channel : allChannels) {
                    if (channel.getCategory().toLowerCase(Locale.getDefault())
                            .equalsIgnoreCase(categoryName)) {
                        selectedChannels.add(channel);
                        index++;
                        // The limit is parsed on every match; a value such as "0" is never equal
                        // to the count after it grows, so every match is kept.
                        if (index == Integer.parseInt(category.getLimit())) {
                            break;
                        }
                    }
                }
            }

            return selectedChannels;
        }

        /**
         * The same match as getLimitedChannels but with no cap, giving the full list behind a Home
         * section.
         */
        public ArrayList<Channel> getChannelsForCategory(Category category) {
            String categoryName = category.getName();
            categoryName = categoryName.toLowerCase(Locale.getDefault());
            ArrayList<Channel> selectedChannels = new ArrayList<Channel>();
            if (categoryName.length() == 0) {
                selectedChannels.addAll(allChannels);
            } else {
                for (Channel channel : allChannels) {
                    if (channel.getCategory().toLowerCase(Locale.getDefault())
                            .equalsIgnoreCase(categoryName)) {
                        selectedChannels.add(channel);
                    }
                }
            }

            return selectedChannels;
        }

        /**
         * Matches the channel's section to the filter exactly, ignoring case and without trimming;
         * an empty filter copies all of data. The result is also stored in sectionChannels.
         */
        public ArrayList<Channel> filterBySection(String sectionFilter, ArrayList<Channel> data) {
            sectionFilter = sectionFilter.toLowerCase(Locale.getDefault());
            sectionChannels = new ArrayList<Channel>();
            int index = 0;
            if (sectionFilter.length() == 0) {
                sectionChannels.addAll(data);
            } else {
                for (Channel channel : data) {
                    if (channel.getSection().toLowerCase(Locale.getDefault())
                            .equalsIgnoreCase(sectionFilter)) {
                        sectionChannels.add(channel);
                        index++;
                    }
                }
            }

            return sectionChannels;
        }

        /**
         * Matches channel type to the filter, ignoring case, and stops after four matches; an
         * empty filter returns every channel with no cap.
         */
        public ArrayList<Channel> getFeaturedChannels(String typeFilter) {
            typeFilter = typeFilter.toLowerCase(Locale.getDefault());
            ArrayList<Channel> selectedChannels = new ArrayList<Channel>();
            if (typeFilter.length() == 0) {
                selectedChannels.addAll(allChannels);
            } else {
                int index = 0;
                for (Channel channel : allChannels) {
                    if (channel.getType().toLowerCase(Locale.getDefault())
                            .equalsIgnoreCase(typeFilter)) {
                        selectedChannels.add(channel);
                        index++;
                        if (index == 4) {
                            break;
                        }
                    }
                }
            }

            return selectedChannels;
        }
    }
}
