package cn.evledex.umcsdk.show;

public final class R {

    public static final class drawable {
        public static final int logo = 0x7f080379;
        public static final int selector_btn = 0x7f080510;
        public static final int selector_btn_left_shap = 0x7f080511;
        public static final int selector_btn_mid_shap = 0x7f080512;
        public static final int selector_btn_right_shap = 0x7f080513;
        public static final int selector_text_color = 0x7f080518;
        public static final int shap_btn_normal = 0x7f08051d;
        public static final int shap_btn_normal_left = 0x7f08051e;
        public static final int shap_btn_normal_mid = 0x7f08051f;
        public static final int shap_btn_normal_middle = 0x7f080520;
        public static final int shap_btn_normal_right = 0x7f080521;
        public static final int shap_btn_press = 0x7f080522;
        public static final int shap_btn_press_left = 0x7f080523;
        public static final int shap_btn_press_mid = 0x7f080524;
        public static final int shap_btn_press_middle = 0x7f080525;
        public static final int shap_btn_press_right = 0x7f080526;
        public static final int umcsdk_checkbox_bg = 0x7f0805bf;
        public static final int umcsdk_checkbox_s = 0x7f0805c0;
        public static final int umcsdk_checkbox_u = 0x7f0805c1;
        public static final int umcsdk_checkbox_uncheck = 0x7f0805c2;
        public static final int umcsdk_edit_bg_n = 0x7f0805c3;
        public static final int umcsdk_exception_bg = 0x7f0805c4;
        public static final int umcsdk_exception_icon = 0x7f0805c5;
        public static final int umcsdk_green_progress = 0x7f0805c6;
        public static final int umcsdk_load_complete_b = 0x7f0805c7;
        public static final int umcsdk_load_complete_w = 0x7f0805c8;
        public static final int umcsdk_load_dot_white = 0x7f0805c9;
        public static final int umcsdk_loading = 0x7f0805ca;
        public static final int umcsdk_login_btn_bg = 0x7f0805cb;
        public static final int umcsdk_login_btn_n = 0x7f0805cc;
        public static final int umcsdk_login_btn_p = 0x7f0805cd;
        public static final int umcsdk_login_btn_u = 0x7f0805ce;
        public static final int umcsdk_mobile = 0x7f0805cf;
        public static final int umcsdk_mobile_logo = 0x7f0805d0;
        public static final int umcsdk_return_bth_bg = 0x7f0805d1;
        public static final int umcsdk_return_n = 0x7f0805d2;
        public static final int umcsdk_return_p = 0x7f0805d3;
        public static final int umcsdk_shap_bg = 0x7f0805d4;
        public static final int umcsdk_title_bg = 0x7f0805d5;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0c000f;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0f000a;
        public static final int AppTheme = 0x7f0f000b;
        public static final int dialog = 0x7f0f01c0;
    }

    public static final class string {
        public static final int action_settings = 0x7f0e0032;
        public static final int app_name = 0x7f0e0039;
        public static final int isTest = 0x7f0e00ff;
        public static final int layout_login = 0x7f0e0101;
        public static final int logout_authorization = 0x7f0e012d;
        public static final int none_login1 = 0x7f0e0168;
        public static final int order_page = 0x7f0e0178;
        public static final int outh_login = 0x7f0e017b;
        public static final int select_mobilenumberBill = 0x7f0e01fa;
        public static final int select_sim_state = 0x7f0e01fb;
        public static final int select_user_state = 0x7f0e01fc;
        public static final int switch_sms_login = 0x7f0e0212;
        public static final int umc_get_user_info = 0x7f0e022f;
        public static final int umc_lable = 0x7f0e0230;
        public static final int umcsdk_account_login = 0x7f0e0231;
        public static final int umcsdk_account_name = 0x7f0e0232;
        public static final int umcsdk_auto_login = 0x7f0e0233;
        public static final int umcsdk_auto_login_ing = 0x7f0e0234;
        public static final int umcsdk_capability = 0x7f0e0235;
        public static final int umcsdk_capaids_text = 0x7f0e0236;
        public static final int umcsdk_clause = 0x7f0e0237;
        public static final int umcsdk_cmcc_wap = 0x7f0e0238;
        public static final int umcsdk_cmcc_wifi = 0x7f0e0239;
        public static final int umcsdk_get = 0x7f0e023a;
        public static final int umcsdk_get_sms_code = 0x7f0e023b;
        public static final int umcsdk_getphonenumber_timeout = 0x7f0e023c;
        public static final int umcsdk_getsmscode_failure = 0x7f0e023d;
        public static final int umcsdk_grey = 0x7f0e023e;
        public static final int umcsdk_hint_passwd = 0x7f0e023f;
        public static final int umcsdk_hint_username = 0x7f0e0240;
        public static final int umcsdk_local_mobile = 0x7f0e0241;
        public static final int umcsdk_login = 0x7f0e0242;
        public static final int umcsdk_login_account_info_expire = 0x7f0e0243;
        public static final int umcsdk_login_failure = 0x7f0e0244;
        public static final int umcsdk_login_ing = 0x7f0e0245;
        public static final int umcsdk_login_limit = 0x7f0e0246;
        public static final int umcsdk_login_other_number = 0x7f0e0247;
        public static final int umcsdk_login_owner_number = 0x7f0e0248;
        public static final int umcsdk_login_success = 0x7f0e0249;
        public static final int umcsdk_network_error = 0x7f0e024a;
        public static final int umcsdk_oauth_version_name = 0x7f0e024b;
        public static final int umcsdk_openapi_error = 0x7f0e024c;
        public static final int umcsdk_other_wap = 0x7f0e024d;
        public static final int umcsdk_other_wifi = 0x7f0e024e;
        public static final int umcsdk_permission = 0x7f0e024f;
        public static final int umcsdk_permission_no = 0x7f0e0250;
        public static final int umcsdk_permission_ok = 0x7f0e0251;
        public static final int umcsdk_permission_tips = 0x7f0e0252;
        public static final int umcsdk_phonenumber_failure = 0x7f0e0253;
        public static final int umcsdk_pref_about = 0x7f0e0254;
        public static final int umcsdk_pref_item1 = 0x7f0e0255;
        public static final int umcsdk_pref_item2 = 0x7f0e0256;
        public static final int umcsdk_pref_value1 = 0x7f0e0257;
        public static final int umcsdk_pref_value2 = 0x7f0e0258;
        public static final int umcsdk_product = 0x7f0e0259;
        public static final int umcsdk_sms_login = 0x7f0e025a;
        public static final int umcsdk_smscode_error = 0x7f0e025b;
        public static final int umcsdk_smscode_wait_time = 0x7f0e025c;
        public static final int umcsdk_smslogin_failure = 0x7f0e025d;
        public static final int umcsdk_sure = 0x7f0e025e;
        public static final int umcsdk_switch_account = 0x7f0e025f;
        public static final int umcsdk_test = 0x7f0e0260;
        public static final int umcsdk_verify_identity = 0x7f0e0261;
        public static final int umcsdk_version_name = 0x7f0e0262;
        public static final int user_authorization = 0x7f0e0297;
        public static final int verify_mobileNumber = 0x7f0e029c;
    }

    public static final class layout {
        public static final int dialog = 0x7f0b00b5;
        public static final int dialog_result = 0x7f0b00ca;
        public static final int js_main = 0x7f0b0131;
        public static final int umcsdk_account = 0x7f0b020c;
        public static final int umcsdk_account_item = 0x7f0b020d;
        public static final int umcsdk_author = 0x7f0b020e;
        public static final int umcsdk_error = 0x7f0b020f;
        public static final int umcsdk_login_authority = 0x7f0b0210;
        public static final int umcsdk_login_buffer = 0x7f0b0211;
        public static final int umcsdk_login_button = 0x7f0b0212;
        public static final int umcsdk_oauth = 0x7f0b0213;
        public static final int umcsdk_permission_dialog = 0x7f0b0214;
        public static final int umcsdk_server_clause = 0x7f0b0215;
        public static final int umcsdk_server_dialog = 0x7f0b0216;
        public static final int umcsdk_title = 0x7f0b0217;
        public static final int umcsdk_webview_progressbar = 0x7f0b0218;
    }

    public static final class id {
        public static final int ProgressBar = 0x7f090007;
        public static final int btn_cannel = 0x7f09008c;
        public static final int btn_ok = 0x7f090096;
        public static final int button = 0x7f09009b;
        public static final int dialog_button = 0x7f09016b;
        public static final int dialog_button_cancel = 0x7f09016c;
        public static final int dialog_button_ok = 0x7f09016d;
        public static final int dialog_result = 0x7f090172;
        public static final int dialog_title = 0x7f090173;
        public static final int edit_accountName = 0x7f090183;
        public static final int edit_smscode = 0x7f09018b;
        public static final int lay_four = 0x7f090450;
        public static final int lay_one = 0x7f090451;
        public static final int lay_two = 0x7f090452;
        public static final int layout_oauth_passwd = 0x7f090459;
        public static final int mobile_number = 0x7f0904bb;
        public static final int msg = 0x7f090510;
        public static final int scrollView1 = 0x7f0906b2;
        public static final int spinner = 0x7f090714;
        public static final int spinnerText = 0x7f090715;
        public static final int textView = 0x7f090749;
        public static final int txt_accountName = 0x7f090846;
        public static final int umcsdk_account_item_btn = 0x7f09084a;
        public static final int umcsdk_account_item_text = 0x7f09084b;
        public static final int umcsdk_account_item_waitbar = 0x7f09084c;
        public static final int umcsdk_account_listview = 0x7f09084d;
        public static final int umcsdk_account_mobile_text = 0x7f09084e;
        public static final int umcsdk_author_server_clause = 0x7f09084f;
        public static final int umcsdk_capability_checkbox = 0x7f090850;
        public static final int umcsdk_capability_text = 0x7f090851;
        public static final int umcsdk_capaids_layout = 0x7f090852;
        public static final int umcsdk_capaids_text = 0x7f090853;
        public static final int umcsdk_divider1 = 0x7f090854;
        public static final int umcsdk_exception_layout = 0x7f090855;
        public static final int umcsdk_exception_text = 0x7f090856;
        public static final int umcsdk_free_sms_text = 0x7f090857;
        public static final int umcsdk_load_animation = 0x7f090858;
        public static final int umcsdk_log_image = 0x7f090859;
        public static final int umcsdk_login_btn = 0x7f09085a;
        public static final int umcsdk_login_head = 0x7f09085b;
        public static final int umcsdk_login_text = 0x7f09085c;
        public static final int umcsdk_logo_bg = 0x7f09085d;
        public static final int umcsdk_oauth_account = 0x7f09085e;
        public static final int umcsdk_oauth_passwd = 0x7f09085f;
        public static final int umcsdk_securityPhone = 0x7f090860;
        public static final int umcsdk_server_layout = 0x7f090861;
        public static final int umcsdk_server_webview = 0x7f090862;
        public static final int umcsdk_single_account = 0x7f090863;
        public static final int umcsdk_smscode_btn = 0x7f090864;
        public static final int umcsdk_title_layout = 0x7f090865;
        public static final int umcsdk_title_line = 0x7f090866;
        public static final int umcsdk_title_name_text = 0x7f090867;
        public static final int umcsdk_title_return_button = 0x7f090868;
        public static final int umcsdk_title_switch_button = 0x7f090869;
        public static final int umcsdk_verification_textview = 0x7f09086a;
        public static final int umcsdk_version_text = 0x7f09086b;
        public static final int umcsdk_waitbar = 0x7f09086c;
        public static final int webview = 0x7f090919;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070062;
        public static final int button_margin = 0x7f070067;
        public static final int umcsdk_btn_height = 0x7f070193;
        public static final int umcsdk_capaids_margin = 0x7f070194;
        public static final int umcsdk_dimen_eight = 0x7f070195;
        public static final int umcsdk_dimen_fifteen = 0x7f070196;
        public static final int umcsdk_dimen_ten = 0x7f070197;
        public static final int umcsdk_dimen_twenty = 0x7f070198;
        public static final int umcsdk_font_eighteen = 0x7f070199;
        public static final int umcsdk_font_eleven = 0x7f07019a;
        public static final int umcsdk_font_fourteen = 0x7f07019b;
        public static final int umcsdk_font_seventeen = 0x7f07019c;
        public static final int umcsdk_font_sixteen = 0x7f07019d;
        public static final int umcsdk_font_twenteen = 0x7f07019e;
        public static final int umcsdk_loginbtn_left = 0x7f07019f;
        public static final int umcsdk_loginbtn_margin = 0x7f0701a0;
        public static final int umcsdk_min_width = 0x7f0701a1;
        public static final int umcsdk_mobilelogo_margin = 0x7f0701a2;
        public static final int umcsdk_padding_account = 0x7f0701a3;
        public static final int umcsdk_padding_container = 0x7f0701a4;
        public static final int umcsdk_server_checkbox_size = 0x7f0701a5;
        public static final int umcsdk_server_clause_margin = 0x7f0701a6;
        public static final int umcsdk_smscode_login_margin = 0x7f0701a7;
        public static final int umcsdk_smscode_margin = 0x7f0701a8;
        public static final int umcsdk_title_height = 0x7f0701a9;
        public static final int umcsdk_version_margin = 0x7f0701aa;
    }

    public static final class color {
        public static final int colorAccent = 0x7f060068;
        public static final int colorPrimary = 0x7f060069;
        public static final int colorPrimaryDark = 0x7f06006a;
        public static final int umcsdk_color_actionbar_bg = 0x7f0600f2;
        public static final int umcsdk_color_bg = 0x7f0600f3;
        public static final int umcsdk_color_blue_text = 0x7f0600f4;
        public static final int umcsdk_color_free_text = 0x7f0600f5;
        public static final int umcsdk_color_getsmscode = 0x7f0600f6;
        public static final int umcsdk_color_gray_clause = 0x7f0600f7;
        public static final int umcsdk_color_login_text = 0x7f0600f8;
        public static final int umcsdk_color_smsbg = 0x7f0600f9;
        public static final int umcsdk_color_smscode_title = 0x7f0600fa;
        public static final int umcsdk_color_title_text = 0x7f0600fb;
        public static final int umcsdk_color_version_text = 0x7f0600fc;
    }

    public static final class anim {
        public static final int umcsdk_anim_loading = 0x7f01002a;
    }

}
