/*
 * Told the previous and the newly chosen filter positions after a tap.
 */
package sensetime.senseme.com.effects.listener;

public interface OnFilterSelectedListener {
    void onFilterSelected(int lastIndex, int currentIndex);
}
