package com.lormedex.calridex.activities;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.model.CallLogBean;
import com.liaotian.jiaoyou.R;
import com.liaotian.jiaoyou.Screens;
import com.liaotian.jiaoyou.TestServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void callsTabNextToMessagesShowsTheCallLog() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        server.get().messages.addCall("u1", "Alice", 30, 1_000_000L);
        ChatMainActivity main = Screens.start(ChatMainActivity.class);
        TextView tab = (TextView) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2);
        assertEquals("Calls", tab.getText().toString());
        tab.performClick();
        Screens.idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        RecyclerView list = page.requireView().findViewById(R.id.recycleView);
        assertEquals("Alice", ((CallLogBean) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0)).getNickname());
    }
}
