/*
 * Passes a tapped message notification on to a chat: it reads the message list from the intent
 * extra, opens a chat with the sender of the first message through NimUtils.statChatting, then
 * finishes at once.
 */
package com.dalmevex.mall.commercialapp.activity;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.utils.NimUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;

/**
 * @描述: 聊天
 */
@ContentView(R.layout.activity_chatting)
public class ChattingActivity extends BaseActivity {

    @Override
    protected void initView() {
        

    }

    @Override
    protected void initData() {
        // The cast fails if the extra holds something other than an ArrayList; a missing extra
        // gives null, and no chat is opened.
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages!=null && messages.size()>0){
            IMMessage imMessage =  messages.get(0);
            NimUtils.statChatting(this,imMessage.getFromAccount());
        }
        // Runs whether or not a message was found, so this screen closes as soon as it opens.
        finish();
    }

    @Override
    protected void bindListener() {


    }

}
