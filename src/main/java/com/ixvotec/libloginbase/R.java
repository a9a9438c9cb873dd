package com.ixvotec.libloginbase;

public final class R {
    public static final class anim {
        public static final int com_ixvotec_loading_anim = 2130968586;
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130772129;
        public static final int cardCornerRadius = 2130772130;
        public static final int cardElevation = 2130772131;
        public static final int cardMaxElevation = 2130772132;
        public static final int cardPreventCornerOverlap = 2130772134;
        public static final int cardUseCompatPadding = 2130772133;
        public static final int contentPadding = 2130772135;
        public static final int contentPaddingBottom = 2130772139;
        public static final int contentPaddingLeft = 2130772136;
        public static final int contentPaddingRight = 2130772137;
        public static final int contentPaddingTop = 2130772138;
    }

    public static final class color {
        public static final int cardview_dark_background = 2131361822;
        public static final int cardview_light_background = 2131361823;
        public static final int cardview_shadow_end_color = 2131361824;
        public static final int cardview_shadow_start_color = 2131361825;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131099728;
        public static final int cardview_default_elevation = 2131099729;
        public static final int cardview_default_radius = 2131099730;
    }

    public static final class drawable {
        public static final int com_ixvotec_loading = 2130837603;
        public static final int com_ixvotec_loading_bg = 2130837604;
    }

    public static final class id {
        public static final int img_loading = 2131427454;
    }

    public static final class layout {
        public static final int com_ixvotec_dialog_loading = 2130903072;
    }

    public static final class string {
        public static final int app_not_found = 2131034232;
        public static final int auth_failed = 2131034233;
        public static final int cancel_auth = 2131034234;
        public static final int checked_not_login = 2131034235;
        public static final int data_error = 2131034236;
        public static final int denied_permission = 2131034238;
        public static final int login_timeout = 2131034256;
        public static final int network_error = 2131034258;
        public static final int parse_json_error = 2131034259;
        public static final int please_login = 2131034260;
        public static final int share_fb_have_no_network = 2131034262;
        public static final int share_title = 2131034263;
        public static final int wechat_not_install = 2131034264;
    }

    public static final class style {
        public static final int CardView = 2131165341;
        public static final int CardView_Dark = 2131165395;
        public static final int CardView_Light = 2131165396;
        public static final int Theme_Dialog = 2131165478;
        public static final int dialog = 2131165569;
    }

    public static final class styleable {
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
        public static final int[] CardView = new int[]{16843071, 16843072, 2130772129, 2130772130, 2130772131, 2130772132,
                2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138, 2130772139};
    }
}
