/*
 * Robolectric tests cover the wallet, withdrawals, transaction history, the marketing discount and
 * refund rule, and the deposit screens. Every test starts from logIn() and moves through screens
 * with click, taking each newly started screen from next(). A change the server accepts lasts for
 * the rest of the test, so checks made after comeBack or after reopening a screen show reloaded
 * values. chooser() is the shared path to the withdraw chooser, and rowText reads a list row only
 * once it has been laid out.
 */
package com.dalmevex.mall.commercialapp;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.activity.AddBondActivity;
import com.dalmevex.mall.commercialapp.activity.BackBondActivity;
import com.dalmevex.mall.commercialapp.activity.BondActivity;
import com.dalmevex.mall.commercialapp.activity.HomeActivity;
import com.dalmevex.mall.commercialapp.activity.MarketingActivity;
import com.dalmevex.mall.commercialapp.activity.MyPurshActivity;
import com.dalmevex.mall.commercialapp.activity.MyPurshOutActivity;
import com.dalmevex.mall.commercialapp.activity.SpecificationActivity;
import com.dalmevex.mall.commercialapp.activity.TransactionHistoryActivity;
import com.dalmevex.mall.commercialapp.activity.TransactionHistoryDetailActivity;
import com.dalmevex.mall.commercialapp.activity.WeixinWithdrawActivity;
import com.dalmevex.mall.commercialapp.activity.WithdrawActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue "Wallet, transactions, withdrawals, marketing and deposit", against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestBase {



    /** Home's 钱包, then 提现: the withdraw chooser. */
    private static MyPurshOutActivity chooser() {
        // Enters the wallet through Home's linear_wallet tile. The Alipay test below uses the mine
        // tab instead.
        click(logIn(), R.id.linear_wallet);
        MyPurshActivity wallet = next(MyPurshActivity.class);
        click(wallet, R.id.button_get);
        return next(MyPurshOutActivity.class);
    }

    /** Text of a view in the list's row, once the list has laid that row out. */
    private static String rowText(RecyclerView list, int row, int id) {
        // getChildAt counts laid-out children, not adapter positions, so row 0 is the first
        // visible row and rows are waited for until the RecyclerView has laid them out.
        assertTrue(waitFor(() -> list.getChildCount() > row));
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheMoneyAndOpensTheChooser() {
        click(logIn(), R.id.linear_wallet);
        MyPurshActivity wallet = next(MyPurshActivity.class);
        // These are the seeded balance, withdrawn total and locked amount, each compared exactly
        // as the screen formats it.
        assertEquals("￥3260.5", text(wallet, R.id.my_money));
        assertEquals("￥154660.00", text(wallet, R.id.my_money_history));
        assertEquals("￥800.0", text(wallet, R.id.my_locked_money));
        assertTrue(wallet.findViewById(R.id.button_get).isEnabled());
        click(wallet, R.id.button_get);
        assertEquals("￥3260.5", text(next(MyPurshOutActivity.class), R.id.my_money));
    }

    @Test
    public void alipayWithdrawalLowersTheBalanceAndShowsInTheHistory() {
        HomeActivity home = logIn();
        // Reaches the wallet through the mine tab's my_pursh_liner, the second way in.
        click(home, R.id.tab_mine);
        click(home, R.id.my_pursh_liner);
        MyPurshActivity wallet = next(MyPurshActivity.class);
        click(wallet, R.id.button_get);
        MyPurshOutActivity out = next(MyPurshOutActivity.class);
        click(out, R.id.button_get);
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        // withdraw_all fills in the whole balance of 3260.5, which is then replaced by 100.
        click(withdraw, R.id.withdraw_all);
        assertEquals("3260.5", text(withdraw, R.id.withdraw_money));
        type(withdraw, R.id.withdraw_money, "100");
        type(withdraw, R.id.alipay_account, "zhou@example.com");
        click(withdraw, R.id.confim_button);
        // 3260.5 − 100 = 3160.5, the withdrawable amount once the server accepts the request.
        assertTrue(waitFor(() -> "3160.5".equals(text(withdraw, R.id.withdraw_can_get))));
        assertEquals("提现申请已提交，请等待审核", lastToast());

        // After returning to the chooser, its balance must read the lowered ￥3160.5, so the
        // chooser reloads rather than keeping the first value.
        comeBack(out);
        assertEquals("￥3160.5", text(out, R.id.my_money));
        click(out, R.id.pay_info);
        RecyclerView list = next(TransactionHistoryActivity.class).findViewById(R.id.list);
        // The newest record, the withdrawal just made, is the first row.
        assertEquals("支付宝提现", rowText(list, 0, R.id.money_content));
        assertEquals("100.00", rowText(list, 0, R.id.money_money));
        list.getChildAt(0).performClick();
        TransactionHistoryDetailActivity detail = next(TransactionHistoryDetailActivity.class);
        assertTrue(waitFor(() -> "100.00".equals(text(detail, R.id.tv_money))));
        assertEquals("提现", text(detail, R.id.tv_type));
        assertEquals("审核中", text(detail, R.id.tv_result));
        assertEquals("zhou@example.com", text(detail, R.id.tv_bank_no));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_withDraw).getVisibility());
    }

    @Test
    public void badOrTooLargeAmountsAreRefusedAndAnEmptyWalletCannotWithdraw() {
        click(logIn(), R.id.linear_wallet);
        MyPurshActivity wallet = next(MyPurshActivity.class);
        click(wallet, R.id.button_get);
        click(next(MyPurshOutActivity.class), R.id.button_get);
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        // The balance's reply also turns the button on, so it is in before the button is waited for.
        assertTrue(waitForReplies());
        type(withdraw, R.id.alipay_account, "zhou@example.com");
        // "1O0" holds a letter O. The toast is checked straight after the click with no wait, so
        // the client refuses it without sending anything.
        type(withdraw, R.id.withdraw_money, "1O0");
        click(withdraw, R.id.confim_button);
        assertEquals("请输入正确的金额", lastToast());
        type(withdraw, R.id.withdraw_money, "0.004");   // under one fen: nothing to pay out
        click(withdraw, R.id.confim_button);
        // Its reply, which turns the button back on, is handled before the next amount is sent.
        assertTrue(waitFor(() -> withdraw.findViewById(R.id.confim_button).isEnabled()));
        // (?s) lets .* cross lines, while [^\n]* keeps the amount and the reply on one log line.
        // The 0.004 request therefore reached the server and was answered with code 0.
        assertTrue(waitFor(() -> serverLog().matches("(?s).*applyWithdraw [^\\n]*\"0\\.004\"[^\\n]* -> 0 请输入正确的金额.*")));
        // 3260.51 is one fen more than the 3260.5 balance.
        type(withdraw, R.id.withdraw_money, "3260.51");
        click(withdraw, R.id.confim_button);
        assertTrue(waitFor(() -> "提现金额不能大于可提现余额".equals(lastToast())));

        // Withdrawing everything leaves 0.0, and both the withdraw button and the wallet's
        // button_get then stay disabled.
        click(withdraw, R.id.withdraw_all);
        click(withdraw, R.id.confim_button);
        assertTrue(waitFor(() -> "0.0".equals(text(withdraw, R.id.withdraw_can_get))));
        assertFalse(withdraw.findViewById(R.id.confim_button).isEnabled());
        comeBack(wallet);
        assertTrue(waitFor(() -> "￥0.0".equals(text(wallet, R.id.my_money))));
        assertFalse(wallet.findViewById(R.id.button_get).isEnabled());
    }

    @Test
    public void weixinWithdrawalOnlyPointsToAlipay() {
        MyPurshOutActivity out = chooser();
        // Choosing withdraw_weixin before button_get opens the Weixin screen instead of the Alipay
        // one.
        click(out, R.id.withdraw_weixin);
        click(out, R.id.button_get);
        WeixinWithdrawActivity weixin = next(WeixinWithdrawActivity.class);
        click(weixin, R.id.withdraw_all);
        click(weixin, R.id.confim_button);
        assertEquals("该功能暂时无法使用,请使用支付宝提现", lastToast());
        comeBack(weixin);
        // The refused request leaves the balance at 3260.5 when the screen comes back.
        assertTrue(waitFor(() -> "3260.5".equals(text(weixin, R.id.withdraw_can_get))));
    }

    @Test
    public void historyTabsListTheirRecordsPageAndOpenTheirDetail() {
        click(logIn(), R.id.linear_jymx);
        TransactionHistoryActivity history = next(TransactionHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.list);
        // Pages hold 10 records. Scrolling far past the end asks for the next page, so the count
        // goes to 20.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        // Waiting for the first row makes sure rows are laid out, because scrolling a list with no
        // children triggers nothing.
        rowText(list, 0, R.id.money_content);
        list.scrollBy(0, 100000);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        // Each tab reloads the same list: liner_2 gives 3 records, liner_3 gives 10 and liner_4
        // gives 2 refunds.
        click(history, R.id.liner_2);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        click(history, R.id.liner_3);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        click(history, R.id.liner_4);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("订单退款 HS202405165017", rowText(list, 0, R.id.money_content));
        list.getChildAt(0).performClick();
        TransactionHistoryDetailActivity detail = next(TransactionHistoryDetailActivity.class);
        assertTrue(waitFor(() -> "6800.00".equals(text(detail, R.id.tv_money))));
        assertEquals("退款", text(detail, R.id.tv_type));
        assertEquals("RF202405165017", text(detail, R.id.tv_trans_sn));
        // ll_withDraw shows only for withdrawals, so it is GONE for this refund.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_withDraw).getVisibility());
    }

    @Test
    public void aFailedHistoryLoadMoreIsToldAndTheSamePageLoadsOnceBack() throws Throwable {
        click(logIn(), R.id.linear_jymx);
        RecyclerView list = next(TransactionHistoryActivity.class).findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        rowText(list, 0, R.id.money_content);
        // Page 1's replies must finish while the server is still up, so that only the load-more
        // request meets the outage.
        assertTrue(waitForReplies());
        withoutServer(() -> {
            list.scrollBy(0, 100000);
            assertTrue(waitFor(() -> "网络异常".equals(lastToast())));
        });
        logIn();
        // Scrolling up and back down triggers load-more again once the server is back.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        // Waiting until no adapter updates are pending makes the next scroll start from a list
        // that is fully laid out.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20 && !list.hasPendingAdapterUpdates()));
        list.scrollBy(0, 100000);   // page 3 follows page 2: no page was skipped
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 30));
    }

    @Test
    public void serviceRulesShowTheirText() {
        click(chooser(), R.id.info_text);
        SpecificationActivity rules = next(SpecificationActivity.class);
        // innerText gathers the text of every view under the decor view, so the rule can sit
        // anywhere on the screen.
        assertTrue(shadowOf(rules.getWindow().getDecorView()).innerText().contains("提现金额不能大于可提现余额"));
    }

    @Test
    public void discountAndRefundRuleAreSavedAndSurviveAReload() {
        HomeActivity home = logIn();
        click(home, R.id.linear_yx);
        MarketingActivity marketing = next(MarketingActivity.class);
        RadioGroup rule = marketing.findViewById(R.id.back_group);
        // The seeded discount is 0.90 with the hour_back rule, and one add_btn step of 0.05 gives
        // 0.95.
        assertTrue(waitFor(() -> "0.90".equals(text(marketing, R.id.discount_view))));
        assertEquals(R.id.hour_back, rule.getCheckedRadioButtonId());
        click(marketing, R.id.add_btn);
        assertTrue(waitFor(() -> "0.95".equals(text(marketing, R.id.discount_view))));
        click(marketing, R.id.day_back);
        // Checking day_back saves the rule at once, as its toast shows, with no separate save
        // step.
        assertTrue(waitFor(() -> "退款规则设置成功".equals(lastToast())));

        // Reopening from the still-held home screen loads both values back from the server.
        click(home, R.id.linear_yx);
        MarketingActivity again = next(MarketingActivity.class);
        RadioGroup ruleAgain = again.findViewById(R.id.back_group);
        assertTrue(waitFor(() -> ruleAgain.getCheckedRadioButtonId() == R.id.day_back));
        assertEquals("0.95", text(again, R.id.discount_view));
    }

    @Test
    public void discountStopsAtItsBounds() {
        click(logIn(), R.id.linear_yx);
        MarketingActivity marketing = next(MarketingActivity.class);
        assertTrue(waitFor(() -> "0.90".equals(text(marketing, R.id.discount_view))));
        click(marketing, R.id.add_btn);
        assertTrue(waitFor(() -> "0.95".equals(text(marketing, R.id.discount_view))));
        click(marketing, R.id.add_btn);
        // The bounds are 0.80 and 0.95 in steps of 0.05. The refusal toasts are checked with no
        // wait, so they come without a server call.
        assertEquals("最高0.95", lastToast());
        // Each pass of the loop captures its own lower, which is why the lambda can use it.
        for (String lower : new String[]{"0.90", "0.85", "0.80"}) {
            click(marketing, R.id.decrease_btn);
            assertTrue(waitFor(() -> lower.equals(text(marketing, R.id.discount_view))));
        }
        click(marketing, R.id.decrease_btn);
        assertEquals("最低0.8", lastToast());
    }

    @Test
    public void depositScreensOpenAndAnswerAsTheServerSays() {
        HomeActivity home = logIn();
        click(home, R.id.tab_mine);
        click(home, R.id.my_bond_liner);
        BondActivity bond = next(BondActivity.class);
        click(bond, R.id.backbond_button);
        BackBondActivity back = next(BackBondActivity.class);
        assertEquals("已缴纳保证金", text(back, R.id.bond_state));
        click(back, R.id.confim_button);
        // The confirm button opens a dialog, and the latest dialog's confim_button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confim_button).performClick();
        assertTrue(waitFor(() -> "未缴纳保证金".equals(text(back, R.id.bond_state))));
        assertEquals("保证金退还申请已提交", lastToast());
        // A second refund once the deposit is already returned is answered with the "not paid"
        // message as a toast.
        click(back, R.id.confim_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.confim_button).performClick();
        assertTrue(waitFor(() -> "未缴纳保证金".equals(lastToast())));

        click(bond, R.id.addbond_button);
        AddBondActivity add = next(AddBondActivity.class);
        type(add, R.id.bond_money, "500");
        click(add, R.id.confim_button);
        // The payment never completes here, so the deposit state stays unpaid.
        assertTrue(waitFor(() -> "支付未完成，保证金未缴纳".equals(lastToast())));
        assertEquals("未缴纳保证金", text(add, R.id.bond_state));
    }
}
