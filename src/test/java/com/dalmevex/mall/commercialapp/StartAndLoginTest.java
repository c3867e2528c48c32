/*
 * Robolectric tests drive the start and log-in screens against the test server that AppTestBase
 * reaches. The tests cover the splash with no token, a stored token and a refused token, log-in by
 * password and by SMS code, a wrong password, no network, and a password reset. Each test builds
 * an activity and works it through the base class's type and click helpers. It then checks which
 * activity starts next and which toast shows. Tests that need a session call logIn() first, so a
 * token is stored before the splash or any later screen runs.
 */
package com.dalmevex.mall.commercialapp;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dalmevex.mall.commercialapp.activity.GetPasswordActivity;
import com.dalmevex.mall.commercialapp.activity.HomeActivity;
import com.dalmevex.mall.commercialapp.activity.LoginActivity;
import com.dalmevex.mall.commercialapp.liuniukeji.WellComeActivity;
import com.dalmevex.mall.commercialapp.liuniukeji.logo.LogoActivity;
import com.dalmevex.mall.commercialapp.liuniukeji.logo.LogoPicService;
import com.dalmevex.mall.commercialapp.utils.SharePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue "Build, CI and start": the splash, the three ways in, and a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends AppTestBase {

    @Test
    public void splashWithoutTokenShowsTheStartImageWhichThenOpensLogin() {
        // The host runs the service the app started: it keeps the start image's address.
        Intent service;
        // Robolectric records started services in a queue, and this loop skips every entry until
        // it reaches the LogoPicService intent. If the queue empties first, service is null and
        // getComponent() throws a NullPointerException instead of failing an assertion.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!LogoPicService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric only records startService and never runs the service, so the test creates it
        // with the recorded intent. The service then fetches the start image address and stores it
        // in preferences under "logo_file_url".
        Robolectric.buildService(LogoPicService.class, service).create();
        assertTrue(waitFor(() -> SharePreferencesUtils.getStringByName("logo_file_url").endsWith("/uploads/seed-start.png")));

        // The clock is read before setup, so the check below measures at least 2000 ms from
        // building the splash to the start of the next activity.
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(WellComeActivity.class).setup();
        // peek leaves the queue unchanged, and null here shows that the splash starts nothing
        // while it is being set up.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(waitForStart());
        assertTrue(System.currentTimeMillis() - start >= 2000);
        LogoActivity logo = next(LogoActivity.class);
        assertTrue(waitFor(() -> ((ImageView) logo.findViewById(R.id.logo)).getDrawable() != null));
        // The countdown text reads two seconds. It is awaited because the countdown thread sets it
        // after the image loads.
        assertTrue(waitFor(() -> "2 秒后关闭".equals(text(logo, R.id.count))));
        assertEquals(View.VISIBLE, logo.findViewById(R.id.count).getVisibility());
        assertTrue(waitForStart());
        next(LoginActivity.class);
        assertTrue(waitFor(logo::isFinishing));   // finish() comes from the countdown thread, after the start
        // getNextStartedActivity removes what it returns, so after next() has taken LoginActivity,
        // null shows that no second screen was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void splashWithStoredTokenLogsInAndOpensHome() {
        logIn();
        // The splash takes the token path only when the session left by logIn() holds a non-empty
        // token.
        assertFalse(NurseApp.getTOKEN().isEmpty());
        Robolectric.buildActivity(WellComeActivity.class).setup();
        assertTrue(waitForStart());
        next(HomeActivity.class);
        // The seeded provider's nick name shows that the splash also loaded the current user, not
        // only the screen.
        assertEquals("周阿姨", NurseApp.getInstance().getCurrentUser().getCommercial_nick_name());
    }

    @Test
    public void splashWithARefusedTokenShowsWhyAndOpensTheStartImageOnce() throws Exception {
        logIn();
        resetServer();   // the server forgets the token
        Robolectric.buildActivity(WellComeActivity.class).setup();
        assertTrue(waitForStart());
        // A refused token leads to LogoActivity, not straight to LoginActivity.
        assertEquals(LogoActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", lastToast());
        // The sleep and the wait for outstanding replies give any late reply time to start a
        // second screen; the null below shows that none did.
        Thread.sleep(500);
        waitForReplies();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void passwordLogInOpensHomeWithTheProvidersData() {
        HomeActivity home = logIn();
        // The name is filled in when a reply arrives, so it is awaited, while the order count view
        // is already visible.
        assertTrue(waitFor(() -> "周阿姨".equals(text(home, R.id.txt_nurse_name))));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_order_all).getVisibility());
    }

    @Test
    public void codeLogInOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // replace_type switches the form to code log-in, and confim_button then asks the server
        // for an SMS code.
        click(login, R.id.replace_type);
        type(login, R.id.input_phone, PHONE);
        click(login, R.id.confim_button);
        // Polling smsCode until it is not null makes sure the code request reached the server
        // before the code is typed.
        assertTrue(waitFor(() -> smsCode(PHONE) != null));
        type(login, R.id.code_text, smsCode(PHONE));
        click(login, R.id.login_button);
        assertTrue(waitForStart());
        next(HomeActivity.class);
    }

    @Test
    public void wrongPasswordOrNoNetworkShowsItsMessageAndStays() throws Throwable {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_phone, PHONE);
        type(login, R.id.input_password, "wrong1234");
        click(login, R.id.login_button);
        // Any toast is awaited first so that the exact message can then be compared once.
        assertTrue(waitFor(() -> lastToast() != null));
        assertEquals("密码错误", lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(login.isFinishing());
        // withoutServer repeats the same click with the server unreachable, on the same screen
        // that stayed open.
        withoutServer(() -> {   // no network: the log-in says so
            click(login, R.id.login_button);
            assertTrue(waitFor(() -> "网络异常".equals(lastToast())));
        });
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        GetPasswordActivity reset = Robolectric.buildActivity(GetPasswordActivity.class).setup().get();
        type(reset, R.id.input_phone, PHONE);
        type(reset, R.id.input_password, "new12345");
        // On this screen change_password is the button that requests the code, and confim_button
        // sends the code with the new password.
        click(reset, R.id.change_password);
        assertTrue(waitFor(() -> smsCode(PHONE) != null));
        type(reset, R.id.input, smsCode(PHONE));
        click(reset, R.id.confim_button);
        // The reset screen finishing is the only sign of success. The log-in below with "new12345"
        // then shows that the server kept the new password.
        assertTrue(waitFor(reset::isFinishing));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_phone, PHONE);
        type(login, R.id.input_password, "new12345");
        click(login, R.id.login_button);
        assertTrue(waitForStart());
        next(HomeActivity.class);
    }
}
