/*
 * Holds the process-wide singleton that initialises the HTTP, image, IM and WeChat libraries in
 * onCreate and then keeps the logged-in session. The token in shared preferences decides isLogin.
 * The user and the resume draft are cached in fields after their first read and are reread from
 * storage only while those fields are null. doLogin writes the token first through setUser,
 * because upDateUser ignores any user while no token is stored. doOut clears the three stored
 * values and both caches. showToast, getUiHandler and the WeChat helpers rely on onCreate having
 * created uiHandler and msgApi.
 */
package com.dalmevex.mall.commercialapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevex.mall.commercialapp.activity.ChattingActivity;
import com.dalmevex.mall.commercialapp.activity.LoginActivity;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.logo.LogoPicService;
import com.dalmevex.mall.commercialapp.model.CommercialModel;
import com.dalmevex.mall.commercialapp.model.ResumeModel;
import com.dalmevex.mall.commercialapp.utils.ConstantUtils;
import com.dalmevex.mall.commercialapp.utils.GsonnUtils;
import com.dalmevex.mall.commercialapp.utils.SharePreferencesUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

/**
 * The application: sets up the libraries once and keeps the session. The user is stored as JSON
 * under ConstantUtils.USER_SAVE_NAME and the token under ConstantUtils.TOKEN_SAVE_NAME, so both
 * survive a restart; an empty token means logged out.
 */
public class NurseApp extends Application {

    /**
     * Set in onCreate, so getInstance returns null only before the Application has been created.
     */
    private static NurseApp instance;
    /**
     * Static so callers can reach it through getMsgApi without the Application instance; null
     * until onCreate has run.
     */
    private static IWXAPI msgApi;

    /**
     * Bound to the main looper; showToast posts through it when it is called from another thread.
     */
    private Handler uiHandler;
    /**
     * Built lazily by options() and then reused, so the object given to NIMClient.init is the same
     * one later callers get.
     */
    private SDKOptions options;
    /**
     * Cached current user. Null means it has not been read yet or was cleared by doOut, and in
     * both cases getCurrentUser reloads it.
     */
    private CommercialModel user;
    /**
     * Cached resume draft, filled lazily by getResumeDate and cleared by doOut.
     */
    private ResumeModel resumeModel;

    /**
     * Created by the first showToast and reused for every later text; textview is the label inside
     * its custom layout.
     */
    private Toast mToast;
    private TextView textview;

    public static NurseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any library is initialised, so everything started below can already use
        // getInstance.
        instance = this;
        uiHandler = new Handler(Looper.getMainLooper());

        x.Ext.init(this);
        // Debug logging follows the debuggable flag of the installed build rather than a constant.
        x.Ext.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        BusinessManager.getInstance().init(new Handler(Looper.getMainLooper()));
        Fresco.initialize(this);
        // With a stored user the IM SDK logs in again by itself.
        NIMClient.init(this, loginInfo(getCurrentUser()), options());

        // The third argument makes the WeChat SDK check the app signature; registerApp then binds
        // the app id, so later WeChat requests work.
        msgApi = WXAPIFactory.createWXAPI(this, ConstantUtils.WXAPIID, true);
        msgApi.registerApp(ConstantUtils.WXAPIID);

        // Fetches the start image URL for LogoActivity.
        startService(new Intent(this, LogoPicService.class));
    }

    /**
     * The IM options, built once; its status bar config is the one NotDistrubActivity changes.
     * Tapping a message notification opens ChattingActivity.
     */
    public SDKOptions options() {
        // Only the first call builds the options, and every later call returns that same object. A
        // change made to its status bar config therefore acts on the options NIMClient.init
        // received.
        if (options == null) {
            options = new SDKOptions();
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            config.notificationEntrance = ChattingActivity.class;
            options.statusBarNotificationConfig = config;
        }
        return options;
    }

    /**
     * The IM account of a logged-in user, or null when there is none.
     */
    private LoginInfo loginInfo(CommercialModel user) {
        // isLogin is checked first because getCurrentUser returns an empty user rather than null
        // when no one is logged in. A user without an IM username also gives null, and doLogin
        // then skips the IM login.
        if (isLogin() && StringUtils.isNoEmpty(user.getCommercial_emchat_username())) {
            return new LoginInfo(user.getCommercial_emchat_username(), user.getCommercial_emchat_password());
        }
        return null;
    }

    /**
     * The token of the session, "" when logged out.
     */
    public static String getTOKEN() {
        // Reads storage on every call without caching, so a token written by setUser or cleared by
        // doOut is seen at once.
        return SharePreferencesUtils.getStringByName(ConstantUtils.TOKEN_SAVE_NAME);
    }

    public boolean isLogin() {
        // Only the token decides the login state; the stored user is not consulted.
        return StringUtils.isNoEmpty(getTOKEN());
    }

    /**
     * The current user, read from storage after a restart. Never null (an empty user when none is
     * stored), and its commercial_address is never null.
     */
    public CommercialModel getCurrentUser() {
        // If nothing is stored, an empty CommercialModel is cached below. It stays until
        // upDateUser replaces it or doOut clears the field.
        if (user == null) {
            user = CommercialModel.getLocalUser();
        }
        if (user == null) {
            user = new CommercialModel();
        }
        // Runs on every call, so it also covers a user set through upDateUser without an address.
        if (user.getCommercial_address() == null) {
            user.setCommercial_address("");
        }
        return user;
    }

    /**
     * A log-in: makes user the current user and stores it, with its token when it has one.
     */
    public void setUser(CommercialModel user) {
        // The token is written before upDateUser because upDateUser returns early while isLogin is
        // false. A user without a token is therefore stored only when a token is already saved.
        if (user != null && StringUtils.isNoEmpty(user.getToken())) {
            SharePreferencesUtils.writeIn(ConstantUtils.TOKEN_SAVE_NAME, user.getToken());
        }
        upDateUser(user);
    }

    /**
     * Replaces and stores the current user of the session; the stored token stays. A null user, or
     * a reply that comes when no one is logged in (after doOut), changes nothing.
     */
    public void upDateUser(CommercialModel user) {
        // Example: a getUserInfo reply that arrives after doOut finds the token empty, so the old
        // user is not written back into storage.
        if (user == null || !isLogin()) {
            return;
        }
        this.user = user;
        CommercialModel.saveOrUpLoaclUser(user);
    }

    /**
     * Starts the session of user: stores it with its token and logs in to the IM service.
     */
    public void doLogin(CommercialModel user) {
        // setUser runs first so the token exists; loginInfo then reads the user back through
        // getCurrentUser, which also applies the address default.
        setUser(user);
        LoginInfo info = loginInfo(getCurrentUser());
        if (info != null) {
            NIMClient.getService(AuthService.class).login(info);
        }
    }

    /**
     * Ends the session: clears the stored user, token and resume draft, logs out of the IM
     * service and opens the login screen in place of every open screen.
     */
    public void doOut(Activity activity) {
        // The fields are cleared as well as storage, because getCurrentUser and getResumeDate
        // reread storage only when their cache is null.
        user = null;
        resumeModel = null;
        // ResumeModel keeps a static copy of its own, which is cleared separately.
        ResumeModel.resumeModel = null;
        SharePreferencesUtils.writeIn(ConstantUtils.USER_SAVE_NAME, "");
        SharePreferencesUtils.writeIn(ConstantUtils.TOKEN_SAVE_NAME, "");
        SharePreferencesUtils.writeIn(ConstantUtils.USER_REUSME_MODE, "");
        NIMClient.getService(AuthService.class).logout();
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes the whole task, so Back from the login screen
        // cannot return to a screen of the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * The saved resume draft, or a new empty resume. Never null.
     */
    public ResumeModel getResumeDate() {
        // The draft is parsed only once. saveResumeDate updates the cache directly, so storage is
        // read again only after doOut or a restart.
        if (resumeModel == null) {
            String json = SharePreferencesUtils.getStringByName(ConstantUtils.USER_REUSME_MODE);
            if (StringUtils.isNoEmpty(json)) {
                // Gson returns null for the JSON text null, and that case falls through to the new
                // empty resume below.
                resumeModel = GsonnUtils.getInstance().getGson().fromJson(json, ResumeModel.class);
            }
        }
        if (resumeModel == null) {
            resumeModel = new ResumeModel();
        }
        return resumeModel;
    }

    /**
     * Keeps the resume draft, also across a restart.
     */
    public void saveResumeDate(ResumeModel resumeModel) {
        // A null draft is ignored, leaving both the cache and storage unchanged.
        if (resumeModel != null) {
            this.resumeModel = resumeModel;
            SharePreferencesUtils.writeIn(ConstantUtils.USER_REUSME_MODE, GsonnUtils.getInstance().getGson().toJson(resumeModel, ResumeModel.class));
        }
    }

    public static IWXAPI getMsgApi() {
        return msgApi;
    }

    /**
     * True when WeChat is installed and new enough for the login (openid) request.
     */
    public boolean isWXAppInstalledAndSupported() {
        // Both checks are needed: an installed WeChat older than OPENID_SUPPORTED_SDK_INT reports
        // a lower supported API level.
        return msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() >= Build.OPENID_SUPPORTED_SDK_INT;
    }

    /**
     * Handler of the main thread.
     */
    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * Shows text in the app's toast view; "" and null are ignored. May be called from any thread:
     * the toast is shown on the main thread.
     */
    public void showToast(final String text) {
        if (text == null || text.equals("")) return;
        // Off the main thread, the call is posted to uiHandler and runs again there. The views
        // below are therefore only touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(text);
                }
            });
            return;
        }
        if (mToast == null) {
            // Inflated with a null parent because the view is handed to Toast.setView and is not
            // attached to a layout.
            View toastRoot = LayoutInflater.from(this).inflate(R.layout.view_common_toast, null);
            textview = toastRoot.findViewById(R.id.id_tv_comtoast);
            mToast = new Toast(this);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setView(toastRoot);
        }
        // On later calls only the text changes; mToast and textview are reused.
        textview.setText(text);
        mToast.show();
    }
}
