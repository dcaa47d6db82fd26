/*
 * Shows and edits the live wallpaper settings: switches, radio buttons, seek bars, two spinners
 * and a timer field read their starting state from shared preferences and write changes back
 * through the Utils helpers, with keys taken from the AppSettings instance. onCreateView must set
 * gVariable and mContext before scanning album folders and calling init. init restores every
 * widget before it attaches listeners, so restoring does not echo saves. The album spinner lists
 * folders under the app's external files directory, behind a disabled hint at position 0. Whether
 * the wallpaper counts as active is re-read from WallpaperManager on creation, on resume and
 * whenever the active switch changes.
 */
package app.hd.wallpapers.backgrounds.fragment;

import static app.hd.wallpapers.backgrounds.utils.Utils.getSharedPrefs;
import static app.hd.wallpapers.backgrounds.utils.Utils.listAlbumFolders;
import static app.hd.wallpapers.backgrounds.utils.Utils.readBoolean;
import static app.hd.wallpapers.backgrounds.utils.Utils.readInt;
import static app.hd.wallpapers.backgrounds.utils.Utils.readString;
import static app.hd.wallpapers.backgrounds.utils.Utils.saveBoolean;
import static app.hd.wallpapers.backgrounds.utils.Utils.saveInt;
import static app.hd.wallpapers.backgrounds.utils.Utils.saveString;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.activity.HomeActivity;
import app.hd.wallpapers.backgrounds.liveexpermental.GLWallpaperService;
import app.hd.wallpapers.backgrounds.service.MyWallpaperService;
import app.hd.wallpapers.backgrounds.service.WallpaperFileManager;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.wallpaperdownload.WallPaperHelper;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParamFragment extends Fragment
        implements CompoundButton.OnCheckedChangeListener, AdapterView
        .OnItemSelectedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, TextWatcher,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Bundle key for the boolean passed to newInstance.
     */
    private static final String ARG_PARAM1 = "is_open_service";
    private AppSettings gVariable;
    ConstraintLayout con_enable;
    ImageView iv_back;
    private Context mContext;
    private EditText mEtTimer;
    private ImageView mIconTextAlbum;
    /**
     * Album folders from the last scan; null until updateAlbumList finds external storage, and its
     * order fixes the spinner positions from 1 on.
     */
    private ArrayList<File> mListAlbums;
    private RadioButton mRbScreen;
    private RadioButton mRbShake;
    private SeekBar mSbBlur;
    private SeekBar mSbDark;
    /**
     * Null until showSnackBar first runs, which is why every dismiss checks it first.
     */
    private Snackbar mSnackBar;
    private Spinner mSpinnerListAlbum, mSpinnerListTimer;
    private Switch mSwitchActive;
    private Switch mSwitchBlur;
    private Switch mSwitchDark;
    private Switch mSwitchDoubleTap;
    private Switch mSwitchRandom;
    private Switch mSwitchTimer;
    private Switch mSwitchVibrate;
    private TextView mTextAlbum;

    ImageView iv_hand;
    TextView tv_enable_des;
    /**
     * The timer spinner position is saved as the timer type, so index 1 is "Minutes" through index
     * 4 "Week"; index 0 is the hint and is never saved.
     */
    String[] timerOptions = new String[]{"Timer Off", "Minutes", "Hour", "Day", "Week"};
    /**
     * Time of the last accepted tap on the enable area, used by onClick to ignore taps within 3000
     * ms.
     */
    private long mLastClickTime = 0;

    /**
     * Shared handler for every control that has this fragment as its checked-change listener; each
     * case saves the new state under that control's own preference key.
     */
    private void ChangeSwitch(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_active:
                enableView(isChecked);
                mSwitchActive.setText(getActivity().getResources().getText(isChecked ? R.string
                        .enabled_wallpaper : R.string.disabled_wallpaper));

                // The flag is saved before checkServiceRunning, but that call overwrites it from
                // what the system reports, so checking the switch alone does not make it stick.
                saveBoolean(getContext(), gVariable.getActivePref(), isChecked);
                if (isChecked) {
                    String namealbum = readString(getContext(), gVariable.getAlbumPref());
                    if (TextUtils.isEmpty(namealbum))
                        showSnackBar();
                } else {
                    // Turning the switch off hands the file named by WallpaperFileManager to
                    // WallPaperHelper, then clears any album prompt that is still showing.
                    WallPaperHelper.getInstance(getActivity().getApplicationContext())
                            .setWallpaper(WallpaperFileManager.getFileName(getContext()), 1);
                    if (mSnackBar != null)
                        if (mSnackBar.isShown()) {
                            mSnackBar.dismiss();
                        }
                }
                // Calling setChecked here notifies listeners only when the state really changes,
                // so the nested ChangeSwitch call this can cause ends after one round.
                checkServiceRunning();
                break;
            case R.id.switch_vibrate:
                saveBoolean(getContext(), gVariable.getVibratePref(), isChecked);
                break;
            case R.id.switch_double_tap:
                saveBoolean(getContext(), gVariable.getDoubleTapPref(), isChecked);
                break;
            case R.id.switch_random_wallpaper:
                saveBoolean(getContext(), gVariable.getRandomPref(), isChecked);
                break;
            case R.id.switch_timer:
                saveBoolean(getContext(), gVariable.getTimerPref(), isChecked);
                break;
            case R.id.switch_dark:
                saveBoolean(getContext(), gVariable.getDarkenPref(), isChecked);
                break;
            case R.id.switch_blur:
                saveBoolean(getContext(), gVariable.getBlurPref(), isChecked);
                break;
            // The two radio buttons act as a pair: checking one clears the other in both the view
            // and the prefs. Unchecking one leaves the other alone, so both may end up off.
            case R.id.rd_shake:
                mRbShake.setChecked(isChecked);
                saveBoolean(getContext(), gVariable.getShakePref(), isChecked);
                if (isChecked) {
                    mRbScreen.setChecked(false);
                    saveBoolean(getContext(), gVariable.getScreenPref(), false);
                }
                break;
            case R.id.rd_screen:
                mRbScreen.setChecked(isChecked);
                saveBoolean(getContext(), gVariable.getScreenPref(), isChecked);
                if (isChecked) {
                    mRbShake.setChecked(false);
                    saveBoolean(getContext(), gVariable.getShakePref(), false);
                }
                break;
        }
    }

    /**
     * Sets the album label from three states: no albums found, albums but none saved, or a saved
     * name shown in brown with the edit icon. It then rebuilds both spinner adapters.
     */
    private void addAlbumsToList() {
        if (mListAlbums != null && mListAlbums.size() != 0) {
            String albumName = readString(getContext(), gVariable.getAlbumPref());
            if (TextUtils.isEmpty(albumName)) {
                mTextAlbum.setText(getActivity().getResources().getString(R.string.txt_choose_album));
                mTextAlbum.setTextColor(getActivity().getResources().getColor(R.color.color_text_param));
                mIconTextAlbum.setImageResource(R.drawable.ic_add_album);
                mIconTextAlbum.setColorFilter(getActivity().getResources().getColor(R.color
                        .color_text_param), PorterDuff.Mode.MULTIPLY);
            } else {
                mTextAlbum.setText(readString(getContext(), gVariable.getAlbumPref()));
                mTextAlbum.setTextColor(getActivity().getResources().getColor
                        (R.color.color_text_param_brown));
                mIconTextAlbum.setImageResource(R.drawable.ic_edit_album);
                mIconTextAlbum.setColorFilter(getActivity().getResources().getColor(R.color
                        .color_text_param_brown), PorterDuff.Mode.MULTIPLY);
            }
        } else {
            mTextAlbum.setText(getActivity().getResources().getString(R.string.txt_no_albums));
            mTextAlbum.setTextColor(getActivity().getResources().getColor(R.color.color_text_param));
            mIconTextAlbum.setImageResource(R.drawable.ic_add_album);
            mIconTextAlbum.setColorFilter(getActivity().getResources().getColor(R.color
                    .color_text_param), PorterDuff.Mode.MULTIPLY);
        }
        ArrayAdapter<String> spinnerArrayAdapter = getSpinnerAdapter(getListAlbum());
        spinnerArrayAdapter.
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerListAlbum.setAdapter(spinnerArrayAdapter);
        // The selection is posted so that it runs after the new adapter is attached and laid out;
        // this runnable also fires onItemSelected, which re-saves the same album.
        mSpinnerListAlbum.post(new Runnable() {
            @Override
            public void run() {
                mSpinnerListAlbum.setSelection(getItemSelected());
            }
        });

        spinnerArrayAdapter = getSpinnerAdapter(Arrays.asList(timerOptions));
        spinnerArrayAdapter.
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerListTimer.setAdapter(spinnerArrayAdapter);
        mSpinnerListTimer.post(new Runnable() {
            @Override
            public void run() {
                // The saved timer type is the spinner position itself, per timerOptions.
                mSpinnerListTimer.setSelection(readInt(getContext(), gVariable.getTimerValueTypePref
                        ()));
            }
        });
    }

    /**
     * Works out from the system whether this app's wallpaper service is the current live wallpaper
     * and syncs the active pref, switch and hint views to match.
     */
    private void checkServiceRunning() {
        WallpaperManager man = WallpaperManager.getInstance(mContext.getApplicationContext());
        WallpaperInfo inf = man.getWallpaperInfo();

        WallpaperManager wallpaperManager = (WallpaperManager) mContext.getSystemService(Context
                .WALLPAPER_SERVICE);
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();

        // This test has to come before the package test, because GLWallpaperService has the same
        // package name as the app and would otherwise count as active.
        if (wallpaperInfo != null && wallpaperInfo.getComponent().equals(new ComponentName
                (mContext, GLWallpaperService.class))) {
            saveBoolean(getContext(), gVariable.getActivePref(), false);
            mSwitchActive.setVisibility(View.GONE);
            tv_enable_des.setVisibility(View.VISIBLE);
            iv_hand.setVisibility(View.VISIBLE);
            mSwitchActive.setChecked(false);
        } else if (inf != null && inf.getPackageName().equals(mContext.getPackageName())) {
            saveBoolean(getContext(), gVariable.getActivePref(), true);
            mSwitchActive.setVisibility(View.VISIBLE);
            mSwitchActive.setChecked(true);
            tv_enable_des.setVisibility(View.GONE);
            iv_hand.setVisibility(View.GONE);
        } else {
            saveBoolean(getContext(), gVariable.getActivePref(), false);
            mSwitchActive.setVisibility(View.GONE);
            tv_enable_des.setVisibility(View.VISIBLE);
            iv_hand.setVisibility(View.VISIBLE);
            mSwitchActive.setChecked(false);
        }
    }

    /**
     * Enables or disables the controls that depend on the wallpaper being active.
     */
    private void enableView(boolean pEnable) {
        mSwitchVibrate.setEnabled(pEnable);
        mSwitchRandom.setEnabled(pEnable);
        mSpinnerListAlbum.setEnabled(pEnable);
        mRbShake.setEnabled(pEnable);
        mRbScreen.setEnabled(pEnable);
        if (!pEnable) {
            // Unchecking these fires their listeners, which save false and disable the dark bar,
            // the timer spinner and the timer field.
            mSwitchDark.setChecked(pEnable);
            mSwitchTimer.setChecked(pEnable);
            mSwitchBlur.setChecked(pEnable);
        }
        // The blur bar stays disabled unless blur is also on, even when everything else is
        // enabled.
        mSbBlur.setEnabled(pEnable && mSwitchBlur.isChecked());
        mSwitchDoubleTap.setEnabled(pEnable);
        mSwitchTimer.setEnabled(pEnable);
        mSwitchDark.setEnabled(pEnable);
        mSwitchBlur.setEnabled(pEnable);
    }

    /**
     * Maps the saved album name to its spinner position. The result is offset by one because
     * position 0 holds the hint entry. For example, with albums [A, B, C] and "B" saved, it
     * returns 2. With no albums, or none saved, or the saved one gone, it returns 0, the hint.
     */
    private int getItemSelected() {
        int selection = 0;
        if (mListAlbums != null && mListAlbums.size() > 0) {
            for (File file : mListAlbums) {
                // The saved name is read again on each pass of the loop; the first folder whose
                // name matches wins.
                if (file.getName().equals(readString(getContext(), gVariable.getAlbumPref()))) {
                    selection++;
                    return selection;
                } else selection++;
            }
        }
        return 0;
    }


    /**
     * Builds the spinner entries as the hint followed by folder names. For albums [A, B] the list
     * is [hint, A, B], which is the offset that getItemSelected relies on.
     */
    private ArrayList<String> getListAlbum() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getActivity().getResources().getString(R.string.txt_album));
        if (mListAlbums != null && mListAlbums.size() > 0) {
            for (File file : mListAlbums) {
                list.add(file.getName());
            }
        }
        return list;
    }

    /**
     * Creates an adapter whose position 0 is a hint: it cannot be picked and is drawn gray in the
     * dropdown, while real entries are black.
     */
    private ArrayAdapter<String> getSpinnerAdapter(List<String> list) {
        // Initializing an ArrayAdapter
        return new ArrayAdapter<String>(mContext, R.layout.support_simple_spinner_dropdown_item,
                list) {
            @Override
            public boolean isEnabled(int position) {
                // Disable the first item from Spinner
                // First Item will be use for hint
                return position != 0;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the disable item text color
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
    }

    /**
     * Binds the views and restores each one from prefs before initializeListners runs, so the
     * setChecked and setText calls here do not trigger saves.
     */
    private void init(View view) {
        con_enable = view.findViewById(R.id.con_enable);
        mSwitchActive = view.findViewById(R.id.switch_active);
        mSwitchVibrate = view.findViewById(R.id.switch_vibrate);
        mSwitchRandom = view.findViewById(R.id.switch_random_wallpaper);
        mSwitchDoubleTap = view.findViewById(R.id.switch_double_tap);
        mSwitchDark = view.findViewById(R.id.switch_dark);
        mSwitchBlur = view.findViewById(R.id.switch_blur);
        mSwitchTimer = view.findViewById(R.id.switch_timer);
        mRbShake = view.findViewById(R.id.rd_shake);
        mRbScreen = view.findViewById(R.id.rd_screen);
        mSbDark = view.findViewById(R.id.sb_dark);
        mSbBlur = view.findViewById(R.id.sb_blur);
        iv_hand = view.findViewById(R.id.iv_hand);
        tv_enable_des = view.findViewById(R.id.tv_enable_des);
        iv_back = view.findViewById(R.id.imv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ParamFragment.this.getActivity() != null)
                    ParamFragment.this.getActivity().finish();
            }
        });

        mTextAlbum = view.findViewById(R.id.text_album);
        mEtTimer = view.findViewById(R.id.et_timer);
        mIconTextAlbum = view.findViewById(R.id.text_album_icon);
        mSpinnerListAlbum = view.findViewById(R.id.sp_list_album);
        mSpinnerListTimer = view.findViewById(R.id.sp_timer);

        // The int is turned into text by concatenation; this runs before the text watcher is
        // attached, so it is not saved back.
        mEtTimer.setText(readInt(getContext(), gVariable.getTimerValuePref()) + "");

        mSbBlur.setProgress(readInt(getContext(), MyWallpaperService.BLUR_INTENSITY_PREF));
        mSbDark.setProgress(readInt(getContext(), gVariable.getDarkenIntensityPref()));

        mSwitchActive.setChecked(readBoolean(getContext(), gVariable.getActivePref()));

        mSwitchVibrate.setChecked(readBoolean(getContext(), gVariable.getVibratePref()));

        mSwitchDoubleTap.setChecked(readBoolean(getContext(), gVariable.getDoubleTapPref()));

        mSwitchRandom.setChecked(readBoolean(getContext(), gVariable.getRandomPref()));

        mRbShake.setChecked(readBoolean(getContext(), gVariable.getShakePref()));
        mRbScreen.setChecked(readBoolean(getContext(), gVariable.getScreenPref()));

        mSwitchDark.setChecked(readBoolean(getContext(), gVariable.getDarkenPref()));
        mSwitchBlur.setChecked(readBoolean(getContext(), gVariable.getBlurPref()));
        mSwitchTimer.setChecked(readBoolean(getContext(), gVariable.getTimerPref()));
        // The timer, dark and blur states are written back unchanged and their dependent inputs
        // are enabled to match.
        if (mSwitchTimer.isChecked()) {
            mSpinnerListTimer.setEnabled(true);
            mEtTimer.setEnabled(true);
            saveBoolean(getContext(), gVariable.getTimerPref(), true);
        } else {
            mSpinnerListTimer.setEnabled(false);
            mEtTimer.setEnabled(false);
            saveBoolean(getContext(), gVariable.getTimerPref(), false);
        }

        if (mSwitchDark.isChecked()) {
            mSbDark.setEnabled(true);
            saveBoolean(getContext(), gVariable.getDarkenPref(), true);
        } else {
            mSbDark.setEnabled(false);
            saveBoolean(getContext(), gVariable.getDarkenPref(), false);
        }
        if (mSwitchBlur.isChecked()) {
            mSbBlur.setEnabled(true);
            saveBoolean(getContext(), gVariable.getBlurPref(), true);

        } else {
            mSbBlur.setEnabled(false);
            saveBoolean(getContext(), gVariable.getBlurPref(), false);
        }
        // Listeners are attached only after the album spinner is built and before the service
        // check, so a state change from checkServiceRunning does reach ChangeSwitch.
        addAlbumsToList();
        initializeListners();
        checkServiceRunning();
    }

    /**
     * Registers this fragment or inline handlers on each control; a view keeps only one listener
     * of each kind, so a later registration replaces an earlier one.
     */
    private void initializeListners() {
        mSwitchActive.setOnCheckedChangeListener(this);

        mSwitchVibrate.setOnCheckedChangeListener(this);

        mSwitchRandom.setOnCheckedChangeListener(this);

        mSwitchDoubleTap.setOnCheckedChangeListener(this);

        mSwitchDark.setOnCheckedChangeListener(this);

        mSwitchBlur.setOnCheckedChangeListener(this);

        mSwitchTimer.setOnCheckedChangeListener(this);

        con_enable.setOnClickListener(this);

        // This replaces the listener set on the dark switch above, so from here on its changes
        // only save the flag and enable or disable the intensity bar.
        mSwitchDark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSbDark.setEnabled(true);
                    saveBoolean(getContext(), gVariable.getDarkenPref(), true);
                } else {
                    mSbDark.setEnabled(false);
                    saveBoolean(getContext(), gVariable.getDarkenPref(), false);
                }
            }
        });

        mSwitchBlur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSbBlur.setEnabled(true);
                    saveBoolean(getContext(), gVariable.getBlurPref(), true);
                } else {
                    mSbBlur.setEnabled(false);
                    saveBoolean(getContext(), gVariable.getBlurPref(), false);
                }
            }
        });

        mSwitchTimer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSpinnerListTimer.setEnabled(true);
                    mEtTimer.setEnabled(true);
                    saveBoolean(getContext(), gVariable.getTimerPref(), true);
                } else {
                    mSpinnerListTimer.setEnabled(false);
                    mEtTimer.setEnabled(false);
                    saveBoolean(getContext(), gVariable.getTimerPref(), false);
                }
            }
        });

        mRbShake.setOnCheckedChangeListener(this);

        // Touching an already checked radio button unchecks it and consumes the event, which lets
        // the user turn the option off; touches on an unchecked button pass through.
        mRbShake.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (((RadioButton) v).isChecked()) {
                    mRbShake.setChecked(false);
                    return true;
                }
                return false;
            }
        });

        mRbScreen.setOnCheckedChangeListener(this);

        mRbScreen.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (((RadioButton) v).isChecked()) {
                    mRbScreen.setChecked(false);
                    return true;
                }
                return false;
            }
        });

        mSbDark.setOnSeekBarChangeListener(this);

        mSbBlur.setOnSeekBarChangeListener(this);

        mSpinnerListAlbum.setOnItemSelectedListener(this);

        mSpinnerListTimer.setOnItemSelectedListener(this);

        mEtTimer.addTextChangedListener(this);
    }

    /**
     * Puts the flag into the arguments bundle so that it survives when the fragment is recreated.
     */
    public static ParamFragment newInstance(boolean param1) {
        ParamFragment fragment = new ParamFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_wallpaper, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // gVariable and mContext have to be set here because updateAlbumList and init both use
        // them.
        gVariable = AppSettings.getInstance();
        mContext = getActivity();
        updateAlbumList();

        // Registered here and unregistered in onDestroyView, so album changes saved elsewhere only
        // reach this view while it exists.
        getSharedPrefs(getContext()).registerOnSharedPreferenceChangeListener(this);

        init(view);

        // The controls start enabled whatever the saved active flag holds.
        if (readBoolean(getContext(), gVariable.getActivePref())) {
            enableView(true);
        } else {
            enableView(true);
            if (readBoolean(getContext(), gVariable.getActivePref()) &&
                    TextUtils.isEmpty(readString(getContext(), gVariable.getAlbumPref()))) {
                showSnackBar();
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getSharedPrefs(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Saves a seek bar's value under its key; it is called only when a drag ends, so one gesture
     * writes once.
     */
    private void setProgressOnSP(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sb_dark:
                saveInt(getContext(), gVariable.getDarkenIntensityPref(), seekBar.getProgress());
                break;
            case R.id.sb_blur:
                // The blur key is the MyWallpaperService constant, the same key init reads from.
                saveInt(getContext(), MyWallpaperService.BLUR_INTENSITY_PREF, seekBar.getProgress());
                break;
        }
    }

    /**
     * Opens the system live wallpaper preview with MyWallpaperService already chosen; onResume
     * re-checks the state when the user comes back.
     */
    private void setLiveService() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName
                (mContext, MyWallpaperService.class));
        startActivity(intent);
    }

    /**
     * Shows a prompt that stays until OK is pressed, an album is picked or the wallpaper is
     * switched off. When no albums exist it adds a line saying so first.
     */
    private void showSnackBar() {
        View rootLayout = getActivity().findViewById(android.R.id.content);
        String infoAdd = "";
        if (mListAlbums == null || mListAlbums.size() == 0) {
            infoAdd = getActivity().getResources().getString(R.string.txt_no_albums) + "\n";
        }
        mSnackBar = Snackbar.make(rootLayout, infoAdd +
                getActivity().getResources().getString(R.string.txt_choose_album), Snackbar
                .LENGTH_INDEFINITE);
        View sbView = mSnackBar.getView();
        TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        Button buttonView = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
        sbView.setBackgroundColor(getActivity().getResources().getColor(R.color
                .color_accent));
        textView.setTextColor(Color.WHITE);
        buttonView.setTextColor(Color.WHITE);
        mSnackBar.setAction(getActivity().getResources().getString(R.string.txt_ok), new
                SnackBarActionListener()).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ChangeSwitch(buttonView, isChecked);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field is saved as 0; "12" is saved as 12.
        String str_value_timer = s.toString();
        if (str_value_timer.equals("")) {
            str_value_timer = "0";
        }
        try {
            saveInt(getContext(), gVariable.getTimerValuePref(), Integer.parseInt(str_value_timer));
        } catch (Exception e) {
            // Text that is no int, such as one too large, leaves the stored value as it was.
            e.getLocalizedMessage();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        // Child 0 is the view that shows the current selection, and it is styled each time a
        // selection is made.
        TextView tv = (TextView) parent.getChildAt(0);
        if (tv != null) {
            tv.setTextColor(getActivity().getResources().getColor(R.color.color_text_param));
            tv.setBackgroundColor(getActivity().getResources().getColor(R.color.color_bg_switch));
            tv.setGravity(Gravity.CENTER);
        }

        if (spinner.getId() == R.id.sp_list_album) {
            // Position 0 is the hint, so it is ignored. Saving the album also fires
            // onSharedPreferenceChanged, but the names match there, so no reload follows.
            if (position > 0) {
                saveString(getContext(), gVariable.getAlbumPref(), spinner.getSelectedItem().toString());
                mTextAlbum.setText(readString(getContext(), gVariable.getAlbumPref()));
                mTextAlbum.setTextColor(getActivity().getResources().getColor(R.color
                        .color_text_param_brown));
                mIconTextAlbum.setImageResource(R.drawable.ic_edit_album);
                // Static flag on HomeActivity, set each time a real album is picked.
                HomeActivity.isUpdateAlbum = true;
                mIconTextAlbum.setColorFilter(getResources().getColor(R.color
                        .color_text_param_brown), PorterDuff.Mode.MULTIPLY);
                if (mSnackBar != null)
                    if (mSnackBar.isShown()) {
                        mSnackBar.dismiss();
                    }
            }
        } else if (spinner.getId() == R.id.sp_timer) {
            if (position > 0) {
                // Picking "Hour" saves 2. If the count field is empty it becomes "5", and the text
                // watcher saves that too.
                saveInt(getContext(), gVariable.getTimerValueTypePref(), position);
                if (mEtTimer.getText().toString().equals("")) {
                    mEtTimer.setText("5");
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setProgressOnSP(seekBar);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_enable) {
            // Taps less than 3000 ms after the last accepted one are dropped. For example, taps at
            // 10000 ms and 11500 ms differ by 1500, so the second is ignored, and mLastClickTime
            // stays at 10000.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                return;
            }

            mLastClickTime = SystemClock.elapsedRealtime();
            // The wallpaper chooser opens only when albums exist and one has been saved; otherwise
            // a toast says which step is missing.
            if (mListAlbums == null || mListAlbums.size() == 0) {
                Toast.makeText(mContext, getActivity().getResources().getString(R.string
                        .txt_no_albums), Toast.LENGTH_SHORT).show();
            } else {
                String namealbum = readString(getContext(), gVariable.getAlbumPref());
                if (TextUtils.isEmpty(namealbum))
                    Toast.makeText(mContext, getActivity().getResources().getString(R.string
                            .txt_choose_album), Toast.LENGTH_SHORT).show();
                else
                    setLiveService();
            }

        }
    }


    /**
     * Rescans the folders and then rebuilds the spinners; the order matters because
     * addAlbumsToList reads mListAlbums.
     */
    public void updateAlbumSpinner() {
        updateAlbumList();
        addAlbumsToList();
    }

    /**
     * Update albumsList ArrayList with the albums found in the album path
     */
    public void updateAlbumList() {

        File dirs = mContext.getExternalFilesDir(null);
        // If external storage is unavailable, mListAlbums keeps its earlier value and may stay
        // null.
        if (dirs != null) mListAlbums = listAlbumFolders(dirs.toString() + gVariable.getAlbumPath());

    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to the album key, and only when the spinner shows a different name, as when
        // the album is changed from another screen.
        if (key.equals(gVariable.getAlbumPref())) {
            if (mSpinnerListAlbum != null) {
                String nameAlbum = mSpinnerListAlbum.getSelectedItem().toString();
                if (!nameAlbum.equals(readString(getContext(), gVariable.getAlbumPref()))) {
                    updateAlbumSpinner();
                }
            }
        }

    }

    /**
     * The listener event of the button action in the snackbar
     */
    class SnackBarActionListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Dismisses the shared snackbar field, the one this listener was attached to in
            // showSnackBar.
            mSnackBar.dismiss();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the spinner back in line with the saved album, which may have changed while the
        // fragment was paused.
        if (mSpinnerListAlbum != null) {
            String nameAlbum = mSpinnerListAlbum.getSelectedItem().toString();
            if (!nameAlbum.equals(readString(getContext(), gVariable.getAlbumPref()))) {
                mSpinnerListAlbum.setSelection(getItemSelected());
            }
        }
        // Re-checks the live wallpaper, since the user may be returning from the chooser opened by
        // setLiveService.
        checkServiceRunning();

    }
}
