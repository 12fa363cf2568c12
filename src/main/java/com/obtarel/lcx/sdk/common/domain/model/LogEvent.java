/*
 * The SDK's tracked events: a topic and the action name the log plug-ins record (same shape as the
 * store's StoreLogEvent).
 */
package com.obtarel.lcx.sdk.common.domain.model;

public enum LogEvent {
    /**
     * App and SDK start
     */
    APP_INIT("", "LCX_app_init"),
    LCX_INIT("", "LCX_init"),
    LCX_INIT_SUCCESS("", "LCX_init_success"),
    LCX_INIT_ERROR("", "LCX_init_error"),

    /**
     * Agreement
     */
    AGREEMENT_INIT("agreement", "LCX_agreement_init"),
    AGREEMENT_AGREE("agreement", "LCX_agreement_agree"),
    AGREEMENT_DISAGREE("agreement", "LCX_agreement_disagree"),
    AGREEMENT_VERSION_ERROR("agreement", "LCX_agreement_version_error"),
    AGREEMENT_WEB_ERROR("agreement", "LCX_agreement_web_error"),

    /**
     * Game events of the agreement, logged by their action as game events
     */
    GAME_EVENT_AGREEMENT_DISPLAY("game", "agreement_display"),
    GAME_EVENT_AGREEMENT_ACCEPTED("game", "agreement_accepted"),
    GAME_EVENT_AGREEMENT_REJECTED("game", "agreement_rejected"),

    /**
     * Google age check and guardian consent
     */
    ADULTS_INIT("age", "LCX_adults_init"),
    ADULTS_YES("age", "LCX_adults_yes"),
    ADULTS_NO("age", "LCX_adults_no"),
    GUARDIAN_INIT("age", "LCX_guardian_init"),
    GUARDIAN_AGREE("age", "LCX_guardian_agree"),
    GUARDIAN_DISAGREE("age", "LCX_guardian_disagree"),

    /**
     * CN rating reminder
     */
    AGE_POPUP("age", "LCX_age_popup"),
    AGE_WEB_ERROR("age", "LCX_age_web_error"),

    /**
     * Customer service, data collection, debug tool
     */
    CS_POLL_TICKET_ERROR("cs", "LCX_cs_poll_ticket_error"),
    DATA_COLLECTION_WEB_ERROR("data", "LCX_data_collection_web_error"),
    DATA_SHARING_WEB_ERROR("data", "LCX_data_sharing_web_error"),
    DEBUG_TOOL_POPUP("debug", "LCX_debug_tool_popup");

    private final String mTopic;
    private final String mAction;

    LogEvent(String topic, String action) {
        mTopic = topic;
        mAction = action;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getAction() {
        return mAction;
    }
}
