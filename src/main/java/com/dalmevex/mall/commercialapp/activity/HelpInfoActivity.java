/*
 * Runs a help-feedback screen where the user picks a problem type from a radio group, enters text
 * and a phone number, may attach one picture from the album or camera, and submits it all through
 * the user business feedBack call with the app token. The radio listener fills typeStr and the
 * picture callbacks fill picturePath, and submit reads both when the button is pressed. A type
 * must be chosen first. During the request the submit button is disabled and shows progress, and a
 * response code of 1 closes the screen.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.utils.TakePictureManager;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//帮助
@ContentView(R.layout.activity_help)
public class HelpInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until a radio button is checked, so submit blocks the request while no type has
     * been chosen.
     */
    private String typeStr;
    /**
     * The empty default is sent when no picture was attached, and each successful pick overwrites
     * it, so only the latest picture is submitted.
     */
    private String picturePath = "";
    @ViewInject(R.id.left_icon)
    LinearLayout left_icon;
    @ViewInject(R.id.raido_group)
    RadioGroup raido_group;
    @ViewInject(R.id.content)
    EditText  content;
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.out)
    TextView  out;
    @ViewInject(R.id.iv_picture)
    ImageView iv_picture;
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {
        left_icon.setOnClickListener(this);
        raido_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Reads the group's current selection instead of the checkedId argument. When the
                // selection is cleared the id is View.NO_ID, the lookup returns null and typeStr
                // keeps its old value.
                int id = raido_group.getCheckedRadioButtonId();
                RadioButton rb = raido_group.findViewById(id);
                if (null != rb) {
                    CharSequence type = rb.getText();
                    // Appending an empty string turns the CharSequence into a String, so the
                    // button's visible label is the type value sent to the server.
                    typeStr = type+"";
                }
            }
        });
    }
/**
 * Bound through xUtils event injection, separately from the onClick listener that bindListener
 * sets on left_icon.
 */
@Event(value = {R.id.iv_picture,R.id.out})
private void onViewClick(View v){
    switch (v.getId()){
        case R.id.iv_picture:
            ViewGroup setting_img = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindow_heardimg_view, null, false);
            TextView title = setting_img.findViewById(R.id.title);
            title.setText("添加图片");
            // Passes this activity along, and its onClick handles the check_choose_photo and
            // check_take_photo ids from this popup.
            showPopupwindowCenter(setting_img,this,v);
            break;
        case R.id.out:
            submit();
            break;
    }
}

    private void submit() {
        // Content and phone are not checked, so empty strings are sent as they are.
        String contentStr = content.getText().toString();
        String phoneStr = phone.getText().toString();
        if(TextUtils.isEmpty(typeStr)){
            showToast("请选择反馈问题类型");
        } else{
            //反馈
            BusinessManager.getInstance().getUserBussiness().feedBack(NurseApp.getTOKEN(), typeStr, contentStr, phoneStr, picturePath, new Callback.ProgressCallback<LazyResponse<String>>() {
                @Override
                public void onWaiting() {

                }

                // Disabling the button stops repeated taps from sending a second request while one
                // is in flight, and onFinished turns it back on.
                @Override
                public void onStarted() {
                    //将按钮设置为不可
                    out.setClickable(false);
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // For example, total 10240 and current 2048 show the label 提交中(2048/10240)
                    // until onFinished resets it.
                    out.setText("提交中("+current+"/"+total+")");
                }

                @Override
                public void onSuccess(LazyResponse<String> stringLazyResponse) {

                    showToast(stringLazyResponse.getMsg());
                    // Any other code keeps the screen open after showing the server's message, so
                    // the user can retry.
                    if(stringLazyResponse.getCode()==1){
                        finish();
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // Every failure shows the same generic message, and the throwable is not
                    // logged.
                    showToast("网络异常");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    //结束后按钮可点
                    out.setClickable(true);
                    out.setText("提交");
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
//          调用相册
           case R.id.check_choose_photo:
                // The callback listener is replaced on each choice, so only the option picked last
                // receives the result.
                takePictureManager.startTakeWayByAlbum();
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {

                    @Override
                    public void successful(boolean isTailor, File outFile, Uri filePath) {
                        picturePath = outFile.getAbsolutePath();
                        // Decodes the file so the chosen picture shows in place of the add-picture
                        // image as a preview.
                        iv_picture.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                        LogUtil.d(outFile.getAbsolutePath());
                    }

                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {
                    }
                });
                // The popup closes as soon as the album is requested, and the result arrives later
                // through the callback.
                dismisPopupwindow();
                break;
            //调用相机
            case R.id.check_take_photo:
                takePictureManager.startTakeWayByCarema();
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isTailor, File outFile, Uri filePath) {
                        picturePath=outFile.getAbsolutePath();
                        LogUtil.d(outFile.getAbsolutePath());
                        iv_picture.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                    }

                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {
                    }
                });
                dismisPopupwindow();

                break;

         case R.id.left_icon:
                // left_icon reaches this case through the listener set in bindListener, and it
                // closes the screen without submitting.
                finish();
                break;
        }
    }
}
