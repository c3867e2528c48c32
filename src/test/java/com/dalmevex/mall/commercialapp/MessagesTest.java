/*
 * Robolectric tests that drive the Messages tab of the home screen and the notice, settings,
 * do-not-disturb and chat screens behind it, all against the test server reached through the
 * helpers of AppTestBase. Each test logs in first, because the tab and the screens need a session,
 * and then taps views and waits for asynchronous replies with waitFor. The notice lists load in
 * pages of ten rows, and scrolling a list to its end asks for the next page. The private helpers
 * at the bottom open the popup items, build the screen a tap started, page a list and read a row,
 * and pick a time in the time dialog.
 */
package com.dalmevex.mall.commercialapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.dalmevex.mall.commercialapp.activity.ChattingActivity;
import com.dalmevex.mall.commercialapp.activity.HelpInfoActivity;
import com.dalmevex.mall.commercialapp.activity.HomeActivity;
import com.dalmevex.mall.commercialapp.activity.KefuActivity;
import com.dalmevex.mall.commercialapp.activity.MessageSettingActivity;
import com.dalmevex.mall.commercialapp.activity.OrderInfoActivity;
import com.dalmevex.mall.commercialapp.liuniukeji.message.JIaoyiNoticeActivity;
import com.dalmevex.mall.commercialapp.liuniukeji.message.NotDistrubActivity;
import com.dalmevex.mall.commercialapp.liuniukeji.message.SystemNoticeActivity;
import com.netease.nimlib.sdk.NimIntent;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue "Messages": the Messages tab, both notice lists, the notification settings, do not disturb, the chat entrance. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestBase {

    @Test
    public void messagesTabShowsNewestNoticesWithUnreadCountsAndItsPopupOpensThreeScreens() {
        HomeActivity home = logIn();
        click(home, R.id.tab_message);
        // The counts arrive with asynchronous replies, so the test polls until both badges show
        // them rather than reading them once.
        assertTrue(waitFor(() -> "3".equals(text(home, R.id.conversation_number_system))
                && "2".equals(text(home, R.id.conversation_number_transaction))));
        assertEquals("端午节期间平台服务照常进行，祝您节日快乐！", text(home, R.id.conversation_text_system));
        assertEquals("2024-06-28 09:40:00", text(home, R.id.conversation_time_transaction));
        assertEquals("订单 HS202406285038：订单已取消", text(home, R.id.conversation_text_transaction));
        assertEquals("暂无消息", text(home, R.id.conversation_text_interaction));
        // An empty adapter means the online list has no recent chat contacts.
        assertEquals(0, ((android.widget.ListView) home.findViewById(R.id.conversation_list_online)).getAdapter().getCount());

        // Each popupItem call reopens the popup and consumes the next started intent, so each
        // assertion sees only the screen its own item started.
        assertEquals(HelpInfoActivity.class.getName(), popupItem(home, R.id.message_fankui).getComponent().getClassName());
        assertEquals(KefuActivity.class.getName(), popupItem(home, R.id.message_kefu_tv).getComponent().getClassName());
        assertEquals(MessageSettingActivity.class.getName(), popupItem(home, R.id.setting_icon).getComponent().getClassName());
    }

    @Test
    public void systemNoticesPageToTheEndAndTheTabCountDropsOnceRead() {
        HomeActivity home = logIn();
        click(home, R.id.tab_message);
        click(home, R.id.rl_content_system);
        // open checks that the tap on the system row started this very screen and builds it from
        // that intent, so any extras the intent carries reach the screen.
        ActivityController<SystemNoticeActivity> c = open(SystemNoticeActivity.class);
        RecyclerView list = c.get().findViewById(R.id.recycler_view);
        // A first page holds ten rows; the later count of 12 means the second page holds the last
        // two, 10 + 2 = 12.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertEquals("系统通知", text(c.get(), R.id.message_title));
        assertEquals("平台公告", row(list, 0, R.id.title));
        loadMore(list, 12);
        assertEquals("实名认证", row(list, 11, R.id.title));
        loadMore(list, 12);   // past the last page: an empty page leaves the list as it is
        c.pause().stop().restart().start().resume();   // back on the screen: page 1 again, not appended
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        // After the reload the next page is page 2 again, so the count is once more 12 and not 14.
        loadMore(list, 12);

        click(home, R.id.tab_home);
        click(home, R.id.tab_message);
        // Going to another tab and back refreshes the tab, and reading the notices has cleared
        // their unread count, so the badge hides while the newest text stays.
        assertTrue(waitFor(() -> home.findViewById(R.id.conversation_number_system).getVisibility() == View.GONE));
        assertEquals("端午节期间平台服务照常进行，祝您节日快乐！", text(home, R.id.conversation_text_system));
    }

    @Test
    public void transactionNoticesPageCopyAnOrderNumberAndOpenTheOrder() {
        HomeActivity home = logIn();
        click(home, R.id.tab_message);
        click(home, R.id.rl_content_transaction);
        ActivityController<JIaoyiNoticeActivity> c = open(JIaoyiNoticeActivity.class);
        RecyclerView list = c.get().findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertEquals("已取消", row(list, 0, R.id.status));
        assertEquals("已实名认证", row(list, 0, R.id.tv_isreal));
        loadMore(list, 12);
        assertEquals("HS202406055027", row(list, 11, R.id.order_no));

        assertEquals("HS202406255037", row(list, 1, R.id.order_no));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) c.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly this row's order number on the clipboard.
        assertEquals("HS202406255037", clip.getPrimaryClip().getItemAt(0).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(waitForStart());
        OrderInfoActivity order = next(OrderInfoActivity.class);
        // The default 0 makes a missing extra fail the assertion instead of passing by chance.
        assertEquals(5037L, order.getIntent().getLongExtra("order_id", 0));
        c.pause().stop().restart().start().resume();   // back from the order: page 1 again, not appended
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
    }

    @Test
    public void aFailedNoticeLoadMoreIsToldAndTheSamePageLoadsOnceBack() throws Throwable {
        logIn();
        // The same failure and retry is checked on both notice screens, each built directly rather
        // than through the tab.
        for (Class<? extends Activity> cls : java.util.Arrays.asList(SystemNoticeActivity.class, JIaoyiNoticeActivity.class)) {
            RecyclerView list = Robolectric.buildActivity(cls).setup().get().findViewById(R.id.recycler_view);
            // Laid-out rows are needed, or the scroll below cannot reach the end and ask for a
            // page.
            assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0));
            // The first page's replies must be in, so the only request that meets the missing
            // server is the one for page 2.
            assertTrue(waitForReplies());
            withoutServer(() -> {
                // The count is taken before scrolling, so a rise proves a new toast and not an
                // earlier one.
                int toasts = ShadowToast.shownToastCount();
                list.scrollBy(0, 100000);
                assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts));
                assertEquals("网络异常", lastToast());
            });
            logIn();
            list.scrollToPosition(0);
            loadMore(list, 12);   // page 2 again, not page 3
        }
    }

    @Test
    public void notificationSwitchesLoadFromTheServerAndAreKeptThere() {
        HomeActivity home = logIn();
        click(home, R.id.tab_message);
        // The settings screen is built from the intent the popup item started.
        MessageSettingActivity s = Robolectric.buildActivity(MessageSettingActivity.class, popupItem(home, R.id.setting)).setup().get();
        // All three switches start on.
        assertTrue(waitFor(() -> checked(s, R.id.hudong_button) && checked(s, R.id.jiaoyi_button) && checked(s, R.id.system_button)));

        int toasts = ShadowToast.shownToastCount();
        click(s, R.id.hudong_button);
        click(s, R.id.jiaoyi_button);
        // Two switches turned off give two toasts, so the count must rise by exactly two.
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == toasts + 2));
        assertEquals("已关闭", lastToast());
        s.finish();
        // as on another phone: none of the switches stored here, so the reopened screen shows the server's
        android.content.SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(com.dalmevex.mall.commercialapp.utils.ConstantUtils.SHARE_NAME, Context.MODE_PRIVATE).edit();
        // Each key is the prefix plus the kind plus the suffix; with all three gone the screen
        // cannot use stored values and must show what the server returns.
        for (String key : new String[]{"transaction", "interaction", "system"}) prefs.remove("nurse_share_name_switch_" + key + "_message");
        prefs.commit();

        MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class, s.getIntent()).setup().get();
        // The system switch turning on signals that the server's values have arrived; the two
        // switched off earlier must then read off.
        assertTrue(waitFor(() -> checked(again, R.id.system_button)));
        assertFalse(checked(again, R.id.hudong_button));
        assertFalse(checked(again, R.id.jiaoyi_button));
    }

    @Test
    public void doNotDisturbKeepsItsTimesAndHandsThemToNim() {
        HomeActivity home = logIn();
        click(home, R.id.tab_message);
        MessageSettingActivity s = Robolectric.buildActivity(MessageSettingActivity.class, popupItem(home, R.id.setting)).setup().get();
        click(s, R.id.close_message_line);
        NotDistrubActivity d = next(NotDistrubActivity.class);
        click(d, R.id.system_button);
        // Turning do not disturb on before any time is set is refused with a toast.
        assertEquals("请设置设置时间", lastToast());
        pickTime(d, R.id.ll_start_time, 22, 30);
        pickTime(d, R.id.ll_end_time, 7, 0);
        StatusBarNotificationConfig config = NurseApp.getInstance().options().statusBarNotificationConfig;
        assertTrue(config.downTimeToggle);
        assertEquals("22:30", config.downTimeBegin);
        // The hour 7 and minute 0 picked above come out zero-padded as "07:00".
        assertEquals("07:00", config.downTimeEnd);

        // A new instance of the screen must read back the stored switch and times.
        NotDistrubActivity again = Robolectric.buildActivity(NotDistrubActivity.class).setup().get();
        assertTrue(checked(again, R.id.system_button));
        assertEquals("22:30", text(again, R.id.tv_start_time));
        assertEquals("07:00", text(again, R.id.tv_end_time));
        click(again, R.id.system_button);
        // Switching off changes the same config object the app keeps for NIM.
        assertFalse(config.downTimeToggle);
    }

    @Test
    public void chatNotificationOpensTheSendersChatOnlyWhenLoggedIn() {
        IMMessage message = MessageBuilder.createTextMessage("c10001", SessionTypeEnum.P2P, "您好");
        message.setFromAccount("e201");
        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add(message);
        // The message list goes into the extra just as a chat notification would carry it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra(NimIntent.EXTRA_NOTIFY_CONTENT, messages);

        assertTrue(Robolectric.buildActivity(ChattingActivity.class, intent).setup().get().isFinishing());
        // Logged out, the screen closes without starting a session, so NimUIKit logs nothing.
        assertTrue(ShadowLog.getLogsForTag("NimUIKit").isEmpty());
        logIn();
        assertTrue(Robolectric.buildActivity(ChattingActivity.class, intent).setup().get().isFinishing());
        // Logged in, the session is started with the sender account e201 and not with c10001,
        // which is the message's session id.
        assertEquals("startP2PSession: chat with e201", ShadowLog.getLogsForTag("NimUIKit").get(0).msg);
    }

    @Test
    public void anExpiredSessionShowsTheServersMessageOnTheTabAndTheNoticeList() throws Exception {
        HomeActivity home = logIn();
        // The reset comes before the tab opens, so the tab's requests carry the forgotten token.
        resetServer();   // the server forgets the token
        click(home, R.id.tab_message);
        assertTrue(waitFor(() -> "登录已失效，请重新登录".equals(text(home, R.id.conversation_text_transaction))
                && "登录已失效，请重新登录".equals(text(home, R.id.conversation_text_system))));
        // With the session gone no unread count is shown.
        assertEquals(View.GONE, home.findViewById(R.id.conversation_number_transaction).getVisibility());

        click(home, R.id.rl_content_system);
        SystemNoticeActivity notices = next(SystemNoticeActivity.class);
        assertTrue(waitFor(() -> "登录已失效，请重新登录".equals(lastToast())));
        // The list stays empty after the failed load.
        assertEquals(0, ((RecyclerView) notices.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theTabsGiveBackTheirChatObserversWhenTheScreenGoes() {
        logIn();
        assertTrue(waitForReplies());
        // The observer counts are taken before a second home screen is built; after recreate and
        // destroy they must match, so every registration, including the recreated instance's, was
        // given back.
        int recent = nimObservers("MsgServiceObserve/observeRecentContact");
        int system = nimObservers("SystemMessageObserver/observeReceiveSystemMsg");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(waitForReplies());
        c.recreate();
        assertTrue(waitForReplies());
        c.pause().stop().destroy();
        assertEquals(recent, nimObservers("MsgServiceObserve/observeRecentContact"));
        assertEquals(system, nimObservers("SystemMessageObserver/observeReceiveSystemMsg"));
    }

    /** Opens the "+" popup of the Messages tab, taps one of its items and returns the intent it started. */
    private static Intent popupItem(HomeActivity home, int id) {
        click(home, R.id.message_more_icon);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so later calls see later starts
        // only.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Scrolls the list to its end, which asks for the next page, and waits for the given row count. */
    private static void loadMore(RecyclerView list, int rows) {
        // Scrolling a list with no laid-out rows does nothing, so the rows are awaited first.
        waitFor(() -> list.getChildCount() > 0);
        list.scrollBy(0, 100000);
        // hasPendingAdapterUpdates being false means the new rows are applied to the layout, not
        // just counted by the adapter.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == rows && !list.hasPendingAdapterUpdates()));
        // Back at the top, later row reads and the next loadMore start from a known place.
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
    }

    private static String row(RecyclerView list, int position, int id) {
        // A RecyclerView only binds holders for positions near the screen, so the list is scrolled
        // there and the holder awaited before reading it.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity a, int id) {
        return ((ToggleButton) a.findViewById(id)).isChecked();
    }

    /** Opens the time picker from the row, sets the time and confirms it. */
    private static void pickTime(Activity a, int row, int hour, int minute) {
        click(a, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // With null text the first TimePicker found in the dialog is used.
        TimePicker picker = find(root, TimePicker.class, null);
        picker.setHour(hour);
        picker.setMinute(minute);
        // The confirm button is found by its label, since the dialog's buttons are searched by
        // text.
        find(root, TextView.class, "确定").performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /**
     * Searches the tree depth first and returns the first view in child order that has the class
     * and, when text is given, that text; it returns null when nothing matches. A non-null text
     * casts the view to TextView, so it only suits TextView classes.
     */
    private static <V extends View> V find(View v, Class<V> cls, String text) {
        if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
