/*
 * A full-screen, transparent bottom dialog that hosts a SenseBeautyFragment as a child fragment
 * and passes it the EffectsRenderer given through setDisplay. The renderer reaches the fragment
 * only in onCreate, so setDisplay has to be called before the dialog is shown. The layout supplies
 * the container the fragment is placed in, and a tap on that container closes the dialog.
 */
package sensetime.senseme.com.effects;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.gj.basemodule.utils.FragmentUtils;

import sensetime.senseme.com.effects.display.EffectsRenderer;

public class SenseBeautyDialog extends DialogFragment {

    private View rootView;


    private EffectsRenderer display;

    public void setDisplay(EffectsRenderer display) {
        this.display = display;
    }

    private SenseBeautyFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a title-less style with BottomDialogTheme; it is set in onCreate, before the dialog
        // window is built.
        this.setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme);
        // The fragment is created once per dialog instance and added again on each onCreate; a
        // recreated dialog takes the panel restored in its container instead of adding another.
        if(fragment==null)
            fragment=(SenseBeautyFragment) getChildFragmentManager().findFragmentById(R.id.fy_beauty);
        if(fragment==null)
            fragment=new SenseBeautyFragment();
        fragment.setEffectDisplay(display);
        if(!fragment.isAdded())
            FragmentUtils.addFragment(getChildFragmentManager(),fragment,R.id.fy_beauty);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.dialog_sense_beauty,container,false);
        // Taps on the fragment container itself that the panel's own views do not consume dismiss
        // the dialog.
        rootView.findViewById(R.id.fy_beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window size and attributes are applied here because the dialog's window exists by
        // onStart. Full size, no dim and a transparent background keep the content behind visible,
        // with the content anchored to the bottom.
        Window window = getDialog().getWindow();
        if (window != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setLayout(width, height);
            window.setDimAmount(0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from showing, such as an IllegalStateException after state is saved, are
        // printed and swallowed, so the dialog then simply does not appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
