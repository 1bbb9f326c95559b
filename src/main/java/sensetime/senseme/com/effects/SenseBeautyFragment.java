/*
 * A fragment with two tabs that lets the user tune face-beauty parameters and pick a filter,
 * pushing each change to an EffectDisplay and saving it to preferences. initWidgets builds
 * everything: initBeautyViews loads the saved beauty and filter values and builds the item grids,
 * initFilterViews builds the filter list and opens the beauty tab, and initListeners wires up the
 * clicks. One seek bar serves both tabs, and isFilterMode decides whether its progress goes to
 * applyFilterProgress or applyBeautyProgress. Beauty state lives in three places that must stay
 * aligned: beautyValues, the beautyItems grid, and effectType. setEffectDisplay must be called
 * before initWidgets, because building the beauty tab already pushes values through effectDisplay.
 */
package sensetime.senseme.com.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.common.utils.StringUtils;
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import sensetime.senseme.com.effects.adapter.BeautyItemAdapter;
import sensetime.senseme.com.effects.adapter.FilterItemDecoration;
import sensetime.senseme.com.effects.adapter.FilterItemViewBinder;
import sensetime.senseme.com.effects.adapter.ObjectAdapter;
import sensetime.senseme.com.effects.display.EffectDisplay;
import sensetime.senseme.com.effects.glutils.DisplayUtils;
import sensetime.senseme.com.effects.utils.FileUtils;
import sensetime.senseme.com.effects.utils.FilterUtils;
import sensetime.senseme.com.effects.utils.SenseConfig;
import sensetime.senseme.com.effects.view.BeautyItem;
import sensetime.senseme.com.effects.view.BeautySeekBar;
import sensetime.senseme.com.effects.view.FilterInfo;
import sensetime.senseme.com.effects.view.FilterItem;
import sensetime.senseme.com.effects.view.ObjectItem;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.ArrayStringUtils;

/**
 * 滤镜美颜
 *
 */
public class SenseBeautyFragment extends BaseFragment implements SensorEventListener, View.OnClickListener {
    private static final String TAG = "SenseBeautyFragment";
    /**
     * Nineteen grid items whose positions match the indexes of beautyValues and the cases of
     * mapMenuToEffectType. Each item's progress is its value times 100.
     */
    public ArrayList<BeautyItem> beautyItems;
    private EffectDisplay effectDisplay;
    private Context context;
    private RecyclerView rv_beauty_base;
    private BeautyItemAdapter beautyBaseAdapter;
    private RecyclerView rv_beauty_options;
    private BeautyItemAdapter optionsAdapter;

    private BeautySeekBar seekBar;

    /**
     * Set only by switchTab. It routes seek-bar changes to the filter path when true and to the
     * beauty path otherwise.
     */
    private boolean isFilterMode;
    private ArrayList<FilterInfo> filterList;

    @Nullable
    private MultiTypeAdapter filterAdapter;
    private RecyclerView recyclerView_filter;

    private TextView tv_filter;
    private TextView tv_beauty;
    private View underline_filter;
    private View underline_beauty;

    /**
     * Adapter for the object list returned by FileUtils.getObjectList. Its selected position is
     * also changed from messageHandler.
     */
    private ObjectAdapter menuAdapter;
    private List<ObjectItem> menuItems;
    public static final int MESSAGE_REFRESH = 6;

    /**
     * Maps each option index (0 to 3) to the beauty item selected under that option. isSignedMenu
     * and applyBeautyProgress both read the entry for currentMenuIndex.
     */
    private HashMap<Integer, Integer> selectedIndexMap = new HashMap<>();
    /**
     * Index of the object menu entry that is currently on, or -1 when none is. The menu click
     * listener uses it to toggle.
     */
    private int selectedMenu = -1;

    /**
     * Starts empty. initFilterViews replaces it with one strength per filter item, so that
     * filterValues[selectedFilter] lines up with the adapter's items.
     */
    private int[] filterValues = new int[]{};

    /**
     * Live beauty values, indexed like beautyItems. A non-empty saved preference string replaces
     * them in initBeautyViews. Entries 9, 10, 12 and 13 are signed (-1 to 1); the others are
     * treated as 0 to 1.
     */
    private float[] beautyValues = new float[]{0.5f, 0.5f, 0.8f, 0.45f, 0.4f, 0.34f,
            0.12f, 0.2f, 0.45f, 0.2f, -0.5f, 0.3f,
            0.1f, 0.2f, 0.3f, 0.5f, 0.5f, 0.5f, 0.0f};

    /**
     * Copied into beautyValues by selectMenu(0, true) when the user confirms a reset. It has the
     * same length as beautyValues, so the array copy fills every slot.
     */
    private float[] defaultBeautyValues = new float[]{0.5f, 0.5f, 0.8f, 0.45f, 0.4f, 0.34f,
            0.12f, 0.2f, 0.45f, 0.2f, -0.5f, 0.3f,
            0.1f, 0.2f, 0.3f, 0.5f, 0.5f, 0.5f, 0.0f};

    /**
     * Fixed set copied into beautyValues whenever option 1 is selected. The grid and seek bar are
     * hidden while it is active.
     */
    private float[] presetValuesOne = new float[]{0.4f, 0.2f, 0.75f, 0.3f, 0.2f, 0.0f,
            0.1f, 0.1f, 0.2f, 0.3f, 0.0f, 0.25f,
            0.1f, 0.15f, 0.3f, 0.5f, 0.5f, 0.5f, 0.0f};

    /**
     * Fixed set copied into beautyValues whenever option 2 is selected.
     */
    private float[] presetValuesTwo = new float[]{0.5f, 0.5f, 0.8f, 0.7f, 0.7f, 0.0f,
            0.0f, 0.2f, 0.0f, 0.0f, -0.5f, 0.15f,
            0.2f, 0.15f, 0.3f, 0.5f, 0.5f, 0.5f, 0.0f};

    /**
     * Parameter code sent with the seek bar's value in applyBeautyProgress. It is set by
     * mapMenuToEffectType; the starting 2 is the code for item 0.
     */
    private int effectType = 2;

    /**
     * Default option index. initFilterViews overwrites it with the value stored in UserInfoConfig
     * before the beauty tab is first shown.
     */
    private int currentMenuIndex = 3;
    /**
     * Last grid item the user tapped. It is reselected whenever option 3 is entered and is cleared
     * to 0 by the reset dialog.
     */
    private int selectedBeautyOption = 0;

    /**
     * Created as a field, so it runs on the thread that builds the fragment. It is handed to
     * effectDisplay in initBeautyViews. A MESSAGE_REFRESH message marks object menu entry 1 as
     * selected and redraws the list.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_REFRESH) {
                menuAdapter.setSelectedPosition(1);
                menuAdapter.notifyDataSetChanged();
            }
        }
    };
    private boolean isPaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    /**
     * Must be called before initWidgets and onResume, since both paths dereference effectDisplay.
     */
    public void setEffectDisplay(EffectDisplay effectDisplay) {
        this.effectDisplay = effectDisplay;
    }

    /**
     * Values are loaded from preferences before the grid is built, because each item's starting
     * progress is derived from beautyValues. Filter views are built last, and their final
     * switchTab call settles the visible tab and the seek bar.
     */
    private void initBeautyViews() {
        FileUtils.copyModelFiles(context);

        // An empty or missing preference keeps the field's built-in values. Otherwise the stored
        // string is parsed back into the float array written by applyBeautyProgress.
        if (!StringUtils.isEmpty(PreferenceUtils.getString(context, "KEY_SENSE_BEAUTY"))) {
            beautyValues = ArrayStringUtils.toFloatArray(PreferenceUtils.getString(context, "KEY_SENSE_BEAUTY"));
            Logger.log("本地保存的美颜值：" + Arrays.toString(beautyValues));
        }

        // The parsed strengths are passed to FilterUtils.getFilterList in initFilterViews and then
        // rebuilt from the list it returns.
        if (!StringUtils.isEmpty(PreferenceUtils.getString(context, "KEY_SENSE_FILTER"))) {
            filterValues = ArrayStringUtils.toIntArray(PreferenceUtils.getString(context, "KEY_SENSE_FILTER"));
            Logger.log("本地保存的滤镜值：" + Arrays.toString(filterValues));
        }


        // Guarded because setEffectDisplay may not have run yet. In that case no handler is
        // registered.
        if (effectDisplay != null) {
            effectDisplay.setHandler(messageHandler);
        }

        seekBar = rootView.findViewById(R.id.beauty_seek_bar);
        // The bar's progress is given raw to whichever tab is active, and each apply method
        // rescales it.
        seekBar.setOnProgressChangeListener(new BeautySeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress) {
                if (isFilterMode) {
                    applyFilterProgress(progress);
                } else {
                    applyBeautyProgress(progress);
                }
            }
        });

        rv_beauty_base = rootView.findViewById(R.id.rv_beauty_base);

        final GridLayoutManager baseLayoutManager = new GridLayoutManager(context, 5);
        rv_beauty_base.setLayoutManager(baseLayoutManager);


        rv_beauty_base.addItemDecoration(new GridItemDecoration(5, DisplayUtils.dp2px(context, 15f), false));

        // The order of these nineteen items defines the index used by beautyValues,
        // mapMenuToEffectType, applyAllBeautyValues and isSignedMenu. Reordering any one of them
        // breaks the others.
        beautyItems = new ArrayList<>();
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_mb_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_mb_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_hr_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_hr_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_mp_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_mp_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sl_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sl_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_dy_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_dy_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_xl_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_xl_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_zl_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_zl_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_yy_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_yy_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_slx_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_slx_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_xb_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_xb_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_et_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_et_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sb_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sb_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cb_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cb_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_zx_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_zx_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_ly_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_ly_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_qhyq_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_qhyq_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_qflw_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_qflw_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_ly_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_ly_pre)));
        beautyItems.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sqg_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sqg_pre)));

        // Worked example: a value of 0.45 gives item progress 45, and the signed -0.5 gives -50.
        for (int i = 0; i < beautyItems.size(); i++) {
            beautyItems.get(i).setProgress((int) (beautyValues[i] * 100));
        }

        beautyBaseAdapter = new BeautyItemAdapter(context, beautyItems);

        rv_beauty_base.setAdapter(beautyBaseAdapter);

        // Every option starts with grid item 0 selected. This also keeps isSignedMenu from reading
        // a missing key for these four options.
        selectedIndexMap.put(0, 0);
        selectedIndexMap.put(1, 0);
        selectedIndexMap.put(2, 0);
        selectedIndexMap.put(3, 0);

        // Option positions 0 to 3 are what selectMenu switches on: reset, the two fixed presets,
        // and the editable grid.
        ArrayList<BeautyItem> optionList = new ArrayList<>();
        optionList.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cz_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cz_pre)));
        optionList.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_zrxy_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_zrxy_pre)));
        optionList.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_dysl_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_dysl_pre)));
        optionList.add(new BeautyItem("", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_zdy_nor), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_zdy_pre)));

        rv_beauty_options = rootView.findViewById(R.id.rv_beauty_options);
        optionsAdapter = new BeautyItemAdapter(context, optionList);
        rv_beauty_options.setAdapter(optionsAdapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        rv_beauty_options.setLayoutManager(layoutManager);

        menuItems = FileUtils.getObjectList();
        menuAdapter = new ObjectAdapter(menuItems, context);
        menuAdapter.setSelectedPosition(-1);

        // Bar progress is the value times 200, so 0.5 becomes 100. switchTab sets the bar again at
        // the end of initialization.
        seekBar.setProgress((int) (beautyValues[0] * 200));

        initFilterViews();
    }

    /**
     * Turns a seek-bar position into a value for the item selected under the current option. The
     * value is sent to the display, mirrored into the grid item and beautyValues, and the whole
     * array is saved.
     */
    private void applyBeautyProgress(int progress) {

        // Signed items use the bar one-to-one: progress -50 gives -0.5 and item progress -50.
        if (isSignedMenu()) {
            effectDisplay.setBeautyParam(effectType, progress / 100f);
            beautyItems.get(selectedIndexMap.get(currentMenuIndex)).setProgress(progress);
            beautyValues[selectedIndexMap.get(currentMenuIndex)] = progress / 100f;
        } else {
            // Unsigned items are halved twice over: progress 100 sends 0.5 and shows 50 on the
            // item, matching selectBeautyItem, which sets the bar to item progress times 2.
            effectDisplay.setBeautyParam(effectType, progress / 200f);
            beautyItems.get(selectedIndexMap.get(currentMenuIndex)).setProgress(progress / 2);
            beautyValues[selectedIndexMap.get(currentMenuIndex)] = progress / 200f;
        }

        // Only the changed cell is rebound, so the rest of the grid keeps its state.
        beautyBaseAdapter.notifyItemChanged(selectedIndexMap.get(currentMenuIndex));

        Logger.logFormat("" + ArrayStringUtils.fromFloatArray(beautyValues), new Object[0]);

        // Every bar change rewrites the full array under KEY_SENSE_BEAUTY, which initBeautyViews
        // reads on the next start.
        PreferenceUtils.putString(context, "KEY_SENSE_BEAUTY", ArrayStringUtils.fromFloatArray(beautyValues));

        effectDisplay.enableBeauty(true);

    }

    /**
     * Builds the filter grid from the saved strengths and then opens the beauty tab. It runs from
     * initBeautyViews after rootView lookups are possible.
     */
    private void initFilterViews() {

        // filterValues is resized to the list's length and refilled from each item's strength.
        // This keeps it the same size as the adapter's items even when the saved array had a
        // different length.
        List<FilterItem> filterList = FilterUtils.getFilterList(filterValues);
        filterValues = new int[filterList.size()];
        for (int i = 0; i < filterValues.length; i++) filterValues[i] = filterList.get(i).strength;


        filterAdapter = new MultiTypeAdapter();
        filterAdapter.register(FilterItem.class, new sensetime.senseme.com.effects.adapter.FilterItemViewBinder(filterList, new sensetime.senseme.com.effects.listener.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(int lastIndex, int currentIndex) {

                // Both the old and the new positions are rebound so that only the selection
                // highlight moves.
                filterAdapter.notifyItemChanged(lastIndex);
                filterAdapter.notifyItemChanged(currentIndex);

                // The bar works at twice the stored strength. Setting it to senseFilterValue * 2
                // and passing the same number to applyFilterProgress, which halves it, applies the
                // stored strength to the newly chosen filter.
                int thisValue = UserInfoConfig.getInstance().senseFilterValue * 2;
                seekBar.setProgress(thisValue);

                applyFilterProgress(thisValue);

            }


        }));
        filterAdapter.setItems(filterList);


        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        FilterItemDecoration filterItemDecoration = new FilterItemDecoration(gridLayoutManager);

        recyclerView_filter = rootView.findViewById(R.id.recyclerView_filter);
        // With no item animator, the notifyItemChanged calls above redraw the cells at once
        // instead of running the default change animation.
        recyclerView_filter.setItemAnimator(null);
        recyclerView_filter.setLayoutManager(gridLayoutManager);
        recyclerView_filter.removeItemDecoration(filterItemDecoration);
        recyclerView_filter.addItemDecoration(filterItemDecoration);
        recyclerView_filter.setAdapter(filterAdapter);

        filterAdapter.notifyDataSetChanged();

        tv_filter = rootView.findViewById(R.id.tv_filter);
        tv_beauty = rootView.findViewById(R.id.tv_beauty);
        underline_beauty = rootView.findViewById(R.id.underline_beauty);
        underline_filter = rootView.findViewById(R.id.underline_filter);

        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(true);
            }
        });

        tv_beauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(false);
            }
        });

        // Restores the last saved option. switchTab(false) then calls selectMenu with resetParam
        // false, so option 0 keeps the loaded values instead of the defaults.
        currentMenuIndex = UserInfoConfig.getInstance().senseMenuIndex;
        switchTab(false);
    }


    /**
     * Halves the bar progress into a strength for the filter whose index is stored in
     * UserInfoConfig.senseFilter, then updates the item, filterValues, the config and the display,
     * and saves all strengths.
     */
    private void applyFilterProgress(int progress) {
        // It returns early when the filter adapter has not been built yet or is empty. This
        // happens when the bar fires before initFilterViews has run.
        if (filterAdapter == null || filterAdapter.getItems().size() == 0) {
            return;
        }

        // Example: bar progress 80 gives a stored strength of 40, and switchTab reverses this by
        // doubling.
        progress = (int) (progress / 2f);

        List<?> items = filterAdapter.getItems();
        int selectedFilter = UserInfoConfig.getInstance().senseFilter;

        // selectedFilter indexes both the adapter items and filterValues, which initFilterViews
        // keeps the same length.
        FilterItem feature = (FilterItem) items.get(selectedFilter);
        feature.strength = progress;

        filterValues[selectedFilter] = progress;

        // Writing index, strength and model back to UserInfoConfig is what switchTab and
        // onFilterSelected read the next time.
        UserInfoConfig.getInstance().updateSenseFilter(selectedFilter, progress, feature.model);

        Logger.log("" + feature.name + " model: " + feature.model + " 的值更新为：" + progress);

        // An item with no model turns the filter off and hides the bar, so there is nothing to
        // adjust. Any other item loads its style path and then its strength.
        if (feature.model == null) {
            effectDisplay.enableFilter(false);
            seekBar.setVisibility(View.GONE);
        } else {

            seekBar.setVisibility(View.VISIBLE);
            String filterPath = FilterUtils.getFilterPath(feature.model);

            Logger.log("" + filterPath);

            effectDisplay.setFilterStyle(filterPath);
            effectDisplay.enableFilter(true);

            // The display receives FilterUtils' mapping of filter index and strength, not the raw
            // 0 to 100 number.
            effectDisplay.setFilterStrength(FilterUtils.getFilterStrength(selectedFilter, progress));
        }

        // Saved as an int array string under KEY_SENSE_FILTER, which initBeautyViews parses back
        // on the next start.
        PreferenceUtils.putString(context, "KEY_SENSE_FILTER", ArrayStringUtils.fromIntArray(filterValues));
    }

    /**
     * Toggles the visibility of the tab views and rebinds the seek bar. The filter tab gets range
     * 0 to 100 at twice the saved strength; the beauty tab re-enters the current option without
     * resetting values.
     */
    private void switchTab(boolean isFilterMode) {
        this.isFilterMode = isFilterMode;

        tv_filter.setSelected(isFilterMode);
        tv_beauty.setSelected(!isFilterMode);

        recyclerView_filter.setVisibility(isFilterMode ? View.VISIBLE : View.GONE);
        rv_beauty_base.setVisibility(isFilterMode ? View.GONE : View.VISIBLE);
        rv_beauty_options.setVisibility(isFilterMode ? View.GONE : View.VISIBLE);
        underline_filter.setVisibility(isFilterMode ? View.VISIBLE : View.GONE);
        underline_beauty.setVisibility(isFilterMode ? View.GONE : View.VISIBLE);

        if (isFilterMode) {
            int thisValue = UserInfoConfig.getInstance().senseFilterValue;
            seekBar.setLimit(0, 100);
            seekBar.setProgress(thisValue * 2);
        } else {

            selectMenu(currentMenuIndex, false);

        }

    }

    /**
     * Must run after initBeautyViews, because every adapter it touches is created there.
     */
    private void initListeners() {

        prepareListeners();

        optionsAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each adapter tags its item views with the position, which is parsed back into an
                // index here.
                final int index = Integer.parseInt(v.getTag().toString());
                Logger.log("" + index);

                // Option 0 overwrites the user's values, so it waits for confirmation. The other
                // options switch immediately.
                if (index == 0) {
                    com.gj.basemodule.ui.dialog.NormalDialog.Builder dialog = new com.gj.basemodule.ui.dialog.NormalDialog.Builder(activity);
                    dialog.setMessage(AppUtils.getString(R.string.reset_beauty)
                            + AppUtils.getString(R.string.reset_beauty_options)).setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Restores the defaults and pushes them to the display. selectMenu(3,
                            // true) then switches to the editable grid, where the cleared
                            // selectedBeautyOption selects item 0.
                            selectMenu(0, true);
                            selectedBeautyOption = 0;
                            selectMenu(3, true);
                        }
                    }).build().show();

                } else {
                    selectMenu(index, true);
                }
            }
        });

        // Toggle behavior: tapping the active entry clears the selection to -1 and turns the
        // object effect off. Tapping another entry turns it on and restarts its tracking.
        menuAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
                if (selectedMenu == index) {
                    selectedMenu = -1;
                    menuAdapter.setSelectedPosition(selectedMenu);
                    menuAdapter.notifyDataSetChanged();
                    effectDisplay.enableObject(false);
                } else {
                    menuAdapter.setSelectedPosition(index);
                    effectDisplay.enableObject(true);
                    effectDisplay.resetObjectTrack();
                    menuAdapter.notifyDataSetChanged();
                    selectedMenu = index;
                }
            }
        });

        // A tapped grid item is remembered in selectedBeautyOption so that option 3 can restore it
        // later.
        beautyBaseAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
                selectedBeautyOption = index;
                selectBeautyItem(index);
            }
        });

        effectDisplay.enableBeauty(true);

    }

    /**
     * Makes index the active item for the current option and updates effectType. It then rescales
     * the bar: signed items use range -100 to 100 at item progress, and the others use 0 to 100 at
     * item progress times 2.
     */
    private void selectBeautyItem(int index) {
        beautyBaseAdapter.setSelectedPosition(index);
        selectedIndexMap.put(currentMenuIndex, index);
        mapMenuToEffectType(index);
        // isSignedMenu reads selectedIndexMap, so the map must be updated before this check.
        if (isSignedMenu()) {
            seekBar.setLimit(-100, 100);
            seekBar.setProgress(beautyItems.get(index).getProgress());
        } else {
            seekBar.setLimit(0, 100);
            seekBar.setProgress(beautyItems.get(index).getProgress() * 2);
        }
        beautyBaseAdapter.notifyDataSetChanged();
    }

    /**
     * resetParam is true only for user taps. It saves the option index to UserInfoConfig and
     * allows option 0 to load the defaults; the startup call from switchTab passes false.
     */
    private void selectMenu(int index, boolean resetParam) {
        optionsAdapter.setSelectedPosition(index);
        currentMenuIndex = index;

        if (resetParam) {
            UserInfoConfig.getInstance().updateSenseMenuIndex(index);
        }

        // Option 0 loads the defaults only on a user action. On startup it reapplies whatever was
        // loaded. In both cases item 0 becomes selected.
        if (index == 0) {

            seekBar.setVisibility(View.VISIBLE);
            rv_beauty_base.setVisibility(View.VISIBLE);

            if (resetParam) {
                Logger.log("主动点击重置参数");
                System.arraycopy(defaultBeautyValues, 0, beautyValues, 0, defaultBeautyValues.length);
            }

            resetCurrentValues();

        } else if (index == 1) {
            // Presets overwrite beautyValues in memory and push them to the display. This path
            // does not write them to preferences; only applyBeautyProgress saves values.
            System.arraycopy(presetValuesOne, 0, beautyValues, 0, presetValuesOne.length);
            resetCurrentValues();
            seekBar.setVisibility(View.GONE);
            rv_beauty_base.setVisibility(View.GONE);
        } else if (index == 2) {
            System.arraycopy(presetValuesTwo, 0, beautyValues, 0, presetValuesTwo.length);
            resetCurrentValues();
            seekBar.setVisibility(View.GONE);
            rv_beauty_base.setVisibility(View.GONE);
        } else if (index == 3) {
            // Option 3 pushes the current values as they are and restores the item selected
            // before, rather than item 0.
            seekBar.setVisibility(View.VISIBLE);
            rv_beauty_base.setVisibility(View.VISIBLE);
            applyAllBeautyValues(currentMenuIndex);
            selectBeautyItem(selectedBeautyOption);
        }

        optionsAdapter.notifyDataSetChanged();
    }

    /**
     * Pushes every value to the display, refreshes the grid's progress, then selects item 0. With
     * the default 0.5, the bar lands at 100 on a 0 to 100 range.
     */
    private void resetCurrentValues() {
        applyAllBeautyValues(currentMenuIndex);
        syncBeautyItemValues(currentMenuIndex);
        beautyBaseAdapter.notifyDataSetChanged();

        // Setting effectType for item 0 keeps the next bar change aimed at that item. The map and
        // the adapter must agree on the same index.
        mapMenuToEffectType(0);
        selectedIndexMap.put(currentMenuIndex, 0);
        beautyBaseAdapter.setSelectedPosition(0);
        seekBar.setLimit(0, 100);
        seekBar.setProgress(beautyItems.get(0).getProgress() * 2);
    }

    /**
     * Sends all nineteen values, each with the code mapMenuToEffectType gives for the same index.
     * A new item needs matching entries in both places.
     */
    private void applyAllBeautyValues(int menuIndex) {
        effectDisplay.setBeautyParam(2, beautyValues[0]);
        effectDisplay.setBeautyParam(0, beautyValues[1]);
        effectDisplay.setBeautyParam(1, beautyValues[2]);
        effectDisplay.setBeautyParam(4, beautyValues[3]);
        effectDisplay.setBeautyParam(3, beautyValues[4]);
        effectDisplay.setBeautyParam(5, beautyValues[5]);
        effectDisplay.setBeautyParam(9, beautyValues[6]);
        effectDisplay.setBeautyParam(26, beautyValues[7]);
        effectDisplay.setBeautyParam(16, beautyValues[8]);
        effectDisplay.setBeautyParam(12, beautyValues[9]);
        effectDisplay.setBeautyParam(15, beautyValues[10]);
        effectDisplay.setBeautyParam(10, beautyValues[11]);
        effectDisplay.setBeautyParam(11, beautyValues[12]);
        effectDisplay.setBeautyParam(13, beautyValues[13]);
        effectDisplay.setBeautyParam(21, beautyValues[14]);
        effectDisplay.setBeautyParam(22, beautyValues[15]);
        effectDisplay.setBeautyParam(23, beautyValues[16]);
        effectDisplay.setBeautyParam(24, beautyValues[17]);
        effectDisplay.setBeautyParam(27, beautyValues[18]);
    }

    /**
     * Converts each value to grid progress by multiplying by 100 and truncating, so -0.5 becomes
     * -50 and 0.3 becomes 30.
     */
    private void syncBeautyItemValues(int menuIndex) {
        beautyItems.get(0).setProgress((int) (beautyValues[0] * 100));
        beautyItems.get(1).setProgress((int) (beautyValues[1] * 100));
        beautyItems.get(2).setProgress((int) (beautyValues[2] * 100));
        beautyItems.get(3).setProgress((int) (beautyValues[3] * 100));
        beautyItems.get(4).setProgress((int) (beautyValues[4] * 100));
        beautyItems.get(5).setProgress((int) (beautyValues[5] * 100));
        beautyItems.get(6).setProgress((int) (beautyValues[6] * 100));
        beautyItems.get(7).setProgress((int) (beautyValues[7] * 100));
        beautyItems.get(8).setProgress((int) (beautyValues[8] * 100));
        beautyItems.get(9).setProgress((int) (beautyValues[9] * 100));
        beautyItems.get(10).setProgress((int) (beautyValues[10] * 100));
        beautyItems.get(11).setProgress((int) (beautyValues[11] * 100));
        beautyItems.get(12).setProgress((int) (beautyValues[12] * 100));
        beautyItems.get(13).setProgress((int) (beautyValues[13] * 100));
        beautyItems.get(14).setProgress((int) (beautyValues[14] * 100));
        beautyItems.get(15).setProgress((int) (beautyValues[15] * 100));
        beautyItems.get(16).setProgress((int) (beautyValues[16] * 100));
        beautyItems.get(17).setProgress((int) (beautyValues[17] * 100));
        beautyItems.get(18).setProgress((int) (beautyValues[18] * 100));
    }

    /* 将美颜项的序号映射为特效参数类型 */
    private void mapMenuToEffectType(int index) {
        // The cases must follow the order of beautyItems and applyAllBeautyValues. Any index
        // outside 0 to 18 leaves effectType unchanged.
        switch (index) {
            case 0:
                effectType = 2;
                break;
            case 1:
                effectType = 0;
                break;
            case 2:
                effectType = 1;
                break;
            case 3:
                effectType = 4;
                break;
            case 4:
                effectType = 3;
                break;
            case 5:
                effectType = 5;
                break;
            case 6:
                effectType = 9;
                break;
            case 7:
                effectType = 26;
                break;
            case 8:
                effectType = 16;
                break;
            case 9:
                effectType = 12;
                break;
            case 10:
                effectType = 15;
                break;
            case 11:
                effectType = 10;
                break;
            case 12:
                effectType = 11;
                break;
            case 13:
                effectType = 13;
                break;
            case 14:
                effectType = 21;
                break;
            case 15:
                effectType = 22;
                break;
            case 16:
                effectType = 23;
                break;
            case 17:
                effectType = 24;
                break;
            case 18:
                effectType = 27;
                break;
        }

    }

    private void prepareListeners() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sense_beauty;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Writes a process_killed flag into the saved bundle before the base class saves its own
     * state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("process_killed", true);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onResume() {
        Logger.e(TAG, "onResume");
        super.onResume();
        // Resuming always unpauses the display, so effectDisplay must already be set.
        effectDisplay.setPaused(false);
        isPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e(TAG, "onPause");
        isPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initMembers() {
    }

    @Override
    protected void setEventsListeners() {
    }

    @Override
    protected void initWidgets() {
        initBeautyViews();
        initListeners();

        // The isFirstLoad flag in the senseme preferences is cleared after the first build, unless
        // SenseConfig.KEEP_FIRST_LOAD keeps it set. commit writes it synchronously.
        if (getActivity().getSharedPreferences("senseme", Context.MODE_PRIVATE).getBoolean("isFirstLoad", true) &&
                !SenseConfig.KEEP_FIRST_LOAD) {
            SharedPreferences firstSp = getActivity().getSharedPreferences("senseme", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = firstSp.edit();
            editor.putBoolean("isFirstLoad", false);
            editor.commit();

        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Every sensor reading is forwarded unchanged to the display.
        effectDisplay.setSensorEvent(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /* 这些美颜项的取值范围为 -100 到 100 */
    private boolean isSignedMenu() {
        // A missing entry counts as item 0, which is unsigned.
        int selected = selectedIndexMap.get(currentMenuIndex) == null ? 0 : selectedIndexMap.get(currentMenuIndex);
        // Grid items 9, 10, 12 and 13 take both negative and positive values. Callers use this
        // check to choose the bar's range and scale.
        return selected == 9 || selected == 10 || selected == 12 || selected == 13;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
