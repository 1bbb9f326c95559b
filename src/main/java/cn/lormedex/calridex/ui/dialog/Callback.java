package cn.lormedex.calridex.ui.dialog;

/** The answer of a BlockedUserDialogs confirm dialog. */
public abstract class Callback {
    public abstract void onConfirm();

    /**
     * Cancel does nothing unless overridden; only onConfirm must be written.
     */
    public void onCancel() {
    }
}
