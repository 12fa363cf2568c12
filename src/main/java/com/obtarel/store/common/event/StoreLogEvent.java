/*
 * Enumerates the analytics events the store SDK reports, each pairing a topic with an action name.
 * Startup and login events mostly carry an empty topic, payment events use the "pay" topic, and
 * callers read both values through the two getters.
 */
package com.obtarel.store.common.event;

/**
 * Store的事件
 */
public enum StoreLogEvent{
    /**
     * 以下为SDK启动相关埋点
     */
    D_INIT("","D_init"),
    D_INIT_SUCCESS("","D_init_success"),
    D_INIT_ERROR("","D_init_error"),

    /**
     * 以下为登录认证相关埋点
     */
    D_LOGIN_SUCCESS("","D_login_success"),
    D_LOGIN_ERROR("","D_login_error"),
    /**
     * Unlike its neighbours, this event has a non-empty topic and an action name without the D_
     * prefix.
     */
    D_LOGIN_APPLE_ERROR("login",  "apple_web_error"),
    D_ACCOUNT_LINK_INQUIRE("","D_account_link_inquire"),
    D_ACCOUNT_LINK_INIT("","D_account_link_init"),
    D_ACCOUNT_LINK_SUCCESS("","D_account_link_success"),

    /**
     * 以下为SDK支付相关埋点
     */
    D_PURCHASE_INIT("pay","D_purchase_init"),
    D_CREATE_ORDER_SUCCESS("pay","D_create_order_success"),
    D_CREATE_ORDER_ERROR("pay","D_create_order_error"),
    D_GET_PAY_WAY_SUCCESS("pay","D_get_pay_way_success"),
    D_GET_PAY_WAY_ERROR("pay","D_get_pay_way_error"),
    D_GET_PAY_INFO_SUCCESS("pay","D_get_pay_info_success"),
    D_GET_PAY_INFO_ERROR("pay","D_get_pay_info_error"),
    D_NOTIFY_SUCCESS("pay","D_notify_success"),
    D_NOTIFY_ERROR("pay","D_notify_error"),
    D_PURCHASE_SUCCESS("pay","D_purchase_success"),
    D_PURCHASE_ERROR("pay","D_purchase_error");

    /**
     * Both fields are fixed per constant when the enum is created and never change afterwards.
     */
    private final String mTopic;
    private final String mAction;

    StoreLogEvent(String topic,String action){
        mTopic = topic;
        mAction = action;
    }

    public String getTopic(){
        return mTopic;
    }

    public String getAction(){
        return mAction;
    }


}
