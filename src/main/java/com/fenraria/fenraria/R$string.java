/*
 * Holds the int ids of the app's Android string resources, one static final field per resource
 * name, so code can refer to a string by a checked identifier instead of a raw number. The values
 * run without gaps from 0x7f120000 to 0x7f12026a, each field exactly one greater than the field
 * declared before it, so all 619 are distinct and a field's position fixes its value. Every field
 * is a static final int set from a literal, which makes it a compile-time constant: Java copies
 * the number into each class that reads it, and that class sees an edited value only after it is
 * itself recompiled. The class keeps no mutable state and has no methods.
 */
package com.fenraria.fenraria;

/**
 * Marked final and given only a private constructor, so it can be neither subclassed nor
 * instantiated and is used purely through static field reads. For example, R$string.ok reads as
 * 0x7f1201b0. Because the fields are constant expressions, they can also appear as case labels in
 * a switch over an int id.
 */
public final class R$string {
  /**
   * The sequence starts here at its lowest value: the nth field declared has the value 0x7f120000
   * + (n − 1). Every value stays positive and below 0x7fffffff, so no sign handling is needed when
   * the ids are compared or stored as int. Java identifiers are case-sensitive, so this
   * capitalised name is a separate field from any lowercase spelling, such as the one inside
   * workout_rial_payment.
   */
  public static final int Rial=0x7f120000;

  public static final int abc_action_bar_home_description=0x7f120001;

  public static final int abc_action_bar_up_description=0x7f120002;

  public static final int abc_action_menu_overflow_description=0x7f120003;

  public static final int abc_action_mode_done=0x7f120004;

  public static final int abc_activity_chooser_view_see_all=0x7f120005;

  public static final int abc_activitychooserview_choose_application=0x7f120006;

  public static final int abc_capital_off=0x7f120007;

  public static final int abc_capital_on=0x7f120008;

  public static final int abc_menu_alt_shortcut_label=0x7f120009;

  public static final int abc_menu_ctrl_shortcut_label=0x7f12000a;

  public static final int abc_menu_delete_shortcut_label=0x7f12000b;

  public static final int abc_menu_enter_shortcut_label=0x7f12000c;

  public static final int abc_menu_function_shortcut_label=0x7f12000d;

  public static final int abc_menu_meta_shortcut_label=0x7f12000e;

  public static final int abc_menu_shift_shortcut_label=0x7f12000f;

  /**
   * The hex digits visibly change here, from 0x7f12000f on the previous field to 0x7f120010, but
   * that is still a step of exactly one. A change in the tens digit of the hex does not mean a gap
   * in the sequence.
   */
  public static final int abc_menu_space_shortcut_label=0x7f120010;

  public static final int abc_menu_sym_shortcut_label=0x7f120011;

  public static final int abc_prepend_shortcut_label=0x7f120012;

  public static final int abc_search_hint=0x7f120013;

  public static final int abc_searchview_description_clear=0x7f120014;

  public static final int abc_searchview_description_query=0x7f120015;

  public static final int abc_searchview_description_search=0x7f120016;

  public static final int abc_searchview_description_submit=0x7f120017;

  public static final int abc_searchview_description_voice=0x7f120018;

  public static final int abc_shareactionprovider_share_with=0x7f120019;

  public static final int abc_shareactionprovider_share_with_application=0x7f12001a;

  public static final int abc_toolbar_collapse_description=0x7f12001b;

  /**
   * accept (0x7f12001c) and accept_2 below it (0x7f12001d) have near-identical names but separate
   * ids. Using one in place of the other still compiles without any error.
   */
  public static final int accept=0x7f12001c;

  public static final int accept_2=0x7f12001d;

  public static final int acceptor_info=0x7f12001e;

  public static final int address=0x7f12001f;

  public static final int ads_tapsell_key=0x7f120020;

  public static final int advertisement=0x7f120021;

  public static final int alert=0x7f120022;

  public static final int alert_change_step_counter=0x7f120023;

  public static final int alert_gps_off=0x7f120024;

  public static final int alert_manual_logout=0x7f120025;

  public static final int alert_profile_updated=0x7f120026;

  public static final int alert_title_updated_app=0x7f120027;

  public static final int alert_waiting=0x7f120028;

  public static final int alert_waiting_receive_sms=0x7f120029;

  public static final int allow=0x7f12002a;

  public static final int android_animations_lib_name=0x7f12002b;

  public static final int app_name=0x7f12002c;

  public static final int appbar_scrolling_view_behavior=0x7f12002d;

  public static final int are_you_sure_logout=0x7f12002e;

  public static final int autostart=0x7f12002f;

  public static final int back=0x7f120030;

  public static final int battery_manager=0x7f120031;

  public static final int before_selecting_the_yes_option_turn_on_the_vpn=0x7f120032;

  public static final int birthday_html=0x7f120033;

  public static final int blog=0x7f120034;

  public static final int bmi=0x7f120035;

  public static final int bmi_fat=0x7f120036;

  public static final int bmi_height=0x7f120037;

  public static final int bmi_normal=0x7f120038;

  public static final int bmi_over_weight=0x7f120039;

  public static final int bmi_under_weight=0x7f12003a;

  public static final int bmi_unknown=0x7f12003b;

  public static final int bmi_very_fat=0x7f12003c;

  public static final int bmi_weight=0x7f12003d;

  public static final int body_mass_index=0x7f12003e;

  public static final int bored=0x7f12003f;

  public static final int bottom_sheet_behavior=0x7f120040;

  public static final int bought_pgum_code=0x7f120041;

  public static final int cal=0x7f120042;

  public static final int calories=0x7f120043;

  public static final int cancel1=0x7f120044;

  public static final int change_language=0x7f120045;

  public static final int change_step_counter_method=0x7f120046;

  public static final int character_counter_content_description=0x7f120047;

  public static final int character_counter_pattern=0x7f120048;

  public static final int check_network_setting=0x7f120049;

  public static final int choose_language=0x7f12004a;

  public static final int choose_your_language=0x7f12004b;

  public static final int city=0x7f12004c;

  public static final int close=0x7f12004d;

  public static final int close_app=0x7f12004e;

  public static final int cm=0x7f12004f;

  public static final int code=0x7f120050;

  public static final int coin_stock=0x7f120051;

  public static final int comments=0x7f120052;

  public static final int common_google_play_services_enable_button=0x7f120053;

  public static final int common_google_play_services_enable_text=0x7f120054;

  public static final int common_google_play_services_enable_title=0x7f120055;

  public static final int common_google_play_services_install_button=0x7f120056;

  public static final int common_google_play_services_install_text=0x7f120057;

  public static final int common_google_play_services_install_title=0x7f120058;

  public static final int common_google_play_services_notification_channel_name=0x7f120059;

  public static final int common_google_play_services_notification_ticker=0x7f12005a;

  public static final int common_google_play_services_unknown_issue=0x7f12005b;

  public static final int common_google_play_services_unsupported_text=0x7f12005c;

  public static final int common_google_play_services_update_button=0x7f12005d;

  public static final int common_google_play_services_update_text=0x7f12005e;

  public static final int common_google_play_services_update_title=0x7f12005f;

  public static final int common_google_play_services_updating_text=0x7f120060;

  public static final int common_google_play_services_wear_update_text=0x7f120061;

  public static final int common_open_on_phone=0x7f120062;

  public static final int common_signin_button_text=0x7f120063;

  public static final int common_signin_button_text_long=0x7f120064;

  public static final int confirm=0x7f120065;

  public static final int confirm_post_inforamtion=0x7f120066;

  /**
   * congratulation (0x7f120067) and congratulations (0x7f120068) differ only by a trailing s, yet
   * each has its own id. A typo between them selects a different resource silently instead of
   * failing to compile.
   */
  public static final int congratulation=0x7f120067;

  public static final int congratulations=0x7f120068;

  public static final int connect_to_google_fit_desc=0x7f120069;

  public static final int connect_to_google_fit_title=0x7f12006a;

  public static final int consent_desc=0x7f12006b;

  public static final int consent_title=0x7f12006c;

  public static final int contact_us=0x7f12006d;

  public static final int copied_to_clipboard=0x7f12006e;

  public static final int copy=0x7f12006f;

  public static final int country=0x7f120070;

  public static final int country_code=0x7f120071;

  public static final int country_html=0x7f120072;

  public static final int create_username=0x7f120073;

  public static final int crony=0x7f120074;

  public static final int custom_number=0x7f120075;

  public static final int dashboard=0x7f120076;

  public static final int date_of_birth=0x7f120077;

  public static final int day=0x7f120078;

  public static final int default_web_client_id=0x7f120079;

  public static final int define_roundedimageview=0x7f12007a;

  public static final int degree=0x7f12007b;

  public static final int description_invite_user=0x7f12007c;

  public static final int description_link=0x7f12007d;

  public static final int dialog_insurance_custom_paid_confirmation_title=0x7f12007e;

  public static final int dialog_insurance_free_confirmation_title=0x7f12007f;

  public static final int dialog_insurance_paid_confirmation_title=0x7f120080;

  public static final int dialog_purchase_success_title=0x7f120081;

  public static final int dialog_workout_paid_confirmation_title=0x7f120082;

  public static final int digital_purchase_success_message=0x7f120083;

  public static final int dimiss=0x7f120084;

  public static final int discount_list=0x7f120085;

  public static final int distance=0x7f120086;

  public static final int do_not_show_again=0x7f120087;

  public static final int do_you_want_connect_fenraria_to_googlefit=0x7f120088;

  public static final int done=0x7f120089;

  public static final int download_pgum_market_link=0x7f12008a;

  public static final int edit_mobile_number=0x7f12008b;

  public static final int edit_my_email=0x7f12008c;

  public static final int edit_my_profile_picture=0x7f12008d;

  public static final int edit_my_username=0x7f12008e;

  public static final int edit_profile=0x7f12008f;

  public static final int email_verified_successfully=0x7f120090;

  public static final int english=0x7f120091;

  public static final int enter_inviter_username=0x7f120092;

  public static final int enter_the_custom_number_of_steps_you_want_to_send=0x7f120093;

  public static final int enter_verify_code=0x7f120094;

  public static final int enter_your_email=0x7f120095;

  public static final int enter_your_health_information=0x7f120096;

  public static final int enter_your_phone_number=0x7f120097;

  public static final int enter_your_username=0x7f120098;

  public static final int error=0x7f120099;

  public static final int error_empty_filed=0x7f12009a;

  public static final int error_empty_purchase_history=0x7f12009b;

  public static final int error_google_play_service_un_available=0x7f12009c;

  public static final int error_gps_disable=0x7f12009d;

  public static final int error_internal_server_error=0x7f12009e;

  public static final int error_invalid_username=0x7f12009f;

  public static final int error_loction_type=0x7f1200a0;

  public static final int error_max_character_password=0x7f1200a1;

  public static final int error_min_character_password=0x7f1200a2;

  public static final int error_not_found_internet=0x7f1200a3;

  public static final int error_pick_image=0x7f1200a4;

  public static final int error_resend_code=0x7f1200a5;

  public static final int error_restrication=0x7f1200a6;

  public static final int error_sensor_deactive=0x7f1200a7;

  public static final int error_strength_password=0x7f1200a8;

  public static final int error_time_out=0x7f1200a9;

  public static final int error_too_many_request=0x7f1200aa;

  public static final int error_unable_logout=0x7f1200ab;

  public static final int error_unexpected=0x7f1200ac;

  public static final int error_unsupported_sensor=0x7f1200ad;

  public static final int error_update_google_play_service=0x7f1200ae;

  public static final int error_use_google_fit=0x7f1200af;

  public static final int error_verify_code_wrong=0x7f1200b0;

  public static final int error_we_could_not_find=0x7f1200b1;

  public static final int excited=0x7f1200b2;

  public static final int exit=0x7f1200b3;

  public static final int exo_controls_cc_disabled_description=0x7f1200b4;

  public static final int exo_controls_cc_enabled_description=0x7f1200b5;

  public static final int exo_controls_custom_playback_speed=0x7f1200b6;

  public static final int exo_controls_fastforward_description=0x7f1200b7;

  public static final int exo_controls_fullscreen_enter_description=0x7f1200b8;

  public static final int exo_controls_fullscreen_exit_description=0x7f1200b9;

  public static final int exo_controls_hide=0x7f1200ba;

  public static final int exo_controls_next_description=0x7f1200bb;

  public static final int exo_controls_overflow_hide_description=0x7f1200bc;

  public static final int exo_controls_overflow_show_description=0x7f1200bd;

  public static final int exo_controls_pause_description=0x7f1200be;

  public static final int exo_controls_play_description=0x7f1200bf;

  public static final int exo_controls_playback_speed=0x7f1200c0;

  public static final int exo_controls_playback_speed_normal=0x7f1200c1;

  public static final int exo_controls_previous_description=0x7f1200c2;

  public static final int exo_controls_repeat_all_description=0x7f1200c3;

  public static final int exo_controls_repeat_off_description=0x7f1200c4;

  public static final int exo_controls_repeat_one_description=0x7f1200c5;

  public static final int exo_controls_rewind_description=0x7f1200c6;

  public static final int exo_controls_seek_bar_description=0x7f1200c7;

  public static final int exo_controls_settings_description=0x7f1200c8;

  public static final int exo_controls_show=0x7f1200c9;

  public static final int exo_controls_shuffle_off_description=0x7f1200ca;

  public static final int exo_controls_shuffle_on_description=0x7f1200cb;

  public static final int exo_controls_stop_description=0x7f1200cc;

  public static final int exo_controls_time_placeholder=0x7f1200cd;

  public static final int exo_controls_vr_description=0x7f1200ce;

  public static final int exo_download_completed=0x7f1200cf;

  public static final int exo_download_description=0x7f1200d0;

  public static final int exo_download_downloading=0x7f1200d1;

  public static final int exo_download_failed=0x7f1200d2;

  public static final int exo_download_notification_channel_name=0x7f1200d3;

  public static final int exo_download_removing=0x7f1200d4;

  public static final int exo_item_list=0x7f1200d5;

  public static final int exo_track_bitrate=0x7f1200d6;

  public static final int exo_track_mono=0x7f1200d7;

  public static final int exo_track_resolution=0x7f1200d8;

  public static final int exo_track_role_alternate=0x7f1200d9;

  public static final int exo_track_role_closed_captions=0x7f1200da;

  public static final int exo_track_role_commentary=0x7f1200db;

  public static final int exo_track_role_supplementary=0x7f1200dc;

  public static final int exo_track_selection_auto=0x7f1200dd;

  public static final int exo_track_selection_none=0x7f1200de;

  public static final int exo_track_selection_title_audio=0x7f1200df;

  public static final int exo_track_selection_title_text=0x7f1200e0;

  public static final int exo_track_selection_title_video=0x7f1200e1;

  public static final int exo_track_stereo=0x7f1200e2;

  public static final int exo_track_surround=0x7f1200e3;

  public static final int exo_track_surround_5_point_1=0x7f1200e4;

  public static final int exo_track_surround_7_point_1=0x7f1200e5;

  public static final int exo_track_unknown=0x7f1200e6;

  public static final int fab_transformation_scrim_behavior=0x7f1200e7;

  public static final int fab_transformation_sheet_behavior=0x7f1200e8;

  public static final int facebook=0x7f1200e9;

  public static final int faq=0x7f1200ea;

  public static final int fcm_fallback_notification_channel_label=0x7f1200eb;

  public static final int female=0x7f1200ec;

  public static final int fill_your_post_info=0x7f1200ed;

  public static final int firebase_database_url=0x7f1200ee;

  public static final int follow_us=0x7f1200ef;

  public static final int follow_us_on_social_networks=0x7f1200f0;

  public static final int font_bold=0x7f1200f1;

  public static final int font_light=0x7f1200f2;

  public static final int font_regular=0x7f1200f3;

  public static final int force_logout=0x7f1200f4;

  public static final int free=0x7f1200f5;

  public static final int gcm_defaultSenderId=0x7f1200f6;

  public static final int gender=0x7f1200f7;

  public static final int go=0x7f1200f8;

  public static final int go_to_setting=0x7f1200f9;

  public static final int google_api_key=0x7f1200fa;

  public static final int google_app_id=0x7f1200fb;

  public static final int google_crash_reporting_api_key=0x7f1200fc;

  public static final int google_fit_page_1_accept_title=0x7f1200fd;

  public static final int google_fit_page_1_title=0x7f1200fe;

  public static final int google_fit_page_2_accept_title=0x7f1200ff;

  /**
   * Another visible hex boundary: the previous field holds 0x7f1200ff and this one holds
   * 0x7f120100. That is 255 + 1 = 256 above the base, so the one-per-field sequence continues
   * unbroken.
   */
  public static final int google_fit_page_2_title=0x7f120100;

  public static final int google_storage_bucket=0x7f120101;

  public static final int gps_permission_switched_to_off=0x7f120102;

  public static final int gps_setting=0x7f120103;

  public static final int happy=0x7f120104;

  public static final int height=0x7f120105;

  public static final int height_html=0x7f120106;

  public static final int hide_bottom_view_on_scroll_behavior=0x7f120107;

  public static final int history_indicator=0x7f120108;

  public static final int history_step_daily_weekly_monthly_pattern=0x7f120109;

  public static final int history_step_yearly_pattern=0x7f12010a;

  public static final int home=0x7f12010b;

  public static final int how_many_steps_do_you_take_to_insurance_today=0x7f12010c;

  public static final int how_see_the_tutorial=0x7f12010d;

  public static final int huawei_auto_start=0x7f12010e;

  public static final int huawei_battery=0x7f12010f;

  public static final int huawei_lock=0x7f120110;

  public static final int ic_shop=0x7f120111;

  public static final int ideal_weight=0x7f120112;

  public static final int if_you_have_trouble_counting_steps=0x7f120113;

  public static final int info_less_than=0x7f120114;

  public static final int input_email=0x7f120115;

  public static final int input_mobile=0x7f120116;

  public static final int input_username=0x7f120117;

  public static final int instagram=0x7f120118;

  public static final int insurance_offer=0x7f120119;

  public static final int insurance_page_1_accept_title=0x7f12011a;

  public static final int insurance_page_1_reject_title=0x7f12011b;

  public static final int insurance_page_1_title=0x7f12011c;

  public static final int insurance_page_2_accept_title=0x7f12011d;

  public static final int insurance_page_2_reject_title=0x7f12011e;

  public static final int insurance_page_2_title=0x7f12011f;

  public static final int insurance_page_3_accept_title=0x7f120120;

  public static final int insurance_page_3_reject_title=0x7f120121;

  public static final int insurance_page_3_title=0x7f120122;

  public static final int insurance_page_4_accept_title=0x7f120123;

  public static final int insurance_page_4_reject_title=0x7f120124;

  public static final int insurance_page_4_title=0x7f120125;

  public static final int insurance_page_5_accept_title=0x7f120126;

  public static final int insurance_page_5_reject_title=0x7f120127;

  public static final int insurance_page_5_title=0x7f120128;

  public static final int insurance_page_6_accept_title=0x7f120129;

  public static final int insurance_page_6_reject_title=0x7f12012a;

  public static final int insurance_page_6_title=0x7f12012b;

  public static final int insurance_page_7_accept_title=0x7f12012c;

  public static final int insurance_page_7_reject_title=0x7f12012d;

  public static final int insurance_page_7_title=0x7f12012e;

  public static final int insurance_page_8_accept_title=0x7f12012f;

  public static final int insurance_page_8_reject_title=0x7f120130;

  public static final int insurance_page_8_title=0x7f120131;

  public static final int insurance_page_9_accept_title=0x7f120132;

  public static final int insurance_page_9_reject_title=0x7f120133;

  public static final int insurance_page_9_title=0x7f120134;

  public static final int insurance_plan_steps=0x7f120135;

  public static final int insurance_range_filter=0x7f120136;

  public static final int insurance_services=0x7f120137;

  public static final int insurance_success_dialog_button=0x7f120138;

  public static final int insurance_success_dialog_title=0x7f120139;

  public static final int intro_desc_fifth=0x7f12013a;

  public static final int intro_desc_first=0x7f12013b;

  public static final int intro_desc_forth=0x7f12013c;

  public static final int intro_desc_second=0x7f12013d;

  public static final int intro_desc_third=0x7f12013e;

  public static final int intro_title_fifth=0x7f12013f;

  public static final int intro_title_first=0x7f120140;

  public static final int intro_title_forth=0x7f120141;

  public static final int intro_title_second=0x7f120142;

  public static final int intro_title_third=0x7f120143;

  public static final int invite_activity_header=0x7f120144;

  public static final int invite_message_dialog_message=0x7f120145;

  public static final int kg=0x7f120146;

  public static final int km=0x7f120147;

  public static final int km_h=0x7f120148;

  public static final int lastname=0x7f120149;

  public static final int le_auto_start=0x7f12014a;

  public static final int left_to_next_video=0x7f12014b;

  /**
   * lets_go (0x7f12014c) and lets_goo (0x7f12014d) are two distinct constants. A reference spelled
   * with one o more or less resolves to the neighbouring id rather than causing a compile error.
   */
  public static final int lets_go=0x7f12014c;

  public static final int lets_goo=0x7f12014d;

  public static final int lets_purchase=0x7f12014e;

  public static final int library_roundedimageview_author=0x7f12014f;

  public static final int library_roundedimageview_authorWebsite=0x7f120150;

  public static final int library_roundedimageview_isOpenSource=0x7f120151;

  public static final int library_roundedimageview_libraryDescription=0x7f120152;

  public static final int library_roundedimageview_libraryName=0x7f120153;

  public static final int library_roundedimageview_libraryVersion=0x7f120154;

  public static final int library_roundedimageview_libraryWebsite=0x7f120155;

  public static final int library_roundedimageview_licenseId=0x7f120156;

  public static final int library_roundedimageview_repositoryLink=0x7f120157;

  public static final int link_facebook=0x7f120158;

  public static final int link_instagram=0x7f120159;

  public static final int link_insurance=0x7f12015a;

  public static final int link_privacy=0x7f12015b;

  public static final int link_telegram=0x7f12015c;

  public static final int link_terms=0x7f12015d;

  public static final int link_twitter=0x7f12015e;

  public static final int loading=0x7f12015f;

  public static final int lock_the_app=0x7f120160;

  public static final int login=0x7f120161;

  public static final int logout=0x7f120162;

  public static final int male=0x7f120163;

  public static final int mdtp_am=0x7f120164;

  public static final int mdtp_ampm_circle_radius_multiplier=0x7f120165;

  public static final int mdtp_button_typeface=0x7f120166;

  public static final int mdtp_cancel=0x7f120167;

  public static final int mdtp_circle_radius_multiplier=0x7f120168;

  public static final int mdtp_circle_radius_multiplier_24HourMode=0x7f120169;

  public static final int mdtp_date=0x7f12016a;

  public static final int mdtp_date_v1_monthyear=0x7f12016b;

  public static final int mdtp_date_v2_daymonthyear=0x7f12016c;

  public static final int mdtp_day_of_week_label_typeface=0x7f12016d;

  public static final int mdtp_day_picker_description=0x7f12016e;

  public static final int mdtp_deleted_key=0x7f12016f;

  public static final int mdtp_done_label=0x7f120170;

  public static final int mdtp_hour_picker_description=0x7f120171;

  public static final int mdtp_item_is_selected=0x7f120172;

  public static final int mdtp_minute_picker_description=0x7f120173;

  public static final int mdtp_next_month_arrow=0x7f120174;

  public static final int mdtp_numbers_radius_multiplier_inner=0x7f120175;

  public static final int mdtp_numbers_radius_multiplier_normal=0x7f120176;

  public static final int mdtp_numbers_radius_multiplier_outer=0x7f120177;

  public static final int mdtp_ok=0x7f120178;

  public static final int mdtp_pm=0x7f120179;

  public static final int mdtp_previous_month_arrow=0x7f12017a;

  public static final int mdtp_radial_numbers_typeface=0x7f12017b;

  public static final int mdtp_sans_serif=0x7f12017c;

  public static final int mdtp_second_picker_description=0x7f12017d;

  public static final int mdtp_select_day=0x7f12017e;

  public static final int mdtp_select_hours=0x7f12017f;

  public static final int mdtp_select_minutes=0x7f120180;

  public static final int mdtp_select_seconds=0x7f120181;

  public static final int mdtp_select_year=0x7f120182;

  public static final int mdtp_selection_radius_multiplier=0x7f120183;

  public static final int mdtp_text_size_multiplier_inner=0x7f120184;

  public static final int mdtp_text_size_multiplier_inner_v2=0x7f120185;

  public static final int mdtp_text_size_multiplier_normal=0x7f120186;

  public static final int mdtp_text_size_multiplier_outer=0x7f120187;

  public static final int mdtp_text_size_multiplier_outer_v2=0x7f120188;

  public static final int mdtp_time=0x7f120189;

  public static final int mdtp_time_placeholder=0x7f12018a;

  public static final int mdtp_time_separator=0x7f12018b;

  public static final int mdtp_year_picker_description=0x7f12018c;

  public static final int meizu_auto_start=0x7f12018d;

  public static final int message_data_synced=0x7f12018e;

  public static final int message_invite_empty_user_name=0x7f12018f;

  public static final int message_stop_services_in_vehicle=0x7f120190;

  public static final int message_syncing_data=0x7f120191;

  public static final int message_verifcation_resend_code=0x7f120192;

  public static final int message_verifcation_resend_timer=0x7f120193;

  public static final int message_verification=0x7f120194;

  public static final int mobile=0x7f120195;

  public static final int mobile_not_exist_confirm=0x7f120196;

  public static final int mobile_not_exist_desc=0x7f120197;

  public static final int mobile_not_exist_title=0x7f120198;

  public static final int mobile_verified_successfully=0x7f120199;

  public static final int mock_location_detected=0x7f12019a;

  public static final int month=0x7f12019b;

  public static final int more=0x7f12019c;

  public static final int mtrl_chip_close_icon_content_description=0x7f12019d;

  public static final int name=0x7f12019e;

  public static final int national_code=0x7f12019f;

  public static final int news=0x7f1201a0;

  public static final int no_records_yet=0x7f1201a1;

  public static final int no_see_ads_that_are_less_relevant=0x7f1201a2;

  public static final int not_enough_coin=0x7f1201a3;

  public static final int not_enough_steps=0x7f1201a4;

  public static final int not_now=0x7f1201a5;

  public static final int notif_battery_is_low=0x7f1201a6;

  public static final int notification_earn_coin=0x7f1201a7;

  public static final int notify_max_mine_coin=0x7f1201a8;

  public static final int offline_notification_text=0x7f1201a9;

  public static final int offline_notification_title=0x7f1201aa;

  public static final int offline_opt_in_confirm=0x7f1201ab;

  public static final int offline_opt_in_confirmation=0x7f1201ac;

  public static final int offline_opt_in_decline=0x7f1201ad;

  public static final int offline_opt_in_message=0x7f1201ae;

  public static final int offline_opt_in_title=0x7f1201af;

  /**
   * This is a worked example of the position rule: ok is the 433rd field, so its value is
   * 0x7f120000 + 432 = 0x7f1201b0.
   */
  public static final int ok=0x7f1201b0;

  public static final int oops=0x7f1201b1;

  public static final int open=0x7f1201b2;

  public static final int open_app_alert_for_notification=0x7f1201b3;

  public static final int oppo_auto_start=0x7f1201b4;

  public static final int oppo_battery=0x7f1201b5;

  public static final int oppo_lock=0x7f1201b6;

  public static final int order_code=0x7f1201b7;

  public static final int other_gender=0x7f1201b8;

  public static final int other_phone=0x7f1201b9;

  /**
   * This name sits out of alphabetical order among its neighbours. Its value, 0x7f1201ba, still
   * follows other_phone (0x7f1201b9) and precedes paid (0x7f1201bc's predecessor, fenraria_logo at
   * 0x7f1201bb). This shows that values track declaration position, not the name.
   */
  public static final int fenraria=0x7f1201ba;

  public static final int fenraria_logo=0x7f1201bb;

  public static final int paid=0x7f1201bc;

  public static final int password_toggle_content_description=0x7f1201bd;

  public static final int path_password_eye=0x7f1201be;

  public static final int path_password_eye_mask_strike_through=0x7f1201bf;

  public static final int path_password_eye_mask_visible=0x7f1201c0;

  public static final int path_password_strike_through=0x7f1201c1;

  public static final int pay=0x7f1201c2;

  public static final int pedometer_stopped=0x7f1201c3;

  public static final int pending=0x7f1201c4;

  public static final int pending_comment=0x7f1201c5;

  public static final int permission_message_external_storage=0x7f1201c6;

  public static final int persian=0x7f1201c7;

  public static final int pgum_connected_to_google_fit=0x7f1201c8;

  public static final int pgum_service_destroyed=0x7f1201c9;

  public static final int pgum_version=0x7f1201ca;

  public static final int physical_purchase_success_message=0x7f1201cb;

  public static final int please_check_the_internet=0x7f1201cc;

  public static final int please_enter_step_count=0x7f1201cd;

  public static final int please_fill_in_all_required_fields=0x7f1201ce;

  public static final int please_fill_personal_info=0x7f1201cf;

  public static final int please_wait=0x7f1201d0;

  public static final int postal_code=0x7f1201d1;

  public static final int posted_at=0x7f1201d2;

  public static final int privacy_laws=0x7f1201d3;

  public static final int product_info=0x7f1201d4;

  public static final int product_link=0x7f1201d5;

  public static final int profile=0x7f1201d6;

  public static final int profile_level=0x7f1201d7;

  public static final int project_id=0x7f1201d8;

  public static final int protected_apps=0x7f1201d9;

  public static final int protected_apps_message=0x7f1201da;

  public static final int prssed_back_button_again_for_exit=0x7f1201db;

  public static final int purchase=0x7f1201dc;

  /**
   * purchaseCode is camelCase, unlike most names here, and is used exactly as spelled. It is a
   * separate constant from your_purchase_code (0x7f12026a), even though both names mention a
   * purchase code.
   */
  public static final int purchaseCode=0x7f1201dd;

  public static final int purchase_failed_message=0x7f1201de;

  public static final int purchase_history=0x7f1201df;

  public static final int purchase_product=0x7f1201e0;

  public static final int purchase_product_method=0x7f1201e1;

  public static final int receive_attachment=0x7f1201e2;

  public static final int refresh=0x7f1201e3;

  public static final int reply=0x7f1201e4;

  public static final int reply_to=0x7f1201e5;

  public static final int resend_code=0x7f1201e6;

  public static final int restriction=0x7f1201e7;

  public static final int retry=0x7f1201e8;

  public static final int rules_of_use_pgum=0x7f1201e9;

  public static final int run_in_background=0x7f1201ea;

  public static final int s1=0x7f1201eb;

  public static final int s2=0x7f1201ec;

  public static final int s3=0x7f1201ed;

  public static final int s4=0x7f1201ee;

  public static final int s5=0x7f1201ef;

  public static final int s6=0x7f1201f0;

  public static final int s7=0x7f1201f1;

  public static final int sad=0x7f1201f2;

  public static final int samsung_auto_start=0x7f1201f3;

  public static final int samsung_battery=0x7f1201f4;

  public static final int samsung_lock=0x7f1201f5;

  public static final int save_changes=0x7f1201f6;

  public static final int save_info_and_buy=0x7f1201f7;

  public static final int search_city=0x7f1201f8;

  public static final int search_country=0x7f1201f9;

  public static final int search_menu_title=0x7f1201fa;

  public static final int search_province=0x7f1201fb;

  public static final int see_more=0x7f1201fc;

  public static final int select_city=0x7f1201fd;

  public static final int select_country=0x7f1201fe;

  public static final int select_mood=0x7f1201ff;

  public static final int select_province=0x7f120200;

  /**
   * send (0x7f120201) and send3 (0x7f120202) are adjacent but distinct ids. Similar names in this
   * class never imply a shared value.
   */
  public static final int send=0x7f120201;

  public static final int send3=0x7f120202;

  public static final int send_code=0x7f120203;

  public static final int send_comment_toast=0x7f120204;

  public static final int sendable=0x7f120205;

  public static final int sent=0x7f120206;

  public static final int set_personl_info=0x7f120207;

  public static final int setting=0x7f120208;

  public static final int setting_method_of=0x7f120209;

  public static final int share=0x7f12020a;

  public static final int share_username=0x7f12020b;

  public static final int share_with=0x7f12020c;

  public static final int shop=0x7f12020d;

  public static final int sign_up_mobile_input_example=0x7f12020e;

  public static final int sign_up_with_google=0x7f12020f;

  public static final int sign_up_with_mobile=0x7f120210;

  public static final int signin=0x7f120211;

  public static final int signin_choose_country_hint=0x7f120212;

  public static final int signin_method_failed_message=0x7f120213;

  public static final int skip=0x7f120214;

  public static final int smartisan_auto_start=0x7f120215;

  public static final int smartisan_battery=0x7f120216;

  public static final int smartisan_lock=0x7f120217;

  public static final int something_is_wrong=0x7f120218;

  public static final int speed=0x7f120219;

  public static final int splash_location_permission_alert=0x7f12021a;

  public static final int sport_videos=0x7f12021b;

  public static final int status_bar_notification_info_overflow=0x7f12021c;

  public static final int step=0x7f12021d;

  /**
   * step, stepEn, stepFa and step_count take the four consecutive ids 0x7f12021d through
   * 0x7f120220. Each name maps to exactly one of them, so choosing among them depends entirely on
   * the spelling used at the call site.
   */
  public static final int stepEn=0x7f12021e;

  public static final int stepFa=0x7f12021f;

  public static final int step_count=0x7f120220;

  public static final int step_counter_method=0x7f120221;

  public static final int stock=0x7f120222;

  public static final int submit_comment=0x7f120223;

  public static final int success=0x7f120224;

  public static final int success_resend=0x7f120225;

  public static final int success_username_changed=0x7f120226;

  public static final int support=0x7f120227;

  public static final int support_scoring=0x7f120228;

  public static final int support_us=0x7f120229;

  public static final int tags=0x7f12022a;

  public static final int tapsell_string=0x7f12022b;

  public static final int telegram=0x7f12022c;

  public static final int time=0x7f12022d;

  public static final int title=0x7f12022e;

  public static final int title_discount_code=0x7f12022f;

  public static final int title_page_history=0x7f120230;

  public static final int total_earned_coins=0x7f120231;

  public static final int total_watched_videos=0x7f120232;

  public static final int try_again=0x7f120233;

  public static final int turkish=0x7f120234;

  public static final int turn_it=0x7f120235;

  public static final int turn_the_lucky_wheel=0x7f120236;

  public static final int tv_blog_info=0x7f120237;

  public static final int twitter=0x7f120238;

  public static final int update=0x7f120239;

  public static final int update_deprecated_title=0x7f12023a;

  public static final int update_detail=0x7f12023b;

  public static final int update_log_out_title=0x7f12023c;

  public static final int update_normal_title=0x7f12023d;

  public static final int update_prevent_use_title=0x7f12023e;

  public static final int user_name=0x7f12023f;

  public static final int verify_code=0x7f120240;

  public static final int verify_resent_code_email=0x7f120241;

  public static final int verify_resent_code_sms=0x7f120242;

  public static final int view_order_history=0x7f120243;

  public static final int vivo_auto_start=0x7f120244;

  public static final int vivo_battery=0x7f120245;

  public static final int vivo_lock=0x7f120246;

  public static final int wait_for_next_video=0x7f120247;

  public static final int warning_weak_gps=0x7f120248;

  public static final int watch=0x7f120249;

  public static final int watch_ad_and_earn_coin=0x7f12024a;

  public static final int watch_video=0x7f12024b;

  public static final int watched=0x7f12024c;

  public static final int we_are_sorry=0x7f12024d;

  public static final int week=0x7f12024e;

  public static final int weight=0x7f12024f;

  public static final int weight_html=0x7f120250;

  public static final int welcome=0x7f120251;

  public static final int welcome_to_fenraria=0x7f120252;

  public static final int workout_coin_payment=0x7f120253;

  public static final int workout_detail_set=0x7f120254;

  public static final int workout_detail_time=0x7f120255;

  public static final int workout_rial_payment=0x7f120256;

  public static final int workout_without_repeat=0x7f120257;

  public static final int workout_without_rest=0x7f120258;

  public static final int write_something=0x7f120259;

  public static final int xiaomi_auto_start=0x7f12025a;

  public static final int xiaomi_battery=0x7f12025b;

  public static final int xiaomi_lock=0x7f12025c;

  public static final int year=0x7f12025d;

  public static final int year_month_day=0x7f12025e;

  public static final int yes_continue_to_see_relevant_ads=0x7f12025f;

  public static final int yes_sure=0x7f120260;

  public static final int you_do_not_have_username_yet=0x7f120261;

  public static final int you_don_t_have_enough_coin_to_buy_this_product=0x7f120262;

  public static final int you_got_coin_lucky_wheel=0x7f120263;

  public static final int you_have_reached_the_daily_submission_limit=0x7f120264;

  public static final int you_must_watch_videos_completly=0x7f120265;

  public static final int you_need_login_again=0x7f120266;

  public static final int your_comment=0x7f120267;

  public static final int your_opnion_about_the_comment=0x7f120268;

  public static final int your_opnion_about_the_post=0x7f120269;

  /**
   * This is the last and highest value: 0x7f12026a = 0x7f120000 + 618, which confirms the count of
   * 619 fields from 0x7f120000 upward with none repeated.
   */
  public static final int your_purchase_code=0x7f12026a;

  /**
   * The empty private constructor is the only constructor. Since nothing in the class calls it, no
   * instance is ever created, and code outside the class cannot call it.
   */
  private R$string() {}
}
