/*
 * Holds app-wide static state: endpoint URLs built from one base URL, a parsed settings object,
 * and an ad rotation made of the ads list and its current-ad cursor. It also has helpers that read
 * a bitmap from a file, encrypt strings with Blowfish and format numbers. Every URL field is
 * concatenated once, during class initialization and in declaration order, so later changes to
 * baseUrl, apiUrl, accessToken or companyId do not reach URLs already built. getNextAd reads and
 * rewrites currentAdId and currentAd, so ads must be filled before an ad is requested.
 */
package com.ralsavio.iteltv.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralsavio.iteltv.models.AdModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AppConfig {
    public static JSONObject settingsJson;

    public static String supportEmail = "noreply@streaming.example";
    public static String supportPassword = "<SUPPORT_PASSWORD>";
    //Access key appended to request URLs
    public static String accessToken = "";
    //Company ID in API 'companyinfo'
    public static String companyId = "20";
    //Urls
    //The server; the JVM property itel.baseUrl points the app at another one, such as a stub
    public static String baseUrl = System.getProperty("itel.baseUrl", "https://streaming.example/app/");
    /**
     * Each endpoint below starts its query with 1=1, so callers can append further parameters
     * directly.
     */
    public static String apiUrl = baseUrl + "index.php/api/";
    //getPoint
    public static String pointUrl = apiUrl + "getPoint?1=1&" + accessToken + "&";
    //category list
    public static String categoryListUrl = apiUrl + "allCategory_List?1=1&" + accessToken + "&";
    //getStreamUrlFromServer
    public static String streamUrl = apiUrl + "getStreamUrlFromServer?1=1&" + accessToken + "&";
    //company info
    public static String companyInfoUrl = apiUrl + "companyinfo?1=1&company_id=" + companyId + accessToken + "&";
    //validate user token
    public static String validateTokenUrl = apiUrl + "getValidateToken?1=1&" + accessToken + "&";
    //Sub Category List
    public static String subCategoryListUrl = apiUrl + "SubCategoryList?1=1&" + accessToken + "&";
    //Channel Detail
    public static String channelDetailUrl = apiUrl + "getChannelDetail?1=1&" + accessToken + "&";
    //Channel List
    public static String channelListUrl = apiUrl + "getChannelList?1=1" + accessToken + "&";
    //get home
    public static String homeUrl = apiUrl + "home?1=1&" + accessToken + "&";
    //get home new
    public static String homeNewUrl = apiUrl + "home_new?1=1&" + accessToken + "&";
    //get user favourite list
    public static String favouriteChannelsUrl = apiUrl + "getFavouriteChannel?1=1&" + accessToken + "&";
    //channel user data
    public static String channelUserDataUrl = apiUrl + "getChannelUserData?1=1&" + accessToken + "&";
    //favourite channel
    public static String favouriteChannelUrl = apiUrl + "favouriteChannel?1=1&" + accessToken + "&";
    //like channel
    public static String likeChannelUrl = apiUrl + "likechannel?1=1&" + accessToken + "&";
    //unlike channel
    public static String unlikeChannelUrl = apiUrl + "unlikechannel?1=1&" + accessToken + "&";
    //set total views
    public static String setViewsUrl = apiUrl + "settotalviewschannels?1=1&" + accessToken + "&";
    //get friends number
    public static String getFriendsNumberUrl = apiUrl + "GetFriendsNumber?1=1&" + accessToken + "&";
    //save friends count
    public static String friendsCountUrl = apiUrl + "FriendsNumber?1=1&" + accessToken + "&";
    //login user
    public static String loginUrl = apiUrl + "Login?1=1&" + accessToken + "&";
    //save referral points
    public static String saveReferralPointsUrl = apiUrl + "saveRefferalPoints?1=1&" + accessToken + "&";
    //save stream points
    public static String saveStreamPointsUrl = apiUrl + "saveStreamPoints?1=1";
    //top-up request
    public static String topupRequestUrl = apiUrl + "topup_request?1=1";
    //balance history
    public static String viewerBalanceHistoryUrl = apiUrl + "viewer_balance_history?1=1&" + accessToken + "&";
    //profile and status updates
    public static String updateProfileUrl = apiUrl + "updateProfile?1=1&" + accessToken + "&";
    //get password
    public static String getPasswordUrl = apiUrl + "getPassword?1=1&" + accessToken + "&";
    //verify email
    public static String emailVerificationUrl = apiUrl + "getEmailVerification?1=1&" + accessToken + "&";
    //get ads
    public static String adsUrl = apiUrl + "getAds?1=1&";
    //viewer ad log
    public static String viewerAdLogUrl = apiUrl + "viewer_ad_log?1=1&";

    //Ad array
    public static boolean adsLoaded = false;
    /**
     * getNextAd rotates through the ads in this list's order. Each ad's view count and limit must
     * be numeric strings, because Integer.parseInt throws NumberFormatException on anything else.
     */
    public static ArrayList<AdModel> ads = new ArrayList<>();
    /**
     * Empty means no ad has been chosen yet. An id that is not in ads makes getNextAd find no
     * match and return currentAd unchanged.
     */
    public static String currentAdId = "";
    public static int adIndex = 0;

    /**
     * Stays null until getNextAd runs with a non-empty list, and an empty list returns whatever is
     * here.
     */
    public static AdModel currentAd;

    // Moves to the ad after the current one, stopping at the first whose view count is below its
    // limit; past the last ad it goes on from the first, and tries each ad at most once
    public static AdModel getNextAd() {
        if (ads.size() > 0) {
            // The first call takes the first ad without checking its limit.
            if (currentAdId.equalsIgnoreCase("")) {
                currentAdId = ads.get(0).getId();
                currentAd = ads.get(0);
            } else {
                // tried counts moves, one per match, and stops at n for n ads. If every ad has
                // reached its limit, n moves land back on the starting ad, which is returned
                // anyway.
                for (int i = 0, tried = 0; i < ads.size() && tried < ads.size(); i++) {
                    if (ads.get(i).getId().equalsIgnoreCase(currentAdId)) {
                        tried++;
                        // A lone ad stays selected, and tried then equals the size, so the loop
                        // ends.
                        if (ads.size() == 1) {
                            currentAdId = ads.get(0).getId();
                            currentAd = ads.get(0);
                        } else if (ads.size() == i + 1) {
                            currentAdId = ads.get(0).getId();
                            currentAd = ads.get(0);
                            // With i set to -1, the loop's i++ restarts the scan at index 0, where
                            // the newly selected ad sits.
                            i = -1;
                        } else {
                            currentAdId = ads.get(i + 1).getId();
                            currentAd = ads.get(i + 1);
                        }
                        // Example with ads A, B, C, current B, and only A below its limit: B moves
                        // to C, which is full; C wraps to A, and A passes here, so A is returned
                        // after two moves.
                        if (Integer.parseInt(currentAd.getViewCount()) < Integer.parseInt(currentAd.getViewLimit())) {
                            break;
                        }
                    }
                }
            }
        }
        return currentAd;
    }

    /**
     * Returns null when the file cannot be opened or BitmapFactory cannot decode it, so callers
     * must check for null.
     */
    public static Bitmap loadBitmap(String dir, String fileName) {
        Bitmap b = null;
        try {
            FileInputStream fIn = new FileInputStream(new File(dir, fileName));
            b = BitmapFactory.decodeStream(fIn);
            fIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Key and text become bytes in the platform default charset, and "Blowfish" alone lets the
     * provider pick its default mode and padding. decryptBlowfish recovers the text only with the
     * same key string under the same defaults.
     */
    public static byte[] encryptBlowfish(String strkey, String to_encrypt)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(strkey.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(to_encrypt.getBytes());
    }

    /**
     * A wrong key or altered bytes usually surface as BadPaddingException, and the plaintext is
     * rebuilt with the default charset.
     */
    public static String decryptBlowfish(String key, byte[] mcipher)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] result = cipher.doFinal(mcipher);
        return new String(result);
    }

    /**
     * Below 1000 the raw double is printed, so 5 gives "5.0". Larger values get two decimals and a
     * suffix, so 1500 gives "1.50K". String.format follows the default locale, so the decimal mark
     * may be a comma.
     */
    public static String formatCount(double n) {
        String str;
        if (n < 1000) {
            str = String.valueOf(n);
        } else if (n >= 1000 && n < 1000000) {
            str = String.format("%.2f", n / 1000) + "K";
        } else if (n >= 1000000 && n < 1000000000) {
            str = String.format("%.2f", n / 1000000) + "M";
        } else if (n >= 1000000000 && n < 1000000000000.0) {
            str = String.format("%.2f", n / 1000000000) + "B";
        } else {
            str = String.format("%.2f", n / 1000000000000.0) + "T";
        }

        return str;
    }

    /**
     * Uses US grouping whatever the device locale, so 1234567.5 gives "1,234,567.5".
     */
    public static String formatNumber(double number) {
        return NumberFormat.getNumberInstance(Locale.US).format(number);
    }
}
