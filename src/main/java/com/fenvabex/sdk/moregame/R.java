package com.fenvabex.sdk.moregame;

public final class R {

    public static final class anim {
        public static final int lbmoregame_dialog_ani_enter = 2130968576;
        public static final int lbmoregame_dialog_ani_exit = 2130968577;
    }

    public static final class attr {
        public static final int pwBarColor = 2130771971;
        public static final int pwBarLength = 2130771979;
        public static final int pwBarWidth = 2130771978;
        public static final int pwCircleColor = 2130771976;
        public static final int pwContourColor = 2130771980;
        public static final int pwContourSize = 2130771981;
        public static final int pwDelayMillis = 2130771975;
        public static final int pwRadius = 2130771977;
        public static final int pwRimColor = 2130771972;
        public static final int pwRimWidth = 2130771973;
        public static final int pwSpinSpeed = 2130771974;
        public static final int pwText = 2130771968;
        public static final int pwTextColor = 2130771969;
        public static final int pwTextSize = 2130771970;
    }

    public static final class drawable {
        public static final int lbmoregame_dialog_divider_v_line = 2130837527;
        public static final int lbmoregame_view_divider_h_line = 2130837528;
        public static final int moregame_defaultbutton = 2130837532;
        public static final int moregame_defaultbutton_text = 2130837533;
        public static final int moregame_defaultbutton_text_black = 2130837534;
        public static final int moregame_dialog_close = 2130837535;
        public static final int moregame_dialog_close2 = 2130837536;
        public static final int moregame_dialog_continue = 2130837537;
        public static final int moregame_dialog_download = 2130837538;
        public static final int moregame_dialog_get = 2130837539;
        public static final int moregame_dialog_install = 2130837540;
        public static final int moregame_dialog_open = 2130837541;
        public static final int moregame_dot_gray = 2130837542;
        public static final int moregame_dot_white = 2130837543;
        public static final int moregame_listitem_blank = 2130837544;
        public static final int test_510887885 = 2130837547;
    }

    public static final class id {
        public static final int lbmoregame_button_image = 2131296259;
        public static final int lbmoregame_button_text_image = 2131296260;
        public static final int lbmoregame_dialog_close_button = 2131296261;
        public static final int lbmoregame_dialog_listview = 2131296267;
        public static final int lbmoregame_dialog_view = 2131296262;
        public static final int lbmoregame_view_app_desc = 2131296266;
        public static final int lbmoregame_view_app_download = 2131296265;
        public static final int lbmoregame_view_app_icon = 2131296263;
        public static final int lbmoregame_view_app_title = 2131296264;
        public static final int lbmoregame_view_banner_scrollview = 2131296268;
    }

    public static final class layout {
        public static final int lbmoregame_button_layout = 2130903041;
        public static final int lbmoregame_dialog_layout = 2130903042;
        public static final int lbmoregame_view_apps_list_col_layout = 2130903043;
        public static final int lbmoregame_view_apps_list_row_layout = 2130903044;
        public static final int lbmoregame_view_layout = 2130903045;
        public static final int lbmoregame_view_top_banner_layout = 2130903046;
    }

    public static final class string {
        public static final int app_name = 2131099652;
        public static final int moregame_dialog_later = 2131099654;
        public static final int moregame_dialog_playitnow = 2131099653;
        public static final int moregame_notifi_title = 2131099655;
        public static final int moregame_notifi_title_suffix = 2131099656;
    }

    public static final class style {
        public static final int lbmoregame_dialog_anim = 2131165187;
        public static final int lbmoregame_dialog_style = 2131165186;
    }

    public static final class styleable {
        public static final int ProgressWheel_pwBarColor = 3;
        public static final int ProgressWheel_pwBarLength = 11;
        public static final int ProgressWheel_pwBarWidth = 10;
        public static final int ProgressWheel_pwCircleColor = 8;
        public static final int ProgressWheel_pwContourColor = 12;
        public static final int ProgressWheel_pwContourSize = 13;
        public static final int ProgressWheel_pwDelayMillis = 7;
        public static final int ProgressWheel_pwRadius = 9;
        public static final int ProgressWheel_pwRimColor = 4;
        public static final int ProgressWheel_pwRimWidth = 5;
        public static final int ProgressWheel_pwSpinSpeed = 6;
        public static final int ProgressWheel_pwText = 0;
        public static final int ProgressWheel_pwTextColor = 1;
        public static final int ProgressWheel_pwTextSize = 2;
        public static final int[] ProgressWheel = {R.attr.pwText, R.attr.pwTextColor, R.attr.pwTextSize, R.attr.pwBarColor, R.attr.pwRimColor, R.attr.pwRimWidth, R.attr.pwSpinSpeed, R.attr.pwDelayMillis, R.attr.pwCircleColor, R.attr.pwRadius, R.attr.pwBarWidth, R.attr.pwBarLength, R.attr.pwContourColor, R.attr.pwContourSize};
    }
}
