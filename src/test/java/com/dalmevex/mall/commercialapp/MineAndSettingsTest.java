/*
 * Robolectric tests for the Mine tab and the screens it leads to: profile, avatar, service area,
 * settings, log-out, password change, feedback and contact phones, all against the test server
 * behind AppTestBase. Most tests begin with openMine, which logs in, opens Mine and waits until
 * every reply is in, so no late reply disturbs what a test then checks. Picked pictures and camera
 * photos are real JPEG files written by jpeg, and a location is fed through the shadow location
 * manager. Results of started screens are passed back by hand with receiveResult, and tap idles
 * the main looper after each click so posted work has run.
 */
package com.dalmevex.mall.commercialapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.activity.AboutInfoActivity;
import com.dalmevex.mall.commercialapp.activity.AccountAndSecurityActivity;
import com.dalmevex.mall.commercialapp.activity.BondActivity;
import com.dalmevex.mall.commercialapp.activity.GetPasswordActivity;
import com.dalmevex.mall.commercialapp.activity.HelpInfoActivity;
import com.dalmevex.mall.commercialapp.activity.HomeActivity;
import com.dalmevex.mall.commercialapp.activity.LocationActivity;
import com.dalmevex.mall.commercialapp.activity.LoginActivity;
import com.dalmevex.mall.commercialapp.activity.MyPurshActivity;
import com.dalmevex.mall.commercialapp.activity.PasswordActivity;
import com.dalmevex.mall.commercialapp.activity.PhoneSettingActivity;
import com.dalmevex.mall.commercialapp.activity.ResumeActivity;
import com.dalmevex.mall.commercialapp.activity.UserInfoActivity;
import com.dalmevex.mall.commercialapp.activity.UserInfoSettingActivity;
import com.dalmevex.mall.commercialapp.liuniukeji.WellComeActivity;
import com.dalmevex.mall.commercialapp.liuniukeji.logo.LogoActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue "Mine tab, profile and settings": Mine's summary, avatar, service area, settings, password, feedback, phones. */
@RunWith(RobolectricTestRunner.class)
public class MineAndSettingsTest extends AppTestBase {

    @Test
    public void mineShowsTheSeededProviderAndItsLinksOpenTheirScreens() {
        HomeActivity home = openMine();
        assertEquals("3", text(home, R.id.level));
        assertEquals("10001", text(home, R.id.number));
        // The three counters are joined with spaces so one assertion checks them together.
        assertEquals("18 356 41", text(home, R.id.attion_number) + " " + text(home, R.id.see_number) + " " + text(home, R.id.day_number));
        assertEquals("3260.5", text(home, R.id.my_money));
        assertEquals("已认证", text(home, R.id.shiming_text));
        assertEquals("浙江省杭州市西湖区", text(home, R.id.address_text));
        // The head view's image request must name the seeded picture's path.
        assertTrue(picture(home, R.id.img_head).contains("/uploads/seed-provider.png"));

        // links and screens pair up by index: each click must start the screen at the same
        // position.
        int[] links = {R.id.my_pursh_liner, R.id.my_bond_liner, R.id.password_edit_liner, R.id.my_resume_liner, R.id.setting_icon};
        Class<?>[] screens = {MyPurshActivity.class, BondActivity.class, PasswordActivity.class, ResumeActivity.class,
                UserInfoSettingActivity.class};
        for (int i = 0; i < links.length; i++) {
            click(home, links[i]);
            // Each started intent is taken off the queue, so every turn of the loop sees only the
            // start its own click caused.
            assertEquals(screens[i].getName(), app().getNextStartedActivity().getComponent().getClassName());
        }
        click(home, R.id.shiming_liner);   // verified: the real-name step is not offered again
        // A null means the click started no screen at all.
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploadedAndShownOnMine() throws Exception {
        HomeActivity home = openMine();
        click(home, R.id.img_head);
        // The album item of the avatar popup asks the app to pick an image.
        tap(popup(R.id.check_choose_photo));
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 16×16 JPEG is written to the cache and handed back as the picked image's URI.
        File jpeg = jpeg(new File(home.getCacheDir(), "album.jpg"));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        // The picture URL changing from the seeded one shows the upload finished and the current
        // user was updated.
        assertTrue(waitFor(() -> !NurseApp.getInstance().getCurrentUser().getCommercial_picture().contains("seed-provider")));
        String url = NurseApp.getInstance().getCurrentUser().getCommercial_picture();
        assertTrue(url.endsWith(".jpg") && picture(home, R.id.img_head).contains(url));
        // The file the server now serves must have exactly the bytes of the local JPEG.
        try (InputStream served = new URL(url).openStream()) {
            assertTrue(Arrays.equals(Files.readAllBytes(jpeg.toPath()), served.readAllBytes()));
        }
    }

    @Test
    public void serviceAreaFromTheDeviceLocationIsSavedAndShownOnMine() throws Exception {
        // The permissions are granted before the screens open, so the app's runtime checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // An enabled GPS provider lets the simulated fixes below reach the app.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = openMine();
        click(home, R.id.my_addreess_liner);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, started.intent).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        // A fix at fixed coordinates with an accuracy of 5 metres.
        here.setAccuracy(5);
        assertTrue(waitFor(() -> {   // the device reports its place; AMap's timers run on the looper's clock
            // Each poll gives the fix the current time, so it is never older than the clock the
            // looper has advanced.
            here.setTime(System.currentTimeMillis());
            gps.simulateLocation(here);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return location.findViewById(R.id.confim_button).isEnabled();
        }));
        String area = text(location, R.id.location_title);
        assertFalse(area.isEmpty());
        click(location, R.id.confim_button);
        // The location screen was built apart from home, so its result code and intent are handed
        // to home by hand.
        shadowOf(home).receiveResult(started.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        assertTrue(waitFor(() -> "修改成功".equals(lastToast()) && area.equals(text(home, R.id.address_text))));
        // The area must also be stored on the current user, not only shown.
        assertEquals(area, NurseApp.getInstance().getCurrentUser().getServe_address());
    }

    @Test
    public void settingsScreensOpenAndLogOutEndsTheSession() throws Exception {
        HomeActivity home = openMine();
        click(home, R.id.setting_icon);
        UserInfoSettingActivity settings = next(UserInfoSettingActivity.class);
        assertEquals("周秀兰", text(settings, R.id.real_name));
        click(settings, R.id.user_setting);
        UserInfoActivity profile = next(UserInfoActivity.class);
        // Three profile fields are joined so one assertion checks them.
        assertEquals("周秀兰 女 1978-05-16", text(profile, R.id.user_name) + " " + text(profile, R.id.user_sex) + " " + text(profile, R.id.user_birth));
        click(settings, R.id.safe_setting);
        AccountAndSecurityActivity account = next(AccountAndSecurityActivity.class);
        // PHONE is the number the tests log in with.
        assertEquals(PHONE + " 浙江省杭州市西湖区", text(account, R.id.user_phone) + " " + text(account, R.id.user_address));
        click(account, R.id.forget_pass);
        next(GetPasswordActivity.class);
        click(settings, R.id.about);
        next(AboutInfoActivity.class);
        click(settings, R.id.help_setting);
        next(HelpInfoActivity.class);

        click(settings, R.id.out);
        next(LoginActivity.class);
        assertFalse(NurseApp.getInstance().isLogin());
        // A fresh start screen after log-out must lead to LogoActivity, so the ended session is
        // not used again.
        Robolectric.buildActivity(WellComeActivity.class).setup();   // a restart: the start image, not Home
        assertTrue(waitForStart());
        next(LogoActivity.class);
    }

    @Test
    public void aUserInfoReplyHandledAfterLogOutLeavesTheAppLoggedOut() throws Exception {
        HomeActivity home = openMine();
        click(home, R.id.setting_icon);
        UserInfoSettingActivity settings = next(UserInfoSettingActivity.class);
        assertTrue(waitForReplies());
        // The count of user requests so far lets the loop below notice the new one.
        int asked = requests("UserCenter/getUserInfo");
        // Home's tab asks for the user again; its reply is held on the main looper ...
        home.findViewById(R.id.tab_home).performClick();
        // Running the pending fragment transaction now makes the home tab send its request at
        // once.
        home.getSupportFragmentManager().executePendingTransactions();
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 seconds until a new user request has been counted and nothing is in
        // flight.
        while ((requests("UserCenter/getUserInfo") == asked || !noRequestInFlight())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Fails if the home tab's request never arrived in time.
        assertTrue(requests("UserCenter/getUserInfo") > asked);
        // ... and handled only after the log-out.
        click(settings, R.id.out);
        assertTrue(waitForReplies());
        // The held reply is handled after the log-out and must not log the app back in.
        assertFalse(NurseApp.getInstance().isLogin());
        next(LoginActivity.class);
    }

    @Test
    public void passwordChangeLogsOutAndTheNewPasswordLogsIn() throws Exception {
        HomeActivity home = openMine();
        click(home, R.id.password_edit_liner);
        PasswordActivity password = next(PasswordActivity.class);
        type(password, R.id.input_password, "new12345");
        click(password, R.id.change_password);
        // The code requested by change_password is read from the server once it exists.
        assertTrue(waitFor(() -> smsCode(PHONE) != null));
        type(password, R.id.input, smsCode(PHONE));
        click(password, R.id.confim_button);
        // A correct code closes the screen and ends the session.
        assertTrue(waitFor(password::isFinishing));
        assertFalse(NurseApp.getInstance().isLogin());

        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.input_phone, PHONE);
        type(login, R.id.input_password, "new12345");
        click(login, R.id.login_button);
        assertTrue(waitForStart());
        // The new password opens Home.
        next(HomeActivity.class);
    }

    @Test
    public void aRefusedCodeKeepsTheUserLoggedInOnTheScreen() throws Exception {
        HomeActivity home = openMine();
        click(home, R.id.setting_icon);
        click(next(UserInfoSettingActivity.class), R.id.safe_setting);
        click(next(AccountAndSecurityActivity.class), R.id.change_password);
        PasswordActivity password = next(PasswordActivity.class);
        type(password, R.id.input_password, "new12345");
        click(password, R.id.change_password);
        assertTrue(waitFor(() -> smsCode(PHONE) != null));
        // Picks a code other than the one sent: "111111" when the sent code is "000000", otherwise
        // "000000", so the entry never matches.
        type(password, R.id.input, "000000".equals(smsCode(PHONE)) ? "111111" : "000000");
        click(password, R.id.confim_button);
        assertTrue(waitFor(() -> "验证码错误".equals(lastToast())));
        assertFalse(password.isFinishing());
        assertTrue(NurseApp.getInstance().isLogin());
    }

    @Test
    public void feedbackWithATakenPictureIsAccepted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = openMine();
        click(home, R.id.setting_icon);
        click(next(UserInfoSettingActivity.class), R.id.help_setting);
        HelpInfoActivity help = next(HelpInfoActivity.class);
        ((RadioButton) ((RadioGroup) help.findViewById(R.id.raido_group)).getChildAt(1)).performClick();
        type(help, R.id.content, "接单提醒来得太晚");
        type(help, R.id.phone, PHONE);
        click(help, R.id.iv_picture);
        tap(popup(R.id.check_take_photo));
        ShadowActivity.IntentForResult camera = shadowOf(help).getNextStartedActivityForResult();
        // The camera intent names the URI the photo is to be written to.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // the camera writes the photo there
        // The test plays the camera: it writes a JPEG under the detail folder of external storage,
        // named by the URI's last segment, where the app reads it after the camera returns.
        jpeg(new File(Environment.getExternalStorageDirectory(), "detail/" + output.getLastPathSegment()));
        // A camera returns no data intent, so the app must find the photo by the output path.
        shadowOf(help).receiveResult(camera.intent, Activity.RESULT_OK, null);
        click(help, R.id.out);
        assertTrue(waitFor(help::isFinishing));
        assertEquals("反馈成功，感谢您的宝贵意见", lastToast());
        // (?s) lets the outer ".*" cross lines, while [^\n]* keeps the type and the picture on the
        // same feedBack line; the picture must be logged as an uploaded file.
        assertTrue(serverLog().matches("(?s).*feedBack \\{[^\\n]*\"type\": \"使用建议\"[^\\n]*\"picture\": \"<file [^\\n]*-> 1 .*"));
    }

    @Test
    public void feedbackWithoutATypeShowsTheCodesMessage() throws Exception {
        HomeActivity home = logIn();
        click(home, R.id.tab_message);
        click(home, R.id.message_more_icon);
        tap(popup(R.id.message_fankui));
        HelpInfoActivity help = next(HelpInfoActivity.class);
        type(help, R.id.content, "接单提醒来得太晚");
        click(help, R.id.out);
        // Without a chosen type the feedback is refused with a toast, the screen stays and no
        // feedBack request reaches the server.
        assertEquals("请选择反馈问题类型", lastToast());
        assertFalse(help.isFinishing());
        assertFalse(serverLog().contains("feedBack"));
    }

    @Test
    public void contactPhonesAreListedAddedMadeDefaultAndDeleted() throws Exception {
        PhoneSettingActivity screen = openPhones();
        ListView list = screen.findViewById(R.id.phone_list);
        // The list starts with two numbers, the first being the default.
        assertTrue(waitFor(() -> phones(list).equals(Arrays.asList("13800138000*", "0571-88886666"))));
        click(screen, R.id.addPhoneNum);
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.phone)).setText("13900001111");
        tap(add.findViewById(R.id.confim_button));
        // An added number is appended at the end.
        assertTrue(waitFor(() -> phones(list).equals(Arrays.asList("13800138000*", "0571-88886666", "13900001111"))));
        tap(list.getChildAt(2).findViewById(R.id.is_default));
        // Making the third number the default moves it to the top, marked with "*".
        assertTrue(waitFor(() -> phones(list).equals(Arrays.asList("13900001111*", "13800138000", "0571-88886666"))));
        tap(list.getChildAt(0).findViewById(R.id.is_default));
        // Tapping the default's box again leaves no default at all, with the expected order shown
        // here.
        assertTrue(waitFor(() -> phones(list).equals(Arrays.asList("13800138000", "0571-88886666", "13900001111"))));
        tap(list.getChildAt(1).findViewById(R.id.delete_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confim_button));
        // After the confirm, deleting the second row leaves the other two in order.
        assertTrue(waitFor(() -> phones(list).equals(Arrays.asList("13800138000", "13900001111"))));
    }

    @Test
    public void deletingTheLastPhoneEmptiesTheList() throws Exception {
        ListView list = openPhones().findViewById(R.id.phone_list);
        // With left = 1 the list holds two rows and is cut to one; with left = 0 the last row goes
        // and the list is empty.
        for (int left = 1; left >= 0; left--) {
            // A final copy of the counter, so the lambdas can use it.
            final int n = left;
            assertTrue(waitFor(() -> phones(list).size() == n + 1));
            tap(list.getChildAt(0).findViewById(R.id.delete_btn));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.confim_button));
            assertTrue(waitFor(() -> phones(list).size() == n));
        }
    }

    private static HomeActivity openMine() {
        HomeActivity home = logIn();
        click(home, R.id.tab_mine);
        // Fails the test at once if Mine never shows the provider's name.
        if (!waitFor(() -> "周秀兰".equals(text(home, R.id.name)))) throw new AssertionError("Mine shows no provider");
        // Home and Mine have their replies, so none comes in later.
        assertTrue(waitForReplies());
        return home;
    }

    private static PhoneSettingActivity openPhones() {
        logIn();
        // Nothing in the app starts this screen; it opens on its own here.
        return Robolectric.buildActivity(PhoneSettingActivity.class).setup().get();
    }

    /** The rows shown, each number with "*" when it is the default. */
    private static List<String> phones(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only child views are read, that is the rows laid out on screen, which covers these short
        // lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.phone_text)).getText()
                    + (((CheckBox) list.getChildAt(i).findViewById(R.id.is_default)).isChecked() ? "*" : ""));
        }
        return rows;
    }

    private static org.robolectric.shadows.ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** What the picture view was told to show: its image request, with the URL. */
    private static String picture(Activity a, int id) {
        return String.valueOf(((SimpleDraweeView) a.findViewById(id)).getController());
    }

    private static android.view.View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void tap(android.view.View view) {
        view.performClick();
        // Idling the main looper runs what the click posted, so the screen has reacted before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static File jpeg(File file) throws Exception {
        // The parent folders are made first, since ImageIO cannot write into a missing folder.
        file.getParentFile().mkdirs();
        // A 16×16 black RGB image is written as JPEG, enough to be a valid picture file.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }


}
