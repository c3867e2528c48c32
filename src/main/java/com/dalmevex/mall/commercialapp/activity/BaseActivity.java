/*
 * Base for the app's activities: onCreate registers the activity with BaseAppManager, creates a
 * TakePictureManager, sets the status-bar colour hook, runs xUtils view injection and then calls
 * initView, initData and bindListener in that order. It also offers helpers for a dimmed centred
 * popup, a confirm dialog, a reusable toast, the soft keyboard and runtime permissions. A
 * permission request started by requestPermissions is answered in onRequestPermissionsResult,
 * which reports to the listener stored by that call. Only one centred popup is tracked at a time,
 * in the popupWindow field that showPopupwindowCenter sets and dismisPopupwindow clears.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.listener.CheckPermissionsListener;
import com.dalmevex.mall.commercialapp.utils.BarUtils;
import com.dalmevex.mall.commercialapp.utils.BaseAppManager;
import com.dalmevex.mall.commercialapp.utils.TakePictureManager;
import com.dalmevex.mall.commercialapp.view.PopWindowSelect;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Not read within this class; subclasses can pass it to requestPermissions.
     */
    protected final String[] neededPermissions = {
        Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private AlertDialog confirmDialog;
    private PopWindowSelect middlePopup;
    /**
     * Holds only the most recently shown centred popup; dismisPopupwindow dismisses it and sets it
     * back to null.
     */
    private PopupWindow popupWindow;

    /**
     * Colour resource that onStart hands to BarUtils; subclasses change it by overriding
     * initBarColor and calling changeBarColor.
     */
    private int barColor = R.color.colorTopHome;

    /**
     * Built on the first showToast call and reused after that; onDestroy cancels it and clears it.
     */
    Toast mToast;

    private boolean isIndark = false;

    /**
     * Tags requests from requestPermissions so onRequestPermissionsResult can tell them from other
     * requests and route them to mListener.
     */
    private static final int REQUEST_CODE = 2333;
    /**
     * Set by each requestPermissions call with a non-null activity, so a later call replaces the
     * listener of an earlier, unanswered one.
     */
    private CheckPermissionsListener mListener;

    public boolean isIndark() {
        return isIndark;
    }

    public void setIndark(boolean indark) {
        isIndark = indark;
    }

    public TakePictureManager takePictureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseAppManager.getInstance().addActivity(this);
        // Receives every permission result and activity result that this class forwards below.
        takePictureManager = new TakePictureManager(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }

        // Runs before injection and before onStart, so a subclass override has set barColor and
        // the dark flag before onStart reads them.
        initBarColor();

        // Sets the @ContentView layout and fills the @ViewInject fields; it must come before the
        // three hooks below, which use those fields.
        x.view().inject(this);

        initView();
        initData();
        bindListener();
    }

    /**
     * Returns the permissions not yet granted, in input order; the list is empty when every
     * permission is granted or none are passed.
     */
    private List<String> findDeniedPermissions(Activity activity, String... neededPermissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : neededPermissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * With a null activity nothing happens and no listener is stored. When at least one permission
     * is missing, the whole array is requested through this activity and the answer comes later in
     * onRequestPermissionsResult. When none is missing, onGranted runs at once, inside this call.
     */
    public void requestPermissions(Activity activity, String[] permissions, CheckPermissionsListener listener) {
        if (activity != null) {
            mListener = listener;
            List<String> deniedPermissions = findDeniedPermissions(activity, permissions);
            if (!deniedPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
            } else {
                mListener.onGranted();
            }
        }
    }

    public void showInputDialog(String message, OnInputCallBack callBack) {
        showInputDialog(message, InputType.TYPE_CLASS_TEXT, callBack);
    }

    /**
     * The click listener is bound to every descendant of the inflated layout, so only clicks on
     * the close and confim_button ids act. Empty input shows a toast and keeps the popup open;
     * confirm therefore only ever receives non-empty text. callBack may be null.
     */
    public void showInputDialog(String message, int inputType, OnInputCallBack callBack) {
        ViewGroup inputView = (ViewGroup) BaseActivity.this.getLayoutInflater().inflate(R.layout.popwindow_input_view, null);
        final TextView tvmsg = inputView.findViewById(R.id.message);
        final TextView input = inputView.findViewById(R.id.input_text);
        input.setInputType(inputType);
        tvmsg.setText(message);
        showPopupwindowCenter(inputView, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.close:
                        dismisPopupwindow();
                        if (callBack != null) callBack.cancel();
                        break;
                    case R.id.confim_button:
                        final String inputStr = input.getText().toString();
                        if (TextUtils.isEmpty(inputStr)) {
                            showToast("请输入内容");
                        } else {
                            dismisPopupwindow();
                            if (callBack != null) callBack.confirm(inputStr);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, getWindow().getDecorView());
    }

    /**
     * Stores the new popup in middlePopup and returns it without showing it; the caller decides
     * where to show it.
     */
    public PopWindowSelect setPopup(int screenW, List<String> names, AdapterView.OnItemClickListener onItemClickListener, int type) {
        middlePopup = new PopWindowSelect(this, screenW, onItemClickListener, names, type);
        middlePopup.setOutsideTouchable(true);
        return middlePopup;
    }

    @Override
    public void finish() {
        // Removes the activity from the manager's list before the normal finish runs.
        BaseAppManager.getInstance().removeActivity(this);
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies barColor and isIndark each time the activity becomes visible, so a change made
        // with changeBarColor shows on the next start.
        BarUtils.setTranslateStatusBar(this, barColor, isIndark);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks the platform's status_bar_height dimension up by name; the identifier is 0 when it
        // is absent, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Subclasses override this to choose another colour; the default keeps the current value.
     */
    public void initBarColor() {
        changeBarColor(barColor);
    }

    public void changeBarColor(int c) {
        barColor = c;
    }

    /**
     * 关闭弹窗
     */
    protected void dismisPopupwindow() {
        // Restores full window alpha even when no popup is showing, then clears the field so
        // isShowPopupWindow reports false.
        setBackgroundAlpha(1f);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * 当Activity退出的时候，退出所有的popupwindow
     */
    @Override
    protected void onDestroy() {
        // Closes the keyboard, popup, dialog and toast before the window goes away.
        dismissKeyBorad();
        dismisPopupwindow();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = null;
        super.onDestroy();
    }

    /**
     * Every click on a bound child closes the dialog, including clicks on ids other than close and
     * confim_button. callBack is called without a null check, so callers must pass one.
     */
    public void showConfirmDialog(String message, OnConfirmCallBack callBack) {
        ViewGroup confirm = (ViewGroup) BaseActivity.this.getLayoutInflater().inflate(
                R.layout.popwindow_confirm_view, null);
        TextView tvmsg = confirm.findViewById(R.id.message);
        tvmsg.setText(message);
        // The lambda reads confirmDialog when a click happens; by then the field holds the dialog
        // that showDialog returned.
        confirmDialog = showDialog(confirm, v -> {
            confirmDialog.dismiss();
            switch (v.getId()) {
                case R.id.close:
                    callBack.cancel();
                    break;
                case R.id.confim_button:
                    callBack.confirm();
                    break;
                default:
                    break;
            }
        }, BaseActivity.this);
    }

    /**
     * confirm receives the typed text, which is never empty; cancel runs when the close view is
     * tapped.
     */
    interface OnInputCallBack {
        void confirm(String inputStr);

        void cancel();
    }

    interface OnConfirmCallBack {
        void confirm();

        void cancel();
    }

    View toastRoot = null;
    TextView textview = null;

    /**
     * Null or empty text is ignored. The toast is built on the application context from NurseApp,
     * and later calls only change the text and show the same Toast again.
     */
    public void showToast(String text) {
        if (text == null || text.equals("")) return;
        if (mToast == null) {
            toastRoot = LayoutInflater.from(NurseApp.getInstance()).inflate(R.layout.view_common_toast, null);
            textview = toastRoot.findViewById(R.id.id_tv_comtoast);
            mToast = new Toast(NurseApp.getInstance());
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setView(toastRoot);
        }
        textview.setText(text);
        mToast.show();
    }

    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the alpha of the whole activity window: 0.5f dims it while a popup shows, and 1f
        // restores it.
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Abstract hooks that onCreate calls after view injection, in the order initView, initData,
     * bindListener.
     */
    abstract protected void initView();

    abstract protected void initData();

    abstract protected void bindListener();

    public boolean isShowPopupWindow() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    /**
     * 控制中央弹出窗显示
     */
    protected PopupWindow showPopupwindowCenter(ViewGroup popupWindow_view,
                                                OnClickListener onClickListener, View parent) {
        // Dims the window; the dismiss listener below or dismisPopupwindow sets it back to full
        // alpha.
        setBackgroundAlpha(0.5f);
        bindListener(popupWindow_view, onClickListener);
        popupWindow = new PopupWindow();
        popupWindow.setContentView(popupWindow_view);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.centerEnterAnimation);
        // A fully transparent background, so only the content view's own drawing shows around the
        // popup.
        ColorDrawable dw = new ColorDrawable(0x00);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow
                .setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });
        // Centred in the parent's window and moved up 30 pixels from the centre.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, -30);
        return popupWindow;
    }

    /**
     * 给View和其子View绑定监听器
     */
    private void bindListener(ViewGroup view, OnClickListener onClickListener) {
        // Sets the listener on every descendant, depth first, including nested ViewGroups
        // themselves but not the root view passed in.
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).setOnClickListener(onClickListener);
            if (view.getChildAt(i) instanceof ViewGroup) {
                bindListener((ViewGroup) view.getChildAt(i), onClickListener);
            }
        }
    }

    /**
     * 显示软键盘
     */
    protected void showKeyBorad(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even though the user did not explicitly request it.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    protected void dismissKeyBorad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so it hides the keyboard for this activity's window
        // whichever field has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
    }

    public AlertDialog showDialog(ViewGroup view,
                                  OnClickListener onclickListener, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyCommonDialog);
        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(new EditText(context));
        dialog.show();
        // The custom layout is set after show(), replacing the dialog's default content.
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        bindListener(view, onclickListener);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in the custom layout bring up the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each result goes to takePictureManager first, whatever its request code; only
        // REQUEST_CODE is then handled here.
        takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE:
                List<String> deniedPermissions = new ArrayList<>();
                // Collects the names whose result is not granted. For example, two permissions
                // with results granted and denied give onDenied with a list holding only the
                // second name.
                for (int i = 0, len = grantResults.length; i < len; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        String permission = permissions[i];
                        deniedPermissions.add(permission);
                    }
                }
                // An interrupted request answers with empty arrays: that grants nothing.
                if (deniedPermissions.size() > 0 || grantResults.length == 0) {
                    mListener.onDenied(deniedPermissions);
                } else {
                    mListener.onGranted();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Passes every activity result on to takePictureManager.
        takePictureManager.attachToActivityForResult(reqCode, resCode, data);
    }


}
