package com.dalmevex.mall.commercialapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalmevex.mall.commercialapp.activity.HomeActivity;
import com.dalmevex.mall.commercialapp.activity.LoginActivity;
import com.dalmevex.mall.commercialapp.activity.RegisterActivity;
import com.dalmevex.mall.commercialapp.activity.ResumeActivity;
import com.dalmevex.mall.commercialapp.activity.TextInfoActivity;
import com.dalmevex.mall.commercialapp.activity.WorkSelectActivity;
import com.dalmevex.mall.commercialapp.model.PictureItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue "Registration, real-name check and resume": register, agreements, real-name, work kind, resume. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResumeTest extends AppTestBase {
    private static final String NEW_PHONE = "13900139000";
    private static final String NEW_PASSWORD = "pass1234";

    @Test
    public void registerCreatesTheAccountAndOpensTheRealNameStep() throws Exception {
        RegisterActivity reg = register();
        assertTrue(((CheckBox) reg.findViewById(R.id.register_2)).isChecked());
        assertEquals(NEW_PHONE, NurseApp.getInstance().getCurrentUser().getCommercial_phone());
        assertFalse(NurseApp.getTOKEN().isEmpty());
        assertEquals(1, requests("commerRegister \\{.*-> 1"));
        assertFalse(reg.findViewById(R.id.confim_register).isEnabled());
    }

    @Test
    public void registerShowsTheCodesMessagesAndSendsNothingWrong() throws Exception {
        RegisterActivity reg = openRegister();
        click(reg, R.id.get_code);
        assertEquals("请输入正确手机号", lastToast());
        type(reg, R.id.phone_text, NEW_PHONE);
        click(reg, R.id.get_code);
        assertEquals("请输入密码", lastToast());
        type(reg, R.id.password_text, NEW_PASSWORD);
        type(reg, R.id.sure_password_text, "pass12345");
        click(reg, R.id.get_code);
        assertEquals("两次密码输入不同,请再次确认", lastToast());
        assertNull(smsCode(NEW_PHONE));
        type(reg, R.id.password_text, "12345678");
        type(reg, R.id.sure_password_text, "12345678");
        type(reg, R.id.code_text, "123456");
        click(reg, R.id.check_box_register);
        click(reg, R.id.confim_register);
        assertTrue(lastToast().startsWith("密码格式不正确"));
        type(reg, R.id.password_text, NEW_PASSWORD);
        type(reg, R.id.sure_password_text, NEW_PASSWORD);
        click(reg, R.id.get_code);
        assertTrue(waitFor(() -> smsCode(NEW_PHONE) != null));
        type(reg, R.id.code_text, "000000".equals(smsCode(NEW_PHONE)) ? "111111" : "000000");
        locate();
        click(reg, R.id.confim_register);
        assertTrue(waitFor(() -> "验证码错误".equals(lastToast())));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.register_liner).getVisibility());
        assertEquals(0, requests("commerRegister \\{.*-> 1"));
        // Step 1 has no token: it asks for no resume (which only answered "登录已失效").
        assertEquals(0, requests("resumeShow"));
    }

    /** Taps on register before a position came: locating stops when the screen closes. */
    @Test
    public void registerTapsBeforeAPositionLeaveNoLocatingBehind() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RegisterActivity reg = openRegister();
        type(reg, R.id.phone_text, NEW_PHONE);
        type(reg, R.id.password_text, NEW_PASSWORD);
        type(reg, R.id.sure_password_text, NEW_PASSWORD);
        type(reg, R.id.code_text, "123456");
        click(reg, R.id.check_box_register);
        click(reg, R.id.confim_register);
        click(reg, R.id.confim_register);
        long end = System.currentTimeMillis() + 2000;   // AMap's thread asks the device for fixes
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(reg);
        assertTrue(waitFor(() -> shadowOf(lm).getLocationUpdateListeners().isEmpty()));
    }

    /** The system breaks the permission request off (empty answer): that is no grant. */
    @Test
    public void anInterruptedPermissionRequestIsNotTakenAsGranted() {
        click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.register_text);
        RegisterActivity reg = next(RegisterActivity.class);
        reg.onRequestPermissionsResult(shadowOf(reg).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("权限被禁用，请到设置里打开", lastToast());
    }

    @Test
    public void agreementLinksShowTheirTexts() throws Exception {
        RegisterActivity reg = openRegister();
        click(reg, R.id.text_info_3);
        TextInfoActivity info = next(TextInfoActivity.class);
        assertTrue(waitFor(() -> "隐私政策".equals(text(info, R.id.title_text))));
        assertTrue(text(info, R.id.content_text).startsWith("一、平台仅为提供服务收集必要的个人信息。"));
        click(reg, R.id.text_info_1);
        TextInfoActivity first = next(TextInfoActivity.class);
        assertTrue(waitFor(() -> "用户协议".equals(text(first, R.id.title_text))));
    }

    /** Mine → 去认证 opens step 2 from Home; finishing the resume there returns to that Home. */
    @Test
    public void realNameCheckFromMineCopiesWhatTheServerReadAndReturnsHome() throws Exception {
        register().finish();
        HomeActivity home = logInAs(NEW_PHONE, NEW_PASSWORD);
        click(home, R.id.tab_mine);
        assertTrue(waitFor(() -> "去认证".equals(text(home, R.id.shiming_text))));
        click(home, R.id.shiming_liner);
        RegisterActivity reg = next(RegisterActivity.class);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.real_liner).getVisibility());
        pickPhoto(reg, R.id.real_img_face, false);
        pickPhoto(reg, R.id.real_img_back, true);
        pickPhoto(reg, R.id.real_img_man, false);
        click(reg, R.id.confim_register);
        assertTrue(waitFor(() -> reg.findViewById(R.id.resume_liner).getVisibility() == View.VISIBLE));
        assertEquals("实名认证成功", lastToast());
        assertEquals("周秀兰", text(reg, R.id.user_name));
        assertEquals("女", text(reg, R.id.user_sex));
        assertEquals("1978-05-16", text(reg, R.id.user_birth));
        assertEquals("浙江省杭州市", text(reg, R.id.user_address));
        assertEquals("周秀兰", NurseApp.getInstance().getCurrentUser().getCommercial_real_name());
        click(reg, R.id.confim_button);
        assertTrue(waitFor(reg::isFinishing));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(1, requests("commerLogin"));
    }

    @Test
    public void realNameStepWithAMissingPhotoStaysAndClosesItsDialog() throws Exception {
        RegisterActivity reg = register();
        pickPhoto(reg, R.id.real_img_face, false);
        pickPhoto(reg, R.id.real_img_back, false);
        File man = pickPhoto(reg, R.id.real_img_man, false);
        click(reg, R.id.real_del_back);
        assertFalse(reg.findViewById(R.id.confim_register).isEnabled());
        int disabled = colour(reg.findViewById(R.id.confim_register));
        pickPhoto(reg, R.id.real_img_back, false);
        assertTrue(reg.findViewById(R.id.confim_register).isEnabled());
        assertNotEquals(disabled, colour(reg.findViewById(R.id.confim_register)));   // it looks disabled
        assertTrue(man.delete());
        click(reg, R.id.confim_register);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.real_liner).getVisibility());
        assertEquals(0, requests("newReal"));
    }

    /** The screen is re-created (a turn, or reclaimed while the camera is open) in the real-name step. */
    @Test
    public void realNameStepWithItsPhotosComesBackAfterTheScreenIsRecreated() throws Exception {
        RegisterActivity reg = register();
        pickPhoto(reg, R.id.real_img_face, false);
        pickPhoto(reg, R.id.real_img_back, true);
        pickPhoto(reg, R.id.real_img_man, false);
        Bundle state = new Bundle();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(reg, state);
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class, reg.getIntent()).setup(state).get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.real_liner).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.register_liner).getVisibility());
        assertTrue(again.findViewById(R.id.confim_register).isEnabled());
        click(again, R.id.confim_register);
        assertTrue(waitFor(() -> again.findViewById(R.id.resume_liner).getVisibility() == View.VISIBLE));
        assertEquals("实名认证成功", lastToast());
    }

    @Test
    public void workKindComesFromTheServerTreeAndShowsItsUnitAndPanels() throws Exception {
        ResumeActivity resume = openResume();
        click(resume, R.id.work_liner);
        chooseKind(resume, 4, 0);
        assertEquals("课后托管", text(resume, R.id.work_text));
        assertEquals("元/月", text(resume, R.id.unit_text));
        assertEquals(View.VISIBLE, resume.findViewById(R.id.add_stu_liner).getVisibility());
        assertEquals(View.GONE, resume.findViewById(R.id.car_message_list).getVisibility());
    }

    @Test
    public void carWithALonePointForANumberIsRefused() throws Exception {
        ResumeActivity resume = openResume();
        click(resume, R.id.work_liner);
        chooseKind(resume, 3, 0);
        addCar(resume, 0, ".");
        assertEquals("请完善车辆信息", lastToast());
    }

    @Test
    public void resumeEditsAreSavedAndShownNextTime() throws Exception {
        ResumeActivity resume = openResume();
        GridView grid = resume.findViewById(R.id.grid_view);
        assertEquals(3, grid.getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.close_icon).performClick();
        assertTrue(waitFor(() -> grid.getCount() == 2));
        addPicture(resume);
        LinearLayout works = resume.findViewById(R.id.work_list);
        works.getChildAt(0).findViewById(R.id.delete_icon).performClick();
        assertTrue(waitFor(() -> works.getChildCount() == 1));
        addWork(resume, "2024-06", "2025-10", "钟点工");
        click(resume, R.id.special_work);
        Dialog feature = ShadowDialog.getLatestDialog();
        ((EditText) feature.findViewById(R.id.feature_info)).setText("会做月子餐");
        feature.findViewById(R.id.confim_button).performClick();
        type(resume, R.id.price_want, "7200");
        type(resume, R.id.edit_info, "十年经验");
        click(resume, R.id.confim_button);
        assertTrue(waitFor(resume::isFinishing));

        ResumeActivity again = openResumeFromMine();
        assertTrue(waitFor(() -> "7200".equals(text(again, R.id.price_want))));
        assertEquals("十年经验", text(again, R.id.edit_info));
        assertEquals("会做月子餐", text(again, R.id.special_work_text));
        assertEquals(3, ((GridView) again.findViewById(R.id.grid_view)).getCount());
        LinearLayout saved = again.findViewById(R.id.work_list);
        assertEquals(2, saved.getChildCount());
        assertEquals("2024-06~2025-10  钟点工", text(saved.getChildAt(1), R.id.text_info));
    }

    @Test
    public void resumeWithAMissingPictureFileClosesItsDialog() throws Exception {
        ResumeActivity resume = openResume();
        assertTrue(addPicture(resume).delete());
        click(resume, R.id.confim_button);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(resume.isFinishing());
        assertTrue(resume.findViewById(R.id.confim_button).isClickable());
    }

    /** The whole way of a new provider, as the "done when" tells it. */
    @Test
    public void newUserRegistersPassesRealNameFillsTheResumeAndLandsOnHome() throws Exception {
        RegisterActivity reg = register();
        pickPhoto(reg, R.id.real_img_face, true);
        pickPhoto(reg, R.id.real_img_back, false);
        pickPhoto(reg, R.id.real_img_man, false);
        click(reg, R.id.confim_register);
        assertTrue(waitFor(() -> reg.findViewById(R.id.resume_liner).getVisibility() == View.VISIBLE));
        GridView grid = reg.findViewById(R.id.grid_view);
        addPicture(reg);
        addPicture(reg);
        click(reg, R.id.work_liner);
        chooseKind(reg, 3, 0);
        assertEquals("搬家", text(reg, R.id.work_text));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.add_car_liner).getVisibility());
        // A car kind saves at once and reloads: the pictures are the server's now, deleted there by the resume's id.
        assertTrue(waitFor(() -> ((PictureItem) grid.getAdapter().getItem(1)).getKey().startsWith("http")));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.close_icon).performClick();
        assertTrue(waitFor(() -> grid.getCount() == 2));
        assertEquals(1, requests("delResumeImg .*-> 1"));
        LinearLayout cars = reg.findViewById(R.id.car_list);
        addCar(reg, 0, ".");
        assertEquals("请完善车辆信息", lastToast());
        addCar(reg, 0, "3.5");
        assertTrue(waitFor(() -> cars.getChildCount() == 1));
        cars.getChildAt(0).findViewById(R.id.delete_icon).performClick();
        assertTrue(waitFor(() -> cars.getChildCount() == 0));
        addCar(reg, 3, "3.5");
        assertTrue(waitFor(() -> cars.getChildCount() == 1));
        assertEquals("小面包车", text(cars.getChildAt(0), R.id.text_car_name));
        addWork(reg, "2018-01", "2020-12", "搬家公司司机");
        type(reg, R.id.price_man, "50");
        click(reg, R.id.confim_button);
        assertTrue(waitForStart());
        next(HomeActivity.class);
        assertEquals(NEW_PHONE, NurseApp.getInstance().getCurrentUser().getCommercial_phone());
        assertTrue(reg.isFinishing());
    }

    // ---- helpers

    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    private static RegisterActivity openRegister() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register_text);
        return next(RegisterActivity.class);
    }

    /** Step 1 as a new provider does it; returns the screen at step 2. */
    private static RegisterActivity register() throws Exception {
        RegisterActivity reg = openRegister();
        type(reg, R.id.phone_text, NEW_PHONE);
        type(reg, R.id.password_text, NEW_PASSWORD);
        type(reg, R.id.sure_password_text, NEW_PASSWORD);
        click(reg, R.id.get_code);
        assertTrue(waitFor(() -> smsCode(NEW_PHONE) != null));
        type(reg, R.id.code_text, smsCode(NEW_PHONE));
        click(reg, R.id.check_box_register);
        locate();
        click(reg, R.id.confim_register);
        assertTrue(waitFor(() -> reg.findViewById(R.id.real_liner).getVisibility() == View.VISIBLE));
        return reg;
    }

    /**
     * The device's GPS gives fixes (with satellites and altitude, as a real fix has); AMap passes
     * one on per interval of the host's clock, so the clock is moved on between them.
     */
    private static void locate() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (int i = 0; i < 8; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.27);
            fix.setLongitude(120.15);
            fix.setAltitude(15);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            fix.setExtras(extras);
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            long end = System.currentTimeMillis() + 100;
            waitFor(() -> System.currentTimeMillis() > end);
        }
    }

    private static HomeActivity logInAs(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_phone, phone);
        type(login, R.id.input_password, password);
        click(login, R.id.login_button);
        assertTrue(waitForStart());
        return next(HomeActivity.class);
    }

    /** The seeded provider's resume, from Home's 简历 shortcut, loaded. */
    private static ResumeActivity openResume() {
        HomeActivity home = logIn();
        click(home, R.id.linear_jl);
        ResumeActivity resume = next(ResumeActivity.class);
        assertTrue(waitFor(() -> "育儿嫂".equals(text(resume, R.id.work_text))));
        return resume;
    }

    /** The resume again, from a new Home's Mine tab, loaded. */
    private static ResumeActivity openResumeFromMine() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.tab_mine);
        click(home, R.id.my_resume_liner);
        ResumeActivity resume = next(ResumeActivity.class);
        assertTrue(waitFor(() -> resume.findViewById(R.id.work_list) != null
                && ((LinearLayout) resume.findViewById(R.id.work_list)).getChildCount() > 0));
        return resume;
    }

    /** Opens the kind picker's result: expands the row and taps the sub-kind, then hands the result back. */
    private static void chooseKind(Activity a, int row, int son) {
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        WorkSelectActivity select = next(WorkSelectActivity.class);
        LinearLayout kinds = select.findViewById(R.id.work_kinds);
        assertTrue(waitFor(() -> kinds.getChildCount() == 5));
        kinds.getChildAt(row).performClick();
        ListView sons = kinds.getChildAt(row).findViewById(R.id.kind_son_list);
        assertEquals(View.VISIBLE, sons.getVisibility());
        shadowOf(sons).performItemClick(son);
        assertTrue(select.isFinishing());
        shadowOf(a).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addCar(Activity a, int kind, String mileagePrice) {
        click(a, R.id.add_car);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.choose_kind).performClick();
        PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) kinds.getContentView()).performItemClick(kind);
        ((EditText) d.findViewById(R.id.edit_text_weight)).setText("800");
        ((EditText) d.findViewById(R.id.edit_text_price)).setText("200");
        ((EditText) d.findViewById(R.id.edit_text_long)).setText(mileagePrice);
        d.findViewById(R.id.confim_button).performClick();
    }

    private static void addWork(Activity a, String start, String end, String content) {
        LinearLayout works = a.findViewById(R.id.work_list);
        int before = works.getChildCount();
        click(a, R.id.add_work_histry);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.start_time)).setText(start);
        ((EditText) d.findViewById(R.id.end_time)).setText(end);
        ((EditText) d.findViewById(R.id.work_info)).setText(content);
        d.findViewById(R.id.confim_button).performClick();
        assertTrue(waitFor(() -> works.getChildCount() == before + 1));
    }

    /** The colour the button's background draws in its present state. */
    private static int colour(View button) {
        return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** Taps the grid's add cell and picks a photo from the album; returns the picture's file. */
    private static File addPicture(Activity a) throws Exception {
        GridView grid = a.findViewById(R.id.grid_view);
        int before = grid.getCount();
        View cell = grid.getChildAt(before - 1);
        grid.performItemClick(cell != null ? cell : grid, before - 1, 0);
        File f = answerPhotoPopup(a, false);
        assertEquals(before + 1, grid.getCount());
        return f;
    }

    /** Taps a photo slot, then album or camera; returns the picture's file. */
    private static File pickPhoto(Activity a, int slot, boolean camera) throws Exception {
        click(a, slot);
        return answerPhotoPopup(a, camera);
    }

    /**
     * Chooses album or camera in the open photo popup and answers as the gallery or camera app
     * would, with a small real JPEG; returns the file the app keeps.
     */
    private static File answerPhotoPopup(Activity a, boolean camera) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(camera ? R.id.check_take_photo : R.id.check_choose_photo).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(started.intent, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        File photo = File.createTempFile("photo", ".jpg");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(8, 8, 20, 20);
        ImageIO.write(image, "jpg", photo);
        Intent data = new Intent();
        File kept;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
            // The camera writes where the FileProvider uri points: <external storage>/detail/<name>.
            Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            kept = new File(Environment.getExternalStorageDirectory(), out.getPath());
            Files.copy(photo.toPath(), kept.toPath());
        } else {
            assertEquals(Intent.ACTION_PICK, started.intent.getAction());
            data.setData(Uri.fromFile(photo));
            kept = null;
        }
        File[] before = a.getFilesDir().listFiles();
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        if (kept == null) {
            for (File f : a.getFilesDir().listFiles()) {
                if (!java.util.Arrays.asList(before).contains(f)) kept = f;
            }
        }
        return kept;
    }
}
