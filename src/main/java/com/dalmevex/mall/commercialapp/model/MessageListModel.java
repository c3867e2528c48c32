package com.dalmevex.mall.commercialapp.model;

import java.util.List;

/**
 * Message summary of one kind: the number of messages and the newest ones.
 */
public class MessageListModel {
    private int count;
    private List<MessageModel> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MessageModel> getList() {
        return list;
    }

    public void setList(List<MessageModel> list) {
        this.list = list;
    }
}
