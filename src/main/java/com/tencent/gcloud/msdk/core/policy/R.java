package com.tencent.gcloud.msdk.core.policy;

public final class R {

    public static final class array {
        public static final int msdk_permission_list = 2130837504;

        private array() {
        }
    }

    public static final class color {
        public static final int msdk_policy_confirm_button_color_end = 2130968577;
        public static final int msdk_policy_confirm_button_color_start = 2130968578;
        public static final int msdk_policy_confirm_button_pressed_color_end = 2130968579;
        public static final int msdk_policy_confirm_button_pressed_color_start = 2130968580;
        public static final int msdk_policy_confirm_button_text_color = 2130968581;
        public static final int msdk_policy_content_text_color = 2130968582;
        public static final int msdk_policy_layout_inner_bg_color = 2130968583;
        public static final int msdk_policy_layout_inner_bg_outline_color = 2130968584;
        public static final int msdk_policy_other_button_color = 2130968585;
        public static final int msdk_policy_other_button_pressed_color = 2130968586;
        public static final int msdk_policy_other_button_text_color = 2130968587;
        public static final int msdk_policy_title_text_color = 2130968588;

        private color() {
        }
    }

    public static final class dimen {
        public static final int msdk_permission_layout_button_margin = 2131034129;
        public static final int msdk_permission_layout_second_button_group_height = 2131034130;
        public static final int msdk_permission_layout_second_content_height = 2131034131;
        public static final int msdk_permission_layout_second_title_text_size = 2131034132;
        public static final int msdk_permission_layout_title_text_size = 2131034133;
        public static final int msdk_permisson_layout_button_group_height = 2131034134;
        public static final int msdk_policy_button_corner_radius = 2131034135;
        public static final int msdk_policy_button_text_size = 2131034136;
        public static final int msdk_policy_content_height = 2131034137;
        public static final int msdk_policy_content_text_size = 2131034138;
        public static final int msdk_policy_content_width = 2131034139;
        public static final int msdk_policy_large_button_height = 2131034140;
        public static final int msdk_policy_large_button_width = 2131034141;
        public static final int msdk_policy_layout_button_group_height = 2131034142;
        public static final int msdk_policy_layout_title_text_size = 2131034143;
        public static final int msdk_policy_popup_window_grey_bg_height = 2131034144;
        public static final int msdk_policy_popup_window_grey_bg_width = 2131034145;
        public static final int msdk_policy_popup_window_height = 2131034146;
        public static final int msdk_policy_popup_window_height_second = 2131034147;
        public static final int msdk_policy_popup_window_width = 2131034148;
        public static final int msdk_policy_popup_window_width_second = 2131034149;
        public static final int msdk_policy_positive_space_width_12dp = 2131034150;
        public static final int msdk_policy_positive_space_width_16dp = 2131034151;
        public static final int msdk_policy_positive_space_width_24dp = 2131034152;
        public static final int msdk_policy_positive_space_width_30dp = 2131034153;
        public static final int msdk_policy_small_button_height = 2131034154;
        public static final int msdk_policy_small_button_margin = 2131034155;
        public static final int msdk_policy_small_button_width = 2131034156;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int msdk_policy_bg = 2131099707;
        public static final int msdk_policy_confirm_button_bg = 2131099708;
        public static final int msdk_policy_confirm_button_bg_pressed = 2131099709;
        public static final int msdk_policy_confirm_button_selector = 2131099710;
        public static final int msdk_policy_grey_bg = 2131099711;
        public static final int msdk_policy_layout_button_group_bg = 2131099712;
        public static final int msdk_policy_layout_inner_window_bg = 2131099713;
        public static final int msdk_policy_other_button_bg = 2131099714;
        public static final int msdk_policy_other_button_bg_pressed = 2131099715;
        public static final int msdk_policy_other_button_selector = 2131099716;

        private drawable() {
        }
    }

    public static final class id {
        public static final int msdk_perimission_layout = 2131165240;
        public static final int msdk_perimission_layout_second = 2131165241;
        public static final int msdk_permission_btn_layout = 2131165242;
        public static final int msdk_permission_confirm_btn = 2131165243;
        public static final int msdk_permission_content_tv = 2131165244;
        public static final int msdk_permission_second_btn_layout = 2131165245;
        public static final int msdk_permission_second_confirm_btn = 2131165246;
        public static final int msdk_permission_second_content_tv = 2131165247;
        public static final int msdk_permission_second_quit_btn = 2131165248;
        public static final int msdk_permission_second_setting_btn = 2131165249;
        public static final int msdk_permission_second_title_tv = 2131165250;
        public static final int msdk_permission_title_tv = 2131165251;
        public static final int msdk_policy_btn_layout = 2131165252;
        public static final int msdk_policy_confirm_btn = 2131165253;
        public static final int msdk_policy_content_tv = 2131165254;
        public static final int msdk_policy_layout = 2131165255;
        public static final int msdk_policy_reject_btn = 2131165256;
        public static final int msdk_policy_title_tv = 2131165257;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_msdk_policy = 2131230720;
        public static final int msdk_permission_layout = 2131230734;
        public static final int msdk_permission_layout_second = 2131230735;
        public static final int msdk_policy_layout = 2131230736;

        private layout() {
        }
    }

    public static final class string {
        public static final int msdk_permission_layout_confirm_button_text = 2131361831;
        public static final int msdk_permission_layout_second_confirm_button_text = 2131361832;
        public static final int msdk_permission_layout_second_quit_button_text = 2131361833;
        public static final int msdk_permission_layout_second_request_permission_msg = 2131361834;
        public static final int msdk_permission_layout_second_setting_button_text = 2131361835;
        public static final int msdk_permission_layout_second_title = 2131361836;
        public static final int msdk_permission_layout_title = 2131361837;
        public static final int msdk_policy_layout_confirm_button_text = 2131361838;
        public static final int msdk_policy_layout_reject_button_text = 2131361839;
        public static final int msdk_policy_layout_title = 2131361840;

        private string() {
        }
    }

    public static final class style {
        public static final int MSDKPolicyTheme = 2131427345;
        public static final int MSDK_Policy_Confirm_Button_Large = 2131427334;
        public static final int MSDK_Policy_Confirm_Button_Large_Size = 2131427335;
        public static final int MSDK_Policy_Confirm_Button_Small = 2131427336;
        public static final int MSDK_Policy_Confirm_Button_Small_Size = 2131427337;
        public static final int MSDK_Policy_Content_Window = 2131427338;
        public static final int MSDK_Policy_Other_Button_Large = 2131427339;
        public static final int MSDK_Policy_Other_Button_Small = 2131427340;
        public static final int MSDK_Policy_Popup = 2131427341;
        public static final int MSDK_Policy_Popup_Permission_Second = 2131427342;
        public static final int MSDK_Policy_Title = 2131427343;
        public static final int MSDK_Policy_Window_Inner = 2131427344;

        private style() {
        }
    }

    private R() {
    }
}
