/*
 * Hosts the four tab fragments in home_container and keeps two parallel lists: fragments and tabs
 * share the indexes 0 to 3. selectTab(i) therefore shows fragments[i] and colours tabs[i].
 * initView builds or recovers the fragments and selects tab 0. initData registers with EventBus
 * and onDestroy unregisters, and both subscribed events bring the orders tab forward. Results the
 * fragments requested through the activity are passed on to mineFragment or homeFragment by
 * request code.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.fragment.HomeFragment;
import com.dalmevex.mall.commercialapp.fragment.MessageFragment;
import com.dalmevex.mall.commercialapp.fragment.MineFragment;
import com.dalmevex.mall.commercialapp.fragment.OrderFragment2;
import com.dalmevex.mall.commercialapp.liuniukeji.event_msg.OrderEventMsg;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Main screen after login: one container holding the four tab fragments (首页, 订单, 消息, 我的)
 * and a bottom bar to switch between them. All four are added up front and switched with
 * show/hide, never replaced, so each keeps its view and OrderFragment2 is registered with
 * EventBus before any OrderEventMsg is posted.
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * HomeFragment asks for the camera through this activity with this code.
     */
    private static final int CAMERA_REQUEST_CODE = 0x1001;
    /**
     * MineFragment starts the settings screen through this activity with this code.
     */
    private static final int MINE_REQUEST_CODE = 1;

    /**
     * Index of the orders tab in fragments and tabs; the other tabs use the literal indexes 0, 2
     * and 3.
     */
    private static final int TAB_ORDER = 1;

    @ViewInject(R.id.tab_home)
    private TextView tab_home;
    @ViewInject(R.id.tab_order)
    private TextView tab_order;
    @ViewInject(R.id.tab_message)
    private TextView tab_message;
    @ViewInject(R.id.tab_mine)
    private TextView tab_mine;

    private HomeFragment homeFragment;
    private OrderFragment2 orderFragment;
    private MessageFragment messageFragment;
    private MineFragment mineFragment;

    /**
     * Same order as tabs: home, order, message, mine. initView fills both lists once.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> tabs = new ArrayList<>();

    /**
     * Posted by HomeFragment's 查看 to open the orders tab.
     */
    public static class MessageEvent {
        /**
         * Carries no data; only its type matters to onMessageEvent.
         */
        public MessageEvent() {
        }
    }

    @Override
    protected void initView() {
        // After a recreation the fragment manager has already restored the fragments, so they
        // are looked up by tag before new ones are added.
        FragmentManager fm = getSupportFragmentManager();
        homeFragment = (HomeFragment) fm.findFragmentByTag("home");
        orderFragment = (OrderFragment2) fm.findFragmentByTag("order");
        messageFragment = (MessageFragment) fm.findFragmentByTag("message");
        mineFragment = (MineFragment) fm.findFragmentByTag("mine");
        FragmentTransaction ft = fm.beginTransaction();
        // Only missing fragments are added. Adding a restored one again would put a second copy in
        // the container.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            ft.add(R.id.home_container, homeFragment, "home");
        }
        if (orderFragment == null) {
            orderFragment = new OrderFragment2();
            ft.add(R.id.home_container, orderFragment, "order");
        }
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
            ft.add(R.id.home_container, messageFragment, "message");
        }
        if (mineFragment == null) {
            mineFragment = new MineFragment();
            ft.add(R.id.home_container, mineFragment, "mine");
        }
        // commit does not run at once, but the show/hide transaction from selectTab is queued
        // after it. The fragments are therefore added before they are shown or hidden.
        ft.commit();

        fragments.add(homeFragment);
        fragments.add(orderFragment);
        fragments.add(messageFragment);
        fragments.add(mineFragment);
        tabs.add(tab_home);
        tabs.add(tab_order);
        tabs.add(tab_message);
        tabs.add(tab_mine);
        // Tab 0 is selected every time initView runs, including after a recreation.
        selectTab(0);
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy, so events posted while the activity is alive
        // but stopped are still delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindListener() {
        tab_home.setOnClickListener(this);
        tab_order.setOnClickListener(this);
        tab_message.setOnClickListener(this);
        tab_mine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                selectTab(0);
                break;
            case R.id.tab_order:
                selectTab(TAB_ORDER);
                break;
            case R.id.tab_message:
                selectTab(2);
                break;
            case R.id.tab_mine:
                selectTab(3);
                break;
        }
    }

    /**
     * Shows the fragment of the given tab, hides the others and highlights the tab.
     */
    private void selectTab(int index) {
        // One transaction per switch. Example: selectTab(1) shows orderFragment, hides the other
        // three, and colours tab_order #3A8EF6 and the rest #333333.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                ft.show(fragments.get(i));
                tabs.get(i).setTextColor(Color.parseColor("#3A8EF6"));
            } else {
                ft.hide(fragments.get(i));
                tabs.get(i).setTextColor(Color.parseColor("#333333"));
            }
        }
        ft.commit();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // No threadMode is given, so EventBus calls this on the thread that posted the event.
        selectTab(TAB_ORDER);
    }

    /**
     * OrderFragment2 switches its own inner tab on the same event; here only the orders tab is
     * brought to the front.
     */
    @Subscribe
    public void onOrderEvent(OrderEventMsg msg) {
        selectTab(TAB_ORDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of requests started by a fragment reach it through super; results of requests
        // the fragments started through this activity are passed on here.
        super.onActivityResult(requestCode, resultCode, data);
        // Example: a result with code 1 reaches mineFragment as well; any other code is left to
        // super alone.
        if (requestCode == MINE_REQUEST_CODE) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only CAMERA_REQUEST_CODE is forwarded. homeFragment asked through the activity, so it
        // would not receive the result otherwise.
        if (requestCode == CAMERA_REQUEST_CODE) {
            homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no event reaches the activity while it is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
