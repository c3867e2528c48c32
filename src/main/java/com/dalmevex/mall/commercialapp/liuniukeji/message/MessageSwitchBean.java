/*
 * Plain bean holding three notification switches as strings: chat messages, trade notices and
 * system notices. Each has a getter and setter, and no conversion or checking is done on the
 * values.
 */
package com.dalmevex.mall.commercialapp.liuniukeji.message;

/**
 * 通知开关实体类
 */

public class MessageSwitchBean {
    private String chat_switch;  // 私信开关
    private String deal_switch;  // 交易通知开关
    private String system_switch;  // 系统通知开关

    public String getChat_switch() {
        return chat_switch;
    }

    public void setChat_switch(String chat_switch) {
        this.chat_switch = chat_switch;
    }

    public String getDeal_switch() {
        return deal_switch;
    }

    public void setDeal_switch(String deal_switch) {
        this.deal_switch = deal_switch;
    }

    public String getSystem_switch() {
        return system_switch;
    }

    public void setSystem_switch(String system_switch) {
        this.system_switch = system_switch;
    }



}
