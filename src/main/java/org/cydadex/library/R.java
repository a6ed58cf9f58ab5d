package org.cydadex.library;

public final class R {
    public static final class array {
        public static final int play_action_array=0x7f080000;
    }
    public static final class attr {
        public static final int adSize=0x7f010025;
        public static final int adSizes=0x7f010026;
        public static final int adUnitId=0x7f010027;
        public static final int buttonSize=0x7f0100cf;
        public static final int circleCrop=0x7f0100b4;
        public static final int colorScheme=0x7f0100d0;
        public static final int imageAspectRatio=0x7f0100b3;
        public static final int imageAspectRatioAdjust=0x7f0100b2;
        public static final int scopeUris=0x7f0100d1;
    }
    public static final class color {
        public static final int black_overlay=0x7f0c0010;
        public static final int brown=0x7f0c0017;
        public static final int common_google_signin_btn_text_dark=0x7f0c0072;
        public static final int common_google_signin_btn_text_dark_default=0x7f0c001b;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f0c001c;
        public static final int common_google_signin_btn_text_dark_focused=0x7f0c001d;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f0c001e;
        public static final int common_google_signin_btn_text_light=0x7f0c0073;
        public static final int common_google_signin_btn_text_light_default=0x7f0c001f;
        public static final int common_google_signin_btn_text_light_disabled=0x7f0c0020;
        public static final int common_google_signin_btn_text_light_focused=0x7f0c0021;
        public static final int common_google_signin_btn_text_light_pressed=0x7f0c0022;
        public static final int quit_border_four=0x7f0c0043;
        public static final int quit_content_bg_four=0x7f0c0044;
        public static final int white_overlay=0x7f0c005b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090015;
        public static final int activity_vertical_margin=0x7f090052;
        public static final int ad_banner_height=0x7f090005;
        public static final int dialog_content_font=0x7f090055;
        public static final int dialog_setting_listitem_height=0x7f090056;
        public static final int dialog_setting_toggle_font_size=0x7f090057;
        public static final int dialog_setting_toggle_size=0x7f090058;
        public static final int dialog_theme_tab_height=0x7f090059;
        public static final int dialog_theme_tab_width=0x7f09005a;
        public static final int dialog_title_font=0x7f09005b;
        public static final int game_item_font_size=0x7f09005e;
        public static final int game_item_margin=0x7f09005f;
        public static final int game_item_separator=0x7f090060;
        public static final int rt_content=0x7f090076;
        public static final int rt_title=0x7f090077;
        public static final int theme_card_face_margin=0x7f09007a;
        public static final int theme_card_face_wh=0x7f09007b;
        public static final int update_tv_font_size=0x7f09007c;
    }
    public static final class drawable {
        public static final int basic=0x7f02006e;
        public static final int common_full_open_on_phone=0x7f02009d;
        public static final int common_google_signin_btn_icon_dark=0x7f02009e;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f02009f;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f0200a0;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f0200a1;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f0200a2;
        public static final int common_google_signin_btn_icon_light=0x7f0200a3;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f0200a4;
        public static final int common_google_signin_btn_icon_light_focused=0x7f0200a5;
        public static final int common_google_signin_btn_icon_light_normal=0x7f0200a6;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f0200a7;
        public static final int common_google_signin_btn_text_dark=0x7f0200a8;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f0200a9;
        public static final int common_google_signin_btn_text_dark_focused=0x7f0200aa;
        public static final int common_google_signin_btn_text_dark_normal=0x7f0200ab;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f0200ac;
        public static final int common_google_signin_btn_text_light=0x7f0200ad;
        public static final int common_google_signin_btn_text_light_disabled=0x7f0200ae;
        public static final int common_google_signin_btn_text_light_focused=0x7f0200af;
        public static final int common_google_signin_btn_text_light_normal=0x7f0200b0;
        public static final int common_google_signin_btn_text_light_pressed=0x7f0200b1;
        public static final int dialog_btn_click_mask=0x7f0200d2;
        public static final int dialog_btn_close_selector=0x7f0200d3;
        public static final int dialog_close_button=0x7f0200d4;
    }
    public static final class id {
        public static final int adjust_height=0x7f0d0021;
        public static final int adjust_width=0x7f0d0022;
        public static final int auto=0x7f0d002b;
        public static final int dark=0x7f0d002c;
        public static final int icon_only=0x7f0d0028;
        public static final int light=0x7f0d002d;
        public static final int none=0x7f0d0012;
        public static final int standard=0x7f0d0029;
        public static final int tvAmazing=0x7f0d010d;
        public static final int tvAutoComplete=0x7f0d00c2;
        public static final int tvCancel=0x7f0d00c3;
        public static final int tvNextTime=0x7f0d010e;
        public static final int tvNo=0x7f0d0108;
        public static final int tvNoticeMsg=0x7f0d0112;
        public static final int tvOk=0x7f0d00f1;
        public static final int tvRtNormalMsg=0x7f0d010b;
        public static final int tvRtRmAdMsg=0x7f0d010f;
        public static final int tvRtTitle=0x7f0d010a;
        public static final int tvSuggest=0x7f0d010c;
        public static final int tvYes=0x7f0d0109;
        public static final int wide=0x7f0d002a;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0e0003;
    }
    public static final class layout {
        public static final int auto_complete=0x7f040027;
        public static final int notice_difficulty_mode=0x7f040033;
        public static final int quit=0x7f040043;
        public static final int rt_normal=0x7f040044;
        public static final int rt_rm_ad=0x7f040045;
        public static final int simple_msg=0x7f04004a;
        public static final int update=0x7f04004e;
    }
    public static final class string {
        public static final int accept=0x7f070013;
        public static final int action_settings=0x7f070037;
        public static final int auto_complete=0x7f070039;
        public static final int auto_complete_title=0x7f07003a;
        public static final int can_not_deal=0x7f07003b;
        public static final int cancel=0x7f07003c;
        public static final int cancel_btn=0x7f07003d;
        public static final int common_google_play_services_enable_button=0x7f070014;
        public static final int common_google_play_services_enable_text=0x7f070015;
        public static final int common_google_play_services_enable_title=0x7f070016;
        public static final int common_google_play_services_install_button=0x7f070017;
        public static final int common_google_play_services_install_text=0x7f070018;
        public static final int common_google_play_services_install_title=0x7f070019;
        public static final int common_google_play_services_notification_ticker=0x7f07001a;
        public static final int common_google_play_services_unknown_issue=0x7f07001b;
        public static final int common_google_play_services_unsupported_text=0x7f07001c;
        public static final int common_google_play_services_update_button=0x7f07001d;
        public static final int common_google_play_services_update_text=0x7f07001e;
        public static final int common_google_play_services_update_title=0x7f07001f;
        public static final int common_google_play_services_updating_text=0x7f070020;
        public static final int common_google_play_services_wear_update_text=0x7f070021;
        public static final int common_open_on_phone=0x7f070022;
        public static final int common_signin_button_text=0x7f070023;
        public static final int common_signin_button_text_long=0x7f070024;
        public static final int complete=0x7f07003e;
        public static final int confirm_reset_game_stat=0x7f07003f;
        public static final int congratulation=0x7f070040;
        public static final int create_calendar_message=0x7f070025;
        public static final int create_calendar_title=0x7f070026;
        public static final int debug_menu_ad_information=0x7f070027;
        public static final int debug_menu_creative_preview=0x7f070028;
        public static final int debug_menu_title=0x7f070029;
        public static final int debug_menu_troubleshooting=0x7f07002a;
        public static final int decline=0x7f07002b;
        public static final int dialog_close=0x7f070041;
        public static final int dialog_permission_content=0x7f070042;
        public static final int dialog_permission_title=0x7f070043;
        public static final int dialog_theme_card=0x7f070044;
        public static final int dialog_theme_cardback=0x7f070045;
        public static final int dialog_theme_gameback=0x7f070046;
        public static final int help_label=0x7f070048;
        public static final int help_rules=0x7f070049;
        public static final int hint=0x7f07004a;
        public static final int hintmove=0x7f07004b;
        public static final int mode_message=0x7f07004c;
        public static final int mode_title=0x7f07004d;
        public static final int move_label=0x7f07004e;
        public static final int new_game_title=0x7f07004f;
        public static final int newgame=0x7f070050;
        public static final int nomoves=0x7f070051;
        public static final int notification_push=0x7f070052;
        public static final int notification_ticker=0x7f070053;
        public static final int quit=0x7f070054;
        public static final int reset_stat=0x7f070057;
        public static final int rt_cancel=0x7f070058;
        public static final int rt_fb=0x7f070059;
        public static final int rt_message_normal=0x7f07005c;
        public static final int rt_message_rm_ad=0x7f07005d;
        public static final int rt_rt=0x7f07005e;
        public static final int rt_title=0x7f07005f;
        public static final int rules=0x7f070060;
        public static final int score_label=0x7f070061;
        public static final int setting=0x7f070062;
        public static final int setting_hints=0x7f070065;
        public static final int setting_level=0x7f070066;
        public static final int setting_ok=0x7f070067;
        public static final int setting_orientation=0x7f070068;
        public static final int setting_sound=0x7f070069;
        public static final int setting_tapmove=0x7f07006a;
        public static final int setting_times=0x7f07006b;
        public static final int setting_title=0x7f07006c;
        public static final int stat_awtime=0x7f07006d;
        public static final int stat_fwmove=0x7f07006e;
        public static final int stat_hscroe=0x7f07006f;
        public static final int stat_lose=0x7f070070;
        public static final int stat_lwtime=0x7f070071;
        public static final int stat_mwmove=0x7f070072;
        public static final int stat_nundo=0x7f070073;
        public static final int stat_swtime=0x7f070074;
        public static final int stat_won=0x7f070075;
        public static final int statistics=0x7f070076;
        public static final int stats=0x7f070077;
        public static final int store_picture_message=0x7f070035;
        public static final int store_picture_title=0x7f070036;
        public static final int theme=0x7f070078;
        public static final int themes=0x7f070079;
        public static final int time_label=0x7f07007a;
        public static final int undo=0x7f07007b;
        public static final int update_available=0x7f07007c;
        public static final int yes=0x7f07007e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a000b;
        public static final int Dialog=0x7f0a00d0;
        public static final int FullscreenLightTheme=0x7f0a001a;
        public static final int PauseDialog=0x7f0a00d6;
        public static final int PauseDialogTitle=0x7f0a00d7;
        public static final int Theme_IAPTheme=0x7f0a0118;
        public static final int quit_dialog_tv=0x7f0a016f;
        public static final int rt=0x7f0a0170;
        public static final int rt_bottom_tv=0x7f0a0171;
        public static final int rt_tv=0x7f0a0172;
    }
    public static final class styleable {
        public static final int[] AdsAttrs=new int[]{0x7f010025, 0x7f010026, 0x7f010027};
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] LoadingImageView=new int[]{0x7f0100b2, 0x7f0100b3, 0x7f0100b4};
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
        public static final int[] SignInButton=new int[]{0x7f0100cf, 0x7f0100d0, 0x7f0100d1};
        public static final int SignInButton_buttonSize=0;
        public static final int SignInButton_colorScheme=1;
        public static final int SignInButton_scopeUris=2;
    }
}
