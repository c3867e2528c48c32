/*
 * Lets the user edit their resume, going from a cached copy to the server's version, then back to
 * the server and to a local draft. initData shows the cached ResumeModel at once, then
 * getResumeData fetches the server copy and upDateResuneDate fills the form. The chosen profession
 * kind, from the selector or the server, drives initResumeByWorkKind, which shows or hides the car
 * and student sections. Car entries and work experience are sent to the server as soon as each
 * dialog is confirmed, and their lists are rebuilt from resumeModel. The rest is sent by
 * doConfimResume. onStop copies the form into resumeModel and hands it to NurseApp.saveResumeDate
 * unless a submission has already returned.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.adapter.ImageGridAdapter;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.BaseModel;
import com.dalmevex.mall.commercialapp.model.CarModel;
import com.dalmevex.mall.commercialapp.model.PictureItem;
import com.dalmevex.mall.commercialapp.model.ResumeModel;
import com.dalmevex.mall.commercialapp.model.Undergo;
import com.dalmevex.mall.commercialapp.model.WorkKind;
import com.dalmevex.mall.commercialapp.utils.BaseUtils;
import com.dalmevex.mall.commercialapp.utils.ConstantUtils;
import com.dalmevex.mall.commercialapp.utils.GsonnUtils;
import com.dalmevex.mall.commercialapp.utils.ImageUtil;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.dalmevex.mall.commercialapp.utils.TakePictureManager;
import com.dalmevex.mall.commercialapp.view.PopWindowSelect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_resume)
public class ResumeActivity extends BaseActivity implements View.OnClickListener {

    //Data
    private ResumeModel resumeModel;
    /**
     * Set to true on any onSuccess of the resume submission, whatever its result code, and from
     * then on onStop no longer stores the draft.
     */
    private boolean isFinsh = false;

    /**
     * Guards getCarList so that the save-and-reload it triggers runs once per switch into the car
     * profession kind. Without it, the reload's own call to initResumeByWorkKind would submit
     * again and loop. It is kept across instance state.
     */
    private boolean hasGetCarlist = false;

    /**
     * The same list object is given to ImageGridAdapter and to resumeModel.setPicture, so it is
     * changed in place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<PictureItem> imgList = new ArrayList<>();
    private List<CarModel> carModelList = new ArrayList<>();

    @ViewInject(R.id.user_name)
    private TextView user_name;
    @ViewInject(R.id.user_sex)
    private TextView user_sex;
    @ViewInject(R.id.user_birth)
    private TextView user_birth;
    @ViewInject(R.id.user_address)
    private TextView user_address;
    @ViewInject(R.id.price_want)
    private EditText price_want;

    @ViewInject(R.id.unit_text)
    private TextView unit_text;

    @ViewInject(R.id.edit_info)
    private EditText edit_info;
    @ViewInject(R.id.max_number)
    private TextView max_number;
    @ViewInject(R.id.grid_view)
    private GridView grid_view;
    //添加你的特长
    @ViewInject(R.id.special_work)
    private LinearLayout special_work;
    @ViewInject(R.id.special_work_text)
    private TextView special_work_text;

    @ViewInject(R.id.add_work_histry)
    private TextView add_work_histry;
    @ViewInject(R.id.add_car)
    private TextView add_car;
    @ViewInject(R.id.add_car_liner)
    private LinearLayout add_car_liner;
    /**
     * Each dialog and its content view is built once: the views are inflated in initView and the
     * dialog is created on the first showAdd call, then reshown on later calls.
     */
    private AlertDialog addWorkDialog;
    private ViewGroup addWorkView;

    private AlertDialog addCarDialog;
    private ViewGroup addCarView;
    /**
     * Created on the first tap of choose_kind and then toggled between shown and dismissed.
     */
    private PopWindowSelect middlePopup;
    /**
     * Car types the user can still add. initView seeds four types, initCarList removes each type
     * already on the resume, and a successful delete adds its type back. The picker indexes it by
     * position.
     */
    private List<String> carList = new ArrayList<>();

    private AlertDialog addFeatureDialog;
    private ViewGroup addFeatureView;

    //当前的职业类型
    @ViewInject(R.id.work_text)
    private TextView work_text;
    @ViewInject(R.id.work_liner)
    private LinearLayout work_liner;

    @ViewInject(R.id.add_stu_liner)
    private LinearLayout add_stu_liner;
    @ViewInject(R.id.add_stu_cant_button)
    private RadioButton add_stu_cant_button;
    @ViewInject(R.id.add_stu_can_button)
    private RadioButton add_stu_can_button;
    @ViewInject(R.id.add_stu_group)
    private RadioGroup add_stu_group;
    @ViewInject(R.id.add_stu_pay_group)
    private RadioGroup add_stu_pay_group;
    @ViewInject(R.id.add_stu_pay_all)
    private RadioButton add_stu_pay_all;
    @ViewInject(R.id.add_stu_pay_half)
    private RadioButton add_stu_pay_half;

    @ViewInject(R.id.add_stu_pay)
    private LinearLayout add_stu_pay;

    @ViewInject(R.id.price_want_view)
    private LinearLayout price_want_view;
    @ViewInject(R.id.car_list)
    private LinearLayout car_list;
    @ViewInject(R.id.work_list)
    private LinearLayout work_list;
    @ViewInject(R.id.car_message_list)
    private LinearLayout car_message_list;
    @ViewInject(R.id.price_man)
    private EditText price_man;
    @ViewInject(R.id.price_man_liner)
    private LinearLayout price_man_liner;

    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @ViewInject(R.id.confim_button)
    private TextView confim_button;
    private ImageGridAdapter imageGridAdapter;
    /**
     * The picture source chooser: camera or album, opened from the grid's add cell.
     */
    private ViewGroup setting_img;

    //final data
    private static final int REQUEST_CODE_PICK_IMAGE_DETAIL = 1;
    private static final int REQUEST_CODE_PICK_IMAGE_DATE = 2;
    private static final int REQUEST_CODE_PERMISSION = 3;

    private Uri uri_img;

    /**
     * Restores the flag, the remaining car types and the resume, which onSaveInstanceState wrote
     * as fastjson text.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //加载资源数据
        hasGetCarlist = savedInstanceState.getBoolean("hasGetCarlist");
        String resumeModelStr = savedInstanceState.getString("resumeModel");
        carList = savedInstanceState.getStringArrayList("carList");
        resumeModel = JSON.parseObject(resumeModelStr, ResumeModel.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存数据
        outState.putBoolean("hasGetCarlist", hasGetCarlist);
        outState.putString("resumeModel", JSON.toJSONString(resumeModel));
        // The cast holds because carList is only ever assigned an ArrayList: the initializer or
        // the restored getStringArrayList result.
        outState.putStringArrayList("carList", (ArrayList<String>) carList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.work_liner:
                Intent intent = new Intent(ResumeActivity.this, WorkSelectActivity.class);
                // Request code 257 is matched in onActivityResult, which reads the chosen kind
                // back.
                startActivityForResult(intent, 257);
                break;
            case R.id.add_work_histry:
                //弹出对话框
                showAddWork();
                break;
            case R.id.add_car:
                //弹出对话框
                showAddCar();
                break;
            case R.id.confim_button:
                doConfimResume(false);
                break;
            case R.id.special_work:
                showAddFeature();
                break;
        }
    }

    /**
     * Clears the car form on every call, so each open starts blank. The dialog is created only
     * when at least one car type remains. Once it exists it is reshown directly, without looking
     * at carList again.
     */
    private void showAddCar() {


        //添加车辆信息
        final TextView choose_kind = addCarView.findViewById(R.id.choose_kind);
        final EditText edit_text_weight = addCarView.findViewById(R.id.edit_text_weight);
        final EditText edit_text_price = addCarView.findViewById(R.id.edit_text_price);
        final EditText edit_text_long = addCarView.findViewById(R.id.edit_text_long);

        edit_text_weight.setText("");
        edit_text_price.setText("");
        edit_text_long.setText("");
        // This placeholder doubles as the marker the confirm handler compares against, to tell
        // that no type was picked.
        choose_kind.setText("请选择车型");

        if (addCarDialog != null) {
            addCarDialog.show();
        } else {
            if (carList == null || carList.size() == 0) {
                showToast("您已经添加全部车型车辆");
            } else {
                //选择车型
                AdapterView.OnItemClickListener onitemClick = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //设置车型
                        choose_kind.setText(carList.get(position));
                        if (middlePopup != null) {
                            middlePopup.dismiss();
                        }
                    }
                };

                View.OnClickListener onclickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.close:
                                //关闭
                                addCarDialog.dismiss();
                                break;
                            case R.id.confim_button:
                                final CarModel carModel = new CarModel();
                                //确认添加车辆信息
                                if ("请选择车型".equals(choose_kind.getText().toString())) {
                                    showToast("请选择车型");
                                } else if (TextUtils.isEmpty(edit_text_weight.getText().toString().trim()) || TextUtils.isEmpty(edit_text_price.getText().toString().trim()) || TextUtils.isEmpty(edit_text_long.getText().toString().trim())) {
                                    showToast("请完善车辆信息");
                                } else {
                                    carModel.setCar_model(choose_kind.getText().toString());
                                    try {
                                        carModel.setCar_load(Double.parseDouble(edit_text_weight.getText().toString().trim()));
                                        carModel.setCar_money(Double.parseDouble(edit_text_price.getText().toString().trim()));
                                        carModel.setMileage_money(Double.parseDouble(edit_text_long.getText().toString().trim()));
                                    } catch (NumberFormatException e) {
                                        showToast("请完善车辆信息");
                                        // This break leaves the switch with the dialog still open,
                                        // so the user can correct the input.
                                        break;
                                    }
                                    //上传服务端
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
                                    addCarDialog.dismiss();
                                }
                                break;
                            case R.id.choose_kind:
                                if (middlePopup != null && middlePopup.isShowing()) {
                                    middlePopup.dismiss();
                                } else if (middlePopup != null) {
                                    middlePopup.show(choose_kind);
                                } else {
                                    // The popup lists carList and reports picks through
                                    // onitemClick, which writes the type into choose_kind and
                                    // closes the popup.
                                    middlePopup = setPopup(getResources()
                                            .getDimensionPixelSize(R.dimen.x380), carList, onitemClick, 3);
                                    middlePopup.show(choose_kind);
                                }
                                break;
                        }
                    }
                };
                addCarDialog = showDialog(addCarView, onclickListener, this);
            }
        }
    }

    /**
     * Clears the start, end and content fields on every open. The listener is created once and
     * captures these views, which stay the same because addWorkView is inflated only once.
     */
    private void showAddWork() {
        //添加工作
        final EditText start_time = addWorkView.findViewById(R.id.start_time);
        final EditText end_time = addWorkView.findViewById(R.id.end_time);
        final EditText work_info = addWorkView.findViewById(R.id.work_info);
        final TextView confim_button = addWorkView.findViewById(R.id.confim_button);

        start_time.setText("");
        end_time.setText("");
        work_info.setText("");

        if (addWorkDialog != null) {
            addWorkDialog.show();
        } else {
            View.OnClickListener onclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.close:
                            //关闭
                            addWorkDialog.dismiss();
                            break;
                        case R.id.confim_button:
                            final Undergo undergo = new Undergo();
                            undergo.setStart_time(start_time.getText().toString().trim());
                            undergo.setEnd_time(end_time.getText().toString().trim());
                            undergo.setContent(work_info.getText().toString().trim());
                            // Keeps a second tap from sending a duplicate while a request is
                            // pending. onFinished makes the button clickable again whatever the
                            // outcome.
                            confim_button.setClickable(false);
                            BusinessManager.getInstance().getUserBussiness().editExperience(NurseApp.getTOKEN(), undergo, new Callback
                                    .CommonCallback<LazyResponse<BaseModel>>() {
                                @Override
                                public void onSuccess(LazyResponse<BaseModel> result) {
                                    // Only result code 1 stores the server id, adds the entry to
                                    // the resume and closes the dialog. The server message is
                                    // shown for every reply that reaches onSuccess.
                                    if (result.getCode() == 1) {
                                        undergo.setId(result.getData().getId());
                                        resumeModel.getUndergo().add(undergo);
                                        initWorkList();
                                        addWorkDialog.dismiss();

                                    }
                                    showToast(result
                                            .getMsg());
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    showToast("网络请求失败");
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {
                                    confim_button.setClickable(true);
                                }
                            });
                            break;
                    }
                }
            };
            addWorkDialog = showDialog(addWorkView, onclickListener, this);
        }
    }

    /**
     * The saved feature text is loaded into the editor only when the dialog is first built. Later
     * opens show whatever the editor last held. Confirming changes only resumeModel and the label;
     * the server sees it at the next doConfimResume.
     */
    private void showAddFeature() {
        if (addFeatureDialog != null) {
            addFeatureDialog.show();
        } else {
            //特长显示
            final EditText feature_info = addFeatureView.findViewById(R.id.feature_info);
            String feature = resumeModel.getFeature();
            if (TextUtils.isEmpty(feature)) {
                feature = "";
            }
            feature_info.setText(feature);
            View.OnClickListener onclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.close:
                            //关闭
                            addFeatureDialog.dismiss();
                            break;
                        case R.id.confim_button:
                            resumeModel.setFeature(feature_info.getText().toString().trim());
                            special_work_text.setText(resumeModel.getFeature());
                            addFeatureDialog.dismiss();
                            break;
                    }
                }
            };
            addFeatureDialog = showDialog(addFeatureView, onclickListener, this);
        }
    }


    /**
     * Rebuilds the car rows from scratch from resumeModel's car list. Along the way it removes
     * each present type from carList, so the picker only offers types not yet used. For example, a
     * resume holding 小货车 leaves three choices.
     */
    private void initCarList() {
        //车辆列表
        if (resumeModel != null) {
            car_list.removeAllViews();
            for (final CarModel carModel : resumeModel.getCar_list()) {
                //去除重复
                if (carList.contains(carModel.getCar_model())) {
                    carList.remove(carModel.getCar_model());
                }
                //新建view
                View itemView = getLayoutInflater().inflate(R.layout.item_car_item, null);
                TextView text_car_name = itemView.findViewById(R.id.text_car_name);
                TextView text_car_num = itemView.findViewById(R.id.text_car_num);
                TextView text_car_price = itemView.findViewById(R.id.text_car_price);
                TextView text_long_price = itemView.findViewById(R.id.text_long_price);
                ImageView delete_icon = itemView.findViewById(R.id.delete_icon);
                //删除
                delete_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除车辆信息
                        BusinessManager.getInstance().getUserBussiness().delCarInfo(NurseApp.getTOKEN(), carModel.getId(), new BaseListener() {

                            @Override
                            public void onSuccess(Object obj) {
                                // The type is returned to carList and the model removed only after
                                // the server confirms the delete. The rebuild then re-checks
                                // carList for duplicates.
                                carList.add(carModel.getCar_model());
                                resumeModel.getCar_list().remove(carModel);
                                initCarList();
                            }
                        });
                    }
                });

                //设置展示数据
                text_car_name.setText(carModel.getCar_model());
                // The numbers are doubles joined with strings, so a load of 1000 shows as
                // 载重1000.0公斤.
                text_car_num.setText("载重" + carModel.getCar_load() + "公斤");
                text_car_price.setText(carModel.getCar_money() + "元/车次");
                text_long_price.setText(carModel.getMileage_money() + "元/公里");
                //添加
                car_list.addView(itemView);
            }
        }
    }

    /**
     * Rebuilds the experience rows from resumeModel's undergo list. Each row's delete sends the
     * entry's id to the server, and only on success removes that entry and rebuilds the rows.
     */
    private void initWorkList() {
        //添加工作列表
        if (resumeModel != null) {
            work_list.removeAllViews();
            for (final Undergo undergo : resumeModel.getUndergo()) {
                //新建view
                View itemView = getLayoutInflater().inflate(R.layout.item_work_item, null);
                TextView text_info = itemView.findViewById(R.id.text_info);
                ImageView delete_icon = itemView.findViewById(R.id.delete_icon);
                //删除
                delete_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除经历
                        BusinessManager.getInstance().getUserBussiness().delExperice(NurseApp.getTOKEN(), undergo.getId(), new BaseListener() {

                            @Override
                            public void onSuccess(Object obj) {
                                resumeModel.getUndergo().remove(undergo);
                                initWorkList();
                            }
                        });
                    }
                });
                // For example, start 2015, end 2018 and content 护理 give "2015~2018  护理", with two
                // spaces before the content.
                String info = undergo.getStart_time() + "~" + undergo.getEnd_time() + "  " + undergo.getContent();
                //设置内容
                text_info.setText(info);
                //添加
                work_list.addView(itemView);
            }
        }
    }

    /**
     * With needUpdate true, which is getCarList's call, a successful save reloads the resume from
     * the server instead of closing, and no message toast is shown. Service charges and the
     * student options are read only when their sections are visible.
     */
    private void doConfimResume(boolean needUpdate) {
        //判断类型所有的数据
        //填入后台数据
        resumeModel.setSalary(price_want.getText().toString().trim());
        resumeModel.setSelf_introduction(edit_info.getText().toString().trim());
        if (price_man_liner.getVisibility() == View.VISIBLE) {
            resumeModel.setService_charges(price_man.getText().toString().trim());
        }
        resumeModel.setPicture(imgList);

        if (add_stu_liner.getVisibility() == View.VISIBLE) {
            if (add_stu_can_button.isChecked()) {
                resumeModel.setAdd_student((byte) 1);
            } else {
                resumeModel.setAdd_student((byte) 0);
            }
            if (add_stu_pay_all.isChecked()) {
                resumeModel.setAdd_money((byte) 0);
            } else {
                resumeModel.setAdd_money((byte) 1);
            }
        }

        // The button stays disabled and the progress dialog stays up until the request ends.
        // onSuccess and onFinished both re-enable the button and dismiss the dialog.
        confim_button.setClickable(false);
        ProgressBar view = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.addView(view);
        final AlertDialog dialog = showDialog(layout, this, this);

        BusinessManager.getInstance().getUserBussiness().
                resumeSetting(NurseApp.getTOKEN(), resumeModel, new Callback.ProgressCallback<LazyResponse<String>>() {

                    @Override
                    public void onSuccess(LazyResponse<String> result) {
                        isFinsh = true;
                        confim_button.setClickable(true);
                        dialog.dismiss();
                        // Only code 1 counts as saved. Any other code leaves the screen open, but
                        // isFinsh is already true.
                        if (result.getCode() == 1) {
                            if (needUpdate) {
                                getResumeData();
                            } else {
                                finish();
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
                    public void onCancelled(Callback.CancelledException cex) {
                    }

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
     * Hides every optional section until initResumeByWorkKind decides what the chosen kind needs.
     * It also inflates the dialog and chooser views once, so later openings reuse them.
     */
    @Override
    protected void initView() {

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

        //初始化所有车型
        carList.add("小面包车");
        carList.add("中面包车");

        carList.add("小货车");
        carList.add("中货车");


    }

    @Override
    protected void initData() {
        uri_img = BaseUtils.getPhotePath(this);
        //展示简历信息
        resumeModel = ResumeModel.getInstance();
        initResumeDate();
        //简历图片展示
        imgList.addAll(resumeModel.getPicture());
        imageGridAdapter = new ImageGridAdapter(imgList, resumeModel.getId());
        grid_view.setAdapter(imageGridAdapter);
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the cell after the last picture opens the chooser; taps on existing
                // pictures do nothing here.
                if (position == imgList.size()) {
                    TextView title = setting_img.findViewById(R.id.title);
                    title.setText("图片选择");
                    showPopupwindowCenter(setting_img, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.check_take_photo:
                                    dismisPopupwindow();
                                    takePictureManager.startTakeWayByCarema();
                                    // The callback is set right after starting capture. On success
                                    // the photo is passed to ImageUtil.compressBmpToFile with 1024
                                    // and 1024, then its path is appended and the grid refreshed.
                                    // On failure nothing is added.
                                    takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                        @Override
                                        public void successful(boolean isTailor, File outFile, Uri filePath) {
                                            //压缩并添加简历图片
                                            ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                                            imgList.add(new PictureItem(outFile.getPath()));
                                            imageGridAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void failed(int errorCode, List<String> deniedPermissions) {

                                        }
                                    });
                                    break;
                                case R.id.check_choose_photo:
                                    dismisPopupwindow();
                                    takePictureManager.startTakeWayByAlbum();
                                    // Same handling as the camera branch, but the picture comes
                                    // from the album.
                                    takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                                        @Override
                                        public void successful(boolean isTailor, File outFile, Uri filePath) {
                                            //压缩并添加简历图片
                                            ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                                            imgList.add(new PictureItem(outFile.getPath()));
                                            imageGridAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void failed(int errorCode, List<String> deniedPermissions) {

                                        }
                                    });
                                    break;
                            }
                        }
                    }, view);
                }
            }
        });
        getResumeData();
    }

    /**
     * Code 1 replaces resumeModel with the server's object, so anything held only in the old
     * object is dropped. The form fields and imgList are separate and keep what they hold. Any
     * other code just shows the message.
     */
    private void getResumeData() {
        //获取个人简历信息
        BusinessManager.getInstance().getUserBussiness().
                resumeShow(NurseApp.getTOKEN(), new Callback
                        .CommonCallback<LazyResponse<ResumeModel>>() {
                    @Override
                    public void onSuccess(LazyResponse<ResumeModel> result) {
                        if (result.getCode() == 1) {
                            resumeModel = result.getData();
                            upDateResuneDate();
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showToast("网络异常");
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
     * Fills the identity fields, which the user cannot edit. In the only call, from initData, the
     * adapter does not exist yet, so the null check is needed.
     */
    private void initResumeDate() {
        //展示简历信息
        if (imageGridAdapter != null) {
            imageGridAdapter.setId(resumeModel.getId());
        }
        user_name.setText(resumeModel.getReal_name());
        //设置性别
        if (resumeModel.getSex() == 2) {
            user_sex.setText("女");
        } else {
            user_sex.setText("男");
        }

        user_birth.setText(resumeModel.getBirthday());
        user_address.setText(resumeModel.getAddress());
    }

    private void upDateResuneDate() {
        //展示简历信息
        if (resumeModel == null || resumeModel.getId() == 0) {
            showToast("简历信息有误,请重试");
            finish();
        } else {
            if (imageGridAdapter != null) {
                imageGridAdapter.setId(resumeModel.getId());
            }
            //请求的金额
            if (StringUtils.isNoEmpty(resumeModel.getSalary())) {
                price_want.setText(resumeModel.getSalary());
            }
            //自我介绍
            if (StringUtils.isNoEmpty(resumeModel.getSelf_introduction())) {
                edit_info.setText(resumeModel.getSelf_introduction());
            }
            //服务费
            if (StringUtils.isNoEmpty(resumeModel.getService_charges())) {
                price_man.setText(resumeModel.getService_charges());
            }
            //特长
            if (StringUtils.isNoEmpty(resumeModel.getFeature())) {
                special_work_text.setText(resumeModel.getFeature());
            }
            //图片
            if (resumeModel.getPicture() != null && resumeModel.getPicture().size() > 0) {
                imgList.clear();
                imgList.addAll(resumeModel.getPicture());
                imageGridAdapter.notifyDataSetChanged();
            }

            //带学生及费用方式
            if (resumeModel.getAdd_student() == 1) {
                add_stu_group.check(R.id.add_stu_can_button);
            } else {
                add_stu_group.check(R.id.add_stu_cant_button);
            }
            if (resumeModel.getAdd_money() == 1) {
                add_stu_pay_group.check(R.id.add_stu_pay_half);
            } else {
                add_stu_pay_group.check(R.id.add_stu_pay_all);
            }
            //车辆信息
            initCarList();
            //工作经历
            initWorkList();

            // Rebuilds the kind from the resume's own profession fields, so the visible sections
            // match the stored kind. Where that kind has parent_id 4, this can start the
            // getCarList save.
            final WorkKind workKind = new WorkKind();
            workKind.setId(resumeModel.getProfession_type_id());
            workKind.setType_name(resumeModel.getProfessionName());
            workKind.setUnit(resumeModel.getProfessionUnit());
            workKind.setParent_id(resumeModel.getParent_id());
            //设置职业种类信息
            initResumeByWorkKind(workKind);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void bindListener() {
        //监听
        left_icon.setOnClickListener(this);
        add_work_histry.setOnClickListener(this);
        add_car.setOnClickListener(this);
        confim_button.setOnClickListener(this);
        work_liner.setOnClickListener(this);
        special_work.setOnClickListener(this);

        edit_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = edit_info.getText().toString();
                if (max_number != null) {
                    max_number.setText(text.length() + "/" + ConstantUtils.MAX_FONT_NUM);
                }
                if (text.length() > ConstantUtils.MAX_FONT_NUM) {
                    text = text.substring(0, ConstantUtils.MAX_FONT_NUM);
                    edit_info.setText(text);
                }
            }
        });
    }


    /**
     * Writes the kind's id, name and unit into resumeModel, then resets every optional section to
     * hidden before showing the ones this kind needs. Without the reset, switching kinds would
     * leave the previous sections visible.
     */
    private void initResumeByWorkKind(WorkKind workKind) {
        //设置简历内容
        work_text.setText(workKind.getType_name());
        // The literal text "null" is skipped as well as empty, so no bare unit is shown; a unit of
        // "天" gives "元/天", and no unit the layout's plain "元".
        if (StringUtils.isNoEmpty(workKind.getUnit()) && !workKind.getUnit().equals("null")) {
            unit_text.setText("元/" + workKind.getUnit());
        } else {
            unit_text.setText("元");
        }
        resumeModel.setProfession_type_id(workKind.getId());
        resumeModel.setProfessionName(workKind.getType_name());
        resumeModel.setProfessionUnit(workKind.getUnit());
        //判断选择功能 默认都关闭。
        add_stu_liner.setVisibility(View.GONE);
        add_stu_pay.setVisibility(View.GONE);
        car_message_list.setVisibility(View.GONE);
        add_car_liner.setVisibility(View.GONE);
        car_list.setVisibility(View.GONE);
        price_man_liner.setVisibility(View.GONE);
        // Parent id 4 swaps the wanted-price field for the car sections and triggers getCarList.
        if (workKind.getParent_id() == 4) {
            price_want_view.setVisibility(View.GONE);
            car_message_list.setVisibility(View.VISIBLE);
            add_car_liner.setVisibility(View.VISIBLE);
            price_man_liner.setVisibility(View.VISIBLE);
            car_list.setVisibility(View.VISIBLE);
            getCarList();
            hasGetCarlist = true;
        } else {
            // Clearing the flag lets a later switch back to parent id 4 run the save-and-reload
            // again.
            hasGetCarlist = false;
            price_want_view.setVisibility(View.VISIBLE);
        }
        // Checked separately from 4, so parent id 5 adds the student options next to the price
        // field.
        if (workKind.getParent_id() == 5) {
            add_stu_liner.setVisibility(View.VISIBLE);
            add_stu_pay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets the server's car list by saving the resume with needUpdate=true; a successful save then
     * reloads the resume, car list included. The flag is set before the reply, so the reload's own
     * initResumeByWorkKind call sees it set and does not submit again.
     */
    private void getCarList() {
        if (!hasGetCarlist) {
            doConfimResume(true);
        }
        hasGetCarlist = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 257:
                    // The selector returns the kind as JSON under "kind", which Gson parses back
                    // into a WorkKind. A cancelled selection returns no OK result and changes
                    // nothing.
                    String workKind_json = data.getStringExtra("kind");
                    final WorkKind workKind = GsonnUtils.getInstance().getGson().fromJson(workKind_json, WorkKind.class);
                    initResumeByWorkKind(workKind);
                    break;

            }
        }
    }

    /**
     * Unlike doConfimResume, this copies every field regardless of which sections are visible. The
     * draft is stored only while no submission has returned, and super.onStop runs last.
     */
    @Override
    protected void onStop() {
        //存储简历信息到本地
        if (resumeModel == null) {
            resumeModel = new ResumeModel();
        }
        //请求的金额
        resumeModel.setSalary(price_want.getText().toString().trim());
        //自我介绍
        resumeModel.setSelf_introduction(edit_info.getText().toString().trim());
        //服务费
        resumeModel.setService_charges(price_man.getText().toString().trim());
        resumeModel.setPicture(imgList);

        if (add_stu_can_button.isChecked()) {
            resumeModel.setAdd_student((byte) 1);
        } else {
            resumeModel.setAdd_student((byte) 0);
        }
        if (add_stu_pay_all.isChecked()) {
            resumeModel.setAdd_money((byte) 0);
        } else {
            resumeModel.setAdd_money((byte) 1);
        }
        if (!isFinsh) {
            NurseApp.getInstance().saveResumeDate(resumeModel);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
