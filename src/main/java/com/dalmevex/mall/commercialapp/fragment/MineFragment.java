/*
 * Shows the signed-in merchant's profile page and lets the user change it. The cached user from
 * NurseApp fills the views when the base class runs its setup hooks. Each onResume fetches the
 * user again from the server and repaints through initText. Taps open other screens, a
 * head-picture popup whose buttons route back into onClick, or the service-area picker, whose
 * result is saved to the server in onActivityResult and followed by another fetch. The user field
 * is shared by all these paths, and NurseApp's copy is updated each time it changes.
 */
package com.dalmevex.mall.commercialapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.activity.BondActivity;
import com.dalmevex.mall.commercialapp.activity.LocationActivity;
import com.dalmevex.mall.commercialapp.activity.MyPurshActivity;
import com.dalmevex.mall.commercialapp.activity.PasswordActivity;
import com.dalmevex.mall.commercialapp.activity.RegisterActivity;
import com.dalmevex.mall.commercialapp.activity.ResumeActivity;
import com.dalmevex.mall.commercialapp.activity.UserInfoSettingActivity;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommercialModel;
import com.dalmevex.mall.commercialapp.model.HeardViewResult;
import com.dalmevex.mall.commercialapp.model.LocationBean;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;
import com.dalmevex.mall.commercialapp.utils.GsonnUtils;
import org.xutils.common.util.LogUtil;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.dalmevex.mall.commercialapp.utils.TakePictureManager;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;

/**
 * Every tappable view on the page, and each button inside the head-picture popup, is handled by
 * the single onClick below.
 */
public class MineFragment extends NurseFragment implements View.OnClickListener {

    /**
     * Request code for the service-area picker; the fragment itself starts that activity, so its
     * result comes back to this fragment's onActivityResult.
     */
    private static final int REQUEST_SERVICE_AREA = 1;

    private LinearLayout my_pursh_liner;
    private LinearLayout my_bond_liner;
    private LinearLayout my_addreess_liner;
    private LinearLayout shiming_liner;
    private LinearLayout my_resume_liner;
    private TextView shiming_text;
    private LinearLayout password_edit_liner;
    private TextView name;
    private TextView level;
    private TextView number;
    private TextView attion_number;
    private TextView see_number;
    private TextView day_number;
    private TextView my_money;
    private SimpleDraweeView img_head;
    /**
     * Read once when the fragment is constructed, before any view exists; getUserInfo later
     * replaces it with the server copy. initText dereferences it, so it must be non-null by the
     * time the base class calls initDate.
     */
    private CommercialModel user = NurseApp.getInstance().getCurrentUser();
    private ImageView setting_icon;
    private TextView address_text;


    @Override
    protected int getLayout() {
        return R.layout.fragment_mine;
    }

    /**
     * Called from NurseFragment.onCreate on the view it has just inflated, so these fields are set
     * before bindLisner and initDate use them.
     */
    @Override
    protected void initView(View view) {
        my_pursh_liner = view.findViewById(R.id.my_pursh_liner);
        my_resume_liner = view.findViewById(R.id.my_resume_liner);
        my_bond_liner = view.findViewById(R.id.my_bond_liner);
        my_addreess_liner = view.findViewById(R.id.my_addreess_liner);
        shiming_liner = view.findViewById(R.id.shiming_liner);
        shiming_text = view.findViewById(R.id.shiming_text);
        password_edit_liner = view.findViewById(R.id.password_edit_liner);
        name = view.findViewById(R.id.name);
        level = view.findViewById(R.id.level);
        number = view.findViewById(R.id.number);
        attion_number = view.findViewById(R.id.attion_number);
        see_number = view.findViewById(R.id.see_number);
        day_number = view.findViewById(R.id.day_number);
        my_money = view.findViewById(R.id.my_money);
        img_head = view.findViewById(R.id.img_head);
        setting_icon = view.findViewById(R.id.setting_icon);
        address_text = view.findViewById(R.id.address_text);

    }

    /**
     * The popup's photo buttons are not bound here; they get this listener later, when
     * showPopupwindowCenter binds it to every view in the popup.
     */
    @Override
    protected void bindLisner() {
        my_pursh_liner.setOnClickListener(this);
        my_bond_liner.setOnClickListener(this);
        my_addreess_liner.setOnClickListener(this);
        shiming_liner.setOnClickListener(this);
        password_edit_liner.setOnClickListener(this);
        setting_icon.setOnClickListener(this);
        img_head.setOnClickListener(this);
        my_resume_liner.setOnClickListener(this);
    }

    /**
     * Paints the cached user right after setup, so the page shows cached values until
     * getUserInfo's reply repaints it.
     */
    @Override
    protected void initDate() {
        initText();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            // Reached only from the head-picture popup, because showPopupwindowCenter binds this
            // fragment as the click listener on every view in that layout.
            case R.id.check_take_photo://摄像
                takePictureManager.startTakeWayByCarema();
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isTailor, File outFile, Uri filePath) {
                        // Uploads the captured file with the session token and the current real
                        // name. On a HeardViewResult, the returned picture URL replaces the cached
                        // one, is saved to NurseApp and is shown. Any other result, and a failed
                        // capture, leave the head image unchanged.
                        BusinessManager.getInstance().getUserBussiness().saveHeader(NurseApp.getTOKEN(),
                                outFile.getPath(), user.getCommercial_real_name(), new BaseListener() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        if (obj != null && obj instanceof HeardViewResult) {
                                            user.setCommercial_picture(((HeardViewResult) obj).getCommercial_picture());
                                            NurseApp.getInstance().upDateUser(user);
                                            img_head.setImageURI(((HeardViewResult) obj).getCommercial_picture());
                                        }
                                    }
                                });
                    }

                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {

                    }
                });

                // The popup is closed right after the capture is started, without waiting for the
                // photo.
                dismisPopupwindow();
                break;
            // Same upload flow as the camera case, but the file is picked from the album.
            case R.id.check_choose_photo://选照片
                takePictureManager.startTakeWayByAlbum();
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isTailor, File outFile, Uri filePath) {//获取图片
                        BusinessManager.getInstance().getUserBussiness().saveHeader(NurseApp.getTOKEN(),
                                outFile.getPath(), user.getCommercial_real_name(), new BaseListener() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        if (obj != null && obj instanceof HeardViewResult) {
                                            user.setCommercial_picture(((HeardViewResult) obj).getCommercial_picture());
                                            NurseApp.getInstance().upDateUser(user);
                                            img_head.setImageURI(((HeardViewResult) obj).getCommercial_picture());
                                        }
                                    }
                                });
                    }

                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {

                    }
                });

                dismisPopupwindow();
                break;
            // The popup layout is inflated again on each tap. showPopupwindowCenter dims the page
            // and binds this fragment to each child, so the two photo buttons come back into this
            // switch.
            case R.id.img_head:
                ViewGroup setting_img = (ViewGroup) getActivity().getLayoutInflater().
                        inflate(R.layout.popwindow_heardimg_view, null, false);
                showPopupwindowCenter(setting_img, this, img_head);
                break;
            case R.id.my_pursh_liner:
                startActivity(MyPurshActivity.class);
                break;
            case R.id.my_bond_liner:
                startActivity(BondActivity.class);
                break;
            case R.id.my_addreess_liner:
                // Started from the fragment, so the picked place returns to onActivityResult below
                // under REQUEST_SERVICE_AREA.
                LocationActivity.startForResult(this, REQUEST_SERVICE_AREA);
                break;
            case R.id.shiming_liner:
                // Only an unverified user (is_real not 1) is sent to RegisterActivity; for a
                // verified user the tap does nothing.
                if (user.getIs_real() != 1) {
                    RegisterActivity.start(getContext(), RegisterActivity.REAL_CODE, true);
                }
                break;
            case R.id.password_edit_liner:
                startActivity(PasswordActivity.class);
                break;
            case R.id.setting_icon:
                Intent intent = new Intent(getActivity(), UserInfoSettingActivity.class);
                // Started through the activity, so this result is delivered to the activity's
                // onActivityResult with code 1, not handled by the REQUEST_SERVICE_AREA case below.
                getActivity().startActivityForResult(intent, 1);
                break;
            case R.id.my_resume_liner:
                startActivity(ResumeActivity.class);

                break;
            default:
                break;
        }
    }

    /**
     * Fetches the user again each time the page resumes, so edits made on other screens show up
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {

        }
    }

    /**
     * Fetches the user with the session token. Code 1 means success: the reply replaces user and
     * NurseApp's copy. initText runs on every successful reply, so with another code the cached
     * values are simply painted again. Errors and cancellations change nothing.
     */
    private void getUserInfo() {
        BusinessManager.getInstance().getUserBussiness().getUserInfo(NurseApp.getTOKEN(), new Callback.CommonCallback<LazyResponse<CommercialModel>>() {
            @Override
            public void onSuccess(LazyResponse<CommercialModel> result) {
                if (result.getCode() == 1) {
                    user = result.getData();
                    NurseApp.getInstance().upDateUser(user);
                }
                initText();


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Copies the cached user onto the views. Appending "" turns each value into a String for
     * setText; an int passed directly would select setText(int), which looks up a string resource.
     * The verified label depends on is_real == 1. An empty serve address shows a prompt to change
     * the service area instead.
     */
    private void initText() {
        name.setText(user.getCommercial_real_name());
        level.setText(user.getCommercial_grade() + "");
        number.setText(user.getId() + "");
        attion_number.setText(user.getCollect() + "");
        see_number.setText(user.getClick_count() + "");
        day_number.setText(user.getDeal() + "");
        my_money.setText(user.getCommercial_money() + "");
        img_head.setImageURI(user.getCommercial_picture());
        if (user.getIs_real() == 1) {
            shiming_text.setText("已认证");
        } else {
            shiming_text.setText("去认证");
        }
        if (!TextUtils.isEmpty(user.getServe_address())) {
            address_text.setText(user.getServe_address());
        } else {
            address_text.setText("修改服务范围");
        }
    }

    /**
     * The super call comes first so the base class can pass the result on to takePictureManager
     * for the photo flow. Only RESULT_OK results with REQUEST_SERVICE_AREA are handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("sssssssssssssssssss");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SERVICE_AREA:
                    // The picker returns its place as a PoiItem in JSON under the "data" extra;
                    // the save runs only when StringUtils.isNoEmpty accepts that string.
                    String poiJson = data.getStringExtra("data");
                    if (StringUtils.isNoEmpty(poiJson)) {
                        final PoiItem poiItem = GsonnUtils.getInstance().getGson().fromJson(poiJson, PoiItem.class);
                        // Maps the place onto the server's fields: latitude and longitude from its
                        // point, the city and province names, the ad name as county and the title
                        // as serve address.
                        LocationBean locationBean = new LocationBean();
                        locationBean.setCommercial_latitude(poiItem.getLatLonPoint().getLatitude());
                        locationBean.setCommercial_longitude(poiItem.getLatLonPoint().getLongitude());
                        locationBean.setCommercial_city(poiItem.getCityName());
                        locationBean.setCommercial_province(poiItem.getProvinceName());
                        locationBean.setCommercial_county(poiItem.getAdName());
                        locationBean.setServe_address(poiItem.getTitle());
                        BusinessManager.getInstance().getUserBussiness().saveServeScope(NurseApp.getTOKEN(), locationBean,
                                new BaseListener() {
                                    @Override
                                    public void onSuccess(Object obj) {

                                        // Shows the ad name at once. getUserInfo then fetches
                                        // again, and initText replaces it with the saved serve
                                        // address, or with the prompt if that address is empty.
                                        address_text.setText(poiItem.getAdName());
                                        showToast("修改成功");
                                        getUserInfo();
                                    }
                                    @Override
                                    public void onFail(ResultModel obj) {
                                        super.onFail(obj);
                                        LogUtil.d(obj.getMsg());
                                        getUserInfo();
                                    }
                                });
                    }
                    break;
            }
        }
    }
}
