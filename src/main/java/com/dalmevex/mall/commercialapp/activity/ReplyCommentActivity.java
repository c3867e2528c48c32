/*
 * Lets the user write a reply to one comment and send it to the server. The comment arrives as a
 * JSON string under the "data" extra and is parsed into model, and initView prefills the text box
 * from the model's reply. On save, the typed text is written back into the model and the whole
 * model goes into the bundle as JSON, so a recreated activity gets the draft back. Submitting
 * sends the comment id, the text and a name-visibility flag, and the screen closes only when the
 * server answers with code 1.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.model.CommentModel;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 评论
 */
@ContentView(R.layout.activity_reply_comment)
public class ReplyCommentActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.left_icon)
    private LinearLayout left_icon;

    @ViewInject(R.id.is_showname)
    CheckBox is_showname;

    @ViewInject(R.id.contentView)
    EditText contentView;

    @ViewInject(R.id.submint)
    View submint;

    private CommentModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // model is assigned before super.onCreate runs; without extras it stays null, and
        // initView, onSaveInstanceState and the submit branch all read it.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            String data = bundle.getString("data");
            model = JSON.parseObject(data,CommentModel.class);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the unsent draft into the model so it survives recreation together with the rest
        // of the comment data.
        model.setReply(contentView.getText().toString());
        outState.putString("data",JSON.toJSONString(model));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String data = savedInstanceState.getString("data");
        model = JSON.parseObject(data,CommentModel.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_icon://返回
                finish();
                break;

            case R.id.submint://确定
                    // Appending "" turns the numeric id into a string, so an id of 42 is sent as
                    // "42".
                    String comment_id = model.getId()+"";
                    String content  = contentView.getText().toString();
                    boolean isShow = is_showname.isChecked();
                    // Disabling the button until onFinished stops repeated taps from sending the
                    // same reply while a request is in flight.
                    submint.setClickable(false);
                    // The checkbox is sent as 1 when checked and 0 otherwise.
                    BusinessManager.getInstance().getUserBussiness().commentBack(NurseApp.getTOKEN(), comment_id, content, isShow ? 1 : 0, new Callback.CommonCallback<LazyResponse>() {
                        @Override
                        public void onSuccess(LazyResponse lazyResponse) {
                            showToast(lazyResponse.getMsg());
                            // The server message is shown for every answer, but only code 1 closes
                            // the screen; other codes keep the draft for another try.
                            if(lazyResponse.getCode() == 1){
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean isOnCallback) {
                            showToast("网络异常");
                        }

                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        @Override
                        public void onFinished() {
                            // onFinished runs after success, error or cancel, so the button
                            // becomes tappable again in each case.
                            submint.setClickable(true);
                        }
                    });
                break;
        }
    }

    @Override
    protected void initView() {
        String content = model.getReply();
        // An empty or null reply leaves the text box with its layout default.
        if(!TextUtils.isEmpty(model.getReply())){
            contentView.setText(content);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindListener() {
        left_icon.setOnClickListener(this);
        submint.setOnClickListener(this);
    }

    @Override
    public void initBarColor() {
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }
}
