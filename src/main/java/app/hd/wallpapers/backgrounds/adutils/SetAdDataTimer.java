/*
 * Turns two JSON strings saved through SharePrefUtils into public static fields: ad unit IDs per
 * ad format, and a show value per named placement. getAdDataFromConfig is the entry point. It
 * first calls loadAdIds, which reads key_ads_id and, when that is non-empty, lets setAdIds fill
 * the ID slots and the interstitial timer. It then calls loadPlacements, which reads
 * show_key_of_ads and either hands it to fillPlacements or sets every SHOW_ field to
 * DEFAULT_SHOW_KEY. Every result lives in mutable statics shared by the whole process, so a later
 * read sees whatever the most recent load wrote.
 */
package app.hd.wallpapers.backgrounds.adutils;

import android.content.Context;

import androidx.annotation.Keep;

import app.hd.wallpapers.backgrounds.activity.SplashScreenActivity;
import app.hd.wallpapers.backgrounds.model.AdDataTimer;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@Keep
public class SetAdDataTimer {

    public static final String ANY = "Any";
    public static final String FACEBOOK = "Facebook";
    public static final String GOOGLE = "Google";
    /**
     * This aliases GOOGLE, so the empty-storage fallback in loadPlacements writes the string
     * "Google" into every SHOW_ field.
     */
    public static final String DEFAULT_SHOW_KEY = GOOGLE;
    /**
     * Each format has three ID slots. setAdIds fills them from the matching entry in getter order,
     * so getGoogleId1 goes to slot 1 and so on. They stay empty strings when key_ads_id is empty
     * or has no entry for a format. The placement fallback in loadPlacements never touches them.
     */
    public static String INTERSTITIAL_ID_1 = "";
    public static String INTERSTITIAL_ID_2 = "";
    public static String INTERSTITIAL_ID_3 = "";
    public static String APP_OPEN_ID_1 = "";
    public static String APP_OPEN_ID_2 = "";
    public static String APP_OPEN_ID_3 = "";
    public static String BANNER_ID_1 = "";
    public static String BANNER_ID_2 = "";
    public static String BANNER_ID_3 = "";
    public static String REWARD_ID_1 = "";
    public static String REWARD_ID_2 = "";
    public static String REWARD_ID_3 = "";
    public static String NATIVE_ID_1 = "";
    public static String NATIVE_ID_2 = "";
    public static String NATIVE_ID_3 = "";


    /**
     * Timers are kept as strings with the default "00". setAdIds writes only INTERSTITIAL_TIMER,
     * taking it from the Interstitial entry.
     */
    public static String INTERSTITIAL_TIMER = "00";
    public static String NATIVE_TIMER = "00";

    // Interstitial_Ad
    public static String SHOW_INTER_START_BUTTON_CLICK = "";
    /**
     * Each SHOW_ field in this group and the groups below takes the show value of exactly one
     * placement name matched in fillPlacements, or DEFAULT_SHOW_KEY after the empty-storage
     * fallback. A field whose placement name is absent from the saved JSON keeps its previous
     * value, which is the empty string on a first load.
     */
    public static String SHOW_INTER_4K_CATEGORY_CLICK = "";
    public static String SHOW_INTER_SEARCH_ACTIVITY_IMAGE_CLICK = "";
    public static String SHOW_INTER_IMAGE_PREVIEW_ACTIVITY_SAVE_SHARE_CLICK = "";
    public static String SHOW_INTER_LIVE_WALLPAPER_FRAGMENT_ITEM_CLICK = "";
    public static String SHOW_INTER_LIVE_WALLPAPER_PREVIEW_SET_WALLPAPER_CLICK = "";
    public static String SHOW_INTER_PARALLAX_WALLPAPER_FRAGMENT_ITEM_CLICK = "";
    public static String SHOW_INTER_PARALLAX_WALLPAPER_PREVIEW_SET_WALLPAPER_CLICK = "";
    public static String SHOW_INTER_CUSTOM_PARALLAX_ACTIVITY_PREVIEW_CLICK = "";
    public static String SHOW_INTER_FAV_FRAGMENT_3_BUTTON_CLICK = "";
    public static String SHOW_INTER_FAV_4K_WALLPAPER_ITEM_CLICK = "";
    public static String SHOW_INTER_FAV_LIVE_WALLPAPER_ITEM_CLICK = "";
    public static String SHOW_INTER_FAV_PARALLAX_WALLPAPER_ITEM_CLICK = "";
    public static String SHOW_INTER_REWARD_FAILED = "";
    public static String SHOW_INTER_BOTTOM_NAVIGATION_ITEM_CLICK = "";

    // Native_Ad
    public static String SHOW_NATIVE_4K_CATEGORY_LIST_AFTER_5 = "";
    public static String SHOW_NATIVE_IMAGE_PREVIEW_DOWNLOAD_AND_SET_WALLPAPER_DIALOG = "";
    public static String SHOW_NATIVE_FAVOURITE_FRAGMENT_BELOW_3_BUTTON = "";
    public static String SHOW_NATIVE_CUSTOM_PARALLAX_BOTTOM_SHEET_DIALOG = "";
    public static String SHOW_NATIVE_LIVE_WALLPAPER_AT_FIRST = "";
    public static String SHOW_NATIVE_PARALLAX_WALLPAPER_AT_FIRST = "";
    public static String SHOW_NATIVE_FAV_4K_WALLPAPER_AT_FIRST = "";
    public static String SHOW_NATIVE_FAV_LIVE_WALLPAPER_AT_FIRST = "";
    public static String SHOW_NATIVE_FAV_PARALLAX_WALLPAPER_AT_FIRST = "";
    public static String SHOW_NATIVE_DIALOG_DOWNLOADING_LIVE_WALLPAPER = "";

    // Banner_Ad
    public static String SHOW_BANNER_SEARCH_ACTIVITY = "";
    public static String SHOW_BANNER_IMAGE_PREVIEW_ACTIVITY = "";
    public static String SHOW_BANNER_LIVE_WALLPAPER_PREVIEW_ACTIVITY = "";
    public static String SHOW_BANNER_PARALLAX_PREVIEW_ACTIVITY = "";
    public static String SHOW_BANNER_CUSTOM_PARALLAX_PREVIEW_ACTIVITY = "";

    // Reward_AD
    public static String SHOW_REWARD_CREATE_AN_ALBUM_AFTER = "";
    public static String SHOW_REWARD_DOWNLOAD_WALLPAPER = "";
    public static String SHOW_REWARD_UPDATE_ALBUM = "";
    public static String SHOW_REWARD_SET_LIVE_WALLPAPER = "";
    public static String SHOW_REWARD_PARALLAX_WALLPAPER_DOWNLOAD = "";

    // App_Open
    public static String SHOW_APP_OPEN = "";


    /**
     * Parses show as a JSON array of AdsDataModel and copies each entry's show value into the
     * field tied to its placement name. Matching uses equals, so it is exact and case-sensitive.
     * Entries with unknown names are skipped. When a name appears twice, the later entry wins
     * because the loop walks the array in order. For example, two App_Open entries with show
     * values Facebook and then Google leave SHOW_APP_OPEN as Google.
     */
    static void fillPlacements(Context context, String show, boolean isInternetOn) {
        List<AdsDataModel> adsDataModelList;

        Gson gson = new Gson();
        // Gson maps each JSON object through the @SerializedName keys on AdsDataModel. The list
        // copy only gives the loop below indexed access.
        AdsDataModel[] adsDataModelArray = gson.fromJson(show, AdsDataModel[].class);
        adsDataModelList = new ArrayList<>(Arrays.asList(adsDataModelArray));

        for (int i = 0; i < adsDataModelList.size(); i++) {

            // The chain calls equals on placementName, so every entry needs a placement_name, or a
            // NullPointerException is thrown. A missing show value is copied into its field as
            // null.
            String placementName = adsDataModelList.get(i).getPlacementName();

            if (placementName.equals("Interstitial_First_Screen"))
                SHOW_INTER_START_BUTTON_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_4k_Category_Click"))
                SHOW_INTER_4K_CATEGORY_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Search_Activity"))
                SHOW_INTER_SEARCH_ACTIVITY_IMAGE_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Image_Activity"))
                SHOW_INTER_IMAGE_PREVIEW_ACTIVITY_SAVE_SHARE_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Live_Wallpaper_Fragment_Item_Click"))
                SHOW_INTER_LIVE_WALLPAPER_FRAGMENT_ITEM_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Live_Wallpaper_Set_Wallpaper_Click"))
                SHOW_INTER_LIVE_WALLPAPER_PREVIEW_SET_WALLPAPER_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Parallax_Wallpaper_Fragment_Item_Click"))
                SHOW_INTER_PARALLAX_WALLPAPER_FRAGMENT_ITEM_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Parallax_Wallpaper_Set_Wallpaper_Click"))
                SHOW_INTER_PARALLAX_WALLPAPER_PREVIEW_SET_WALLPAPER_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Custom_Parallax_Preview_Click"))
                SHOW_INTER_CUSTOM_PARALLAX_ACTIVITY_PREVIEW_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Fav_Fragment_3_Button_Click"))
                SHOW_INTER_FAV_FRAGMENT_3_BUTTON_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Fav_4k_Wallpaper_Item_Click"))
                SHOW_INTER_FAV_4K_WALLPAPER_ITEM_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Fav_Live_Wallpaper_Item_Click"))
                SHOW_INTER_FAV_LIVE_WALLPAPER_ITEM_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Fav_Parallax_Wallpaper_Item_Click"))
                SHOW_INTER_FAV_PARALLAX_WALLPAPER_ITEM_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Bottom_Navigation_Item_Click"))
                SHOW_INTER_BOTTOM_NAVIGATION_ITEM_CLICK = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Native_Category_Fragment"))
                SHOW_NATIVE_4K_CATEGORY_LIST_AFTER_5 = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Native_Image_viewer"))
                SHOW_NATIVE_IMAGE_PREVIEW_DOWNLOAD_AND_SET_WALLPAPER_DIALOG = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Native_Fav_Fragment_Below_Three_Button"))
                SHOW_NATIVE_FAVOURITE_FRAGMENT_BELOW_3_BUTTON = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Native_Custom_Parallax_Bottom_Sheet_Dialog"))
                SHOW_NATIVE_CUSTOM_PARALLAX_BOTTOM_SHEET_DIALOG = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Native_Live_Wallpaper_Fragment_At_First"))
                SHOW_NATIVE_LIVE_WALLPAPER_AT_FIRST = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Native_Parallax_Wallpaper_Fragment_At_First"))
                SHOW_NATIVE_PARALLAX_WALLPAPER_AT_FIRST = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Native_Fav_4k_Wallpaper_At_First"))
                SHOW_NATIVE_FAV_4K_WALLPAPER_AT_FIRST = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Native_Fav_Live_Wallpaper_At_First"))
                SHOW_NATIVE_FAV_LIVE_WALLPAPER_AT_FIRST = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Native_Fav_Parallax_Wallpaper_At_First"))
                SHOW_NATIVE_FAV_PARALLAX_WALLPAPER_AT_FIRST = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Native_Dialog_Downloading_Live_Wallpaper"))
                SHOW_NATIVE_DIALOG_DOWNLOADING_LIVE_WALLPAPER = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Banner_Search_Activity"))
                SHOW_BANNER_SEARCH_ACTIVITY = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Banner_Image_Viewer"))
                SHOW_BANNER_IMAGE_PREVIEW_ACTIVITY = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Banner_Live_Wallpaper_Preview"))
                SHOW_BANNER_LIVE_WALLPAPER_PREVIEW_ACTIVITY = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Banner_Custom_Parallax_Wallpaper_Preview"))
                SHOW_BANNER_CUSTOM_PARALLAX_PREVIEW_ACTIVITY = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Banner_Parallax_Wallpaper_Preview"))
                SHOW_BANNER_PARALLAX_PREVIEW_ACTIVITY = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Rewarded_Download_wallpaper"))
                SHOW_REWARD_DOWNLOAD_WALLPAPER = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Rewarded_Create_Second_Album"))
                SHOW_REWARD_CREATE_AN_ALBUM_AFTER = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Rewarded_Update_Album"))
                SHOW_REWARD_UPDATE_ALBUM = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Rewarded_Parallax_Wallpaper_Download"))
                SHOW_REWARD_PARALLAX_WALLPAPER_DOWNLOAD = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Rewarded_Set_Live_Wallpaper"))
                SHOW_REWARD_SET_LIVE_WALLPAPER = adsDataModelList.get(i).getShow();

            else if (placementName.equals("App_Open"))
                SHOW_APP_OPEN = adsDataModelList.get(i).getShow();

            else if (placementName.equals("Interstitial_Reward_Failed"))
                SHOW_INTER_REWARD_FAILED = adsDataModelList.get(i).getShow();

        }

        // When isInternetOn is true, the caller must pass a SplashScreenActivity, because any
        // other Context makes this cast throw ClassCastException. When isInternetOn is false, this
        // method does not use the context at all.
        if (isInternetOn) {
            ((SplashScreenActivity) context).checkForUpdate();
        }
    }

    /**
     * Needs a Context for SharePrefUtils.init. When isInternetOn is true, that Context must also
     * be a SplashScreenActivity, because both branches cast it to call checkForUpdate.
     */
    static void loadPlacements(Context context, boolean isInternetOn) {
        SharePrefUtils.init(context);

        String show = SharePrefUtils.getString("show_key_of_ads", "");

        // An empty string means nothing was saved. A saved value goes through fillPlacements, which
        // makes its own checkForUpdate call, so the update check fires at most once per call on
        // either path.
        if (!show.equals("")) {
            fillPlacements(context, show, isInternetOn);
        } else {
            // The fallback assigns DEFAULT_SHOW_KEY to every SHOW_ field, which is the same set
            // that fillPlacements can match by name. The ad ID and timer fields are left as they
            // were.
            SHOW_INTER_START_BUTTON_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_BOTTOM_NAVIGATION_ITEM_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_4K_CATEGORY_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_SEARCH_ACTIVITY_IMAGE_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_IMAGE_PREVIEW_ACTIVITY_SAVE_SHARE_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_LIVE_WALLPAPER_FRAGMENT_ITEM_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_LIVE_WALLPAPER_PREVIEW_SET_WALLPAPER_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_PARALLAX_WALLPAPER_FRAGMENT_ITEM_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_PARALLAX_WALLPAPER_PREVIEW_SET_WALLPAPER_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_CUSTOM_PARALLAX_ACTIVITY_PREVIEW_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_FAV_FRAGMENT_3_BUTTON_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_FAV_4K_WALLPAPER_ITEM_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_FAV_LIVE_WALLPAPER_ITEM_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_FAV_PARALLAX_WALLPAPER_ITEM_CLICK = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_INTER_REWARD_FAILED = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_NATIVE_4K_CATEGORY_LIST_AFTER_5 = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_NATIVE_IMAGE_PREVIEW_DOWNLOAD_AND_SET_WALLPAPER_DIALOG = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_NATIVE_FAVOURITE_FRAGMENT_BELOW_3_BUTTON = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_NATIVE_CUSTOM_PARALLAX_BOTTOM_SHEET_DIALOG = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_NATIVE_LIVE_WALLPAPER_AT_FIRST = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_NATIVE_PARALLAX_WALLPAPER_AT_FIRST = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_NATIVE_FAV_4K_WALLPAPER_AT_FIRST = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_NATIVE_FAV_LIVE_WALLPAPER_AT_FIRST = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_NATIVE_FAV_PARALLAX_WALLPAPER_AT_FIRST = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_NATIVE_DIALOG_DOWNLOADING_LIVE_WALLPAPER = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_BANNER_SEARCH_ACTIVITY = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_BANNER_IMAGE_PREVIEW_ACTIVITY = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_BANNER_LIVE_WALLPAPER_PREVIEW_ACTIVITY = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_BANNER_PARALLAX_PREVIEW_ACTIVITY = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_BANNER_CUSTOM_PARALLAX_PREVIEW_ACTIVITY = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_REWARD_CREATE_AN_ALBUM_AFTER = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_REWARD_DOWNLOAD_WALLPAPER = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_REWARD_PARALLAX_WALLPAPER_DOWNLOAD = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_REWARD_UPDATE_ALBUM = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_REWARD_SET_LIVE_WALLPAPER = SetAdDataTimer.DEFAULT_SHOW_KEY;
            SHOW_APP_OPEN = SetAdDataTimer.DEFAULT_SHOW_KEY;

            // This mirrors the check at the end of fillPlacements, so the empty-storage path still
            // triggers it when online.
            if (isInternetOn) {
                ((SplashScreenActivity) context).checkForUpdate();
            }
        }
    }

    /**
     * Leaves every ad unit ID field empty when key_ads_id has nothing saved. Runs before the
     * SharePrefUtils.init call in loadPlacements.
     */
    static void loadAdIds() {
        String adsId = SharePrefUtils.getString("key_ads_id", "");

        if (!adsId.equals(""))
            setAdIds(adsId);
    }

    /**
     * IDs load before placements, so by the time checkForUpdate runs at the end of loadPlacements,
     * both groups of fields are already set.
     */
    public static void getAdDataFromConfig(Context context, boolean isInternetOn) {
        loadAdIds();
        loadPlacements(context, isInternetOn);
    }

    /**
     * Returns a value from 1 to max - min inclusive, because nextInt(max - min) yields 0 to max -
     * min - 1 and then 1 is added. min changes only the width of the range, not its start. For
     * example, min 2 and max 5 give nextInt(3) + 1, so 1, 2 or 3. max must be greater than min,
     * since nextInt throws IllegalArgumentException for a bound of zero or less. A new Random is
     * built on each call.
     */
    public static int getRandomNumber(int min, int max) {
        return (new Random()).nextInt(max - min) + 1;
    }

    /**
     * Parses adIds as a JSON array of AdDataTimer and copies the ID getters of each recognised
     * entry (Interstitial, Native, Banner, Reward, AppOpen) into that format's three slots.
     * Unrecognised names are skipped, and a repeated name overwrites the values of the earlier
     * entry. Every entry needs a placement name, since equals is called on it.
     */
    static void setAdIds(String adIds) {
        List<AdDataTimer> adIdsList;

        Gson gson = new Gson();
        AdDataTimer[] adIdsArray = gson.fromJson(adIds, AdDataTimer[].class);
        adIdsList = new ArrayList<>(Arrays.asList(adIdsArray));

        for (int i = 0; i < adIdsList.size(); i++) {

            String placementName = adIdsList.get(i).getPlacementName();

            // Each branch writes all three slots of its format together. An entry that supplies
            // fewer IDs still overwrites the remaining slots with whatever those getters return.
            if (placementName.equals("Interstitial")) {
                INTERSTITIAL_ID_1 = adIdsList.get(i).getGoogleId1();
                INTERSTITIAL_ID_2 = adIdsList.get(i).getGoogleId2();
                INTERSTITIAL_ID_3 = adIdsList.get(i).getGoogleId3();

                // Only the Interstitial entry supplies a timer. Whatever getTimer returns,
                // including null, replaces the "00" default.
                INTERSTITIAL_TIMER = adIdsList.get(i).getTimer();

            } else if (placementName.equals("Native")) {
                NATIVE_ID_1 = adIdsList.get(i).getGoogleId1();
                NATIVE_ID_2 = adIdsList.get(i).getGoogleId2();
                NATIVE_ID_3 = adIdsList.get(i).getGoogleId3();

            } else if (placementName.equals("Banner")) {
                BANNER_ID_1 = adIdsList.get(i).getGoogleId1();
                BANNER_ID_2 = adIdsList.get(i).getGoogleId2();
                BANNER_ID_3 = adIdsList.get(i).getGoogleId3();

            } else if (placementName.equals("Reward")) {
                REWARD_ID_1 = adIdsList.get(i).getGoogleId1();
                REWARD_ID_2 = adIdsList.get(i).getGoogleId2();
                REWARD_ID_3 = adIdsList.get(i).getGoogleId3();

            } else if (placementName.equals("AppOpen")) {
                // This parser matches the name AppOpen, while fillPlacements matches App_Open.
                // Each JSON source must use the spelling its own parser expects.
                APP_OPEN_ID_1 = adIdsList.get(i).getGoogleId1();
                APP_OPEN_ID_2 = adIdsList.get(i).getGoogleId2();
                APP_OPEN_ID_3 = adIdsList.get(i).getGoogleId3();

            }
        }

    }

}
