/*
 * Settings screen that shows the signed-in merchant's avatar and a display name, and sends taps to
 * sub-screens, logout or avatar replacement. Every method reads and changes the single
 * CommercialModel taken from NurseApp when the activity is built. initData and onResume draw it
 * the same way. The avatar flow starts the inherited takePictureManager, uploads the chosen file
 * with saveHeader, then writes the returned picture URL back to that same model and to NurseApp.
 * Logout and navigation only hand off to NurseApp.doOut or start other activities.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.CommercialModel;
import com.dalmevex.mall.commercialapp.model.HeardViewResult;
import com.dalmevex.mall.commercialapp.utils.ImageUtil;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.dalmevex.mall.commercialapp.utils.TakePictureManager;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*设置页面*/
@ContentView(R.layout.activity_userinfo_setting)
public class UserInfoSettingActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.out)
    TextView out;
    @ViewInject(R.id.user_setting)
    LinearLayout user_setting;
    @ViewInject(R.id.safe_setting)
    LinearLayout safe_setting;
    @ViewInject(R.id.help_setting)
    LinearLayout help_setting;
    @ViewInject(R.id.about)
    LinearLayout about;
    @ViewInject(R.id.left_icon)
    LinearLayout left_icon;
    @ViewInject(R.id.heard_img)
    SimpleDraweeView heard_img;
    @ViewInject(R.id.real_name)
    TextView real_name;

    /**
     * Taken once when the activity is constructed, so this screen only reflects later changes made
     * to this same object, such as the picture set in the upload callbacks below.
     */
    private CommercialModel user = NurseApp.getInstance().getCurrentUser();

    @Override
    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every return to the screen, so it repeats initData's logic. Name choice: a
        // non-empty real name wins. Otherwise an 11-character phone is masked, e.g. "12345678901"
        // becomes "123" + "****" + "8901". A phone of any other length, or no phone, leaves the
        // TextView unchanged.
        heard_img.setImageURI(user.getCommercial_picture());
        if (StringUtils.isNoEmpty(user.getCommercial_real_name())) {
            real_name.setText(user.getCommercial_real_name());
        } else {
            if (StringUtils.isNoEmpty(user.getCommercial_phone())) {
                String phone = user.getCommercial_phone();
                if (phone.length() == 11) {
                    // subSequence(0, 3) keeps the first three characters and subSequence(7, 11)
                    // the last four, which is only in range because the length was checked to be
                    // exactly 11.
                    real_name.setText(phone.subSequence(0, 3) + "****" + phone.subSequence(7, 11));
                }
            }
        }
    }

    @Override
    protected void initData() {
        heard_img.setImageURI(user.getCommercial_picture());
        if (StringUtils.isNoEmpty(user.getCommercial_real_name())) {
            real_name.setText(user.getCommercial_real_name());
        } else {
            if (StringUtils.isNoEmpty(user.getCommercial_phone())) {
                String phone = user.getCommercial_phone();
                if (phone.length() == 11) {
                    real_name.setText(phone.subSequence(0, 3) + "****" + phone.subSequence(7, 11));
                }
            }
        }
    }

    @Override
    protected void bindListener() {
        out.setOnClickListener(this);
        user_setting.setOnClickListener(this);
        safe_setting.setOnClickListener(this);
        help_setting.setOnClickListener(this);
        about.setOnClickListener(this);
        left_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.out:
                // Logout is handled entirely by NurseApp, with this activity passed as the
                // context.
                NurseApp.getInstance().doOut(this);
                break;
            case R.id.user_setting:
                Intent intent = new Intent(this,UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.safe_setting:
                Intent intent_safe = new Intent(this,AccountAndSecurityActivity.class);
                startActivity(intent_safe);
                break;
            case R.id.help_setting:
                Intent intent_help = new Intent(this,HelpInfoActivity.class);
                startActivity(intent_help);
                break;
            case R.id.about:
                Intent intent_about = new Intent(this,AboutInfoActivity.class);
                startActivity(intent_about);
                break;
            // The two photo cases share one flow and differ only in the source: the album here,
            // the camera in the next case. These ids are not registered in bindListener, so they
            // reach onClick only if another view calls this listener with them.
            case R.id.check_choose_photo:
                // Opens the album picker. The chosen file comes back through the listener set on
                // the next line.
                takePictureManager.startTakeWayByAlbum();
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isTailor, File outFile, Uri filePath) {
                        // The file goes through ImageUtil.compressBmpToFile with the 1024, 1024
                        // arguments before its path is handed to saveHeader, so the upload reads
                        // the file after this step. The current real name is sent alongside it.
                        ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                        BusinessManager.getInstance().getUserBussiness().saveHeader(NurseApp.getTOKEN(), outFile.getPath(), user.getCommercial_real_name(),
                                new BaseListener() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        // Only a HeardViewResult updates the avatar; the
                                        // instanceof test already rejects null. Any other result
                                        // leaves the old picture in place.
                                        if (obj != null && obj instanceof HeardViewResult) {
                                            user.setCommercial_picture(((HeardViewResult) obj).getCommercial_picture());
                                            // Pushes the changed model back to NurseApp so other
                                            // screens reading the current user see the new
                                            // picture.
                                            NurseApp.getInstance().upDateUser(user);
                                            heard_img.setImageURI(((HeardViewResult) obj).getCommercial_picture());
                                        }
                                    }
                                });
                    }

                    @Override
                    public void failed(int errorCode, List<String> deniedPermissions) {
                    }
                });
                // Runs right after the picker is launched, not when it returns, so the popup is
                // gone while the user picks.
                dismisPopupwindow();
                break;
                case R.id.check_take_photo:
                takePictureManager.startTakeWayByCarema();
                takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                    @Override
                    public void successful(boolean isTailor, File outFile, Uri filePath) {
                        ImageUtil.compressBmpToFile(outFile, 1024, 1024);
                        BusinessManager.getInstance().getUserBussiness().saveHeader(NurseApp.getTOKEN(), outFile.getPath(), user.getCommercial_real_name(),
                                new BaseListener() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        if (obj != null && obj instanceof HeardViewResult) {
                                            user.setCommercial_picture(((HeardViewResult) obj).getCommercial_picture());
                                            NurseApp.getInstance().upDateUser(user);
                                            heard_img.setImageURI(((HeardViewResult) obj).getCommercial_picture());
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
        }
    }
}
