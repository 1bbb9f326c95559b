package sensetime.senseme.com.effects.view;

public class FilterItem {
    public String name;
    /** Model file of the filter; null for "no filter". */
    public String model;
    /** 0..100 */
    public int strength;

    /**
     * FilterUtils.getFilterList builds these in the order of its table.
     */
    public FilterItem(String name, String model, int strength) {
        this.name = name;
        this.model = model;
        this.strength = strength;
    }
}
