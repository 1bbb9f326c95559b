/*
 * Holds one immutable list-dialog row: its label, whether taps reach the listener, an int type,
 * and whether the row shows as checked.
 */
package com.gj.basemodule.ui.dialog;

/** One entry of a list dialog. */
public class DialogMenuItem {
    public final String text;
    public final boolean enabled;
    public final int type;
    public final boolean checked;

    /**
     * Rows made this way start unchecked.
     */
    public DialogMenuItem(String text, boolean enabled, int type) {
        this(text, enabled, type, false);
    }

    public DialogMenuItem(String text, boolean enabled, int type, boolean checked) {
        this.text = text;
        this.enabled = enabled;
        this.type = type;
        this.checked = checked;
    }
}
