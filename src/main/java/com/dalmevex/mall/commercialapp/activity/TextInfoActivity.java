/*
 * Reads the agreement type from the "type" extra, defaulting to 1, asks the server for that
 * article and fills the title and content views when it arrives. start passes the type as an int,
 * which initData narrows to a byte for the request.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.listener.BaseListener;
import com.dalmevex.mall.commercialapp.model.MessageModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 协议文本: shows the title and text of agreement 1, 2 or 3 as the server returns them.
 */
@ContentView(R.layout.activity_text_info)
public class TextInfoActivity extends BaseActivity {

    @ViewInject(R.id.title_text)
    private TextView title_text;

    @ViewInject(R.id.content_text)
    private TextView content_text;

    /**
     * The value travels in the "type" extra; callers pass 1, 2 or 3.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, TextInfoActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initBarColor() {
        super.initBarColor();
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The default 1 applies when the activity is opened without the extra.
        int type = getIntent().getIntExtra("type", 1);
        // Only onSuccess is overridden. A failure goes to BaseListener's own onFail, and the views
        // keep their layout text.
        BusinessManager.getInstance().getUserBussiness().getArticle((byte) type, new BaseListener() {
            @Override
            public void onSuccess(Object obj) {
                // The listener hands back an Object, which is cast to the MessageModel this
                // request returns.
                MessageModel article = (MessageModel) obj;
                title_text.setText(article.getTitle());
                content_text.setText(article.getContent());
            }
        });
    }

    @Override
    protected void bindListener() {

    }

    @Event(value = {R.id.left_icon})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
        }
    }
}
