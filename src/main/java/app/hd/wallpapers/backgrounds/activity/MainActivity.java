/*
 * Hosts the app's main screen: a five-page tabbed pager, a search box bound to
 * SearchImageActivity, shortcuts to settings and favourites, an exit confirmation dialog and a
 * subscription sheet. onCreate builds the activity's own BillingProcessor, refreshes the stored
 * "is_subscribed" flag through the App-wide processor, then requests store listings for the three
 * product ids kept in SharePrefUtils under "subscription_1".."subscription_3". Those asynchronous
 * responses fill the title_n, prize_n and description_n fields, which showPurchaseDialog later
 * reads to print prices, per-week figures and discounts. Plan rows in the dialog record a choice
 * in premiumValue and trigger the buy button, and a completed purchase comes back through
 * onProductPurchased, which refreshes three pager fragments and sets the flag.
 */
package app.hd.wallpapers.backgrounds.activity;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.hd.wallpapers.backgrounds.App;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.fragment.AlbumFragment;
import app.hd.wallpapers.backgrounds.fragment.CategoryFragment;
import app.hd.wallpapers.backgrounds.fragment.LiveWallpaperListFragment;
import app.hd.wallpapers.backgrounds.fragment.ParallaxWallpaperListFragment;
import app.hd.wallpapers.backgrounds.fragment.ThemeFragment;
import app.hd.wallpapers.backgrounds.imagesearch.SearchImageActivity;
import app.hd.wallpapers.backgrounds.pageradapter.ViewPagerAdapter;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.AutoCompleteSearchView;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;
import app.hd.wallpapers.backgrounds.utils.Utils;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.SkuDetails;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Registers itself as the billing handler of the processor created in onCreate, so purchase
 * results from that processor arrive in onProductPurchased and the other IBillingHandler methods
 * below.
 */
public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Created and initialized in onCreate; the buy button's isSubscribed and subscribe calls go
     * through it, while checkPurchase, the listing requests and restore use
     * App.getInstance().billingProcessor.
     */
    public BillingProcessor billingProcessor;
    ImageView iv_favourite,iv_premium,iv_settings;

    TabLayout tab_layout;
    ViewPager viewPager;
    AutoCompleteSearchView searchView;
    ViewPagerAdapter viewPagerAdapter;
    private AppSettings gVariable;
    Snackbar snackbar;

    CategoryFragment categoryFragment;
    ThemeFragment themeFragment;
    LiveWallpaperListFragment liveWallpaperListFragment;
    ParallaxWallpaperListFragment parallaxWallpaperListFragment;
    AlbumFragment albumFragment;
    /**
     * Order matters: onProductPurchased casts positions 0, 2 and 3 to CategoryFragment,
     * LiveWallpaperListFragment and ParallaxWallpaperListFragment.
     */
    ArrayList<Fragment> fragments;
    /**
     * Tab titles passed to the adapter, one per fragment in the same order; onCreate also writes
     * the same strings onto the tabs directly.
     */
    ArrayList<String>titleArraylist=new ArrayList<>();
    /**
     * Created on the first showPurchaseDialog call and reused afterwards; it stays null until
     * then, which onProductPurchased checks before dismissing it.
     */
    Dialog premiumdialog;
    /**
     * Localized price strings from the store listings, filled asynchronously in onCreate; each
     * stays null until its response arrives. Index 1 is shown as the weekly plan, 2 as monthly and
     * 3 as six-month.
     */
    String prize_1=null,prize_2=null,prize_3=null;
    String title_1=null,title_2=null,title_3=null;
    String description_1=null,description_2=null,description_3=null;
    /**
     * Numeric prices parsed from prize_n in showPurchaseDialog; they start at 0 and keep the last
     * parsed value across dialog openings.
     */
    float price_week,price_month,price_six_month;
    /**
     * Plan read by btn_buy: "oneWeek", "oneMonth" or "sixMonth". It starts as the six-month plan
     * and keeps the last tapped row between dialog openings.
     */
    String premiumValue="sixMonth";


    /**
     * Recomputes "is_subscribed" from the three product ids stored under
     * "subscription_1".."subscription_3". The flag becomes true if isSubscribed returns true for any id,
     * checked in that order, and false otherwise.
     */
    private void checkPurchase(){
        if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(MainActivity.this,"subscription_1",""))){
            SharePrefUtils.putData(MainActivity.this,"is_subscribed",true);
        }else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(MainActivity.this,"subscription_2",""))) {
            SharePrefUtils.putData(MainActivity.this,"is_subscribed",true);
        }else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(MainActivity.this,"subscription_3",""))) {
            SharePrefUtils.putData(MainActivity.this,"is_subscribed",true);
        }else {
            SharePrefUtils.putData(MainActivity.this,"is_subscribed",false);
        }

        // Second pass: only the first non-null PurchaseInfo, in the order 1, 2, 3, is examined. If
        // its state is SubscriptionExpired or Canceled the flag is set false even when the first
        // pass set it true from another id; for example id 1 expired and id 2 active ends with
        // false.
        PurchaseInfo purchaseInfo1 = App.getInstance().billingProcessor.getSubscriptionPurchaseInfo(SharePrefUtils.getData(this, "subscription_1", ""));
        PurchaseInfo purchaseInfo2 = App.getInstance().billingProcessor.getSubscriptionPurchaseInfo(SharePrefUtils.getData(this, "subscription_2", ""));
        PurchaseInfo purchaseInfo3 = App.getInstance().billingProcessor.getSubscriptionPurchaseInfo(SharePrefUtils.getData(this, "subscription_3", ""));
        if (purchaseInfo1!=null){
            if (purchaseInfo1.purchaseData.purchaseState.equals(PurchaseState.SubscriptionExpired) || purchaseInfo1.purchaseData.purchaseState.equals(PurchaseState.Canceled)){
                SharePrefUtils.putData(MainActivity.this,"is_subscribed",false);
            }
        }else if (purchaseInfo2!=null){
            if (purchaseInfo2.purchaseData.purchaseState.equals(PurchaseState.SubscriptionExpired) || purchaseInfo2.purchaseData.purchaseState.equals(PurchaseState.Canceled)){
                SharePrefUtils.putData(MainActivity.this,"is_subscribed",false);
            }
        }else if (purchaseInfo3!=null){
            if (purchaseInfo3.purchaseData.purchaseState.equals(PurchaseState.SubscriptionExpired) || purchaseInfo3.purchaseData.purchaseState.equals(PurchaseState.Canceled)){
                SharePrefUtils.putData(MainActivity.this,"is_subscribed",false);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // A new exit dialog is built on every back press and super is not called, so back never
        // closes the activity directly; only the yes button does.
        final Dialog exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.dialog_exit);
        // Not cancelable, so back or an outside tap cannot dismiss it; the no and yes layouts are
        // the only ways out.
        exitDialog.setCancelable(false);
        // Width is 90% of the screen width, e.g. 1080 gives 972; the transparent window background
        // lets the layout's own shape show.
        exitDialog.getWindow().setLayout((int) (Utils.getScreenWidth(this) * 0.9), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ConstraintLayout layout_no = exitDialog.findViewById(R.id.layout_no);
        ConstraintLayout layout_yes = exitDialog.findViewById(R.id.layout_yes);
        TextView dialog_title = exitDialog.findViewById(R.id.dialog_title);
        layout_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        dialog_title.setText("Are you sure you want to exit?");
        // setLetterSpacing exists only from API 21 (Lollipop), hence the SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog_title.setLetterSpacing(0.05f);
        }
        layout_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Finishes only this activity.
                MainActivity.this.finish();
            }
        });
        exitDialog.show();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // License key and merchant id come from preferences, falling back to the string resources
        // when nothing is stored; passing this as handler routes purchase callbacks to this
        // activity.
        billingProcessor = new BillingProcessor(this, SharePrefUtils.getData(this, "key_license", getResources().getString(R.string.license_key)),
                SharePrefUtils.getData(this, "key_merchant", getResources().getString(R.string.merchant_id)), this);
        // Must run before the buy button calls isSubscribed or subscribe on this processor.
        billingProcessor.initialize();

        /*** this method check Welcome Screen show or not  */
        this.gVariable = AppSettings.getInstance();
        // The welcome screen is pushed on top while onCreate carries on, so the main screen is
        // fully set up underneath when the user returns.
        if (Utils.shouldShowWelcome(this, this.gVariable.getFirstLaunchPref())) {
            startActivity(new Intent(MainActivity.this, WelcomeActivity.class));
        }

        /**** INIT FIND VIEW  *****/
        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);
        searchView=findViewById(R.id.searchView);
        iv_settings = findViewById(R.id.iv_settings);
        iv_favourite = findViewById(R.id.iv_favourite);
        iv_premium = findViewById(R.id.iv_premium);


        // Keeps the search field from taking focus as soon as the screen opens.
        searchView.setFocusable(false);

        // Indefinite duration keeps the no-network message visible until it is dismissed in code.
        snackbar = Snackbar.make(findViewById(R.id.main_content), R.string.no_net, Snackbar.LENGTH_INDEFINITE);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setIconifiedByDefault(false);
        // Submitted queries use the searchable configuration of SearchImageActivity, which
        // receives the search intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, SearchImageActivity.class)));


        // The premium icon opens the subscription sheet; the prices it shows depend on which
        // listing responses have arrived by then.
        iv_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPurchaseDialog();
            }
        });

        iv_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,MySettingActivity.class);
                startActivity(intent);
            }
        });
        iv_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,FavouriteActivity.class);
                startActivity(intent);
            }
        });

        // Refreshes "is_subscribed" before the pager and its fragments are set up.
        checkPurchase();

        /**** INIT FRAGMENTS ARRAY  ****/
        fragments = new ArrayList<>();
        categoryFragment=new CategoryFragment();
        themeFragment=new ThemeFragment();
        liveWallpaperListFragment = new LiveWallpaperListFragment();
        parallaxWallpaperListFragment = new ParallaxWallpaperListFragment();
        albumFragment=new AlbumFragment();
        fragments.add(categoryFragment);
        fragments.add(themeFragment);
        fragments.add(liveWallpaperListFragment);
        fragments.add(parallaxWallpaperListFragment);
        fragments.add(albumFragment);

        titleArraylist.add("Wallpaper");
        titleArraylist.add("Edge Wallpaper");
        titleArraylist.add("Live");
        titleArraylist.add("Parallax");
        titleArraylist.add("Album");

        /**** INIT VIEW PAGER  *****/
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments,titleArraylist);
        // A limit of count minus one (4 for five pages) keeps every page alive while swiping, so
        // none is destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(viewPagerAdapter.getCount()-1);
        viewPager.setAdapter(viewPagerAdapter);
        // All three callbacks are empty, so this listener has no effect on paging.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // setupWithViewPager recreates the tabs from the adapter, after which the titles are set
        // on tabs 0 to 4; getTabAt would return null and setText would throw if the adapter held
        // fewer than five pages.
        tab_layout.setupWithViewPager(viewPager);
        tab_layout.getTabAt(0).setText("Wallpaper");
        tab_layout.getTabAt(1).setText("Edge Wallpaper");
        tab_layout.getTabAt(2).setText("Live");
        tab_layout.getTabAt(3).setText("Parallax");
        tab_layout.getTabAt(4).setText("Album");


        /* Removes a trailing " (...)" part from the product title */
        final Pattern regex = Pattern.compile("(?> \\(.+?\\))$", Pattern.CASE_INSENSITIVE);

        // Logs the three stored product ids at error level under the tag ihfusw.
        Log.e("ihfusw", "showPurchaseDialog:1 " + SharePrefUtils.getData(this, "subscription_1", ""));
        Log.e("ihfusw", "showPurchaseDialog:2 " + SharePrefUtils.getData(this, "subscription_2", ""));
        Log.e("ihfusw", "showPurchaseDialog:3 " + SharePrefUtils.getData(this, "subscription_3", ""));
        // The three listing requests run asynchronously and may finish in any order, even after
        // the dialog is opened; a dialog opened earlier shows only the prices that had arrived.
        // Only the first SkuDetails of a non-empty response is used.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(this, "subscription_1", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (products != null && products.size() > 0) {
                    skuDetailsMothly = products.get(0);
                    if (skuDetailsMothly != null){
                        // Example: a title "Weekly Premium (Wallpapers)" becomes "Weekly Premium";
                        // a title without a trailing parenthesised part is unchanged.
                        title_1 = regex.matcher(skuDetailsMothly.title).replaceAll("");
                        prize_1 = skuDetailsMothly.priceText;
                        description_1 = skuDetailsMothly.description;
                    }
                }
            }


            @Override
            public void onSkuDetailsError(String errorMessage) {
            }
        });
        // Listing for the id shown as the monthly plan through prize_2.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(this, "subscription_2", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (products != null && products.size() > 0) {
                    skuDetails6Month = products.get(0);
                    if (skuDetails6Month != null) {
                        title_2 = regex.matcher(skuDetails6Month.title).replaceAll("");
                        prize_2 = skuDetails6Month.priceText;
                        description_2 = skuDetails6Month.description;
                    }
                }
            }

            @Override
            public void onSkuDetailsError(String errorMessage) {
            }
        });

        // Listing for the id shown as the six-month plan through prize_3, whose first character
        // also supplies the dialog's currency symbol.
        App.getInstance().billingProcessor.getSubscriptionListingDetailsAsync(SharePrefUtils.getData(this, "subscription_3", ""), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (products != null && products.size() > 0) {
                    skuDetailsyearlly = products.get(0);
                    if (skuDetailsyearlly != null) {
                        title_3 = regex.matcher(skuDetailsyearlly.title).replaceAll("");
                        prize_3 = skuDetailsyearlly.priceText;
                        description_3 = skuDetailsyearlly.description;
                    }
                }
            }

            @Override
            public void onSkuDetailsError(String errorMessage) {
            }
        });

    }

    /**
     * Last listing received for each id; assigned in the callbacks in onCreate.
     */
    SkuDetails skuDetailsMothly,skuDetails6Month,skuDetailsyearlly;

    /**
     * Time of the last accepted plan-row tap, shared by all three rows so a second tap on any row
     * within 1000 ms is ignored.
     */
    private long mLastClickTime = 0;

    /**
     * Called by the activity's processor after a purchase; adapter positions 0, 2 and 3 must hold
     * the fragment types cast here, or a ClassCastException is thrown.
     */
    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        if (viewPagerAdapter != null) {
            ((CategoryFragment) viewPagerAdapter.getItem(0)).notifyData();
             ((LiveWallpaperListFragment) viewPagerAdapter.getItem(2)).notifyData();
            ((ParallaxWallpaperListFragment) viewPagerAdapter.getItem(3)).notifyData();
        }
        // The success toast appears only if the dialog was ever created; dismissing a dialog that
        // is already hidden does nothing.
        if (premiumdialog != null){
            premiumdialog.dismiss();
            Toast.makeText(this, "Subscribe successfully", Toast.LENGTH_SHORT).show();
        }
        // Written whichever of the three ids was bought.
        SharePrefUtils.putData(this, "is_subscribed",true);

    }
    /**
     * Restore in the dialog uses loadOwnedPurchasesFromGoogleAsync on the App processor rather
     * than this callback.
     */
    @Override
    public void onPurchaseHistoryRestored() {
    }

    /**
     * Billing errors produce no message or state change here.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }

    /**
     * Views are looked up and listeners reattached on every call because the dialog itself is
     * reused; prices are recomputed from whichever prize_n values have loaded.
     */
    public void showPurchaseDialog() {

        // The dialog, its content view and its animation style are set up only once.
        if (premiumdialog == null) {
            premiumdialog = new Dialog(this, R.style.PremiumDialogTheme);
            premiumdialog.setContentView(R.layout.layout_purchase_dialog);
            premiumdialog.getWindow().getAttributes().windowAnimations = R.style.DialogBottomAnimation;
            premiumdialog.setCancelable(true);
        }


        ImageView cancel = premiumdialog.findViewById(R.id.iv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                premiumdialog.dismiss();
            }
        });

        ConstraintLayout layout_six_month = premiumdialog.findViewById(R.id.layout_six_month);
        ConstraintLayout layout_one_month = premiumdialog.findViewById(R.id.layout_month);
        ConstraintLayout layout_one_week = premiumdialog.findViewById(R.id.layout_week);

        TextView txv_title_six_month = premiumdialog.findViewById(R.id.txv_title_six_month);
        TextView txv_title_one_month = premiumdialog.findViewById(R.id.txv_title_one_month);
        TextView txv_title_one_week = premiumdialog.findViewById(R.id.txv_title_one_week);

        // Price ids in the layout are txv_price_21, txv_price_11 and txv_price_1 for six-month,
        // month and week respectively.
        TextView txv_price_six_month = premiumdialog.findViewById(R.id.txv_price_21);
        TextView txv_price_one_month = premiumdialog.findViewById(R.id.txv_price_11);
        TextView txv_price_one_week = premiumdialog.findViewById(R.id.txv_price_1);

        TextView per_week_six_month = premiumdialog.findViewById(R.id.per_week_6_month);
        TextView per_week_one_month = premiumdialog.findViewById(R.id.per_week_1_month);

        TextView txv_total_six_month = premiumdialog.findViewById(R.id.txv_total_amount_6);
        TextView txv_total_one_month = premiumdialog.findViewById(R.id.txv_total_amount_1);


        ConstraintLayout btn_buy = premiumdialog.findViewById(R.id.btn_buy);

        TextView restore = premiumdialog.findViewById(R.id.txv_restore);

        TextView discount_six_month = premiumdialog.findViewById(R.id.txv_discount_amount_6);
        TextView discount_one_month = premiumdialog.findViewById(R.id.txv_discount_amount_1);

        View divider_six_month = premiumdialog.findViewById(R.id.divider_six_month);
        View divider_one_month = premiumdialog.findViewById(R.id.divider_one_month);
        View divider_one_week = premiumdialog.findViewById(R.id.divider_one_week);



        // Restore goes through the App-wide processor, unlike btn_buy, and reports only through
        // toasts.
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onPurchasesError clears "is_subscribed". onPurchasesSuccess sets it to true when
                // any of the three ids passes isSubscribed, checked in order. If none passes, it only shows a toast and leaves the
                // stored flag unchanged.
                App.getInstance().billingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesError() {
                        SharePrefUtils.putData(MainActivity.this, "is_subscribed", false);
                        Toast.makeText(MainActivity.this, R.string.no_subscription_found, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPurchasesSuccess() {
                        if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(MainActivity.this,"subscription_1",""))){
                            SharePrefUtils.putData(MainActivity.this,"is_subscribed",true);
                            Toast.makeText(MainActivity.this, R.string.restored_subscription_found, Toast.LENGTH_SHORT).show();
                        }else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(MainActivity.this,"subscription_2",""))) {
                            SharePrefUtils.putData(MainActivity.this,"is_subscribed",true);
                            Toast.makeText(MainActivity.this, R.string.restored_subscription_found, Toast.LENGTH_SHORT).show();
                        }else if (App.getInstance().billingProcessor.isSubscribed(SharePrefUtils.getData(MainActivity.this,"subscription_3",""))) {
                            SharePrefUtils.putData(MainActivity.this,"is_subscribed",true);
                            Toast.makeText(MainActivity.this, R.string.restored_subscription_found, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(MainActivity.this, R.string.not_purchased, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // currency symbol is taken from the first character of a loaded price
        char currency = prize_3 != null && !prize_3.isEmpty() ? prize_3.charAt(0)
                : (prize_2 != null && !prize_2.isEmpty() ? prize_2.charAt(0) : ' ');
        // Everything except digits and '.' is stripped before parsing, e.g. "$1.99" gives 1.99; a
        // price with no digits leaves an empty string and Float.valueOf throws
        // NumberFormatException.
        if (prize_1!=null){
            price_week = Float.valueOf(prize_1.replaceAll("[^0-9.]", ""));
            txv_price_one_week.setText(prize_1);
        }

        // Six-month pricing is compared against 24 weekly payments. Example: week $1.99 and
        // six-month $29.99 give a base of about 47.76, "$1 per week" since (int)(29.99 / 24)
        // truncates 1.2495 to 1, and a discount of (47.76 - 29.99) * 100 / 47.76, about 37.2,
        // passed to Utils.formatPercent.
        if (prize_3 != null){
            txv_price_six_month.setText(prize_3);
            String six_month_price = prize_3.replaceAll("[^0-9.]", "");

            price_six_month = Float.valueOf(six_month_price);

            // If prize_1 has never loaded, price_week is still 0 on the first opening, making the
            // base 0 and the float division give infinity or NaN rather than an exception.
            float one_week_price = price_week * 24;
            per_week_six_month.setText(currency + String.valueOf((int) (price_six_month / 24)) + " per week");
            discount_six_month.setText(Utils.formatPercent((one_week_price - price_six_month) * 100 / one_week_price) + "% OFF");
            // Shows the base of 24 weekly payments, not the six-month price itself.
            txv_total_six_month.setText(currency + String.valueOf(one_week_price));

        }

        // Monthly pricing uses 4 weekly payments as the base: week $1.99 and month $5.99 give a
        // base of 7.96, "$1 per week" from (int)(5.99 / 4) = 1, and a discount of about 24.75
        // percent.
        if (prize_2!=null) {
            txv_price_one_month.setText(prize_2);
            String month_price = prize_2.replaceAll("[^0-9.]", "");

            price_month = Float.valueOf(month_price);

            float one_week_price = price_week * 4;
            per_week_one_month.setText(currency + String.valueOf((int) (price_month / 4)) + " per week");
            discount_one_month.setText(Utils.formatPercent((one_week_price - price_month) * 100 / one_week_price) + "% OFF");
            txv_total_one_month.setText(currency + String.valueOf(one_week_price));
        }


        // After the 1000 ms debounce, each row tap stores its plan, highlights its own row in
        // md_red_500 while dimming the others to md_red_100, then clicks btn_buy, so tapping a row
        // starts the purchase at once.
        layout_six_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps at 5000 and 5600 ms leave only the first acting; a tap at 6100 ms
                // acts again.
                if (System.currentTimeMillis() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = System.currentTimeMillis();
                premiumValue = "sixMonth";
                layout_six_month.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase_no_select));
                layout_one_month.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase));
                layout_one_week.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase));
                txv_title_six_month.setTextColor(getResources().getColor(R.color.md_red_500));
                txv_price_six_month.setTextColor(getResources().getColor(R.color.md_red_500));
                txv_price_six_month.setTextColor(getResources().getColor(R.color.md_red_500));
                divider_six_month.setBackgroundColor(getResources().getColor(R.color.md_red_500));
                txv_title_one_month.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_price_one_month.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_price_one_month.setTextColor(getResources().getColor(R.color.md_red_100));
                divider_one_month.setBackgroundColor(getResources().getColor(R.color.md_red_100));
                txv_title_one_week.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_price_one_week.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_price_one_week.setTextColor(getResources().getColor(R.color.md_red_100));
                divider_one_week.setBackgroundColor(getResources().getColor(R.color.md_red_100));

                // The one-week row has no discount badge, so only two badges are toggled.
                discount_six_month.setBackground(getResources().getDrawable(R.drawable.discount_corner));
                discount_one_month.setBackground(getResources().getDrawable(R.drawable.discount_corner_no_select));

                txv_total_six_month.setTextColor(getResources().getColor(R.color.md_red_500));
                txv_total_one_month.setTextColor(getResources().getColor(R.color.md_red_100));

                btn_buy.performClick();
            }
        });

        // Same as the six-month row, with the monthly row highlighted and premiumValue set to
        // "oneMonth".
        layout_one_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = System.currentTimeMillis();
                premiumValue = "oneMonth";
                layout_six_month.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase));
                layout_one_month.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase_no_select));
                layout_one_week.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase));
                txv_title_six_month.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_price_six_month.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_price_six_month.setTextColor(getResources().getColor(R.color.md_red_100));
                divider_six_month.setBackgroundColor(getResources().getColor(R.color.md_red_100));
                txv_title_one_month.setTextColor(getResources().getColor(R.color.md_red_500));
                txv_price_one_month.setTextColor(getResources().getColor(R.color.md_red_500));
                txv_price_one_month.setTextColor(getResources().getColor(R.color.md_red_500));
                divider_one_month.setBackgroundColor(getResources().getColor(R.color.md_red_500));
                txv_title_one_week.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_price_one_week.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_price_one_week.setTextColor(getResources().getColor(R.color.md_red_100));
                divider_one_week.setBackgroundColor(getResources().getColor(R.color.md_red_100));

                discount_six_month.setBackground(getResources().getDrawable(R.drawable.discount_corner_no_select));
                discount_one_month.setBackground(getResources().getDrawable(R.drawable.discount_corner));

                txv_total_six_month.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_total_one_month.setTextColor(getResources().getColor(R.color.md_red_500));

                btn_buy.performClick();
            }
        });

        // Same pattern for the weekly plan; both discount badges get the unselected style.
        layout_one_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = System.currentTimeMillis();
                premiumValue = "oneWeek";
                layout_six_month.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase));
                layout_one_month.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase));
                layout_one_week.setBackground(getResources().getDrawable(R.drawable.bg_corner_purchase_no_select));
                txv_title_six_month.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_price_six_month.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_price_six_month.setTextColor(getResources().getColor(R.color.md_red_100));
                divider_six_month.setBackgroundColor(getResources().getColor(R.color.md_red_100));
                txv_title_one_month.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_price_one_month.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_price_one_month.setTextColor(getResources().getColor(R.color.md_red_100));
                divider_one_month.setBackgroundColor(getResources().getColor(R.color.md_red_100));
                txv_title_one_week.setTextColor(getResources().getColor(R.color.md_red_500));
                txv_price_one_week.setTextColor(getResources().getColor(R.color.md_red_500));
                txv_price_one_week.setTextColor(getResources().getColor(R.color.md_red_500));
                divider_one_week.setBackgroundColor(getResources().getColor(R.color.md_red_500));

                discount_six_month.setBackground(getResources().getDrawable(R.drawable.discount_corner_no_select));
                discount_one_month.setBackground(getResources().getDrawable(R.drawable.discount_corner_no_select));

                txv_total_six_month.setTextColor(getResources().getColor(R.color.md_red_100));
                txv_total_one_month.setTextColor(getResources().getColor(R.color.md_red_100));

                btn_buy.performClick();
            }
        });

        // Shown before btn_buy gets its listener, which still works because row taps are delivered
        // on the main thread only after this method returns.
        premiumdialog.show();



        // The listener is replaced on each call, so exactly one is active on the reused button.
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each plan passes its stored product id to subscribe on the activity's own
                // billingProcessor, but only when isSubscribed returns false for that id; otherwise a toast
                // reports the plan as already active. Any other premiumValue shows
                // purchase_dialog_error.
                if (premiumValue != null && !premiumValue.equals("")){
                    // Ids map as subscription_1 for oneWeek, subscription_2 for oneMonth and
                    // subscription_3 for sixMonth, matching the prices shown in those rows.
                    if (premiumValue.equals("oneWeek")){
                        if (!billingProcessor.isSubscribed(SharePrefUtils.getData(MainActivity.this,"subscription_1",""))){
                            billingProcessor.subscribe(MainActivity.this, SharePrefUtils.getData(MainActivity.this, "subscription_1", ""));
                        }else {
                            Toast.makeText(MainActivity.this, "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    }else if (premiumValue.equals("oneMonth")){
                        if (!billingProcessor.isSubscribed(SharePrefUtils.getData(MainActivity.this,"subscription_2",""))){
                            billingProcessor.subscribe(MainActivity.this, SharePrefUtils.getData(MainActivity.this, "subscription_2", ""));
                        }else {
                            Toast.makeText(MainActivity.this, "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    }else if (premiumValue.equals("sixMonth")){
                        if (!billingProcessor.isSubscribed(SharePrefUtils.getData(MainActivity.this,"subscription_3",""))){
                            billingProcessor.subscribe(MainActivity.this, SharePrefUtils.getData(MainActivity.this, "subscription_3", ""));
                        }else {
                            Toast.makeText(MainActivity.this, "This plan already activated.", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(MainActivity.this, R.string.purchase_dialog_error, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }


}
