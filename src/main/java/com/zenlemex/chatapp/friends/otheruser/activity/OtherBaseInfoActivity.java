/*
 * Shows a list of BaseInfoModel entries, passed in through the launching Intent, in a vertical
 * RecyclerView. start packs the list as a parcelable extra. initView sets the title and builds an
 * adapter with one binder. initData reads the extra back and hands it to that adapter, so the
 * adapter must already exist when initData runs. initListener wires the back control to finish the
 * page.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.chatapp.friends.model.BaseInfoModel;
import com.zenlemex.chatapp.friends.otheruser.itembinder.OtherBaseInfoItemViewBinder;
import com.liaotian.jiaoyou.R;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 基本信息列表
 */
public class OtherBaseInfoActivity extends BaseMFragmentActivity {

    /**
     * Key shared by start and initData; both must use the same key for the list to arrive.
     */
    private static final String EXTRA_INFO_LIST = "INFO_LIST";
    private TextView titleView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private ArrayList<BaseInfoModel> infoList;

    public static void start(Context context, ArrayList<BaseInfoModel> infoList) {
        Intent intent = new Intent(context, OtherBaseInfoActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_INFO_LIST, infoList);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        titleView = activity.findViewById(R.id.tvTitle);
        titleView.setText(R.string.info_tag);
        recyclerView = activity.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MultiTypeAdapter();
        // Only BaseInfoModel is registered, so every item passed to setItems is expected to be of
        // that type.
        adapter.register(BaseInfoModel.class, new OtherBaseInfoItemViewBinder());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_base_info;
    }

    private void onBackClick(View view) {
        closePage();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ArrayList<BaseInfoModel> list = getIntent().getParcelableArrayListExtra(EXTRA_INFO_LIST);
        // When the extra is absent, no items are set, so the list shows empty and infoList stays
        // null.
        if (list != null) {
            this.infoList = list;
            adapter.setItems(infoList);
            // setItems only swaps the data, so the view is told to redraw here.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {
        // The back control is looked up in the activity's own layout, and pressing it finishes the
        // activity.
        activity.findViewById(R.id.rlBack).setOnClickListener(view -> onBackClick(view));
    }

    private void closePage() {
        activity.finish();
    }

}
