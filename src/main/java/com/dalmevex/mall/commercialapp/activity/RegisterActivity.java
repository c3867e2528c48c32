/*
 * Runs a three-step signup flow on one Android screen. Step one registers a phone number and
 * password, using an SMS code and a location fix. Step two checks the user's real name from three
 * ID photos, and step three edits and saves a work resume. stepCode picks the step, and
 * initByStepCode shows only that step's panel, so each successful server reply moves the flow on
 * by setting stepCode and calling it again. Registration creates and logs in the user, doReal
 * fills the user and resumeModel from the photo check, and the resume step loads, edits and saves
 * resumeModel before logging in again and opening the home screen.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.adapter.ImageGridAdapter;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.listener.CheckPermissionsListener;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.BaseModel;
import com.dalmevex.mall.commercialapp.model.CarModel;
import com.dalmevex.mall.commercialapp.model.CommercialModel;
import com.dalmevex.mall.commercialapp.model.LocationBean;
import com.dalmevex.mall.commercialapp.model.PictureItem;
import com.dalmevex.mall.commercialapp.model.RealBackModel;
import com.dalmevex.mall.commercialapp.model.ResumeModel;
import com.dalmevex.mall.commercialapp.model.Undergo;
import com.dalmevex.mall.commercialapp.model.WorkKind;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;
import com.dalmevex.mall.commercialapp.utils.BaseUtils;
import com.dalmevex.mall.commercialapp.utils.ConstantUtils;
import com.dalmevex.mall.commercialapp.utils.GsonnUtils;
import com.dalmevex.mall.commercialapp.utils.ImageUtil;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.dalmevex.mall.commercialapp.utils.TakePictureManager;
import com.dalmevex.mall.commercialapp.view.PopWindowSelect;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is the click listener for every view wired in bindListener and for its progress
 * dialogs, the AMap location listener, and the callback target of requestPermissions. Its layout
 * is injected through the xUtils ContentView annotation, and each ViewInject field is bound to the
 * view with the given id.
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, CheckPermissionsListener {
    /**
     * 获取验证码倒计时
     */
    private static final int CODE_TIME = 0;
    /**
     * Message codes for the countdown handler: CODE_TIME carries the seconds left in its Bundle
     * under "time", and CODE_TIME_END ends the countdown and makes the code button usable again.
     */
    private static final int CODE_TIME_END = 1;
    /**
     * Length of the SMS countdown in seconds; doCodeTiemer sends one tick per second for this many
     * seconds and then one end message.
     */
    private final int TIME_CODE = 60;

    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;
    /**
     * The back icon and this button both only finish the activity.
     */
    @ViewInject(R.id.login_button)
    private LinearLayout login_button;
    //电话号码编辑框
    @ViewInject(R.id.phone_text)
    private EditText phone_text;
    //短信编辑框
    @ViewInject(R.id.code_text)
    private EditText code_text;
    // 实际电话号码
    private String phone_number;
    //获取验证码按钮
    @ViewInject(R.id.get_code)
    private TextView get_code;
    //handler处理验证码获取，用于提示多少秒后没有获取到验证吗按钮可再次点击
    private Handler handler;
    //注册确认按钮
    @ViewInject(R.id.confim_register)
    private Button confim_register;
    //注册checkbox
    @ViewInject(R.id.check_box_register)
    private CheckBox check_box_register;
    /**
     * Step one panel with the phone, code and password fields; initByStepCode shows it only for
     * REGISTER_CODE.
     */
    @ViewInject(R.id.register_liner)
    private LinearLayout register_liner;
    @ViewInject(R.id.resume_liner)
    private LinearLayout resume_liner;
    /**
     * The three step indicators; initByStepCode clears all of them and then checks only the one
     * matching stepCode.
     */
    @ViewInject(R.id.register_1)
    private CheckBox register_1;
    @ViewInject(R.id.register_2)
    private CheckBox register_2;
    @ViewInject(R.id.register_3)
    private CheckBox register_3;
    /**
     * Step values held in stepCode. start() sends them as a byte extra, onSaveInstanceState stores
     * them as an int, and onRestoreInstanceState casts them back, which is lossless for 1 to 3.
     */
    public static final byte REGISTER_CODE = 1;
    public static final byte REAL_CODE = 2;
    public static final byte RESUME_CODE = 3;
    //    当前用户所在代码
    private byte stepCode = 1;

    /**
     * Shown only in step one, next to the registration form.
     */
    @ViewInject(R.id.info_check_liner)
    private LinearLayout info_check_liner;

    /**
     * 实名
     **/
    private static final int REQUEST_CODE_PICK_IMAGE_FACE = 1;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 2;
    private static final int REQUEST_CODE_PICK_IMAGE_MAN = 3;
    private static final int REQUEST_CODE_TAKE_IMAGE_FACE = 4;
    private static final int REQUEST_CODE_TAKE_IMAGE_BACK = 5;
    private static final int REQUEST_CODE_TAKE_IMAGE_MAN = 6;
    private static final int REQUEST_CODE_FACE = 7;
    private static final int REQUEST_CODE_BACK = 8;
    private static final int REQUEST_CODE_MAN = 9;
    /**
     * Local paths of the compressed ID photos. A null or empty path means that slot is not filled;
     * initConfimButtonOnreal enables the confirm button only when all three are set, and doReal
     * uploads them.
     */
    private String face_path;
    private Uri face_uri;
    private String back_path;
    private Uri back_uri;
    private String man_path;
    private Uri man_uri;
    /**
     * Popup layout with the album and camera choices. It is shared by the three ID photo slots and
     * the resume picture grid, which is why the grid handler sets its title before showing it.
     */
    private ViewGroup setting_img;

    @ViewInject(R.id.real_liner)
    private LinearLayout real_liner;
    @ViewInject(R.id.real_img_back)
    private SimpleDraweeView real_img_back;
    @ViewInject(R.id.real_img_face)
    private SimpleDraweeView real_img_face;
    @ViewInject(R.id.real_img_man)
    private SimpleDraweeView real_img_man;
    @ViewInject(R.id.real_del_man)
    private TextView real_del_man;
    @ViewInject(R.id.real_del_back)
    private TextView real_del_back;
    @ViewInject(R.id.real_del_face)
    private TextView real_del_face;

    /**
     * 用户信息
     */
    @ViewInject(R.id.user_name)
    private TextView user_name;
    @ViewInject(R.id.user_address)
    private TextView user_address;
    @ViewInject(R.id.user_birth)
    private TextView user_birth;
    @ViewInject(R.id.user_sex)
    private TextView user_sex;
    @ViewInject(R.id.edit_info)
    private EditText edit_info;
    //工种
    @ViewInject(R.id.work_liner)
    private LinearLayout work_liner;
    @ViewInject(R.id.work_text)
    private TextView work_text;

    /***
     * 特色服务
     */
    @ViewInject(R.id.special_work)
    private LinearLayout special_work;
    @ViewInject(R.id.special_work_text)
    private TextView special_work_text;
    @ViewInject(R.id.confim_button)
    private TextView confim_button;

    @ViewInject(R.id.unit_text)
    private TextView unit_text;
    /**
     * 工作经历
     */
    @ViewInject(R.id.work_list)
    private LinearLayout work_list;
    @ViewInject(R.id.add_work_histry)
    private TextView add_work_histry;
    @ViewInject(R.id.add_car)
    private TextView add_car;
    @ViewInject(R.id.car_list)
    private LinearLayout car_list;

    /**
     * Each dialog and its view are built on first use and then reused through show(), so the
     * listeners and field references captured at first build stay in place for the rest of the
     * activity's life.
     */
    private AlertDialog addCarDialog;
    private ViewGroup addCarView;
    private AlertDialog addWorkDialog;
    private ViewGroup addWorkView;
    private AlertDialog addFeatureDialog;
    private ViewGroup addFeatureView;
    @ViewInject(R.id.text_info_1)
    private TextView text_info_1;
    @ViewInject(R.id.text_info_2)
    private TextView text_info_2;
    @ViewInject(R.id.text_info_3)
    private TextView text_info_3;
    /**
     * Hidden for work kinds whose parent id is 4, which show a service price and car panels
     * instead.
     */
    @ViewInject(R.id.price_want_view)
    private View price_want_view;
    @ViewInject(R.id.car_message_list)
    private LinearLayout car_message_list;
    /**
     * 陪护加入
     */
    @ViewInject(R.id.add_stu_liner)
    private LinearLayout add_stu_liner;
    @ViewInject(R.id.add_stu_group)
    private RadioGroup add_stu_group;
    @ViewInject(R.id.add_stu_can_button)
    private RadioButton add_stu_can_button;
    @ViewInject(R.id.add_stu_cant_button)
    private RadioButton add_stu_cant_button;
    @ViewInject(R.id.add_stu_pay)
    private LinearLayout add_stu_pay;
    @ViewInject(R.id.add_stu_pay_group)
    private RadioGroup add_stu_pay_group;
    @ViewInject(R.id.add_stu_pay_all)
    private RadioButton add_stu_pay_all;
    @ViewInject(R.id.add_stu_pay_half)
    private RadioButton add_stu_pay_half;
    @ViewInject(R.id.add_car_liner)
    private LinearLayout add_car_liner;
    @ViewInject(R.id.price_man)
    private EditText price_man;
    @ViewInject(R.id.price_man_liner)
    private LinearLayout price_man_liner;
    @ViewInject(R.id.price_want)
    private TextView price_want;
    @ViewInject(R.id.max_number)
    private TextView max_number;

    /**
     * 密码
     **/
    @ViewInject(R.id.password_text)
    private EditText password_text;
    @ViewInject(R.id.sure_password_text)
    private EditText sure_password_text;
    /**
     * 注册成功后保存的账号密码
     */
    private String phoneNum;
    /**
     * Filled only after a successful registration, and kept in the saved state so that login() can
     * sign in again after step three without asking for the credentials.
     */
    private String password;
    /**
     * 地图定位
     */
    private AMapLocationClient mlocationClient;
    /**
     * Replaced on every successful location update. doRegister refuses to send while latitude or
     * longitude is still 0 and asks for permissions instead.
     */
    private LocationBean locationBean = new LocationBean();
    /**
     * 当前用户信息
     **/
    private CommercialModel user;

    @ViewInject(R.id.grid_view)
    private GridView grid_view;
    /**
     * Created only in the RESUME_CODE branch of initByStepCode. upDateResuneDate calls setId and
     * notifyDataSetChanged on it, so that branch must have run before any resume reply is applied.
     */
    private ImageGridAdapter imageGridAdapter;
    /**
     * Backing list of the picture grid. It holds the resume's pictures plus newly picked file
     * paths, and doConfimResume sends it as the resume's pictures.
     */
    private List<PictureItem> imgList = new ArrayList<>();
    /**
     * Resume under edit. It comes from ResumeModel.getInstance(), from a resumeShow reply, or from
     * the JSON string restored from saved state.
     */
    private ResumeModel resumeModel;

    /**
     * 车辆列表
     */
    private List<String> carList = new ArrayList<>();
    /**
     * carList holds the car types that can still be added. initView seeds four, initCarList
     * removes each type already in the resume, and deleting a car returns its type. middlePopup
     * shows that list and is built on the first tap of the car kind field.
     */
    private PopWindowSelect middlePopup;
    /**
     * Guards the silent save in getCarList so that it runs once per entry into a parent-4 work
     * kind; initResumeByWorkKind sets or clears it.
     */
    private boolean hasGetCarlist = false;
    private boolean isFinsh = false;

    //从主页或其他地方返回的话在第三步时也要提供返回
    private boolean isFromHome = false;

    /**
     * Reads back the fields written by onSaveInstanceState. phone_number is taken from phoneNum
     * because only the registered number is saved. resumeModel is parsed back from its JSON text
     * with fastjson.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        phoneNum = savedInstanceState.getString("phoneNum");
        password = savedInstanceState.getString("password");
        isFromHome = savedInstanceState.getBoolean("isFromHome");
        hasGetCarlist = savedInstanceState.getBoolean("hasGetCarlist");
        stepCode = (byte) savedInstanceState.getInt("stepCode");
        phone_number = phoneNum;
        face_path = savedInstanceState.getString("face_path");
        back_path = savedInstanceState.getString("back_path");
        man_path = savedInstanceState.getString("man_path");
        String resumeModelstr = savedInstanceState.getString("resumeModel");
        resumeModel = JSON.parseObject(resumeModelstr, ResumeModel.class);
        // initView showed the step of the intent; the restored step is shown again.
        initByStepCode();
    }

    /**
     * Stores the step, the credentials, the photo paths and the flags under the same keys that
     * onRestoreInstanceState reads. resumeModel is kept as a JSON string, so it must survive a
     * fastjson round trip.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phoneNum", phoneNum);
        outState.putString("password", password);
        outState.putBoolean("isFromHome", isFromHome);
        outState.putBoolean("hasGetCarlist", hasGetCarlist);
        outState.putInt("stepCode", stepCode);
        outState.putString("face_path", face_path);
        outState.putString("back_path", back_path);
        outState.putString("man_path", man_path);
        outState.putString("resumeModel", JSON.toJSONString(resumeModel));
    }

    /**
     * Fills the identity labels from user after the real-name reply. A sex value of 2 shows the
     * female label, and every other value shows the male label.
     */
    private void initUserDateStep() {
        user_name.setText(user.getCommercial_real_name());
        if (user.getCommercial_sex() == 2) {
            user_sex.setText("女");
        } else {
            user_sex.setText("男");
        }
        user_birth.setText(user.getBirthday());
        user_address.setText(user.getCommercial_address());
    }

    /**
     * Hides every step panel and clears all three indicators before showing the current step, so
     * the method can run again on each step change or restore without leaving an old panel
     * visible.
     */
    private void initByStepCode() {
        register_liner.setVisibility(View.GONE);
        confim_register.setVisibility(View.GONE);
        info_check_liner.setVisibility(View.GONE);
        resume_liner.setVisibility(View.GONE);
        real_liner.setVisibility(View.GONE);
        register_1.setChecked(false);
        register_2.setChecked(false);
        register_3.setChecked(false);
        // A stepCode outside 1 to 3 matches no case and leaves every panel hidden.
        switch (stepCode) {
            case REGISTER_CODE:
                register_liner.setVisibility(View.VISIBLE);
                confim_register.setVisibility(View.VISIBLE);
                info_check_liner.setVisibility(View.VISIBLE);
                register_1.setChecked(true);
                break;
            // Step two reuses the step one confirm button. initConfimButtonOnreal disables it here
            // until all three photo paths are present.
            case REAL_CODE:
                confim_register.setVisibility(View.VISIBLE);
                real_liner.setVisibility(View.VISIBLE);
                register_2.setChecked(true);
                initConfimButtonOnreal();
                break;
            // Step three makes sure resumeModel exists, fills the labels from it, seeds imgList
            // with its pictures and builds a new grid adapter over imgList, then asks the server
            // for the saved resume. initData also calls getResumeData when the activity starts in
            // this step.
            case RESUME_CODE:
                if (resumeModel == null) {
                    resumeModel = ResumeModel.getInstance();
                }
                user = NurseApp.getInstance().getCurrentUser();
                initResumeDate();
                imgList.addAll(resumeModel.getPicture());
                imageGridAdapter = new ImageGridAdapter(imgList, resumeModel.getId());
                grid_view.setAdapter(imageGridAdapter);
                // Only a tap at position imgList.size(), one past the last picture, opens the
                // picker; taps on existing pictures do nothing here.
                grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        if (position == imgList.size()) {
                            TextView textView = setting_img.findViewById(R.id.title);
                            textView.setText("图片选择");
                            showPopupwindowCenter(setting_img, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.check_choose_photo:
                                            dismisPopupwindow();
                                            takePictureManager.startTakeWayByAlbum();
                                            takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                                @Override
                                                public void successful(boolean isTailor, File outFile, Uri filePath) {
                                                    // The picked file is compressed within 1024 by 1024
                                                    // before its path is added to the grid list, so
                                                    // doConfimResume later sends the smaller file.
                                                    ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                                                    imgList.add(new PictureItem(outFile.getPath()));
                                                    imageGridAdapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void failed(int errorCode, List<String> deniedPermissions) {
                                                    showToast("选择图片失败");
                                                }
                                            });
                                            break;
                                        case R.id.check_take_photo:
                                            dismisPopupwindow();
                                            takePictureManager.startTakeWayByCarema();
                                            takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                                @Override
                                                public void successful(boolean isTailor, File outFile, Uri filePath) {
                                                    ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                                                    imgList.add(new PictureItem(outFile.getPath()));
                                                    imageGridAdapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void failed(int errorCode, List<String> deniedPermissions) {
                                                    showToast("拍照失败");
                                                }
                                            });
                                            break;
                                    }
                                }
                            }, view);
                        }
                    }
                });
                // A ResumeModel reply replaces resumeModel and refreshes every resume view. The
                // real name is then pushed to the NIM user profile, with a fixed default label
                // when the name is null; any other reply is ignored.
                BusinessManager.getInstance().getUserBussiness().resumeShow(NurseApp.getTOKEN(), new BaseListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null && obj instanceof ResumeModel) {
                            resumeModel = (ResumeModel) obj;
                            upDateResuneDate();
                            Map<UserInfoFieldEnum, Object> info = new HashMap<>();
                            info.put(UserInfoFieldEnum.Name, resumeModel.getReal_name() != null ? resumeModel.getReal_name() : "家政人员");
                            NIMClient.getService(UserService.class).updateUserInfo(info);
                        }
                    }
                });
                // The resume panel is shown after the request is sent, so the form is visible with
                // the seeded data while the reply is pending.
                resume_liner.setVisibility(View.VISIBLE);
                register_3.setChecked(true);
                break;
        }
    }

    /**
     * The dialog fields are looked up and the kind label is reset to its placeholder on every
     * call, so each opening starts with no kind chosen; the weight and price fields keep their
     * earlier text. The check for an empty carList runs only before the dialog is first built.
     */
    private void showAddCar() {
        TextView choose_kind = addCarView.findViewById(R.id.choose_kind);
        EditText edit_text_weight = addCarView.findViewById(R.id.edit_text_weight);
        EditText edit_text_price = addCarView.findViewById(R.id.edit_text_price);
        EditText edit_text_long = addCarView.findViewById(R.id.edit_text_long);
        choose_kind.setText("请选择车型");
        if (addCarDialog != null) {
            addCarDialog.show();
        } else {

            if (carList == null || carList.size() == 0) {
                showToast("您已经添加全部车型车辆");
                return;
            }
            // Looks up the tapped row in carList by position and closes the popup.
            AdapterView.OnItemClickListener onitemClick = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    choose_kind.setText(carList.get(position));
                    //点击完之后将PopWindow隐藏掉。
                    if (middlePopup != null) {
                        middlePopup.dismiss();
                    }
                }
            };
            View.OnClickListener onclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.choose_kind:
                            // The kind field toggles the popup: a showing popup is closed, an
                            // existing one is shown, and the first tap builds it with a width
                            // taken from the x380 dimension.
                            if (middlePopup != null && middlePopup.isShowing()) {
                                middlePopup.dismiss();
                            } else if (middlePopup != null) {
                                middlePopup.show(choose_kind);
                            } else {
                                //弹窗中间列表的宽度按屏幕比例适配
                                int width = getResources().getDimensionPixelSize(R.dimen.x380);
                                middlePopup = setPopup(width, carList, onitemClick, 3);
                                middlePopup.show(choose_kind);
                            }
                            break;
                        case R.id.confim_button:
                            final CarModel carModel = new CarModel();
                            // The placeholder text set at the top of this method means no car kind
                            // was picked yet.
                            if ("请选择车型".equals(choose_kind.getText().toString())) {
                                showToast("请选择车型");
                                break;
                            }
                            carModel.setCar_model(choose_kind.getText().toString());
                            // Each numeric field must be non-empty and parse as a double; a failed
                            // check shows a toast and breaks without closing the dialog. For
                            // example, weight "1500", price "80" and mileage "3.5" become 1500.0,
                            // 80.0 and 3.5, while "1.2.3" raises NumberFormatException and shows
                            // the general message.
                            if (!StringUtils.isNoEmpty(edit_text_weight.getText().toString().trim())) {
                                showToast("请填写车辆载重");
                                break;
                            }
                            try {
                                carModel.setCar_load(Double.parseDouble(edit_text_weight.getText().toString().trim()));
                                if (!StringUtils.isNoEmpty(edit_text_price.getText().toString().trim())) {
                                    showToast("请填写价格");
                                    break;
                                }
                                carModel.setCar_money(Double.parseDouble(edit_text_price.getText().toString().trim()));
                                if (!StringUtils.isNoEmpty(edit_text_long.getText().toString().trim())) {
                                    showToast("请填写里程单价");
                                    break;
                                }
                                carModel.setMileage_money(Double.parseDouble(edit_text_long.getText().toString().trim()));
                            } catch (NumberFormatException e) {
                                showToast("请完善车辆信息");
                                break;
                            }
                            // On success the id from the BaseModel reply, if there is one, is
                            // stored on the car. The car is then appended to the resume's list,
                            // and initCarList redraws the rows and drops its type from carList.
                            BusinessManager.getInstance().getUserBussiness().exitCarInfo(NurseApp.getTOKEN(), carModel, new BaseListener() {
                                @Override
                                public void onSuccess(Object obj) {
                                    if (obj != null && obj instanceof BaseModel) {
                                        carModel.setId(((BaseModel) obj).getId());
                                    }
                                    resumeModel.getCar_list().add(carModel);
                                    initCarList();
                                }
                            });
                            // The dialog closes as soon as the request is sent. A failed request
                            // leaves no car added, since the list only changes in onSuccess.
                            addCarDialog.dismiss();
                            break;
                        case R.id.close:
                            addCarDialog.dismiss();
                            break;
                    }
                }
            };
            addCarDialog = showDialog(addCarView, onclickListener, this);
        }
    }

    /**
     * The feature text is kept only in resumeModel and the label; it reaches the server with the
     * next doConfimResume save.
     */
    private void showAddFeature() {
        if (addFeatureDialog != null) {
            addFeatureDialog.show();
        } else {
            final EditText feature_info = addFeatureView.findViewById(R.id.feature_info);
            View.OnClickListener onclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.confim_button:
                            resumeModel.setFeature(feature_info.getText().toString().trim());
                            special_work_text.setText(resumeModel.getFeature());
                            addFeatureDialog.dismiss();
                            break;
                        case R.id.close:
                            addFeatureDialog.dismiss();
                            break;
                    }
                }
            };
            addFeatureDialog = showDialog(addFeatureView, onclickListener, this);
        }
    }

    /**
     * Rebuilds every car row from the resume and removes each listed type from carList, so the add
     * dialog offers only the missing types. For example, a resume holding one car of one type
     * leaves three types in carList.
     */
    private void initCarList() {
        if (resumeModel != null) {
            car_list.removeAllViews();
            for (final CarModel carModel : resumeModel.getCar_list()) {
                if (carList.contains(carModel.getCar_model())) {
                    carList.remove(carModel.getCar_model());
                }
                View itemView = getLayoutInflater().inflate(R.layout.item_car_item, null);
                TextView text_car_name = itemView.findViewById(R.id.text_car_name);
                TextView text_car_num = itemView.findViewById(R.id.text_car_num);
                TextView text_car_price = itemView.findViewById(R.id.text_car_price);
                TextView text_long_price = itemView.findViewById(R.id.text_long_price);
                text_car_name.setText(carModel.getCar_model());
                ImageView delete_icon = itemView.findViewById(R.id.delete_icon);
                // Deleting calls the server with the car's id. Only after success does the type go
                // back to carList and the car leave the list, followed by a redraw.
                delete_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BusinessManager.getInstance().getUserBussiness().delCarInfo(NurseApp.getTOKEN(), carModel.getId(), new BaseListener() {
                            @Override
                            public void onSuccess(Object obj) {
                                carList.add(carModel.getCar_model());
                                resumeModel.getCar_list().remove(carModel);
                                initCarList();
                            }
                        });
                    }
                });
                // The double values are joined directly into the labels, so a load of 1500 shows
                // as 1500.0.
                text_car_num.setText("载重" + carModel.getCar_load() + "公斤");
                text_car_price.setText(carModel.getCar_money() + "元/车次");
                text_long_price.setText(carModel.getMileage_money() + "元/公里");
                car_list.addView(itemView);
            }
        }
    }

    /**
     * Rebuilds the work history rows from resumeModel's list. Each row's delete icon removes the
     * entry on the server first and then locally, then redraws.
     */
    private void initWorkList() {
        if (resumeModel != null) {
            work_list.removeAllViews();
            for (final Undergo undergo : resumeModel.getUndergo()) {
                View itemView = getLayoutInflater().inflate(R.layout.item_work_item, null);
                TextView text_info = itemView.findViewById(R.id.text_info);
                ImageView delete_icon = itemView.findViewById(R.id.delete_icon);
                delete_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BusinessManager.getInstance().getUserBussiness().delExperice(NurseApp.getTOKEN(), undergo.getId(), new BaseListener() {
                            @Override
                            public void onSuccess(Object obj) {
                                resumeModel.getUndergo().remove(undergo);
                                initWorkList();
                            }
                        });
                    }
                });
                // Row text is start, a tilde, end, two spaces and the content; for example 2015,
                // 2018 and "care" give "2015~2018  care".
                String info = undergo.getStart_time() + "~" + undergo.getEnd_time() + "  " + undergo.getContent();
                text_info.setText(info);
                work_list.addView(itemView);
            }
        }
    }

    /**
     * Counts down on a plain background thread and hands each tick to handler, which updates
     * get_code on the thread that built it in initData. For time 60 it sends 60, 59 and so on down
     * to 1, about one second apart, then one CODE_TIME_END. handler must already exist when this
     * runs.
     */
    private void doCodeTiemer(final int time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = time; i > 0; i--) {
                    Message message = new Message();
                    message.what = CODE_TIME;
                    Bundle bundle = new Bundle();
                    bundle.putInt("time", i);
                    message.setData(bundle);
                    handler.sendMessage(message);
                    try {
                        // An interrupted sleep is only printed, and the loop goes on to the next
                        // tick.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Message message = new Message();
                message.what = CODE_TIME_END;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Before asking for a code, the number must be 11 characters, all numeric, and both password
     * fields must be non-empty and equal. The password format check is done only in doRegister. On
     * a ResultModel reply the server message is shown, the 60 second countdown starts, and the
     * button is disabled and greyed until CODE_TIME_END.
     */
    private void getVeriyCode() {
        phone_number = phone_text.getText().toString().trim();
        if (StringUtils.isNumeric(phone_number) && phone_number.length() == 11) {
            String passWord = password_text.getText().toString().trim();
            String surepassWord = sure_password_text.getText().toString().trim();
            if (StringUtils.isEmpty(passWord)) {
                showToast("请输入密码");
            } else if (StringUtils.isEmpty(surepassWord)) {
                showToast("请输入确认密码");
            } else if (!passWord.equals(surepassWord)) {
                showToast("两次密码输入不同,请再次确认");
            } else {
                BusinessManager.getInstance().getUserBussiness().getVerify(phone_number, 1, new BaseListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null && obj instanceof ResultModel) {
                            showToast(((ResultModel) obj).getMsg());
                            doCodeTiemer(TIME_CODE);
                            get_code.setEnabled(false);
                            get_code.setTextColor(Color.rgb(153, 153, 153));
                        }
                    }
                });
            }
        } else {
            showToast("请输入正确手机号");
        }
    }

    /**
     * One switch serves every view registered in bindListener, plus any view with a listed id
     * inside the progress dialogs, which also pass this as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.work_liner:
                Intent intent = new Intent(this, WorkSelectActivity.class);
                // The request code 0x101 is matched in onActivityResult, which applies the chosen
                // work kind.
                startActivityForResult(intent, 0x101);
                break;
            case R.id.add_car:
                showAddCar();
                break;
            case R.id.add_work_histry:
                showAddWork();
                break;
            case R.id.special_work:
                showAddFeature();
                break;
            case R.id.get_code:
                getVeriyCode();
                break;
            case R.id.left_icon:
                finish();
                break;
            case R.id.login_button:
                finish();
                break;
            case R.id.check_box_register:
                // The agreement box enables the confirm button and restores its drawable when
                // checked, and disables it with a light grey background when cleared.
                if (check_box_register.isChecked()) {
                    confim_register.setEnabled(true);
                    confim_register.setBackgroundResource(R.drawable.login_background_button_get);
                } else {
                    confim_register.setEnabled(false);
                    confim_register.setBackgroundColor(Color.LTGRAY);
                }
                break;
            // confim_register serves steps one and two, and stepCode picks the action; step three
            // saves through confim_button instead.
            case R.id.confim_register:
                if (stepCode == REGISTER_CODE) {
                    doRegister();
                } else if (stepCode == REAL_CODE) {
                    doReal();
                }
                break;
            case R.id.text_info_1:
                TextInfoActivity.start(this, 1);
                break;
            case R.id.text_info_2:
                TextInfoActivity.start(this, 2);
                break;
            case R.id.text_info_3:
                TextInfoActivity.start(this, 3);
                break;
            // Each ID slot opens the shared picker popup. A picked or taken image is compressed,
            // its path stored, and the view shows it. The slot is disabled so further taps do
            // nothing until its delete label clears it, and the confirm button is checked again.
            case R.id.real_img_face:
                showPopupwindowCenter(setting_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.check_choose_photo:
                                dismisPopupwindow();
                                takePictureManager.startTakeWayByAlbum();
                                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                    @Override
                                    public void successful(boolean isTailor, File outFile, Uri filePath) {
                                        ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                                        face_path = outFile.getPath();
                                        real_img_face.setImageURI(filePath);
                                        real_img_face.setEnabled(false);
                                        real_del_face.setVisibility(View.VISIBLE);
                                        initConfimButtonOnreal();
                                    }

                                    // A failed pick or capture leaves the slot and its path
                                    // unchanged.
                                    @Override
                                    public void failed(int errorCode, List<String> deniedPermissions) {
                                    }
                                });
                                break;
                            case R.id.check_take_photo:
                                dismisPopupwindow();
                                takePictureManager.startTakeWayByCarema();
                                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                    @Override
                                    public void successful(boolean isTailor, File outFile, Uri filePath) {
                                        ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                                        face_path = outFile.getPath();
                                        real_img_face.setImageURI(filePath);
                                        real_img_face.setEnabled(false);
                                        real_del_face.setVisibility(View.VISIBLE);
                                        initConfimButtonOnreal();
                                    }

                                    @Override
                                    public void failed(int errorCode, List<String> deniedPermissions) {
                                    }
                                });
                                break;
                        }
                    }
                }, real_img_face);
                break;
            // Same flow as the face slot, writing back_path and the back image view.
            case R.id.real_img_back:
                showPopupwindowCenter(setting_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.check_choose_photo:
                                dismisPopupwindow();
                                takePictureManager.startTakeWayByAlbum();
                                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                    @Override
                                    public void successful(boolean isTailor, File outFile, Uri filePath) {
                                        ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                                        back_path = outFile.getPath();
                                        real_img_back.setImageURI(filePath);
                                        real_img_back.setEnabled(false);
                                        real_del_back.setVisibility(View.VISIBLE);
                                        initConfimButtonOnreal();
                                    }

                                    @Override
                                    public void failed(int errorCode, List<String> deniedPermissions) {
                                    }
                                });
                                break;
                            case R.id.check_take_photo:
                                dismisPopupwindow();
                                takePictureManager.startTakeWayByCarema();
                                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                    @Override
                                    public void successful(boolean isTailor, File outFile, Uri filePath) {
                                        ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                                        back_path = outFile.getPath();
                                        real_img_back.setImageURI(filePath);
                                        real_img_back.setEnabled(false);
                                        real_del_back.setVisibility(View.VISIBLE);
                                        initConfimButtonOnreal();
                                    }

                                    @Override
                                    public void failed(int errorCode, List<String> deniedPermissions) {
                                    }
                                });
                                break;
                        }
                    }
                }, real_img_back);
                break;
            // Same flow as the face slot, writing man_path and the hand-held image view.
            case R.id.real_img_man:
                showPopupwindowCenter(setting_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.check_choose_photo:
                                dismisPopupwindow();
                                takePictureManager.startTakeWayByAlbum();
                                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                    @Override
                                    public void successful(boolean isTailor, File outFile, Uri filePath) {
                                        ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                                        man_path = outFile.getPath();
                                        real_img_man.setImageURI(filePath);
                                        real_img_man.setEnabled(false);
                                        real_del_man.setVisibility(View.VISIBLE);
                                        initConfimButtonOnreal();
                                    }

                                    @Override
                                    public void failed(int errorCode, List<String> deniedPermissions) {
                                    }
                                });
                                break;
                            case R.id.check_take_photo:
                                takePictureManager.startTakeWayByCarema();
                                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                    @Override
                                    public void successful(boolean isTailor, File outFile, Uri filePath) {
                                        ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                                        man_path = outFile.getPath();
                                        real_img_man.setImageURI(filePath);
                                        real_img_man.setEnabled(false);
                                        real_del_man.setVisibility(View.VISIBLE);
                                        initConfimButtonOnreal();
                                    }

                                    @Override
                                    public void failed(int errorCode, List<String> deniedPermissions) {
                                    }
                                });
                                dismisPopupwindow();
                                break;
                        }
                    }
                }, real_img_back);
                break;
            // Clearing a photo restores the placeholder image, makes the slot tappable again and
            // sets the path to "", which disables the confirm button again.
            case R.id.real_del_face:
                real_img_face.setImageURI("res:///" + R.mipmap.id_card_face);
                real_img_face.setEnabled(true);
                real_del_face.setVisibility(View.INVISIBLE);
                face_path = "";
                initConfimButtonOnreal();
                break;
            case R.id.real_del_back:
                real_img_back.setImageURI("res:///" + R.mipmap.id_card_back);
                real_img_back.setEnabled(true);
                real_del_back.setVisibility(View.INVISIBLE);
                back_path = "";
                initConfimButtonOnreal();
                break;
            case R.id.real_del_man:
                real_img_man.setImageURI("res:///" + R.mipmap.id_card_hand);
                real_img_man.setEnabled(true);
                real_del_man.setVisibility(View.INVISIBLE);
                man_path = "";
                initConfimButtonOnreal();
                break;
            // The resume save without reload; after a reply with code 1 it continues to login().
            case R.id.confim_button:
                doConfimResume(false);
                break;
        }
    }

    /**
     * The dialog is built on first use. Confirm builds an Undergo from the three trimmed fields
     * without checking them and sends it. The fields are not cleared, so reopening the dialog
     * shows the last text entered.
     */
    private void showAddWork() {
        if (addWorkDialog != null) {
            addWorkDialog.show();
        } else {
            final EditText start_time = addWorkView.findViewById(R.id.start_time);
            final EditText end_time = addWorkView.findViewById(R.id.end_time);
            final EditText work_info = addWorkView.findViewById(R.id.work_info);
            final TextView confim_button = addWorkView.findViewById(R.id.confim_button);
            View.OnClickListener onclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.confim_button:

                            final Undergo undergo = new Undergo();
                            undergo.setStart_time(start_time.getText().toString().trim());
                            undergo.setEnd_time(end_time.getText().toString().trim());
                            undergo.setContent(work_info.getText().toString().trim());
                            // Blocks a second submit while the request runs; onFinished makes the
                            // button clickable again after success or error.
                            confim_button.setClickable(false);
                            BusinessManager.getInstance().getUserBussiness().editExperience(NurseApp.getTOKEN(), undergo, new CommonCallback<LazyResponse<BaseModel>>() {
                                @Override
                                public void onSuccess(LazyResponse<BaseModel> result) {
                                    // Only code 1 stores the new id, adds the entry, redraws the
                                    // list and closes the dialog. Other codes keep the dialog
                                    // open, and the server message is shown in both cases.
                                    if (result.getCode() == 1) {
                                        undergo.setId(result.getData().getId());
                                        resumeModel.getUndergo().add(undergo);
                                        initWorkList();
                                        addWorkDialog.dismiss();
                                    }
                                    showToast(result.getMsg());
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {

                                }

                                @Override
                                public void onCancelled(CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {
                                    confim_button.setClickable(true);
                                }
                            });
                            break;
                        case R.id.close:
                            addWorkDialog.dismiss();
                            break;
                    }
                }
            };
            addWorkDialog = showDialog(addWorkView, onclickListener, this);
        }
    }

    /**
     * Progress dialog of doReal, kept in a field so that onFinished can close it and reset it to
     * null.
     */
    private AlertDialog dialog;

    /**
     * Shows a progress dialog that cannot be cancelled and uploads the three photo paths. A reply
     * with code 1 carries a JSON string that is parsed into a RealBackModel, which fills both the
     * current user and resumeModel and then moves the flow to step three.
     */
    private void doReal() {
        ProgressBar view = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.addView(view);
        dialog = showDialog(layout, this, this);
        dialog.setCancelable(false);
        BusinessManager.getInstance().getUserBussiness().newReal(NurseApp.getTOKEN(), face_path, back_path, man_path, new CommonCallback<LazyResponse<String>>() {
            @Override
            public void onSuccess(LazyResponse<String> result) {
                // The server message is shown for every reply code, before the code is checked.
                showToast(result.getMsg());
                if (result.getCode() == 1) {
                    RealBackModel realBackModel;
                    String data = result.getData();
                    // A parse failure shows a toast and returns; onFinished still closes the
                    // dialog.
                    try {
                        realBackModel = JSON.parseObject(data, RealBackModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("返回数据有误");
                        return;
                    }
                    LogUtil.d(JSON.toJSONString(realBackModel));
                    if (resumeModel == null) {
                        resumeModel = ResumeModel.getInstance();
                    }
                    if (user == null) {
                        user = NurseApp.getInstance().getCurrentUser();
                    }
                    if (realBackModel == null) {
                        showToast("返回数据有误");
                    } else {
                        // A non-empty address is stored in full on the user, but the resume and
                        // label keep only the text up to and including the first 市, else 区, else
                        // 县. For example "甲省乙市丙区" gives "甲省乙市". An address with none of these
                        // leaves the resume address unchanged.
                        if (StringUtils.isNoEmpty(realBackModel.getAddress())) {
                            user.setCommercial_address(realBackModel.getAddress());
                            if (user.getCommercial_address().contains("市")) {
                                resumeModel.setAddress(realBackModel.getAddress().split("市")[0] + "市");
                                user_address.setText(realBackModel.getAddress().split("市")[0] + "市");
                            } else if (user.getCommercial_address().contains("区")) {
                                resumeModel.setAddress(realBackModel.getAddress().split("区")[0] + "区");
                                user_address.setText(realBackModel.getAddress().split("区")[0] + "区");
                            } else if (user.getCommercial_address().contains("县")) {
                                resumeModel.setAddress(realBackModel.getAddress().split("县")[0] + "县");
                                user_address.setText(realBackModel.getAddress().split("县")[0] + "县");
                            }
                        }
                        resumeModel.setReal_name(realBackModel.getReal_name());
                        // The resume labels of step 3 are drawn from resumeModel, so it takes the sex
                        // and birthday too.
                        resumeModel.setSex(realBackModel.getSex());
                        resumeModel.setBirthday(realBackModel.getBirthday());
                        user.setCommercial_real_name(realBackModel.getReal_name());
                        user.setCommercial_sex(realBackModel.getSex());
                        user.setBirthday(realBackModel.getBirthday());
                        user.setCommercial_real_name(realBackModel.getReal_name());
                        // The app-level user is updated before the labels are filled. Setting
                        // RESUME_CODE and calling initByStepCode then shows the resume panel and
                        // loads the saved resume.
                        NurseApp.getInstance().upDateUser(user);
                        initUserDateStep();
                        stepCode = RESUME_CODE;
                        initByStepCode();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the spinner always closes and the confirm button
                // is usable again for a retry.
                dialog.dismiss();
                dialog = null;
                confim_register.setEnabled(true);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast. The order is:
     * an 11-digit numeric phone, a non-empty password in the format accepted by
     * StringUtils.commfimPassWord, a non-empty matching confirmation, and a non-empty numeric
     * code. Only then is the location checked and the registration sent.
     */
    private void doRegister() {
        phone_number = phone_text.getText().toString().trim();
        String code = code_text.getText().toString().trim();
        if (!(StringUtils.isNumeric(phone_number) && phone_number.length() == 11)) {
            showToast("请输入正确手机号");
            return;
        }
        String passWord = password_text.getText().toString().trim();
        String surepassWord = sure_password_text.getText().toString().trim();
        if (StringUtils.isEmpty(passWord)) {
            showToast("请输入密码");
        }else if (!StringUtils.commfimPassWord(passWord)){
            showToast("密码格式不正确，请输入8-16位英文字母、数字或符号组成（至少含有两种类型）");
        }else if (StringUtils.isEmpty(surepassWord)) {
            showToast("请输入确认密码");
        }else if (!passWord.equals(surepassWord)) {
            showToast("两次密码输入不同,请再次确认");
        }else if (StringUtils.isNoEmpty(code) && StringUtils.isNumeric(code)) {
            // A latitude or longitude of 0 counts as having no location fix yet. The branch below
            // asks for permissions, whose grant starts getLocation, and the user has to tap
            // confirm again once a fix arrives.
            if (locationBean.getCommercial_latitude() != 0 && locationBean.getCommercial_longitude() != 0) {
                BusinessManager.getInstance().getUserBussiness().register(phone_number, code, passWord, locationBean, new BaseListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        confim_register.setEnabled(true);
                        // A CommercialModel reply logs the user in and keeps the phone and
                        // password for the sign-in after step three. It then moves to the
                        // real-name step; any other reply only re-enables the button.
                        if (obj != null && obj instanceof CommercialModel) {
                            user = (CommercialModel) obj;
                            NurseApp.getInstance().doLogin(user);
                            stepCode = REAL_CODE;
                            phoneNum = phone_number;
                            password = passWord;
                            initByStepCode();
                        }
                    }

                    @Override
                    public void onFail(ResultModel obj) {
                        super.onFail(obj);
                        confim_register.setEnabled(true);
                    }
                });
            } else {
                requestPermissions(this, neededPermissions, this);
            }

        } else {
            showToast("请输入验证码");
        }
    }

    /**
     * Copies the form into resumeModel and saves it. The service charge is copied only when its
     * row is visible, and the two companion choices only when their panel is visible. With
     * needUpdate true the save is silent and the resume is reloaded afterwards; with false the
     * server message is shown and login() follows a successful save.
     */
    private void doConfimResume(final boolean needUpdate) {
        resumeModel.setSalary(price_want.getText().toString().trim());
        resumeModel.setSelf_introduction(edit_info.getText().toString().trim());
        if (price_man_liner.getVisibility() == View.VISIBLE) {
            resumeModel.setService_charges(price_man.getText().toString().trim());
        }
        resumeModel.setPicture(imgList);
        if (add_stu_liner.getVisibility() == View.VISIBLE) {

            // The can-also button maps to 1 and every other state to 0, matching upDateResuneDate,
            // which checks that button when the value is 1.
            if (add_stu_can_button.isChecked()) {
                resumeModel.setAdd_student((byte) 1);
            } else {
                resumeModel.setAdd_student((byte) 0);
            }
            // Pay-all maps to 0 and anything else to 1, matching upDateResuneDate, which checks
            // the half button when the value is 1.
            if (add_stu_pay_all.isChecked()) {
                resumeModel.setAdd_money((byte) 0);
            } else {
                resumeModel.setAdd_money((byte) 1);
            }
        }
        confim_button.setClickable(false);
        ProgressBar view = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.addView(view);
        final AlertDialog dialog = showDialog(layout, this, this);
        BusinessManager.getInstance().getUserBussiness().resumeSetting(NurseApp.getTOKEN(), resumeModel, new Callback.ProgressCallback<LazyResponse<String>>() {
            @Override
            public void onSuccess(LazyResponse<String> result) {
                isFinsh = true;
                confim_button.setClickable(true);
                dialog.dismiss();
                // Only code 1 goes on to reload or login; other codes stop here, and their message
                // is shown only for a non-silent save.
                if (result.getCode() == 1) {
                    if (needUpdate) {
                        getResumeData();
                    } else {
                        login();
                    }
                }
                if (!needUpdate) {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // Also runs after an error, so the progress dialog closes and the save button becomes
            // clickable again for a retry.
            @Override
            public void onFinished() {
                confim_button.setClickable(true);
                dialog.dismiss();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    /**
     * Stores the user as logged in, opens the home screen and finishes this screen so that Back
     * does not return to the signup flow.
     */
    private void dologin(CommercialModel user) {
        NurseApp.getInstance().doLogin(user);
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * When opened from home, a finished save only closes the screen. Otherwise it signs in with
     * the stored phone and password, taking either from the current user when it is empty. A reply
     * with code 1 opens the home screen, and any other reply or a network error offers a retry
     * dialog whose confirm calls login() again and whose cancel finishes.
     */
    private void login() {
        if (isFromHome) {
            finish();
        } else {
            if (TextUtils.isEmpty(phone_number)) {
                phone_number = NurseApp.getInstance().getCurrentUser().getCommercial_phone();
            }
            if (TextUtils.isEmpty(password)) {
                password = NurseApp.getInstance().getCurrentUser().getCommercial_password();
            }
            BusinessManager.getInstance().getUserBussiness().commerLogin(phone_number, password, 1, "", new CommonCallback<LazyResponse<CommercialModel>>() {
                @Override
                public void onSuccess(LazyResponse<CommercialModel> response) {
                    if (response.getCode() == 1) {
                        NurseApp.getInstance().setUser(response.getData());
                        CommercialModel user = NurseApp.getInstance().getCurrentUser();
                        dologin(user);
                    } else {
                        showToast(response.getMsg());
                        showConfirmDialog("自动登录失败,是否重试?", new OnConfirmCallBack() {
                            @Override
                            public void confirm() {
                                login();
                            }

                            @Override
                            public void cancel() {
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    throwable.printStackTrace();
                    showConfirmDialog("自动登录失败,是否重试?", new OnConfirmCallBack() {
                        @Override
                        public void confirm() {
                            login();
                        }

                        @Override
                        public void cancel() {
                            finish();
                        }
                    });
                }

                @Override
                public void onCancelled(CancelledException e) {
                    e.printStackTrace();
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Called at a start in the resume step, and again after each silent save. It overwrites
     * resumeModel only when the reply code is 1.
     */
    private void getResumeData() {
        BusinessManager.getInstance().getUserBussiness().resumeShow(NurseApp.getTOKEN(), new CommonCallback<LazyResponse<ResumeModel>>() {
            @Override
            public void onSuccess(LazyResponse<ResumeModel> result) {
                // Only code 1 replaces resumeModel and refreshes the form; other codes show the
                // message, and network errors are ignored.
                if (result.getCode() == 1) {
                    resumeModel = result.getData();
                    upDateResuneDate();
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sets a white status bar through the BaseActivity helpers.
     */
    @Override
    public void initBarColor() {
        changeBarColor(R.color.white);
        setIndark(true);
    }

    /**
     * The step is stored as a byte extra because initView reads it with getByteExtra. A value sent
     * as an int would not be read back, and the screen would open at REGISTER_CODE.
     */
    public static void start(Context context, byte step) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("stepCode", step);
        context.startActivity(intent);
    }

    /**
     * isFromHome true makes login() only finish after the resume is saved, instead of signing in
     * again and opening the home screen.
     */
    public static void start(Context context, byte step, boolean isFromHome) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("stepCode", step);
        intent.putExtra("isFromHome", isFromHome);
        context.startActivity(intent);
    }

    /**
     * Reads the step and the from-home flag from the intent and shows that step. It then inflates
     * the popup and dialog layouts and hides every optional resume section until
     * initResumeByWorkKind decides which to show. setting_img is only read when a grid cell or ID
     * slot is tapped, so inflating it after initByStepCode is in time.
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();
        stepCode = intent.getByteExtra("stepCode", REGISTER_CODE);
        isFromHome = intent.getBooleanExtra("isFromHome", false);
        initByStepCode();
        setting_img = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindow_heardimg_view, null, false);
        real_del_face.setVisibility(View.INVISIBLE);
        real_del_back.setVisibility(View.INVISIBLE);
        real_del_man.setVisibility(View.INVISIBLE);
        add_stu_liner.setVisibility(View.GONE);
        add_stu_pay.setVisibility(View.GONE);
        car_message_list.setVisibility(View.GONE);
        add_car_liner.setVisibility(View.GONE);
        car_list.setVisibility(View.GONE);
        price_man_liner.setVisibility(View.GONE);
        addCarView = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindow_addcar_view, null);
        addWorkView = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindow_addwork_view, null);
        addFeatureView = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindow_addfeature_view, null);
        setting_img = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindow_heardimg_view, null, false);
        // The four car types offered by the add-car dialog; initCarList removes each type the
        // resume already holds.
        carList.add("小面包车");
        carList.add("中面包车");
        carList.add("小货车");
        carList.add("中货车");
    }

    /**
     * Fills the identity labels from resumeModel; a sex value of 2 shows the female label and any
     * other value the male label.
     */
    private void initResumeDate() {
        user_name.setText(resumeModel.getReal_name());
        if (resumeModel.getSex() == 2) {
            user_sex.setText("女");
        } else {
            user_sex.setText("男");
        }
        user_birth.setText(resumeModel.getBirthday());
        user_address.setText(resumeModel.getAddress());
    }

    /**
     * Applies a loaded resume to the form. Empty text fields keep what the views already show, and
     * pictures replace imgList only when the resume has at least one. The companion radios are
     * checked only for the value 1. The car and work lists are then rebuilt, and the stored work
     * kind is applied again.
     */
    private void upDateResuneDate() {
        if (StringUtils.isNoEmpty(resumeModel.getSalary())) {
            price_want.setText(resumeModel.getSalary());
        }
        if (StringUtils.isNoEmpty(resumeModel.getSelf_introduction())) {
            edit_info.setText(resumeModel.getSelf_introduction());
        }
        if (StringUtils.isNoEmpty(resumeModel.getService_charges())) {
            price_man.setText(resumeModel.getService_charges());
        }
        if (StringUtils.isNoEmpty(resumeModel.getFeature())) {
            special_work_text.setText(resumeModel.getFeature());
        }
        // Remote picture deletes send this resume's id.
        imageGridAdapter.setId(resumeModel.getId());
        if (resumeModel.getPicture() != null && resumeModel.getPicture().size() > 0) {
            imgList.clear();
            imgList.addAll(resumeModel.getPicture());
            imageGridAdapter.notifyDataSetChanged();
        }
        if (resumeModel.getAdd_student() == 1) {
            //既可陪护又可陪读
            add_stu_group.check(R.id.add_stu_can_button);
        }
        if (resumeModel.getAdd_money() == 1) {
            //半陪护
            add_stu_pay_group.check(R.id.add_stu_pay_half);
        }
        user_birth.setText(resumeModel.getBirthday());
        initCarList();
        initWorkList();
        // Builds a WorkKind from the resume so that initResumeByWorkKind sets the same panels as
        // when a kind is picked in WorkSelectActivity.
        WorkKind workKind = new WorkKind();
        workKind.setId(resumeModel.getProfession_type_id());
        workKind.setType_name(resumeModel.getProfessionName());
        workKind.setUnit(resumeModel.getProfessionUnit());
        workKind.setParent_id(resumeModel.getParent_id());
        initResumeByWorkKind(workKind);
    }

    /**
     * Runtime permissions apply only from API 23, so older devices start the location request
     * directly and newer ones ask first, with onGranted starting it later.
     */
    @Override
    protected void initData() {
        face_uri = BaseUtils.getPhotePath(this);
        back_uri = BaseUtils.getPhotePath(this);
        man_uri = BaseUtils.getPhotePath(this);
        if (Build.VERSION.SDK_INT < 23) {
            getLocation();
        } else {
            requestPermissions(this, neededPermissions, this);
        }
        uri_img = BaseUtils.getPhotePath(this);
        // The handler is bound to the thread that runs initData, so countdown ticks sent from
        // doCodeTiemer's thread update get_code there. CODE_TIME shows the seconds left in
        // brackets, and CODE_TIME_END re-enables the button and restores its text color.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case CODE_TIME:
                        int time = msg.getData().getInt("time");
                        get_code.setText("重新获取(" + time + ")");
                        break;
                    case CODE_TIME_END:
                        get_code.setEnabled(true);
                        get_code.setText("重新获取");
                        get_code.setTextColor(Color.rgb(85, 187, 175));
                        break;
                }
                // Returning false leaves the message unhandled by the callback, so the Handler's
                // own handleMessage also runs; it does nothing here.
                return false;
            }
        });
        // Steps 1 and 2 have no resume form yet (and step 1 no token); the resume step loads it.
        if (stepCode == RESUME_CODE) {
            getResumeData();
        }
    }

    private Uri uri_img;

    @Override
    protected void bindListener() {
        get_code.setOnClickListener(this);
        confim_register.setOnClickListener(this);
        left_icon.setOnClickListener(this);
        login_button.setOnClickListener(this);
        check_box_register.setOnClickListener(this);
        real_img_face.setOnClickListener(this);
        real_img_back.setOnClickListener(this);
        real_img_man.setOnClickListener(this);
        real_del_face.setOnClickListener(this);
        real_del_back.setOnClickListener(this);
        real_del_man.setOnClickListener(this);
        work_liner.setOnClickListener(this);
        special_work.setOnClickListener(this);
        confim_button.setOnClickListener(this);
        add_work_histry.setOnClickListener(this);
        add_car.setOnClickListener(this);
        text_info_1.setOnClickListener(this);
        text_info_2.setOnClickListener(this);
        text_info_3.setOnClickListener(this);
        edit_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Updates the counter as length over ConstantUtils.MAX_FONT_NUM. Text over the limit
            // loses its last character through setText, which fires this watcher again. Pasted
            // text several characters too long is therefore cut one character per pass until it
            // fits; with a limit of 200, 203 characters take three passes.
            @Override
            public void afterTextChanged(Editable editable) {
                String text = edit_info.getText().toString();
                if (max_number != null) {
                    max_number.setText(text.length() + "/" + ConstantUtils.MAX_FONT_NUM);
                }
                if (text.length() > ConstantUtils.MAX_FONT_NUM) {
                    text = text.substring(0, text.length() - 1);
                    edit_info.setText(text);
                }
            }
        });

    }

    /**
     * Requests high-accuracy positions with address details every 2000 ms. Updates keep coming
     * until onDestroy, so a later result can replace the one used for registration. A later call
     * starts the same client again.
     */
    private void getLocation() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
        }
        AMapLocationClientOption mLocationOption;//初始化定位参数
        //设置定位回调监听
        mLocationOption = new AMapLocationClientOption();
        // Address details are needed because onLocationChanged copies the province, city and
        // district into locationBean.
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Only an error code of 0 replaces locationBean, with a new bean holding the latitude,
     * longitude, province, city and district. Failed or null results keep the last good fix. The
     * getter calls below it discard their values.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                locationBean = new LocationBean();
                locationBean.setCommercial_latitude(amapLocation.getLatitude());
                locationBean.setCommercial_longitude(amapLocation.getLongitude());
                locationBean.setCommercial_province(amapLocation.getProvince());
                locationBean.setCommercial_city(amapLocation.getCity());
                locationBean.setCommercial_county(amapLocation.getDistrict());

            }
        }
    }

    /**
     * Detaches the listener and stops the client before the activity goes away, so no later result
     * reaches this instance.
     */
    @Override
    protected void onDestroy() {
        if (null != mlocationClient) {
            mlocationClient.setLocationListener(null);
            mlocationClient.stopLocation();
        }
        super.onDestroy();
    }

    /**
     * Enables the real-name confirm button once all three photo paths are non-empty, and disables
     * it while one is missing.
     */
    private void initConfimButtonOnreal() {
        if (StringUtils.isEmpty(face_path) || StringUtils.isEmpty(back_path) || StringUtils.isEmpty(man_path)) {
            confim_register.setEnabled(false);
        } else {
            confim_register.setEnabled(true);
        }
    }

    /**
     * Shows the work kind's name and unit and stores the kind in resumeModel. It resets every
     * optional section and then opens the ones for the parent id. Parent 4 shows the car sections
     * and service price instead of the wanted price and saves silently once. Parent 5 shows the
     * two companion choices, and any other parent shows only the wanted price.
     */
    private void initResumeByWorkKind(final WorkKind workKind) {
        work_text.setText(workKind.getType_name());
        // The literal text "null" is treated as no unit. A unit such as "天" is shown as "元/天";
        // no unit shows the layout's plain "元".
        if (StringUtils.isNoEmpty(workKind.getUnit()) && !workKind.getUnit().equals("null")) {
            unit_text.setText("元/" + workKind.getUnit());
        } else {
            unit_text.setText("元");
        }
        resumeModel.setProfession_type_id(workKind.getId());
        resumeModel.setProfessionName(workKind.getType_name());
        resumeModel.setProfessionUnit(workKind.getUnit());
        add_stu_liner.setVisibility(View.GONE);
        add_stu_pay.setVisibility(View.GONE);
        car_message_list.setVisibility(View.GONE);
        add_car_liner.setVisibility(View.GONE);
        car_list.setVisibility(View.GONE);
        price_man_liner.setVisibility(View.GONE);
        if (workKind.getParent_id() == 4) {
            price_want_view.setVisibility(View.GONE);
            car_message_list.setVisibility(View.VISIBLE);
            add_car_liner.setVisibility(View.VISIBLE);
            price_man_liner.setVisibility(View.VISIBLE);
            car_list.setVisibility(View.VISIBLE);
            // getCarList runs before the flag is set, so it still sees the earlier value. On first
            // entry it saves and reloads; the reload reaches this method again with the flag
            // already true, which stops a repeated save.
            getCarList();
            hasGetCarlist = true;

        } else {
            // Clearing the flag means that a later switch back to a parent-4 kind saves and
            // reloads again.
            hasGetCarlist = false;
            price_want_view.setVisibility(View.VISIBLE);
        }
        if (workKind.getParent_id() == 5) {
//            是陪护
            add_stu_liner.setVisibility(View.VISIBLE);
            add_stu_pay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a silent doConfimResume(true) only while hasGetCarlist is false, then sets the flag.
     */
    private void getCarList() {
        if (!hasGetCarlist) {
            doConfimResume(true);
        }
        hasGetCarlist = true;
    }

    /**
     * Only a RESULT_OK reply to request 0x101 is used. Its "kind" extra is Gson JSON for a
     * WorkKind, which is applied to the resume form; cancelled results and other codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x101:
                    String workKind_json = data.getStringExtra("kind");
                    WorkKind workKind = GsonnUtils.getInstance().getGson().fromJson(workKind_json, WorkKind.class);
                    initResumeByWorkKind(workKind);
                    break;
            }
        }
    }

    /**
     * Location permission granted: the location request starts, and doRegister can send once a fix
     * arrives.
     */
    @Override
    public void onGranted() {
        getLocation();
    }

    /**
     * A denied permission only shows a toast, so locationBean stays without a fix and registration
     * cannot be sent.
     */
    @Override
    public void onDenied(List<String> permissions) {
        showToast("权限被禁用，请到设置里打开");
    }
}
