package sensetime.senseme.com.effects.utils;

import java.util.ArrayList;
import java.util.List;

import sensetime.senseme.com.effects.view.FilterItem;

public class FilterUtils {

    public static final String FILTER_FOLDER = "filter_portrait";
    public static final int DEFAULT_STRENGTH = 50;

    /** Name and model file of each filter; the first is "no filter". */
    private static final String[][] FILTERS = {
            {"原图", null},
            {"自然", "filter_style_natural.model"},
            {"柔和", "filter_style_soft.model"},
            {"清新", "filter_style_fresh.model"},
            {"暖色", "filter_style_warm.model"},
            {"冷色", "filter_style_cool.model"},
            {"粉嫩", "filter_style_pink.model"},
            {"黑白", "filter_style_mono.model"},
    };

    /** The filters with their saved strengths (0..100); one not saved yet has the default. */
    public static List<FilterItem> getFilterList(int[] savedStrengths) {
        List<FilterItem> list = new ArrayList<>();
        for (int i = 0; i < FILTERS.length; i++) {
            // Saved strengths pair with filters by index, so the table order must match the saved
            // array. A shorter array leaves the rest at 50; extra entries are ignored.
            int strength = i < savedStrengths.length ? savedStrengths[i] : DEFAULT_STRENGTH;
            list.add(new FilterItem(FILTERS[i][0], FILTERS[i][1], strength));
        }
        return list;
    }

    public static String getFilterPath(String model) {
        // "filter_style_soft.model" gives "filter_portrait/filter_style_soft.model".
        return FILTER_FOLDER + "/" + model;
    }

    /** The renderer takes 0..1. */
    public static float getFilterStrength(int filterIndex, int strength) {
        // 50 gives 0.5f and 100 gives 1f.
        return strength / 100f;
    }
}
