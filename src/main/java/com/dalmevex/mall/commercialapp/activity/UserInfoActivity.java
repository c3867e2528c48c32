/*
 * Shows the signed-in commercial user's profile taken from NurseApp's current user: picture, sex,
 * birthday and a display name. The name is the real name when present, otherwise a masked 11-digit
 * phone number; the back icon closes the screen.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.model.CommercialModel;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @ViewInject(R.id.user_birth)
    TextView user_birth;
    @ViewInject(R.id.user_sex)
    TextView user_sex;
    @ViewInject(R.id.user_name)
    TextView user_name;

    @ViewInject(R.id.heard_img)
    SimpleDraweeView heard_img;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_icon://返回
                finish();
                break;
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        CommercialModel user = NurseApp.getInstance().getCurrentUser();
        heard_img.setImageURI(user.getCommercial_picture());
        // A value of 1 shows "男"; any other value shows "女".
        user_sex.setText(user.getCommercial_sex() == 1 ? "男" : "女");
        user_birth.setText(user.getBirthday());

        if (StringUtils.isNoEmpty(user.getCommercial_real_name())) {
            user_name.setText(  user.getCommercial_real_name());
        } else {
            if (StringUtils.isNoEmpty(user.getCommercial_phone())) {
                String phone = user.getCommercial_phone();
                // Only 11-character numbers are shown, keeping the first three and last four
                // characters, so "12345678901" becomes "123****8901"; other lengths leave
                // user_name untouched.
                if (phone.length() == 11) {
                    user_name.setText(phone.subSequence(0, 3)+"****"+phone.subSequence(7, 11));
                }
            }
        }
    }

    @Override
    protected void bindListener() {
        left_icon.setOnClickListener(this);

    }
}
