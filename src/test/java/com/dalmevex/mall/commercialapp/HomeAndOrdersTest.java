/*
 * Robolectric tests on a 400dp by 800dp screen cover the provider's Home dashboard and the orders
 * fragment tagged "order", including its status tabs, paging and row buttons. They also cover the
 * order detail, the employer profile and the refund lists. Each test logs in, then acts through
 * views, popups, permission results and faked touch drags. It checks toasts, started intents,
 * requests counted by pattern, and what the lists hold after a reload or a resume. The helpers
 * read the orders list and its rows after scrolling them into view, take the newest popup or
 * started intent, and drag the refresh container to trigger a pull-down refresh or a pull-up
 * load-more.
 */
package com.dalmevex.mall.commercialapp;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.activity.AllOrderActivity;
import com.dalmevex.mall.commercialapp.activity.CommentActivity;
import com.dalmevex.mall.commercialapp.activity.EditCommentActivity;
import com.dalmevex.mall.commercialapp.activity.EmployerInfoActivity;
import com.dalmevex.mall.commercialapp.activity.HomeActivity;
import com.dalmevex.mall.commercialapp.activity.MarketingActivity;
import com.dalmevex.mall.commercialapp.activity.MyPurshActivity;
import com.dalmevex.mall.commercialapp.activity.OrderInfoActivity;
import com.dalmevex.mall.commercialapp.activity.RefundActivity;
import com.dalmevex.mall.commercialapp.activity.ReplyCommentActivity;
import com.dalmevex.mall.commercialapp.activity.ResumeActivity;
import com.dalmevex.mall.commercialapp.activity.TransactionHistoryActivity;
import com.dalmevex.mall.commercialapp.liuniukeji.message.JIaoyiNoticeActivity;
import com.google.zxing.activity.CaptureActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue "Home dashboard and orders": Home, the Orders tab and its rows, detail, employer profile, refund lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class HomeAndOrdersTest extends AppTestBase {

    /**
     * The dashboard shows the provider's name, area and order counts. In-service and look-notes
     * switch to the orders fragment inside Home rather than starting a screen. Each shortcut
     * starts its own activity.
     */
    @Test
    public void dashboardShowsTheProviderAndOpensOrdersAndShortcuts() {
        HomeActivity home = logIn();
        assertTrue(waitFor(() -> "38".equals(text(home, R.id.txt_order_all))));
        assertEquals("周阿姨", text(home, R.id.txt_nurse_name));
        assertEquals("浙江省杭州市西湖区", text(home, R.id.txt_nurse_service_area));
        // The five status counts are joined into one string, so a mismatch shows all five at once.
        assertEquals("3 3 2 26 3", text(home, R.id.txt_order_unpay) + " " + text(home, R.id.txt_order_payed) + " "
                + text(home, R.id.txt_order_inwork) + " " + text(home, R.id.txt_order_comment) + " " + text(home, R.id.txt_order_refund));
        // getCreatedFromResId tells which resource the ImageView's drawable was made from.
        assertEquals(R.mipmap.l3, shadowOf(((ImageView) home.findViewById(R.id.v123)).getDrawable()).getCreatedFromResId());

        // The orders fragment loads its first tab (3 rows) while still hidden behind the
        // dashboard.
        assertTrue(waitFor(() -> rows(home) == 3));
        click(home, R.id.ll_inService);
        // ll_inService reveals the orders fragment on its in-service tab, which has 2 rows.
        assertFalse(orders(home).isHidden());
        assertTrue(waitFor(() -> rows(home) == 2 && "已到岗".equals(rowText(list(home), 0, R.id.order_status))));
        click(home, R.id.tab_home);
        assertTrue(orders(home).isHidden());
        click(home, R.id.txt_look_notes);
        assertFalse(orders(home).isHidden());

        // ids and screens are paired by index, so both arrays must keep the same length and order.
        int[] ids = {R.id.linear_jl, R.id.linear_eva, R.id.linear_tk, R.id.linear_yx, R.id.linear_jymx, R.id.linear_wallet, R.id.ll_leijidingdan};
        Class<?>[] screens = {ResumeActivity.class, CommentActivity.class, RefundActivity.class, MarketingActivity.class,
                TransactionHistoryActivity.class, MyPurshActivity.class, AllOrderActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            // started() consumes the next started intent. Each click must therefore start its
            // screen, or the assertion fails with the last toast as its message.
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    /**
     * Coming back to Home must not add a second recent-contact observer. The orders fragment's
     * view, rebuilt by a detach and attach, must still answer the in-service link.
     */
    @Test
    public void dashboardKeepsOneChatObserverAndAnOrdersViewMadeAgainFollowsItsLinks() {
        HomeActivity home = logIn();
        assertTrue(waitFor(() -> "38".equals(text(home, R.id.txt_order_all))) && waitForReplies());
        // The observer count is taken once the first round of replies has arrived, so the
        // comparison after coming back measures only what the resume adds.
        int observers = nimObservers("MsgServiceObserve/observeRecentContact");
        comeBack(home);
        assertTrue(waitForReplies());
        assertEquals(observers, nimObservers("MsgServiceObserve/observeRecentContact"));

        // commitNow runs each transaction at once. The detach therefore destroys the fragment's
        // view before the attach builds a new one.
        home.getSupportFragmentManager().beginTransaction().detach(orders(home)).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(orders(home)).commitNow();
        click(home, R.id.ll_inService);
        assertTrue(waitFor(() -> rows(home) == 2 && "已到岗".equals(rowText(list(home), 0, R.id.order_status))));
    }

    /**
     * The order switch starts checked. Turning it off asks 是否停止接单 first. A new login shows it off,
     * which means the state came from the server, and turning it back on needs no confirm.
     */
    @Test
    public void switchStopsTakingOrdersAfterAConfirmAndStaysAfterAReload() {
        HomeActivity home = logIn();
        CheckBox box = home.findViewById(R.id.order_setting_button);
        assertTrue(waitFor(() -> "38".equals(text(home, R.id.txt_order_all))));
        assertTrue(box.isChecked());
        click(home, R.id.order_setting);
        assertEquals("是否停止接单", ((TextView) popup().findViewById(R.id.message)).getText().toString());
        popup().findViewById(R.id.confim_button).performClick();
        assertTrue(waitFor(() -> !box.isChecked()));

        // A second login builds a new HomeActivity, so box2 reflects only what was loaded, not the
        // old view's state.
        HomeActivity again = logIn();
        CheckBox box2 = again.findViewById(R.id.order_setting_button);
        assertFalse(box2.isChecked());
        click(again, R.id.order_setting);
        assertTrue(waitFor(box2::isChecked));
    }

    /**
     * A typed arrival code goes through three cases. A wrong code is refused, a code for an order
     * already arrived is refused with the popup left open, and a valid code starts that order's
     * service and closes the popup. That order then appears as the third in-service row.
     */
    @Test
    public void typedArrivalCodeStartsTheServiceAndWrongOnesAreRefused() {
        HomeActivity home = logIn();
        click(home, R.id.linear_input_num);
        // The same popup view is kept and typed into for all three tries.
        View code = popup();
        ((EditText) code.findViewById(R.id.et)).setText("111111");
        code.findViewById(R.id.confim_button).performClick();
        assertTrue(waitFor(() -> "到岗码错误".equals(lastToast())));
        ((EditText) code.findViewById(R.id.et)).setText("571036");
        code.findViewById(R.id.confim_button).performClick();
        assertTrue(waitFor(() -> "该订单已到岗".equals(lastToast())));
        assertTrue(latestPopup().isShowing());

        ((EditText) code.findViewById(R.id.et)).setText("483920");
        code.findViewById(R.id.confim_button).performClick();
        assertTrue(waitFor(() -> "到岗成功，订单 HS202404145001 开始服务".equals(lastToast())));
        assertFalse(latestPopup().isShowing());
        click(home, R.id.ll_inService);
        assertTrue(waitFor(() -> rows(home) == 3 && "已到岗".equals(rowText(list(home), 2, R.id.order_status))));
    }

    /**
     * Scanning first asks for the camera permission. Once it is granted the scanner starts. A
     * cancelled scan is reported as unrecognised, and a scan that returns a code sends it and
     * starts the service.
     */
    @Test
    public void scannedArrivalCodeIsSentOnceTheCameraIsGranted() {
        HomeActivity home = logIn();
        click(home, R.id.linear_sao_num);
        // Robolectric records a permission request as a started activity with this action, so it
        // is taken from the queue here.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is delivered by hand, using the request code the activity itself
        // asked with.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent scanner = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(home).receiveResult(scanner, Activity.RESULT_CANCELED, null);
        assertEquals("未识别到到岗码,请再试一次", lastToast());

        // With the permission already granted, this tap goes straight to the scanner.
        click(home, R.id.linear_sao_num);
        scanner = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("aaaaa", "735102"));
        assertTrue(waitFor(() -> "到岗成功，订单 HS202406175033 开始服务".equals(lastToast())));
    }

    /**
     * Each order tab lists its own state, and the commentable tab pages 10 at a time until an
     * empty page. A pull down, a second tap on the tab and coming back each restart at page 1.
     */
    @Test
    public void orderTabsListTheirStatesAndPageUntilAnEmptyPage() throws Exception {
        HomeActivity home = logIn();
        click(home, R.id.tab_order);
        assertTrue(waitFor(() -> rows(home) == 3 && "雇主未支付".equals(rowText(list(home), 0, R.id.order_status))));
        int[] tabs = {R.id.liner_2, R.id.liner_3, R.id.liner_5};
        String[] first = {"雇主已支付", "已到岗", "已退款"};
        for (int i = 0; i < tabs.length; i++) {
            final int n = i;
            orders(home).getView().findViewById(tabs[i]).performClick();
            // Tab index 1 (liner_3, in service) has 2 rows, and the others have 3.
            assertTrue(waitFor(() -> rows(home) == (n == 1 ? 2 : 3) && first[n].equals(rowText(list(home), 0, R.id.order_status))));
        }

        View layout = orders(home).getView().findViewById(R.id.shRefreashLayout);
        orders(home).getView().findViewById(R.id.liner_4).performClick();
        assertTrue(waitFor(() -> rows(home) == 10));
        assertTrue(pullUntil(layout, false, () -> rows(home) == 20));
        // 26 is 10 plus 10 plus 6, so page 3 is the last page with rows.
        assertTrue(pullUntil(layout, false, () -> rows(home) == 26));
        // HS202404205004 (not commented) in a row that showed a commented order before.
        assertEquals("评价雇主", rowText(list(home), 23, R.id.comment_button));
        // Past the end: the empty page is not kept, so the next pull up asks for page 4 again.
        String page4 = "Order/orderList .*\"type\": \"4\", \"p\": \"4\"";
        int asked = requests(page4);
        // Two more page-4 requests show the page number did not advance after the empty reply.
        assertTrue(pullUntil(layout, false, () -> requests(page4) >= asked + 2));
        assertEquals(26, rows(home));

        // Pulling down starts again at page 1; so do tapping the tab again and coming back.
        list(home).scrollToPosition(0);
        // The list is scrolled to the top first, so the drag down is taken as a refresh and not as
        // a scroll.
        assertTrue(pullUntil(layout, true, () -> rows(home) == 10));
        assertTrue(pullUntil(layout, false, () -> rows(home) == 20));
        orders(home).getView().findViewById(R.id.liner_4).performClick();
        assertTrue(waitFor(() -> rows(home) == 10));
        assertTrue(pullUntil(layout, false, () -> rows(home) == 20));
        // Coming back reloads page 1, leaving 10 rows instead of the 20 shown before.
        comeBack(home);
        assertTrue(waitFor(() -> rows(home) == 10));
    }

    /**
     * The all-orders screen shows a cancelled order with no cancel button. It appends page 2 on
     * scrolling, and when the screen is shown again it returns to page 1.
     */
    @Test
    public void allOrdersPageAndShowACancelledOrderAsCancelled() {
        HomeActivity home = logIn();
        click(home, R.id.ll_leijidingdan);
        AllOrderActivity all = next(AllOrderActivity.class);
        RecyclerView list = all.findViewById(R.id.list_item);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertEquals("HS202406285038", rowText(list, 0, R.id.order_num));
        assertEquals("已取消", rowText(list, 0, R.id.order_status));
        assertEquals(View.GONE, rowView(list, 0, R.id.cancel_button).getVisibility());
        assertEquals(list.getWidth(), list.findViewHolderForAdapterPosition(0).itemView.getWidth());   // rows fill the list
        list.scrollBy(0, 100000);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        comeBack(all);   // back on the screen: page 1 again, not page 2 appended
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
    }

    /**
     * Cancelling the first unpaid order after a confirm removes it from the tab, taking it from 3
     * rows to 2. Deleting a refunded order removes it from the refunded tab in the same way.
     */
    @Test
    public void cancelAndDeleteChangeTheLists() {
        HomeActivity home = logIn();
        click(home, R.id.tab_order);
        assertTrue(waitFor(() -> rows(home) == 3));
        rowView(list(home), 0, R.id.cancel_button).performClick();
        assertEquals("取消订单?", ((TextView) popup().findViewById(R.id.message)).getText().toString());
        popup().findViewById(R.id.confim_button).performClick();
        assertTrue(waitFor(() -> "订单已取消".equals(lastToast()) && rows(home) == 2));
        assertFalse("HS202406095029".equals(rowText(list(home), 0, R.id.order_num)));

        orders(home).getView().findViewById(R.id.liner_5).performClick();
        assertTrue(waitFor(() -> rows(home) == 3 && "已退款".equals(rowText(list(home), 0, R.id.order_status))));
        // The number is read before the delete so the new first row can be told apart from it.
        String deleted = rowText(list(home), 0, R.id.order_num);
        rowView(list(home), 0, R.id.delete_button).performClick();
        popup().findViewById(R.id.confim_button).performClick();
        assertTrue(waitFor(() -> rows(home) == 2));
        assertFalse(deleted.equals(rowText(list(home), 0, R.id.order_num)));
    }

    /**
     * Each in-service order gets a refund request. The empty reason is refused first, then a
     * reason is sent. After both, the tab is empty and shows text_null, and the refund screen
     * lists the request with its reason.
     */
    @Test
    public void refundRequestsEmptyTheInServiceTabAndFillTheRefundList() throws Exception {
        HomeActivity home = logIn();
        assertTrue(waitFor(() -> rows(home) == 3));
        click(home, R.id.ll_inService);
        assertTrue(waitFor(() -> rows(home) == 2));
        // left is the row count expected after each request: 1, then 0.
        for (int left = 1; left >= 0; left--) {
            final int n = left;
            // The refunded order leaves the list, so the next one is always at row 0.
            rowView(list(home), 0, R.id.refound_button).performClick();
            assertEquals("请输入理由", ((TextView) popup().findViewById(R.id.message)).getText().toString());
            popup().findViewById(R.id.confim_button).performClick();
            assertEquals("请输入内容", lastToast());
            ((EditText) popup().findViewById(R.id.input_text)).setText("雇主家中有事");
            popup().findViewById(R.id.confim_button).performClick();
            assertTrue(waitFor(() -> "退款申请已提交".equals(lastToast()) && rows(home) == n));
        }
        assertEquals(View.VISIBLE, orders(home).getView().findViewById(R.id.text_null).getVisibility());

        click(home, R.id.tab_home);
        click(home, R.id.linear_tk);
        RefundActivity refunds = next(RefundActivity.class);
        RecyclerView list = refunds.findViewById(R.id.list_item);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("雇主家中有事", rowText(list, 0, R.id.refund_cause));
        assertEquals("退款中", rowText(list, 0, R.id.refund_status));
        click(refunds, R.id.liner_2);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2 && "已退款".equals(rowText(list, 0, R.id.refund_status))));
        int asked = requests("Order/refundOrder .*\"p\": \"2\"");
        // The refunded tab's page 2 is asked for, but the count stays at 2, so the empty page adds
        // nothing.
        assertTrue(pullUntil(refunds.findViewById(R.id.shRefreashLayout), false, () -> requests("Order/refundOrder .*\"p\": \"2\"") > asked));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
    }

    /**
     * The row buttons behave as follows. Chat opens a session with the employer, which shows in
     * the NimUIKit log. Phone confirms and then dials. Comment toasts for a commented order and
     * opens the editor for one without a comment. Reply passes the employer's comment to the reply
     * screen.
     */
    @Test
    public void rowButtonsChatCallCommentAndReply() {
        HomeActivity home = logIn();
        click(home, R.id.tab_order);
        assertTrue(waitFor(() -> rows(home) == 3));
        rowView(list(home), 0, R.id.chatting_button).performClick();
        assertTrue(ShadowLog.getLogsForTag("NimUIKit").get(0).msg.endsWith("chat with e204"));

        // The permission is granted before the tap, so the confirm leads to an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        rowView(list(home), 0, R.id.phone_button).performClick();
        popup().findViewById(R.id.confim_button).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13905711312", call.getDataString());

        orders(home).getView().findViewById(R.id.liner_4).performClick();
        assertTrue(waitFor(() -> rows(home) == 10 && "HS202406235036".equals(rowText(list(home), 1, R.id.order_num))));
        // 5036 is commented already (a toast), 5031 (row 3) is not: its button opens the editor;
        // 5037 (row 0) has the employer's comment 7022 to reply to.
        rowView(list(home), 1, R.id.comment_button).performClick();
        assertEquals("已评价过", lastToast());
        assertEquals("评价雇主", rowText(list(home), 3, R.id.comment_button));
        rowView(list(home), 3, R.id.comment_button).performClick();
        assertEquals(EditCommentActivity.class.getName(), started().getComponent().getClassName());
        rowView(list(home), 0, R.id.reply_button).performClick();
        Intent reply = started();
        assertEquals(ReplyCommentActivity.class.getName(), reply.getComponent().getClassName());
        // The reply screen gets the comment as JSON in the "data" extra, which here carries the id
        // 7022.
        assertTrue(reply.getStringExtra("data").contains("\"id\":7022"));
    }

    /**
     * The detail shows the order, and copy puts its number on the clipboard. A price rise of 200
     * turns 6800.00 into 7000.00. A reduction of 9000 is refused because it exceeds 7000, and the
     * total is left unchanged.
     */
    @Test
    public void orderDetailShowsTheOrderCopiesItsNumberAndChangesThePrice() {
        HomeActivity home = logIn();
        click(home, R.id.tab_order);
        assertTrue(waitFor(() -> rows(home) == 3));
        list(home).getChildAt(0).performClick();
        OrderInfoActivity info = next(OrderInfoActivity.class);
        assertTrue(waitFor(() -> "HS202406095029".equals(text(info, R.id.order_num))));
        assertEquals("赵先生", text(info, R.id.user_name));
        assertEquals("雇主未支付", text(info, R.id.order_status));
        assertEquals("6800.00", text(info, R.id.modey_all));

        click(info, R.id.copy);
        ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HS202406095029", clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(info, R.id.change_price_button);
        ((EditText) popup().findViewById(R.id.input_text)).setText("200");
        popup().findViewById(R.id.confim_button).performClick();
        // 6800.00 + 200 = 7000.00, and cha_money shows the 200.00 difference.
        assertTrue(waitFor(() -> "7000.00".equals(text(info, R.id.modey_all)) && "200.00".equals(text(info, R.id.cha_money))));
        click(info, R.id.change_price_button);
        popup().findViewById(R.id.jian).performClick();
        ((EditText) popup().findViewById(R.id.input_text)).setText("9000");
        popup().findViewById(R.id.confim_button).performClick();
        assertTrue(waitFor(() -> "减价金额不能大于订单金额".equals(lastToast())));
        assertEquals("7000.00", text(info, R.id.modey_all));

        click(info, R.id.about_employer);
        // The -1 default would only show if the extra were missing.
        assertEquals(204L, started().getLongExtra("employer_id", -1));
    }

    /**
     * A transaction notice in the message tab opens the detail of its order, here the cancelled
     * HS202406285038.
     */
    @Test
    public void orderDetailOpensFromATransactionNotice() {
        HomeActivity home = logIn();
        click(home, R.id.tab_message);
        click(home, R.id.rl_content_transaction);
        JIaoyiNoticeActivity notices = next(JIaoyiNoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        // rowView is called only to scroll row 0 into view and bind it; its result is not used.
        rowView(list, 0, R.id.title);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail is started some time after the tap, so the test waits for a start before
        // next() takes it.
        assertTrue(waitForStart());
        OrderInfoActivity info = next(OrderInfoActivity.class);
        assertTrue(waitFor(() -> "HS202406285038".equals(text(info, R.id.order_num))));
        assertEquals("已取消", text(info, R.id.order_status));
    }

    /**
     * A reply sent from the order detail shows there once the detail resumes, as a disabled 已回复.
     */
    @Test
    public void orderDetailShowsAReplyMadeFromIt() {
        HomeActivity home = logIn();
        assertTrue(waitFor(() -> rows(home) == 3));
        // ll_yipingjia opens the orders fragment on its commented tab, which holds 10 rows on page
        // 1.
        click(home, R.id.ll_yipingjia);
        assertTrue(waitFor(() -> rows(home) == 10));
        list(home).getChildAt(0).performClick();
        // The detail is built through a controller from the started intent, so the test can pause
        // and resume it later.
        ActivityController<OrderInfoActivity> c = Robolectric.buildActivity(OrderInfoActivity.class, started()).setup();
        OrderInfoActivity info = c.get();
        assertTrue(waitFor(() -> "HS202406255037".equals(text(info, R.id.order_num))));
        assertEquals("回复评价", text(info, R.id.reply_button));
        click(info, R.id.reply_button);
        ReplyCommentActivity reply = next(ReplyCommentActivity.class);
        type(reply, R.id.contentView, "谢谢您的评价");
        click(reply, R.id.submint);
        assertTrue(waitFor(reply::isFinishing));
        // Pausing and resuming runs the detail's resume path, as returning from the reply screen
        // would.
        c.pause().resume();
        assertTrue(waitFor(() -> "已回复".equals(text(info, R.id.reply_button))));
        assertFalse(info.findViewById(R.id.reply_button).isEnabled());
    }

    /**
     * On a paid order's detail, the work button takes an arrival code. A valid code moves the
     * order to 已到岗 and hides the button.
     */
    @Test
    public void paidOrderDetailTakesTheArrivalCode() {
        HomeActivity home = logIn();
        assertTrue(waitFor(() -> rows(home) == 3));
        click(home, R.id.ll_payed);
        assertTrue(waitFor(() -> "雇主已支付".equals(rowText(list(home), 0, R.id.order_status))));
        list(home).getChildAt(0).performClick();
        OrderInfoActivity info = next(OrderInfoActivity.class);
        assertTrue(waitFor(() -> "雇主已支付".equals(text(info, R.id.order_status))));
        click(info, R.id.work_button);
        ((EditText) popup().findViewById(R.id.et)).setText("819264");
        popup().findViewById(R.id.confim_button).performClick();
        assertTrue(waitFor(() -> "已到岗".equals(text(info, R.id.order_status))));
        assertEquals(View.GONE, info.findViewById(R.id.work_button).getVisibility());
    }

    /**
     * The employer profile shows the employer's data, comment counts and tabs. Its last tab is
     * empty. A load-more and then a resume make it ask for page 1 again rather than repeating page
     * 2.
     */
    @Test
    public void employerProfileShowsItsDataAndCommentTabs() throws Exception {
        HomeActivity home = logIn();
        click(home, R.id.tab_order);
        assertTrue(waitFor(() -> rows(home) == 3));
        // Row 2 of the first tab belongs to the employer 王女士.
        list(home).getChildAt(2).performClick();
        OrderInfoActivity info = next(OrderInfoActivity.class);
        assertTrue(waitFor(() -> "王女士".equals(text(info, R.id.user_name))));
        click(info, R.id.about_employer);
        ActivityController<EmployerInfoActivity> c = Robolectric.buildActivity(EmployerInfoActivity.class, started()).setup();
        EmployerInfoActivity emp = c.get();
        RecyclerView list = emp.findViewById(R.id.rec_list);
        assertTrue(waitFor(() -> "全部(2)".equals(text(emp, R.id.text_table_1)) && list.getAdapter().getItemCount() == 2));
        assertEquals("王女士", text(emp, R.id.tv_nickname));
        assertEquals("已实名认证", text(emp, R.id.txt_isReal));
        assertEquals("100%", text(emp, R.id.txt_good));
        assertEquals("好评(2)", text(emp, R.id.text_table_2));

        click(emp, R.id.liner_4);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0));
        click(emp, R.id.liner_2);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2 && "好评".equals(rowText(list, 0, R.id.comment_text))));
        String page2 = "Comment/getEmployerComment .*\"p\": \"2\"";
        int asked = requests(page2);
        // The page-2 request count is compared with asked because earlier loads may already have
        // made some.
        assertTrue(pullUntil(emp.findViewById(R.id.shRefreashLayout), false, () -> requests(page2) > asked));
        c.pause().resume();
        assertTrue(waitFor(() -> "全部(2)".equals(text(emp, R.id.text_table_1)) && list.getAdapter().getItemCount() == 2));
        // A load-more on the first tab, then a resume: it asks for page 1, not for page 2 again.
        assertTrue(pullUntil(emp.findViewById(R.id.shRefreashLayout), false, () -> requests(page2) > asked + 1));
        c.pause().resume();
        assertTrue(waitForReplies());
        // asked + 2 means one page-2 request from each pull up and none from either resume.
        assertEquals(asked + 2, requests(page2));
    }

    /**
     * On the refund tabs and on the employer's comments, a load-more that fails is reported with a
     * toast. After the server is back, the same page is asked for again.
     */
    @Test
    public void aFailedLoadMoreOfRefundsOrEmployerCommentsIsToldAndAskedForAgain() throws Throwable {
        click(logIn(), R.id.linear_tk);
        RefundActivity refunds = next(RefundActivity.class);
        assertTrue(waitForReplies());
        failedLoadMoreIsAskedForAgain(refunds.findViewById(R.id.shRefreashLayout), "Order/orderRefund");
        click(refunds, R.id.liner_2);
        assertTrue(waitForReplies());
        failedLoadMoreIsAskedForAgain(refunds.findViewById(R.id.shRefreashLayout), "Order/refundOrder");
        // The profile is built directly from an employer_id extra, with no navigation needed.
        EmployerInfoActivity emp = Robolectric.buildActivity(EmployerInfoActivity.class,
                new Intent().putExtra("employer_id", 204L)).setup().get();
        assertTrue(waitForReplies());
        failedLoadMoreIsAskedForAgain(emp.findViewById(R.id.shRefreashLayout), "Comment/getEmployerComment");
    }

    // ---- helpers

    /**
     * With the server away a pull up shows 网络异常; once it is back (and the provider logged in
     * again) the next pull up asks for page 2 again, not page 3.
     */
    private void failedLoadMoreIsAskedForAgain(View layout, String request) throws Throwable {
        // The pull repeats until any new toast appears, counted against the baseline taken just
        // before.
        withoutServer(() -> {
            int toasts = ShadowToast.shownToastCount();
            assertTrue(pullUntil(layout, false, () -> ShadowToast.shownToastCount() > toasts));
            assertEquals("网络异常", lastToast());
        });
        resetServer();
        logIn();
        // Page 2 is asked for again, and the page-3 count stays at 0. This shows the failed load
        // left the page counter where it was.
        assertTrue(pullUntil(layout, false, () -> requests(request + " .*\"p\": \"2\"") > 0));
        assertTrue(waitForReplies());
        assertEquals(0, requests(request + " .*\"p\": \"3\""));
    }

    /**
     * The orders fragment is found by its tag, so the helpers read the fragment instance currently
     * attached under "order".
     */
    private static android.support.v4.app.Fragment orders(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("order");
    }

    private static RecyclerView list(HomeActivity home) {
        // getView is null when the fragment has no view, and then this throws.
        return orders(home).getView().findViewById(R.id.list_item);
    }

    private static int rows(HomeActivity home) {
        return list(home).getAdapter().getItemCount();
    }

    /** The row view at an adapter position (scrolled into view first). */
    private static View rowView(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        // The wait's result is ignored, so a row that never binds makes the next line throw.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // With 2 rows, position 2 gives null instead of throwing, so wait conditions such as
        // "已到岗".equals(...) just stay false until the row exists.
        if (position >= list.getAdapter().getItemCount()) return null;
        return ((TextView) rowView(list, position, id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View popup() {
        return latestPopup().getContentView();
    }

    private static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // No started intent usually means the app refused with a toast, so that toast goes into
        // the failure message.
        if (intent == null) throw new AssertionError("nothing was started: " + lastToast());
        return intent;
    }

    /**
     * A finger pulling the list container down (100 to 700) or up (600 to 100) until the condition
     * holds; the container ignores pulls while a refresh or load-more is running.
     */
    private static boolean pullUntil(View layout, boolean down, Callable<Boolean> done) {
        // On each poll the condition is checked first, and only if it fails is one full drag made.
        return waitFor(() -> {
            if (done.call()) return true;
            // A pull down drags from y=100 to y=700, and a pull up from y=600 to y=100, always at
            // x=100.
            int from = down ? 100 : 600, to = down ? 700 : 100;
            long t = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
            // A short 50-pixel move comes before the long one, so the container sees the drag
            // begin in the intended direction.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + (down ? 50 : -50), 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, to, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
            // Returning false makes waitFor poll again, which repeats the drag until done holds or
            // the wait ends.
            return false;
        });
    }
}
