/*
 * Event message that carries one int type, set once in the constructor.
 */
package com.dalmevex.mall.commercialapp.liuniukeji.event_msg;

public class OrderEventMsg {

    public int type;

    public OrderEventMsg(int type) {
        this.type = type;
    }
}
