/*
 * Base for the app's fragments: it builds the content view once in onCreate and drives subclass
 * setup through four abstract hooks called in a fixed order. It also shares helpers for a reused
 * custom toast, centered confirm and input popups, dropdown popups and starting activities. One
 * popupWindow field holds the popup most recently shown until dismisPopupwindow clears it;
 * isShowPopupWindow and onDestroyView act on that field. The host window is dimmed while a
 * centered popup is open. Permission and activity results are passed on to a TakePictureManager
 * that each fragment owns.
 */
package com.dalmevex.mall.commercialapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.utils.TakePictureManager;

import org.xutils.x;

public abstract class NurseFragment extends Fragment{

    public static boolean isNewBoxMsg = false;

    private View view;
    protected Context mContext;
    private PopupWindow popupWindow;
    private PopupWindow gifPopupWindow;
    View toastRoot = null;
    TextView textview = null;
    Toast mToast;

    /**
     * Created in onCreate for each fragment; subclasses start camera and album picks through it.
     */
    public TakePictureManager takePictureManager;
    View mListView;

    /**
     * Inflation and the hooks run here rather than in onCreateView. initView gets the inflated
     * view, then bindLisner runs, then initDate, so a subclass's views are found before listeners
     * or data touch them. mContext must be set first because setLayout inflates with it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        takePictureManager = new TakePictureManager(this);
        setLayout();
        initView(view);
        bindLisner();
        initDate();

    }

    /**
     * Returns the view built in onCreate, which is inflated once per fragment instance.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    /**
     * Inflates with no parent, then lets xUtils inject annotated fields and handlers from that
     * view.
     */
    private void setLayout() {
        view = LayoutInflater.from(mContext).inflate(getLayout(), null);
        x.view().inject(this, view);
    }

    protected abstract int getLayout();

    protected abstract void initView(View view);

    protected abstract void bindLisner();

    protected abstract void initDate();

    /**
     * Dismisses any popup and cancels the shared toast before the view goes away. Nulling mToast
     * makes showToast build a new one the next time it is called.
     */
    @Override
    public void onDestroyView() {
        dismisPopupwindow();
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = null;
        super.onDestroyView();
    }

    /**
     * Null or empty text is ignored. The toast and its custom view are built once with the
     * application context and then reused, so a later call replaces the text of the same centered,
     * short toast.
     */
    public void showToast(String text) {
        if (text == null || text.equals(""))
            return;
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

    /**
     * Any click inside the popup dismisses it first, because the listener is bound to every child.
     * After that, only the close and confim_button ids reach the callback; any other child just
     * closes the popup.
     */
    public void showConfirmDialog(String message, final OnConfirmCallBack callBack) {

        ViewGroup confirm = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_confirm_view, null);
        TextView tvmsg = confirm.findViewById(R.id.message);
        tvmsg.setText(message);
        showPopupwindowCenter(confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismisPopupwindow();
                switch (view.getId()) {
                    case R.id.close:
                        callBack.cancel();
                        break;
                    case R.id.confim_button:
                        callBack.confirm();
                        break;
                    default:
                        break;
                }
            }
        }, getView());
    }

    /**
     * Unlike the confirm popup, this one stays open for clicks other than close and confirm.
     * Confirm with empty input only shows a toast. Otherwise the text goes to the callback after
     * the popup is dismissed.
     */
    public void showInputDialog(String message, final OnInputCallBack callBack) {
        ViewGroup inputView = (ViewGroup) getLayoutInflater(getArguments()).inflate(R.layout.popwindow_input_view, null);
        TextView tvmsg = inputView.findViewById(R.id.message);
        final TextView input = inputView.findViewById(R.id.input_text);
        tvmsg.setText(message);
        showPopupwindowCenter(inputView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.close:
                        dismisPopupwindow();
                        callBack.cancel();
                        break;
                    case R.id.confim_button:
                        String inputStr = input.getText().toString();

                        if (TextUtils.isEmpty(inputStr)) {
                            showToast("请输入内容");
                            return;
                        }
                        dismisPopupwindow();
                        callBack.confirm(inputStr);
                        break;
                    default:
                        break;
                }
            }
        }, getView());
    }

    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * Builds an explicit intent from mContext; extras are added only when a bundle is given.
     */
    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivity(String action) {
        startActivity(action, null);
    }

    /**
     * Builds an implicit intent by action; the bundle is handled as in the class overload.
     */
    protected void startActivity(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    interface OnConfirmCallBack {
        void confirm();

        void cancel();
    }

    interface OnInputCallBack {
        void confirm(String text);

        void cancel();
    }


    /**
     * Shows layout resId below parent, offset by x and y, with onClickListener bound to each of
     * its children. It does not dim the page, but its dismiss listener still restores full alpha.
     */
    protected PopupWindow showPopupwindow(@LayoutRes int resId, View.OnClickListener onClickListener, View parent, int x, int y) {
        ViewGroup popupWindow_view = (ViewGroup) getActivity().getLayoutInflater().inflate(resId, null, false);
        bindListener(popupWindow_view, onClickListener);
        // The window is created only on the first call. Later calls reuse it with this call's
        // layout and anchor position.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popupWindow.setFocusable(true);

        }
        popupWindow.setContentView(popupWindow_view);
        popupWindow.showAsDropDown(parent, x, y);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //当popupWindow隐藏的时候显示窗口正常度
                setBackgroundAlpha(1.0f);
            }
        });
        return popupWindow;
    }

    /**
     * Dims the host window to half alpha, then shows the given view centered in parent's window in
     * a new focusable popup with outside touches off. The field then points to this window, and
     * its dismiss listener sets the alpha back to 1.
     */
    protected PopupWindow showPopupwindowCenter(ViewGroup popupWindow_view, View.OnClickListener onClickListener, View parent) {
        setBackgroundAlpha(0.5f);
        bindListener(popupWindow_view, onClickListener);
        popupWindow = new PopupWindow();
        popupWindow.setContentView(popupWindow_view);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.centerEnterAnimation);// 设置动画
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);// 设置背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //当popupWindow隐藏的时候显示窗口正常度
                setBackgroundAlpha(1.0f);
            }
        });

        // Lets the popup resize when the soft keyboard opens, as for the input dialog's text
        // field.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

        return popupWindow;
    }

    /**
     * Clears the field even when nothing is showing, so the next showPopupwindow call creates a
     * fresh window.
     */
    protected void dismisPopupwindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * Requires mContext to be the host Activity, as set in onCreate; 0.5 dims the page behind a
     * popup and 1.0 restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public boolean isShowPopupWindow() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    /**
     * Walks the tree depth first and gives the listener to every descendant, containers included,
     * but not to the root itself. For root > LinearLayout > Button, both the LinearLayout and the
     * Button get it, so a tap on either reaches the same handler.
     */
    private void bindListener(ViewGroup view, View.OnClickListener onClickListener) {
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).setOnClickListener(onClickListener);
            if (view.getChildAt(i) instanceof ViewGroup) {
                bindListener((ViewGroup) view.getChildAt(i), onClickListener);
            }
        }
    }

    /**
     * Passes permission results on to takePictureManager after the normal handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A subclass that overrides this must call super, as MineFragment does, or this forwarding to
     * takePictureManager is skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
    }
}
