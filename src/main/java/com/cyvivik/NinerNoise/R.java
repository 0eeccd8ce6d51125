package com.cyvivik.NinerNoise;

public final class R {
    public static final class anim {
        public static final int menu_in_anim=0x7f040000;
        public static final int menu_out_anim=0x7f040001;
    }
    public static final class attr {
        /** @attr ref com.cyvivik.NinerNoise:testing
         */
        public static final int testing=0x7f010000;
        /** @attr ref com.cyvivik.NinerNoise:textColor
         */
        public static final int textColor=0x7f010001;
        /** @attr ref com.cyvivik.NinerNoise:keywords
         */
        public static final int keywords=0x7f010002;
        /** @attr ref com.cyvivik.NinerNoise:refreshInterval
         */
        public static final int refreshInterval=0x7f010003;
        /** @attr ref com.cyvivik.NinerNoise:isGoneWithoutAd
         */
        public static final int isGoneWithoutAd=0x7f010004;
        /** @attr ref com.cyvivik.NinerNoise:backgroundColor
         */
        public static final int backgroundColor=0x7f010005;
        /** @attr ref com.cyvivik.NinerNoise:textFontColor
         */
        public static final int textFontColor=0x7f010006;
        /** @attr ref com.cyvivik.NinerNoise:textBackgroundColor
         */
        public static final int textBackgroundColor=0x7f010007;
        /** @attr ref com.cyvivik.NinerNoise:textBorderColor
         */
        public static final int textBorderColor=0x7f010008;
    }
    public static final class color {
        public static final int article_bkg=0x7f050008;
        public static final int article_header=0x7f050005;
        public static final int article_info=0x7f050004;
        public static final int article_more=0x7f050006;
        public static final int article_sep=0x7f050007;
        public static final int article_teaser=0x7f050003;
        public static final int background=0x7f05000a;
        public static final int main_list_bkg=0x7f05000b;
        public static final int section=0x7f050002;
        public static final int selection=0x7f050009;
        public static final int sub_title=0x7f050001;
        public static final int title=0x7f050000;
    }
    public static final class dimen {
        public static final int title_font_size=0x7f060000;
    }
    public static final class drawable {
        public static final int about_icon=0x7f020000;
        public static final int about_icon_foc=0x7f020001;
        public static final int about_icon_old=0x7f020002;
        public static final int about_icon_sel=0x7f020003;
        public static final int about_icon_up=0x7f020004;
        public static final int ad_bg=0x7f020005;
        public static final int alert_button=0x7f020006;
        public static final int alert_dis=0x7f020007;
        public static final int alert_off=0x7f020008;
        public static final int alert_off_foc=0x7f020009;
        public static final int alert_on=0x7f02000a;
        public static final int alert_on_foc=0x7f02000b;
        public static final int alert_sel=0x7f02000c;
        public static final int attach_bkg=0x7f02000d;
        public static final int audio_attach=0x7f02000e;
        public static final int audio_attach_dis=0x7f02000f;
        public static final int audio_attach_foc=0x7f020010;
        public static final int audio_attach_sel=0x7f020011;
        public static final int audio_attach_up=0x7f020012;
        public static final int back_button=0x7f020013;
        public static final int back_dis=0x7f020014;
        public static final int back_foc=0x7f020015;
        public static final int back_sel=0x7f020016;
        public static final int back_up=0x7f020017;
        public static final int bkg_icon=0x7f020018;
        public static final int button=0x7f020019;
        public static final int button_normal=0x7f02001a;
        public static final int button_normal_disable=0x7f02001b;
        public static final int button_normal_disable_focused=0x7f02001c;
        public static final int button_pressed=0x7f02001d;
        public static final int button_selected=0x7f02001e;
        public static final int buttons=0x7f02001f;
        public static final int call_button=0x7f020020;
        public static final int call_button_dis=0x7f020021;
        public static final int call_button_foc=0x7f020022;
        public static final int call_button_sel=0x7f020023;
        public static final int call_button_up=0x7f020024;
        public static final int cat_thumb_business=0x7f020025;
        public static final int cat_thumb_features=0x7f020026;
        public static final int cat_thumb_health=0x7f020027;
        public static final int cat_thumb_politics=0x7f020028;
        public static final int cat_thumb_sports=0x7f020029;
        public static final int cat_thumb_top_stories=0x7f02002a;
        public static final int cat_thumb_traffic=0x7f02002b;
        public static final int cat_thumb_weather=0x7f02002c;
        public static final int close_video_button=0x7f02002d;
        public static final int close_video_dis=0x7f02002e;
        public static final int close_video_foc=0x7f02002f;
        public static final int close_video_sel=0x7f020030;
        public static final int close_video_up=0x7f020031;
        public static final int customize=0x7f020032;
        public static final int customize_focus=0x7f020033;
        public static final int customize_select=0x7f020034;
        public static final int customize_tab=0x7f020035;
        public static final int drag_handle=0x7f020036;
        public static final int expander2=0x7f020037;
        public static final int expander_button=0x7f020038;
        public static final int expander_foc=0x7f020039;
        public static final int expander_sel=0x7f02003a;
        public static final int expander_up=0x7f02003b;
        public static final int header_img=0x7f02003c;
        public static final int icon=0x7f02003d;
        public static final int menu_bkg=0x7f02003e;
        public static final int minus_button=0x7f02003f;
        public static final int minus_foc=0x7f020040;
        public static final int minus_sel=0x7f020041;
        public static final int minus_up=0x7f020042;
        public static final int mobclix_bg=0x7f020043;
        public static final int news=0x7f020044;
        public static final int news2=0x7f020045;
        public static final int news2_focus=0x7f020046;
        public static final int news2_select=0x7f020047;
        public static final int news_focus=0x7f020048;
        public static final int news_select=0x7f020049;
        public static final int news_tab=0x7f02004a;
        public static final int next_button=0x7f02004b;
        public static final int next_dis=0x7f02004c;
        public static final int next_foc=0x7f02004d;
        public static final int next_sel=0x7f02004e;
        public static final int next_up=0x7f02004f;
        public static final int notice_ad_icon=0x7f020050;
        public static final int notice_logo=0x7f020051;
        public static final int photo_attach=0x7f020052;
        public static final int photo_attach_dis=0x7f020053;
        public static final int photo_attach_foc=0x7f020054;
        public static final int photo_attach_sel=0x7f020055;
        public static final int photo_attach_up=0x7f020056;
        public static final int plus_button=0x7f020057;
        public static final int plus_foc=0x7f020058;
        public static final int plus_sel=0x7f020059;
        public static final int plus_up=0x7f02005a;
        public static final int prev_button=0x7f02005b;
        public static final int prev_dis=0x7f02005c;
        public static final int prev_foc=0x7f02005d;
        public static final int prev_sel=0x7f02005e;
        public static final int prev_up=0x7f02005f;
        public static final int refresh_button=0x7f020060;
        public static final int refresh_dis=0x7f020061;
        public static final int refresh_foc=0x7f020062;
        public static final int refresh_icon=0x7f020063;
        public static final int refresh_sel=0x7f020064;
        public static final int refresh_up=0x7f020065;
        public static final int related_button=0x7f020066;
        public static final int related_dis=0x7f020067;
        public static final int related_foc=0x7f020068;
        public static final int related_sel=0x7f020069;
        public static final int related_up=0x7f02006a;
        public static final int report=0x7f02006b;
        public static final int report_button=0x7f02006c;
        public static final int report_button_dis=0x7f02006d;
        public static final int report_button_foc=0x7f02006e;
        public static final int report_button_sel=0x7f02006f;
        public static final int report_button_up=0x7f020070;
        public static final int report_focus=0x7f020071;
        public static final int report_select=0x7f020072;
        public static final int report_tab=0x7f020073;
        public static final int rf_ad_icon=0x7f020074;
        public static final int search=0x7f020075;
        public static final int search_button=0x7f020076;
        public static final int search_dis=0x7f020077;
        public static final int search_foc=0x7f020078;
        public static final int search_focus=0x7f020079;
        public static final int search_sel=0x7f02007a;
        public static final int search_select=0x7f02007b;
        public static final int search_tab=0x7f02007c;
        public static final int search_up=0x7f02007d;
        public static final int section_title_bkg=0x7f02007e;
        public static final int selection_bkg=0x7f02007f;
        public static final int send_button=0x7f020080;
        public static final int send_dis=0x7f020081;
        public static final int send_foc=0x7f020082;
        public static final int send_sel=0x7f020083;
        public static final int send_up=0x7f020084;
        public static final int shade_bkg=0x7f020085;
        public static final int share_button=0x7f020086;
        public static final int share_dis=0x7f020087;
        public static final int share_foc=0x7f020088;
        public static final int share_sel=0x7f020089;
        public static final int share_up=0x7f02008a;
        public static final int slider=0x7f02008b;
        public static final int small_overlay=0x7f02008c;
        public static final int thumbnail_mask=0x7f02008d;
        public static final int thumbnail_mask2=0x7f02008e;
        public static final int thumbnail_overlay=0x7f02008f;
        public static final int titlebar_overlay=0x7f020090;
        public static final int topics=0x7f020091;
        public static final int topics_bkg=0x7f020092;
        public static final int topics_focus=0x7f020093;
        public static final int topics_gradient_bkg=0x7f020094;
        public static final int topics_select=0x7f020095;
        public static final int topics_tab=0x7f020096;
        public static final int trans=0x7f020097;
        public static final int twitter_gradient=0x7f020098;
        public static final int update_badge=0x7f020099;
        public static final int update_button=0x7f02009a;
        public static final int update_dis=0x7f02009b;
        public static final int update_foc=0x7f02009c;
        public static final int update_sel=0x7f02009d;
        public static final int update_up=0x7f02009e;
        public static final int video_attach=0x7f02009f;
        public static final int video_attach_dis=0x7f0200a0;
        public static final int video_attach_foc=0x7f0200a1;
        public static final int video_attach_sel=0x7f0200a2;
        public static final int video_attach_up=0x7f0200a3;
        public static final int video_overlay=0x7f0200a4;
        public static final int white_bkg=0x7f0200a5;
        public static final int x_button=0x7f0200a6;
        public static final int x_dis=0x7f0200a7;
        public static final int x_foc=0x7f0200a8;
        public static final int x_sel=0x7f0200a9;
        public static final int x_up=0x7f0200aa;
    }
    public static final class id {
        public static final int about_button=0x7f08001d;
        public static final int about_view=0x7f080004;
        public static final int ad=0x7f080006;
        public static final int advertisement=0x7f080007;
        public static final int alert_checkbox=0x7f080060;
        public static final int alerts_cb=0x7f080027;
        public static final int alerts_setting=0x7f080025;
        public static final int alerts_setting_text=0x7f080026;
        public static final int article_headline=0x7f080010;
        public static final int article_list=0x7f08001b;
        public static final int article_more=0x7f080013;
        public static final int article_preview=0x7f08000d;
        public static final int article_src=0x7f080011;
        public static final int article_teaser=0x7f080014;
        public static final int article_thumbnail=0x7f08000f;
        public static final int article_time=0x7f080012;
        public static final int attachments_button=0x7f080048;
        public static final int attachments_cancel_button=0x7f080055;
        public static final int attachments_menu=0x7f080053;
        public static final int attachments_remove_button=0x7f080054;
        public static final int back_button=0x7f080002;
        public static final int bottom_separator=0x7f080015;
        public static final int call_button=0x7f080059;
        public static final int cancel_share_button=0x7f080045;
        public static final int cat_container=0x7f080029;
        public static final int cat_list=0x7f08002a;
        public static final int cat_title=0x7f080019;
        public static final int category_activity_layout=0x7f080016;
        public static final int custom_cats_section=0x7f080028;
        public static final int custom_settings_section=0x7f08001f;
        public static final int customize_menu_bar=0x7f08002c;
        public static final int default_ad=0x7f080008;
        public static final int done_button=0x7f08006c;
        public static final int drag_handle=0x7f080063;
        public static final int drag_layer=0x7f08002b;
        public static final int dummy_button=0x7f08005b;
        public static final int email_option=0x7f080056;
        public static final int email_share_button=0x7f080041;
        public static final int empty_sign=0x7f08005e;
        public static final int facebook_share_button=0x7f080043;
        public static final int font_setting_text=0x7f080023;
        public static final int font_slider=0x7f080024;
        public static final int headline_list=0x7f080032;
        public static final int headline_scroller=0x7f08001a;
        public static final int main_title=0x7f080003;
        public static final int main_title_bar=0x7f080001;
        public static final int main_title_img=0x7f080017;
        public static final int main_view=0x7f080034;
        public static final int news_menu_bar=0x7f080030;
        public static final int news_section_title=0x7f080031;
        public static final int next_button=0x7f08003e;
        public static final int notice_icon_title_ad=0x7f080009;
        public static final int notice_icon_title_ad_icon=0x7f08000a;
        public static final int notice_icon_title_ad_title=0x7f08000b;
        public static final int notice_image_ad=0x7f08000c;
        public static final int notice_logo=0x7f080005;
        public static final int notice_news_main=0x7f08002d;
        public static final int phone_option=0x7f080058;
        public static final int photo_button=0x7f080049;
        public static final int photo_camera_button=0x7f08004d;
        public static final int photo_cancel_button=0x7f08004e;
        public static final int photo_gallery_button=0x7f08004c;
        public static final int photo_menu=0x7f08004b;
        public static final int prev_button=0x7f08003d;
        public static final int reader_view=0x7f080033;
        public static final int refresh_button=0x7f080018;
        public static final int refresh_main_button=0x7f08002f;
        public static final int refresh_topics_button=0x7f080065;
        public static final int related_button=0x7f08003a;
        public static final int related_view=0x7f080046;
        public static final int report_button=0x7f080057;
        public static final int report_msg=0x7f08004a;
        public static final int search_activity_layout=0x7f080000;
        public static final int search_button=0x7f08005d;
        public static final int search_menu_bar=0x7f08005f;
        public static final int search_text=0x7f08005c;
        public static final int section_checkbox=0x7f080062;
        public static final int section_name=0x7f080061;
        public static final int see_more=0x7f08001c;
        public static final int send_button=0x7f080047;
        public static final int settings_list=0x7f08001e;
        public static final int shade_view=0x7f08003f;
        public static final int share_button=0x7f08003b;
        public static final int share_menu=0x7f080040;
        public static final int sms_share_button=0x7f080044;
        public static final int sub_title=0x7f08002e;
        public static final int tab_bar=0x7f08005a;
        public static final int thumbnail_cb=0x7f080022;
        public static final int thumbnail_setting=0x7f080020;
        public static final int thumbnail_setting_text=0x7f080021;
        public static final int top_separator=0x7f08000e;
        public static final int topic_list=0x7f080064;
        public static final int topics_menu_bar=0x7f080066;
        public static final int twitter_name=0x7f080068;
        public static final int twitter_pwd=0x7f080069;
        public static final int twitter_share_button=0x7f080042;
        public static final int twitter_text=0x7f08006a;
        public static final int update_button=0x7f080067;
        public static final int video_button=0x7f080037;
        public static final int video_camera_button=0x7f080051;
        public static final int video_cancel_button=0x7f080052;
        public static final int video_gallery_button=0x7f080050;
        public static final int video_image=0x7f080036;
        public static final int video_menu=0x7f08004f;
        public static final int video_panel=0x7f080035;
        public static final int video_prog=0x7f08006e;
        public static final int video_prog_panel=0x7f08006d;
        public static final int video_view=0x7f08006b;
        public static final int web_controls=0x7f08003c;
        public static final int web_prog=0x7f080039;
        public static final int web_view=0x7f080038;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int ad=0x7f030001;
        public static final int ad_view=0x7f030002;
        public static final int article_preview=0x7f030003;
        public static final int cat_preview=0x7f030004;
        public static final int category=0x7f030005;
        public static final int customize=0x7f030006;
        public static final int news_menu=0x7f030007;
        public static final int news_section_list=0x7f030008;
        public static final int notice_news=0x7f030009;
        public static final int reader=0x7f03000a;
        public static final int report=0x7f03000b;
        public static final int report_picker=0x7f03000c;
        public static final int search=0x7f03000d;
        public static final int section_setting=0x7f03000e;
        public static final int tab_menu=0x7f03000f;
        public static final int topic_row=0x7f030010;
        public static final int topic_view=0x7f030011;
        public static final int topics=0x7f030012;
        public static final int twitter=0x7f030013;
        public static final int video=0x7f030014;
    }
    public static final class string {
        public static final int about_title=0x7f07002e;
        public static final int about_url=0x7f070002;
        public static final int adwhirl_id=0x7f070001;
        public static final int alert_alarm=0x7f07001a;
        public static final int alert_cats=0x7f07001b;
        public static final int alert_enable_alerts=0x7f070038;
        public static final int alert_interval_sec=0x7f070017;
        public static final int alert_later=0x7f070039;
        public static final int alert_quit=0x7f07003b;
        public static final int alert_retry=0x7f07003c;
        public static final int alert_title=0x7f070018;
        public static final int alert_welcome=0x7f070037;
        public static final int alertonce_message=0x7f070019;
        public static final int app_name=0x7f070000;
        public static final int base_url=0x7f07001d;
        public static final int button_cancel=0x7f07005f;
        public static final int button_email=0x7f07005b;
        public static final int button_facebook=0x7f07005d;
        public static final int button_ok=0x7f070036;
        public static final int button_text_msg=0x7f07005e;
        public static final int button_twitter=0x7f07005c;
        public static final int cat_header_gravity=0x7f070031;
        public static final int catch_video_web_clicks=0x7f070033;
        public static final int customize_alerts=0x7f070057;
        public static final int customize_categories=0x7f070058;
        public static final int customize_font_size=0x7f070056;
        public static final int customize_settings=0x7f070054;
        public static final int customize_show_thumbnails=0x7f070055;
        public static final int customize_tab=0x7f070006;
        public static final int customize_title=0x7f070053;
        public static final int debug=0x7f070020;
        public static final int default_cats=0x7f070008;
        public static final int default_sections_off=0x7f070022;
        public static final int email_body_saw_this_on=0x7f070026;
        public static final int email_subject_saw_this_on=0x7f070025;
        public static final int error_connection=0x7f07003a;
        public static final int error_report_invalid=0x7f07003e;
        public static final int error_report_must_contain=0x7f07003f;
        public static final int error_report_network=0x7f070041;
        public static final int error_report_network_title=0x7f070040;
        public static final int error_twitter=0x7f070047;
        public static final int error_twitter_auth_failure=0x7f070048;
        public static final int error_twitter_network=0x7f070049;
        public static final int error_video=0x7f07004d;
        public static final int error_video_title=0x7f07004c;
        public static final int headline_font=0x7f070011;
        public static final int hidden_cats=0x7f070009;
        public static final int label_loading=0x7f070021;
        public static final int label_loadingmore=0x7f070034;
        public static final int label_more=0x7f070052;
        public static final int label_more_articles_in=0x7f07003d;
        public static final int label_name=0x7f07006d;
        public static final int label_password=0x7f07006e;
        public static final int label_searching=0x7f070045;
        public static final int label_updated=0x7f070035;
        public static final int label_updating=0x7f070059;
        public static final int landscape_cats=0x7f07000b;
        public static final int main_tab_title=0x7f07000f;
        public static final int news_tab=0x7f070003;
        public static final int no_attachements=0x7f070063;
        public static final int no_timestamp_cats=0x7f07000d;
        public static final int one_story_cats=0x7f07000e;
        public static final int portrait_cats=0x7f07000a;
        public static final int prefs=0x7f070027;
        public static final int reader_title=0x7f070030;
        public static final int reader_web_controls=0x7f07002f;
        public static final int related_articles=0x7f070060;
        public static final int related_feature=0x7f070023;
        public static final int report_attach_photo_from_gallery=0x7f070065;
        public static final int report_attach_video_from_gallery=0x7f070067;
        public static final int report_bottom=0x7f07002a;
        public static final int report_head=0x7f070029;
        public static final int report_instructions=0x7f070064;
        public static final int report_phone=0x7f07002d;
        public static final int report_phone_head=0x7f07002c;
        public static final int report_record_a_video=0x7f070068;
        public static final int report_send=0x7f070062;
        public static final int report_send_attachments=0x7f070044;
        public static final int report_send_head=0x7f07002b;
        public static final int report_send_remove_all=0x7f07006f;
        public static final int report_send_remove_all_attachments=0x7f070069;
        public static final int report_sending=0x7f070043;
        public static final int report_sending_head=0x7f070042;
        public static final int report_tab=0x7f070007;
        public static final int report_take_a_photo=0x7f070066;
        public static final int search_for_news=0x7f07006b;
        public static final int search_results=0x7f07006a;
        public static final int search_tab=0x7f070004;
        public static final int section_font=0x7f070012;
        public static final int see_more=0x7f070070;
        public static final int settings_font=0x7f070015;
        public static final int share_feature=0x7f070024;
        public static final int show_ads=0x7f07001f;
        public static final int show_alerts=0x7f070016;
        public static final int show_thumbnails=0x7f07001c;
        public static final int show_video_panel=0x7f070032;
        public static final int tab_report=0x7f070061;
        public static final int tab_topics=0x7f07006c;
        public static final int tag=0x7f07001e;
        public static final int terse_preview_cats=0x7f07000c;
        public static final int time_days_ago=0x7f070051;
        public static final int time_hours_ago=0x7f070050;
        public static final int time_minutes_ago=0x7f07004f;
        public static final int time_seconds_ago=0x7f07004e;
        public static final int title_font=0x7f070014;
        public static final int topic_font=0x7f070013;
        public static final int topics_tab=0x7f070005;
        public static final int twitter_address=0x7f070028;
        public static final int twitter_sending=0x7f070046;
        public static final int twitter_status_url=0x7f070071;
        public static final int use_header_img=0x7f070010;
        public static final int video_downloading=0x7f07004b;
        public static final int video_downloading_title=0x7f07004a;
        public static final int video_play=0x7f07005a;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admarvel_androidhelloworld.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_admarvel_androidhelloworld_backgroundColor com.cyvivik.NinerNoise:backgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admarvel_androidhelloworld_textBackgroundColor com.cyvivik.NinerNoise:textBackgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admarvel_androidhelloworld_textBorderColor com.cyvivik.NinerNoise:textBorderColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admarvel_androidhelloworld_textFontColor com.cyvivik.NinerNoise:textFontColor}</code></td><td></td></tr>
           </table>
           @see #com_admarvel_androidhelloworld_backgroundColor
           @see #com_admarvel_androidhelloworld_textBackgroundColor
           @see #com_admarvel_androidhelloworld_textBorderColor
           @see #com_admarvel_androidhelloworld_textFontColor
         */
        public static final int[] com_admarvel_androidhelloworld = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link com.cyvivik.NinerNoise.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admarvel_androidhelloworld} array.
          @attr ref com.cyvivik.NinerNoise:backgroundColor
        */
        public static final int com_admarvel_androidhelloworld_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.cyvivik.NinerNoise.R.attr#textBackgroundColor}
          attribute's value can be found in the {@link #com_admarvel_androidhelloworld} array.
          @attr ref com.cyvivik.NinerNoise:textBackgroundColor
        */
        public static final int com_admarvel_androidhelloworld_textBackgroundColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.cyvivik.NinerNoise.R.attr#textBorderColor}
          attribute's value can be found in the {@link #com_admarvel_androidhelloworld} array.
          @attr ref com.cyvivik.NinerNoise:textBorderColor
        */
        public static final int com_admarvel_androidhelloworld_textBorderColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.cyvivik.NinerNoise.R.attr#textFontColor}
          attribute's value can be found in the {@link #com_admarvel_androidhelloworld} array.
          @attr ref com.cyvivik.NinerNoise:textFontColor
        */
        public static final int com_admarvel_androidhelloworld_textFontColor = 1;
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_isGoneWithoutAd com.cyvivik.NinerNoise:isGoneWithoutAd}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_keywords com.cyvivik.NinerNoise:keywords}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_refreshInterval com.cyvivik.NinerNoise:refreshInterval}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_testing com.cyvivik.NinerNoise:testing}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_textColor com.cyvivik.NinerNoise:textColor}</code></td><td></td></tr>
           </table>
           @see #com_admob_android_ads_AdView_isGoneWithoutAd
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_refreshInterval
           @see #com_admob_android_ads_AdView_testing
           @see #com_admob_android_ads_AdView_textColor
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.cyvivik.NinerNoise.R.attr#isGoneWithoutAd}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr ref com.cyvivik.NinerNoise:isGoneWithoutAd
        */
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd = 4;
        /**
          <p>This symbol is the offset where the {@link com.cyvivik.NinerNoise.R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr ref com.cyvivik.NinerNoise:keywords
        */
        public static final int com_admob_android_ads_AdView_keywords = 2;
        /**
          <p>This symbol is the offset where the {@link com.cyvivik.NinerNoise.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr ref com.cyvivik.NinerNoise:refreshInterval
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 3;
        /**
          <p>This symbol is the offset where the {@link com.cyvivik.NinerNoise.R.attr#testing}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr ref com.cyvivik.NinerNoise:testing
        */
        public static final int com_admob_android_ads_AdView_testing = 0;
        /**
          <p>This symbol is the offset where the {@link com.cyvivik.NinerNoise.R.attr#textColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr ref com.cyvivik.NinerNoise:textColor
        */
        public static final int com_admob_android_ads_AdView_textColor = 1;
    };
}
