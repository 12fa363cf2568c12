package androidx.startup;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int abc_action_bar_home_description = 2131296256;

        public static final int abc_action_bar_up_description = 2131296257;

        public static final int abc_action_menu_overflow_description = 2131296258;

        public static final int abc_action_mode_done = 2131296259;

        public static final int abc_activity_chooser_view_see_all = 2131296260;

        public static final int abc_activitychooserview_choose_application = 2131296261;

        public static final int abc_capital_off = 2131296262;

        public static final int abc_capital_on = 2131296263;

        public static final int abc_menu_alt_shortcut_label = 2131296264;

        public static final int abc_menu_ctrl_shortcut_label = 2131296265;

        public static final int abc_menu_delete_shortcut_label = 2131296266;

        public static final int abc_menu_enter_shortcut_label = 2131296267;

        public static final int abc_menu_function_shortcut_label = 2131296268;

        public static final int abc_menu_meta_shortcut_label = 2131296269;

        public static final int abc_menu_shift_shortcut_label = 2131296270;

        public static final int abc_menu_space_shortcut_label = 2131296271;

        public static final int abc_menu_sym_shortcut_label = 2131296272;

        public static final int abc_prepend_shortcut_label = 2131296273;

        public static final int abc_search_hint = 2131296274;

        public static final int abc_searchview_description_clear = 2131296275;

        public static final int abc_searchview_description_query = 2131296276;

        public static final int abc_searchview_description_search = 2131296277;

        public static final int abc_searchview_description_submit = 2131296278;

        public static final int abc_searchview_description_voice = 2131296279;

        public static final int abc_shareactionprovider_share_with = 2131296280;

        public static final int abc_shareactionprovider_share_with_application = 2131296281;

        public static final int abc_toolbar_collapse_description = 2131296282;

        public static final int com_facebook_device_auth_instructions = 2131296283;

        public static final int com_facebook_image_download_unknown_error = 2131296284;

        public static final int com_facebook_internet_permission_error_message = 2131296285;

        public static final int com_facebook_internet_permission_error_title = 2131296286;

        public static final int com_facebook_like_button_liked = 2131296287;

        public static final int com_facebook_like_button_not_liked = 2131296288;

        public static final int com_facebook_loading = 2131296289;

        public static final int com_facebook_loginview_cancel_action = 2131296290;

        public static final int com_facebook_loginview_log_in_button = 2131296291;

        public static final int com_facebook_loginview_log_in_button_continue = 2131296292;

        public static final int com_facebook_loginview_log_in_button_long = 2131296293;

        public static final int com_facebook_loginview_log_out_action = 2131296294;

        public static final int com_facebook_loginview_log_out_button = 2131296295;

        public static final int com_facebook_loginview_logged_in_as = 2131296296;

        public static final int com_facebook_loginview_logged_in_using_facebook = 2131296297;

        public static final int com_facebook_send_button_text = 2131296298;

        public static final int com_facebook_share_button_text = 2131296299;

        public static final int com_facebook_smart_device_instructions = 2131296300;

        public static final int com_facebook_smart_device_instructions_or = 2131296301;

        public static final int com_facebook_smart_login_confirmation_cancel = 2131296302;

        public static final int com_facebook_smart_login_confirmation_continue_as = 2131296303;

        public static final int com_facebook_smart_login_confirmation_title = 2131296304;

        public static final int com_facebook_tooltip_default = 2131296305;

        public static final int common_google_play_services_enable_button = 2131296306;

        public static final int common_google_play_services_enable_text = 2131296307;

        public static final int common_google_play_services_enable_title = 2131296308;

        public static final int common_google_play_services_install_button = 2131296309;

        public static final int common_google_play_services_install_text = 2131296310;

        public static final int common_google_play_services_install_title = 2131296311;

        public static final int common_google_play_services_notification_channel_name = 2131296312;

        public static final int common_google_play_services_notification_ticker = 2131296313;

        public static final int common_google_play_services_unknown_issue = 2131296314;

        public static final int common_google_play_services_unsupported_text = 2131296315;

        public static final int common_google_play_services_update_button = 2131296316;

        public static final int common_google_play_services_update_text = 2131296317;

        public static final int common_google_play_services_update_title = 2131296318;

        public static final int common_google_play_services_updating_text = 2131296319;

        public static final int common_google_play_services_wear_update_text = 2131296320;

        public static final int common_open_on_phone = 2131296321;

        public static final int common_signin_button_text = 2131296322;

        public static final int common_signin_button_text_long = 2131296323;

        public static final int search_menu_title = 2131296324;

        public static final int status_bar_notification_info_overflow = 2131296325;

        public static final int dena_store_auth_choose_other_account = 2131296326;

        public static final int dena_store_auth_choose_your_account = 2131296327;

        public static final int dena_store_auth_init_error = 2131296328;

        public static final int dena_store_auth_last_login_text = 2131296329;

        public static final int dena_store_auth_login_ssotoken_expire = 2131296330;

        public static final int dena_store_auth_login_submit_text = 2131296331;

        public static final int dena_store_auth_login_type_mobile = 2131296332;

        public static final int dena_store_auth_login_type_more = 2131296333;

        public static final int dena_store_auth_login_type_phone = 2131296334;

        public static final int dena_store_auth_login_type_pwd = 2131296335;

        public static final int dena_store_auth_lost_plugin_error = 2131296336;

        public static final int dena_store_auth_one_click_limited_back = 2131296337;

        public static final int dena_store_auth_one_click_limited_message = 2131296338;

        public static final int dena_store_auth_one_click_limited_title = 2131296339;

        public static final int dena_store_skip_login_button_text = 2131296340;

        public static final int dena_store_tw_auth_account_account = 2131296341;

        public static final int dena_store_tw_auth_account_account_empty = 2131296342;

        public static final int dena_store_tw_auth_account_account_hint = 2131296343;

        public static final int dena_store_tw_auth_account_account_hint_no_phone = 2131296344;

        public static final int dena_store_tw_auth_account_account_not_validity = 2131296345;

        public static final int dena_store_tw_auth_account_button_text = 2131296346;

        public static final int dena_store_tw_auth_account_err_msg_credential_failed_403 = 2131296347;

        public static final int dena_store_tw_auth_account_forget_password = 2131296348;

        public static final int dena_store_tw_auth_account_login_title = 2131296349;

        public static final int dena_store_tw_auth_account_password = 2131296350;

        public static final int dena_store_tw_auth_account_password_empty = 2131296351;

        public static final int dena_store_tw_auth_account_password_hint = 2131296352;

        public static final int dena_store_tw_auth_forgot_password_account_empty = 2131296353;

        public static final int dena_store_tw_auth_forgot_password_account_invalid = 2131296354;

        public static final int dena_store_tw_auth_forgot_password_account_invalid_no_phone = 2131296355;

        public static final int dena_store_tw_auth_forgot_password_account_with_zone_description = 2131296356;

        public static final int dena_store_tw_auth_forgot_password_email_error_empty_email = 2131296357;

        public static final int dena_store_tw_auth_forgot_password_err_msg_account_not_exist = 2131296358;

        public static final int dena_store_tw_auth_forgot_password_err_msg_app_not_found = 2131296359;

        public static final int dena_store_tw_auth_forgot_password_err_msg_interl_error = 2131296360;

        public static final int dena_store_tw_auth_forgot_password_err_msg_invalid_params = 2131296361;

        public static final int dena_store_tw_auth_forgot_password_err_msg_invalid_pwd = 2131296362;

        public static final int dena_store_tw_auth_forgot_password_err_msg_invalid_sign = 2131296363;

        public static final int dena_store_tw_auth_forgot_password_err_msg_request_body_error = 2131296364;

        public static final int dena_store_tw_auth_forgot_password_err_msg_unknow_error = 2131296365;

        public static final int dena_store_tw_auth_forgot_password_err_msg_verification_code_error = 2131296366;

        public static final int dena_store_tw_auth_forgot_password_err_msg_without_net_error = 2131296367;

        public static final int dena_store_tw_auth_forgot_password_error_no_account = 2131296368;

        public static final int dena_store_tw_auth_forgot_password_invalid_pwd = 2131296369;

        public static final int dena_store_tw_auth_forgot_password_new_password_empty = 2131296370;

        public static final int dena_store_tw_auth_forgot_password_no_account = 2131296371;

        public static final int dena_store_tw_auth_forgot_password_password_again_empty = 2131296372;

        public static final int dena_store_tw_auth_forgot_password_reset_pwd_success = 2131296373;

        public static final int dena_store_tw_auth_forgot_password_text_login = 2131296374;

        public static final int dena_store_tw_auth_forgot_password_text_mobile_hint = 2131296375;

        public static final int dena_store_tw_auth_forgot_password_text_mobile_hint_no_phone = 2131296376;

        public static final int dena_store_tw_auth_forgot_password_text_mobile_label = 2131296377;

        public static final int dena_store_tw_auth_forgot_password_text_new_password = 2131296378;

        public static final int dena_store_tw_auth_forgot_password_text_new_password_assure = 2131296379;

        public static final int dena_store_tw_auth_forgot_password_text_new_password_assure_hint = 2131296380;

        public static final int dena_store_tw_auth_forgot_password_text_new_password_hint = 2131296381;

        public static final int dena_store_tw_auth_forgot_password_text_title = 2131296382;

        public static final int dena_store_tw_auth_forgot_password_text_verification_hint = 2131296383;

        public static final int dena_store_tw_auth_forgot_password_text_verification_hint_no_phone = 2131296384;

        public static final int dena_store_tw_auth_forgot_password_text_verification_label = 2131296385;

        public static final int dena_store_tw_auth_forgot_password_text_verification_obtain = 2131296386;

        public static final int dena_store_tw_auth_forgot_password_text_verification_resend = 2131296387;

        public static final int dena_store_tw_auth_forgot_password_two_password_not_same = 2131296388;

        public static final int dena_store_tw_auth_forgot_password_verification_empty = 2131296389;

        public static final int dena_store_tw_auth_mobile_err_msg_credential_failed_403 = 2131296390;

        public static final int dena_store_tw_auth_mobile_error_interval_not_reached = 2131296391;

        public static final int dena_store_tw_auth_mobile_error_invalid_phone_number = 2131296392;

        public static final int dena_store_tw_auth_mobile_error_invalid_verification_code = 2131296393;

        public static final int dena_store_tw_auth_mobile_error_no_phone_number = 2131296394;

        public static final int dena_store_tw_auth_mobile_error_no_verification_code = 2131296395;

        public static final int dena_store_tw_auth_mobile_error_phone_number_is_empty = 2131296396;

        public static final int dena_store_tw_auth_mobile_error_send_verification_error = 2131296397;

        public static final int dena_store_tw_auth_mobile_error_send_verify_failed = 2131296398;

        public static final int dena_store_tw_auth_mobile_send_verify_success = 2131296399;

        public static final int dena_store_tw_auth_mobile_text_login = 2131296400;

        public static final int dena_store_tw_auth_mobile_text_mobile_hint = 2131296401;

        public static final int dena_store_tw_auth_mobile_text_mobile_label = 2131296402;

        public static final int dena_store_tw_auth_mobile_text_sms_verification_hint = 2131296403;

        public static final int dena_store_tw_auth_mobile_text_title = 2131296404;

        public static final int dena_store_tw_auth_mobile_text_verification_hint = 2131296405;

        public static final int dena_store_tw_auth_mobile_text_verification_label = 2131296406;

        public static final int dena_store_tw_auth_mobile_text_verification_obtain = 2131296407;

        public static final int dena_store_tw_auth_mobile_text_verification_resend = 2131296408;

        public static final int settings_account_cancel_bind_facebook_msg = 2131296409;

        public static final int settings_account_info_bind_apple = 2131296410;

        public static final int settings_account_info_bind_google = 2131296411;

        public static final int settings_account_info_bind_wechat_failed = 2131296412;

        public static final int settings_account_info_bind_wechat_success = 2131296413;

        public static final int settings_account_info_has_binded_apple = 2131296414;

        public static final int settings_account_info_has_binded_facebook = 2131296415;

        public static final int settings_account_info_has_binded_google = 2131296416;

        public static final int settings_account_info_id_text = 2131296417;

        public static final int settings_account_info_item_apple = 2131296418;

        public static final int settings_account_info_item_bind_account = 2131296419;

        public static final int settings_account_info_item_bind_text = 2131296420;

        public static final int settings_account_info_item_bound_text = 2131296421;

        public static final int settings_account_info_item_cancellation = 2131296422;

        public static final int settings_account_info_item_email = 2131296423;

        public static final int settings_account_info_item_email_bound = 2131296424;

        public static final int settings_account_info_item_facebook = 2131296425;

        public static final int settings_account_info_item_google = 2131296426;

        public static final int settings_account_info_item_inherit = 2131296427;

        public static final int settings_account_info_item_logout = 2131296428;

        public static final int settings_account_info_item_password = 2131296429;

        public static final int settings_account_info_item_password_bound = 2131296430;

        public static final int settings_account_info_item_phone = 2131296431;

        public static final int settings_account_info_item_phone_bound = 2131296432;

        public static final int settings_account_info_item_private_policy = 2131296433;

        public static final int settings_account_info_item_scan = 2131296434;

        public static final int settings_account_info_item_user_agreement = 2131296435;

        public static final int settings_account_info_item_wechat = 2131296436;

        public static final int settings_account_info_title_text = 2131296437;

        public static final int settings_account_logout_dialog_negative = 2131296438;

        public static final int settings_account_logout_dialog_positive = 2131296439;

        public static final int settings_account_logout_warning = 2131296440;

        public static final int settings_account_success_bind_apple_msg = 2131296441;

        public static final int settings_account_success_bind_facebook_msg = 2131296442;

        public static final int settings_account_success_bind_google_msg = 2131296443;

        public static final int settings_bind_apple_fail = 2131296444;

        public static final int settings_bind_apple_id_bound_other = 2131296445;

        public static final int settings_bind_email_body_email_hint = 2131296446;

        public static final int settings_bind_email_body_verify_code_text = 2131296447;

        public static final int settings_bind_email_button_confirm_text = 2131296448;

        public static final int settings_bind_email_error_bind_to_another_account = 2131296449;

        public static final int settings_bind_email_error_empty_code = 2131296450;

        public static final int settings_bind_email_error_empty_email = 2131296451;

        public static final int settings_bind_email_error_invalid_code = 2131296452;

        public static final int settings_bind_email_error_invalid_email = 2131296453;

        public static final int settings_bind_email_msg_success = 2131296454;

        public static final int settings_bind_email_title_text = 2131296455;

        public static final int settings_bind_facebook_fail = 2131296456;

        public static final int settings_bind_facebook_id_bound_other = 2131296457;

        public static final int settings_bind_facebook_id_empty = 2131296458;

        public static final int settings_bind_facebook_token_invalid = 2131296459;

        public static final int settings_bind_facebook_user_ont_exist = 2131296460;

        public static final int settings_bind_google_fail = 2131296461;

        public static final int settings_bind_google_id_bound_other = 2131296462;

        public static final int settings_bind_mobile_body_phone_number_hint = 2131296463;

        public static final int settings_bind_mobile_body_verify_code_text = 2131296464;

        public static final int settings_bind_mobile_button_confirm_text = 2131296465;

        public static final int settings_bind_mobile_error_bind_to_another_account = 2131296466;

        public static final int settings_bind_mobile_error_bind_too_frequent = 2131296467;

        public static final int settings_bind_mobile_error_common_failure = 2131296468;

        public static final int settings_bind_mobile_error_empty_code = 2131296469;

        public static final int settings_bind_mobile_error_empty_mobile = 2131296470;

        public static final int settings_bind_mobile_error_invalid_code = 2131296471;

        public static final int settings_bind_mobile_error_invalid_mobile = 2131296472;

        public static final int settings_bind_mobile_error_send_verify_failed = 2131296473;

        public static final int settings_bind_mobile_error_send_verify_interval_not_reached = 2131296474;

        public static final int settings_bind_mobile_msg_success = 2131296475;

        public static final int settings_bind_mobile_title_text = 2131296476;

        public static final int settings_bind_user_has_bound_by_other_wechat = 2131296477;

        public static final int settings_bind_web_already_bind_wechat = 2131296478;

        public static final int settings_bind_wechat_has_bound_by_other_user = 2131296479;

        public static final int settings_common_error_account_not_exist = 2131296480;

        public static final int settings_common_error_bind_failed = 2131296481;

        public static final int settings_common_error_invalid_verify_code = 2131296482;

        public static final int settings_common_error_send_verify_error = 2131296483;

        public static final int settings_common_error_server_error = 2131296484;

        public static final int settings_common_error_status_code = 2131296485;

        public static final int settings_common_error_unknown_error = 2131296486;

        public static final int settings_common_resend_verify_code_text = 2131296487;

        public static final int settings_common_send_verify_code_text = 2131296488;

        public static final int settings_common_send_verify_email_text = 2131296489;

        public static final int settings_common_send_verify_msg_success = 2131296490;

        public static final int settings_modify_email_body_new_again_hint = 2131296491;

        public static final int settings_modify_email_body_new_hint = 2131296492;

        public static final int settings_modify_email_body_verify_code_text = 2131296493;

        public static final int settings_modify_email_button_confirm_text = 2131296494;

        public static final int settings_modify_email_error_different_two_emails = 2131296495;

        public static final int settings_modify_email_error_empty_code = 2131296496;

        public static final int settings_modify_email_error_empty_email = 2131296497;

        public static final int settings_modify_email_error_invalid_code = 2131296498;

        public static final int settings_modify_email_error_invalid_email = 2131296499;

        public static final int settings_modify_email_error_send_verify_interval_not_reached = 2131296500;

        public static final int settings_modify_email_msg_success = 2131296501;

        public static final int settings_modify_email_title_text = 2131296502;

        public static final int settings_modify_mobile_body_new_again_hint = 2131296503;

        public static final int settings_modify_mobile_body_new_hint = 2131296504;

        public static final int settings_modify_mobile_button_confirm_text = 2131296505;

        public static final int settings_modify_mobile_error_common_failure = 2131296506;

        public static final int settings_modify_mobile_error_different_two_mobile = 2131296507;

        public static final int settings_modify_mobile_error_empty_code = 2131296508;

        public static final int settings_modify_mobile_error_empty_mobile = 2131296509;

        public static final int settings_modify_mobile_error_invalid_code = 2131296510;

        public static final int settings_modify_mobile_error_invalid_mobile = 2131296511;

        public static final int settings_modify_mobile_error_send_verify_failed = 2131296512;

        public static final int settings_modify_mobile_error_send_verify_interval_not_reached = 2131296513;

        public static final int settings_modify_mobile_msg_success = 2131296514;

        public static final int settings_modify_mobile_title_text = 2131296515;

        public static final int settings_modify_pwd_body_confirm_hint = 2131296516;

        public static final int settings_modify_pwd_body_new_hint = 2131296517;

        public static final int settings_modify_pwd_body_old_hint = 2131296518;

        public static final int settings_modify_pwd_button_confirm_text = 2131296519;

        public static final int settings_modify_pwd_error_already_set = 2131296520;

        public static final int settings_modify_pwd_error_duplicate_pwd = 2131296521;

        public static final int settings_modify_pwd_error_empty_pwd = 2131296522;

        public static final int settings_modify_pwd_error_invalid_pwd = 2131296523;

        public static final int settings_modify_pwd_error_not_equal = 2131296524;

        public static final int settings_modify_pwd_error_wrong_old_pwd = 2131296525;

        public static final int settings_modify_pwd_msg_success = 2131296526;

        public static final int settings_modify_pwd_title_text = 2131296527;

        public static final int settings_set_pwd_body_confirm_hint = 2131296528;

        public static final int settings_set_pwd_body_input_hint = 2131296529;

        public static final int settings_set_pwd_button_confirm_text = 2131296530;

        public static final int settings_set_pwd_error_already_set = 2131296531;

        public static final int settings_set_pwd_error_common_failure = 2131296532;

        public static final int settings_set_pwd_error_duplicate_pwd = 2131296533;

        public static final int settings_set_pwd_error_empty_pwd = 2131296534;

        public static final int settings_set_pwd_error_invalid_pwd = 2131296535;

        public static final int settings_set_pwd_error_not_equal = 2131296536;

        public static final int settings_set_pwd_error_server_error = 2131296537;

        public static final int settings_set_pwd_error_unknown_error = 2131296538;

        public static final int settings_set_pwd_error_wrong_old_pwd = 2131296539;

        public static final int settings_set_pwd_msg_success = 2131296540;

        public static final int settings_set_pwd_notice_content = 2131296541;

        public static final int settings_set_pwd_notice_title = 2131296542;

        public static final int settings_set_pwd_title_text = 2131296543;

        public static final int settings_store_auth_cancel = 2131296544;

        public static final int settings_store_auth_error = 2131296545;

        public static final int dena_store_menubar_button_account_text = 2131296546;

        public static final int dena_store_menubar_button_customer_service_text = 2131296547;

        public static final int dena_store_menubar_developmenting = 2131296548;

        public static final int dena_store_menubar_not_find_native_module = 2131296549;

        public static final int dena_store_menubar_permission_disenable = 2131296550;

        public static final int dena_store_tw_auth_mobile_text_spinner_item_CN = 2131296551;

        public static final int dena_store_tw_auth_mobile_text_spinner_item_HK = 2131296552;

        public static final int dena_store_tw_auth_mobile_text_spinner_item_MAC = 2131296553;

        public static final int dena_store_tw_auth_mobile_text_spinner_item_TWN = 2131296554;

        public static final int settings_store_auth_login_error = 2131296555;

        public static final int settings_store_auth_login_success = 2131296556;

        public static final int dena_store_auth_login_type_facebook = 2131296557;

        public static final int dena_store_auth_login_type_google = 2131296558;

        public static final int dena_store_account_security_dialog_btn_back = 2131296559;

        public static final int dena_store_account_security_dialog_btn_ok = 2131296560;

        public static final int dena_store_account_security_dialog_content = 2131296561;

        public static final int dena_store_account_security_dialog_title = 2131296562;

        public static final int dena_store_auth_login_type_oneclick = 2131296563;

        public static final int lcx_activation_back = 2131296564;

        public static final int lcx_activation_code_hint = 2131296565;

        public static final int lcx_activation_code_tip = 2131296566;

        public static final int lcx_activation_error = 2131296567;

        public static final int lcx_activation_paste = 2131296568;

        public static final int lcx_activation_submit = 2131296569;

        public static final int lcx_announcement_button_text_back = 2131296570;

        public static final int lcx_announcement_button_text_exit = 2131296571;

        public static final int lcx_announcement_button_text_ok = 2131296572;

        public static final int lcx_quit_game_btn_back = 2131296573;

        public static final int lcx_quit_game_btn_exit = 2131296574;

        public static final int lcx_quit_game_text_content = 2131296575;

        public static final int lcx_update_dialog_title = 2131296576;

        public static final int lcx_update_download_warning_using_metered_network = 2131296577;

        public static final int lcx_update_install_button = 2131296578;

        public static final int lcx_update_install_error_file_check_failed = 2131296579;

        public static final int lcx_update_negative_button = 2131296580;

        public static final int lcx_update_notification_title = 2131296581;

        public static final int lcx_update_positive_button = 2131296582;

        public static final int dena_store_base_common_error_without_net = 2131296583;

        public static final int dena_store_base_mobile_err_msg_network_error = 2131296584;

        public static final int dena_store_base_mobile_err_msg_params_error_404 = 2131296585;

        public static final int dena_store_base_mobile_err_msg_server_error_500 = 2131296586;

        public static final int dena_store_base_mobile_err_msg_unknown_error = 2131296587;

        public static final int dena_store_country_code_chose_code = 2131296588;

        public static final int dena_store_country_code_dialog_confirm_btn_text = 2131296589;

        public static final int dena_store_country_code_dialog_title = 2131296590;

        public static final int dena_store_country_code_get_data_error = 2131296591;

        public static final int dena_store_country_code_no_data = 2131296592;

        public static final int dena_store_country_code_upload_data_fail = 2131296593;

        public static final int lcx_permission_button_default_cancel_text = 2131296594;

        public static final int lcx_permission_button_default_ok_text = 2131296595;

        public static final int lcx_permission_button_default_setting_text = 2131296596;

        public static final int lcx_permission_title_default_text = 2131296597;

        public static final int settings_account_info_bind_weixin = 2131296598;

        public static final int lcx_agreement_message_button = 2131296599;

        public static final int lcx_agreement_message_text = 2131296600;

        public static final int lcx_check_underage_agree_text = 2131296601;

        public static final int lcx_check_underage_disagree_text = 2131296602;

        public static final int lcx_check_underage_message = 2131296603;

        public static final int lcx_data_collecting_confirm_agree_text = 2131296604;

        public static final int lcx_data_collecting_confirm_disagree_text = 2131296605;

        public static final int lcx_data_collecting_confirm_message = 2131296606;

        public static final int lcx_jp_minority_confirm_btn_left = 2131296607;

        public static final int lcx_jp_minority_confirm_btn_right = 2131296608;

        public static final int lcx_jp_minority_input_btn_submit = 2131296609;

        public static final int lcx_jp_minority_input_error_text = 2131296610;

        public static final int lcx_jp_minority_input_hint_month = 2131296611;

        public static final int lcx_jp_minority_input_hint_text = 2131296612;

        public static final int lcx_jp_minority_input_hint_year = 2131296613;

        public static final int lcx_jp_minority_purchase_limit_btn_back = 2131296614;

        public static final int lcx_risk_message_btn_back = 2131296615;

        public static final int lcx_risk_purchase_currency_amount_limit = 2131296616;

        public static final int lcx_risk_purchase_device_limit = 2131296617;

        public static final int lcx_risk_purchase_quota_limit = 2131296618;

        public static final int lcx_risk_purchase_security_message = 2131296619;

        public static final int lcx_risk_purchase_security_reminder = 2131296620;

        public static final int lcx_permission_info_camera = 2131296621;

        public static final int lcx_permission_info_post_notifications = 2131296622;

        public static final int lcx_permission_info_read_external_storage = 2131296623;

        public static final int lcx_permission_info_read_media_audio = 2131296624;

        public static final int lcx_permission_info_read_media_image = 2131296625;

        public static final int lcx_permission_info_read_media_video = 2131296626;

        public static final int lcx_permission_info_write_external_storage = 2131296627;

        public static final int dena_store_menubar_button_privacy_agreement_text = 2131296628;

        public static final int dena_store_menubar_button_user_agreement_text = 2131296629;

        public static final int denastore_payment_picker_title = 2131296630;

        public static final int settings_common_copy_to_clipboard = 2131296631;

        public static final int app_name = 2131296632;

        public static final int lcx_account_cancellation_reminder_btn_login = 2131296633;

        public static final int lcx_account_cancellation_reminder_content = 2131296634;

        public static final int lcx_account_cancellation_reminder_title = 2131296635;

        public static final int lcx_anti_addiction_btn_text_back = 2131296636;

        public static final int lcx_anti_addiction_btn_text_has_known = 2131296637;

        public static final int lcx_anti_addiction_btn_text_log_out = 2131296638;

        public static final int lcx_debug_tool_ad_log_text = 2131296639;

        public static final int lcx_debug_tool_base_log_text = 2131296640;

        public static final int lcx_debug_tool_enable_log_text = 2131296641;

        public static final int lcx_debug_tool_env_changed_alert = 2131296642;

        public static final int lcx_debug_tool_env_dstore_text = 2131296643;

        public static final int lcx_debug_tool_env_lcx_text = 2131296644;

        public static final int lcx_debug_tool_env_setting_text = 2131296645;

        public static final int lcx_debug_tool_invisible_text = 2131296646;

        public static final int lcx_debug_tool_log_setting_text = 2131296647;

        public static final int lcx_debug_tool_opt_text = 2131296648;

        public static final int lcx_debug_tool_title_text = 2131296649;

        public static final int lcx_debug_tool_upload_log_text = 2131296650;

        public static final int lcx_debug_tool_view_ad_log_text = 2131296651;

        public static final int lcx_debug_tool_view_base_log_text = 2131296652;

        public static final int lcx_limited_request_ok = 2131296653;

        public static final int lcx_real_name_default_error = 2131296654;

        public static final int lcx_real_name_error_id_no_required = 2131296655;

        public static final int lcx_real_name_error_name_required = 2131296656;

        public static final int lcx_real_name_id_hint = 2131296657;

        public static final int lcx_real_name_name_hint = 2131296658;

        public static final int lcx_real_name_reminder_back = 2131296659;

        public static final int lcx_real_name_reminder_learn_more = 2131296660;

        public static final int lcx_real_name_reminder_ok = 2131296661;

        public static final int lcx_real_name_submit_btn_normal = 2131296662;

        public static final int lcx_real_name_submit_btn_pressed = 2131296663;

        public static final int dena_store_auth_agreement_confirm_text_0 = 2131296664;

        public static final int dena_store_auth_agreement_confirm_text_1 = 2131296665;

        public static final int dena_store_auth_agreement_confirm_text_2 = 2131296666;

        public static final int dena_store_auth_agreement_confirm_text_3 = 2131296667;

        public static final int dena_store_auth_agreement_confirm_warning = 2131296668;

        public static final int dena_store_auth_login_scroll_tips_text = 2131296669;

        public static final int dena_store_auth_picker_text_title = 2131296670;

        public static final int denastore_payment_picker_submit_text = 2131296671;

        public static final int facebook_app_id = 2131296672;

        public static final int facebook_client_token = 2131296673;

        public static final int lcx_log_ap_common_key_id = 2131296674;

        public static final int lcx_log_ap_common_key_secret = 2131296675;

        public static final int lcx_log_ap_prod_key_id = 2131296676;

        public static final int lcx_log_ap_prod_key_secret = 2131296677;

        public static final int lcx_log_cn_common_key_id = 2131296678;

        public static final int lcx_log_cn_common_key_secret = 2131296679;

        public static final int lcx_log_cn_prod_key_id = 2131296680;

        public static final int lcx_log_cn_prod_key_secret = 2131296681;

        public static final int lcx_agreement_text_btn_agree = 2131296682;

        public static final int lcx_agreement_text_btn_disagree = 2131296683;

        public static final int lcx_agreement_text_check = 2131296684;

        public static final int lcm_common_ks = 2131296685;

        public static final int lcm_ser_url_ks = 2131296686;

        public static final int lcx_common_ks = 2131296687;

        public static final int dena_store_auth_login_type_inherit = 2131296688;

        public static final int dena_store_login_confirm_agreement_text = 2131296689;

        public static final int dena_store_login_confirm_agreement_warning = 2131296690;

        public static final int dena_store_tw_account_inherit_account_hint = 2131296691;

        public static final int dena_store_tw_account_inherit_bind_text = 2131296692;

        public static final int dena_store_tw_account_inherit_code = 2131296693;

        public static final int dena_store_tw_account_inherit_code_desc_text = 2131296694;

        public static final int dena_store_tw_account_inherit_code_text = 2131296695;

        public static final int dena_store_tw_account_inherit_copy_code_tips = 2131296696;

        public static final int dena_store_tw_account_inherit_failed = 2131296697;

        public static final int dena_store_tw_account_inherit_failed_back = 2131296698;

        public static final int dena_store_tw_account_inherit_failed_code_invalid = 2131296699;

        public static final int dena_store_tw_account_inherit_failed_guest_account_exists = 2131296700;

        public static final int dena_store_tw_account_inherit_failed_tips = 2131296701;

        public static final int dena_store_tw_account_inherit_get_code_text = 2131296702;

        public static final int dena_store_tw_account_inherit_login_across_devices = 2131296703;

        public static final int dena_store_tw_account_inherit_login_across_devices_ok = 2131296704;

        public static final int dena_store_tw_account_inherit_login_across_devices_tips = 2131296705;

        public static final int dena_store_tw_account_inherit_password_hint = 2131296706;

        public static final int dena_store_tw_account_inherit_period_text = 2131296707;

        public static final int dena_store_tw_account_inherit_reset_code = 2131296708;

        public static final int dena_store_tw_account_inherit_reset_code_failed = 2131296709;

        public static final int dena_store_tw_account_inherit_reset_code_time_limit = 2131296710;

        public static final int dena_store_tw_account_inherit_succeed = 2131296711;

        public static final int dena_store_tw_account_inherit_succeed_ok = 2131296712;

        public static final int dena_store_tw_account_inherit_succeed_tips = 2131296713;

        public static final int dena_store_tw_account_inherit_text = 2131296714;

        public static final int dena_store_tw_account_inherit_tips = 2131296715;

        public static final int fb_login_protocol_scheme = 2131296716;

        static {
            androidx_startup = 2131296717;
        }

        public static final int androidx_startup;

        public static final int baidu_api_key = 2131296718;

        public static final int balance_show = 2131296719;

        public static final int coin = 2131296720;

        public static final int cs_desc = 2131296721;

        public static final int exit = 2131296722;

        public static final int exit_desc = 2131296723;

        public static final int extra_desc = 2131296724;

        public static final int fcm_fallback_notification_channel_label = 2131296725;

        public static final int free_bal = 2131296726;

        public static final int freezing_close = 2131296727;

        public static final int freezing_message = 2131296728;

        public static final int freezing_permanent = 2131296729;

        public static final int freezing_temporary = 2131296730;

        public static final int freezing_txt = 2131296731;

        public static final int game_id = 2131296732;

        public static final int game_view_content_description = 2131296733;

        public static final int get_link_info_text = 2131296734;

        public static final int googleBase64EncodedPublicKey = 2131296735;

        public static final int googleProjectNumber = 2131296736;

        public static final int hide_menubar = 2131296737;

        public static final int item_lost_desc = 2131296738;

        public static final int itemlost = 2131296739;

        public static final int kilobytes_per_second = 2131296740;

        public static final int link = 2131296741;

        public static final int link_desc = 2131296742;

        public static final int link_or_load_desc = 2131296743;

        public static final int link_text = 2131296744;

        public static final int linkorload = 2131296745;

        public static final int load = 2131296746;

        public static final int load_desc = 2131296747;

        public static final int load_text = 2131296748;

        public static final int logout = 2131296749;

        public static final int logout_desc = 2131296750;

        public static final int menubar = 2131296751;

        public static final int menubar_desc = 2131296752;

        public static final int notification_download_complete = 2131296753;

        public static final int notification_download_failed = 2131296754;

        public static final int on_remote_message = 2131296755;

        public static final int on_session_error = 2131296756;

        public static final int on_session_update = 2131296757;

        public static final int one_time_code_title = 2131296758;

        public static final int paid_bal = 2131296759;

        public static final int pbDialog_title = 2131296760;

        public static final int play_games_sdk_version = 2131296761;

        public static final int product_price = 2131296762;

        public static final int purchase = 2131296763;

        public static final int purchase_desc = 2131296764;

        public static final int reset_user = 2131296765;

        public static final int reset_user_desc = 2131296766;

        public static final int set_extra = 2131296767;

        public static final int shop = 2131296768;

        public static final int show_cs = 2131296769;

        public static final int show_menubar = 2131296770;

        public static final int show_menubar_left_buttom = 2131296771;

        public static final int show_menubar_left_top = 2131296772;

        public static final int show_menubar_right_button = 2131296773;

        public static final int show_menubar_right_top = 2131296774;

        public static final int state_completed = 2131296775;

        public static final int state_connecting = 2131296776;

        public static final int state_downloading = 2131296777;

        public static final int state_failed = 2131296778;

        public static final int state_failed_cancelled = 2131296779;

        public static final int state_failed_fetching_url = 2131296780;

        public static final int state_failed_sdcard_full = 2131296781;

        public static final int state_failed_unlicensed = 2131296782;

        public static final int state_fetching_url = 2131296783;

        public static final int state_idle = 2131296784;

        public static final int state_paused_by_request = 2131296785;

        public static final int state_paused_network_setup_failure = 2131296786;

        public static final int state_paused_network_unavailable = 2131296787;

        public static final int state_paused_roaming = 2131296788;

        public static final int state_paused_sdcard_unavailable = 2131296789;

        public static final int state_paused_wifi_disabled = 2131296790;

        public static final int state_paused_wifi_unavailable = 2131296791;

        public static final int state_unknown = 2131296792;

        public static final int switch_user = 2131296793;

        public static final int switch_user_desc = 2131296794;

        public static final int text_button_cancel = 2131296795;

        public static final int text_button_cancel_verify = 2131296796;

        public static final int text_button_pause = 2131296797;

        public static final int text_button_resume = 2131296798;

        public static final int text_button_resume_cellular = 2131296799;

        public static final int text_button_wifi_settings = 2131296800;

        public static final int text_paused_cellular = 2131296801;

        public static final int text_paused_cellular_2 = 2131296802;

        public static final int text_validation_complete = 2131296803;

        public static final int text_validation_failed = 2131296804;

        public static final int text_verifying_download = 2131296805;

        public static final int time_remaining = 2131296806;

        public static final int time_remaining_notification = 2131296807;

        public static final int unlink = 2131296808;

        public static final int unlink_desc = 2131296809;

        public static final int wechatAppId = 2131296810;

    }
}
