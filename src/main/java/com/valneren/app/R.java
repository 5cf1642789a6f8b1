package com.valneren.app;

public final class R {
  private R() {}

  public static final class color {
    public static int ic_launcher_background = 2131034207;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 2131165328;

    public static int ic_launcher_foreground_inset = 2131165329;

    public static int ic_launcher_monochrome = 2131165330;

    public static int ic_launcher_monochrome_inset = 2131165331;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;

    public static int ic_launcher_round = 2131558401;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131689502;

    public static int common_back = 2131689523;

    public static int common_cancel = 2131689524;

    public static int common_clear = 2131689525;

    public static int common_confirm = 2131689526;

    public static int common_continue = 2131689527;

    public static int common_delete = 2131689528;

    public static int common_down = 2131689529;

    public static int common_off = 2131689530;

    public static int common_retry = 2131689531;

    public static int common_save = 2131689532;

    public static int common_start = 2131689533;

    public static int common_time = 2131689534;

    public static int common_today = 2131689535;

    public static int common_yesterday = 2131689536;

    public static int exit_dialog_confirm = 2131689542;

    public static int exit_dialog_message = 2131689543;

    public static int exit_dialog_title = 2131689544;

    public static int home_all_plans = 2131689549;

    public static int home_continue_plan_reading_title = 2131689550;

    public static int home_continue_reading_change_place = 2131689551;

    public static int home_continue_reading_continue = 2131689552;

    public static int home_continue_reading_empty = 2131689553;

    public static int home_continue_reading_select = 2131689554;

    public static int home_continue_reading_title = 2131689555;

    public static int home_plan_continue_cta_with_verse = 2131689556;

    public static int home_plan_continue_hint = 2131689557;

    public static int home_recent_places_empty_subtitle = 2131689558;

    public static int home_recent_places_empty_title = 2131689559;

    public static int home_recent_places_title = 2131689560;

    public static int home_recent_source_books = 2131689561;

    public static int home_recent_source_continue = 2131689562;

    public static int home_recent_source_plans = 2131689563;

    public static int home_recent_source_reader = 2131689564;

    public static int home_recent_source_recent = 2131689565;

    public static int home_recent_source_saved = 2131689566;

    public static int home_recent_source_search = 2131689567;

    public static int home_recent_source_verse_of_day = 2131689568;

    public static int home_recent_subtitle_template = 2131689569;

    public static int home_recent_time_days_ago = 2131689570;

    public static int home_recent_time_hours_ago = 2131689571;

    public static int home_recent_time_just_now = 2131689572;

    public static int home_recent_time_minutes_ago = 2131689573;

    public static int home_verse_of_day_discuss_with_pastor = 2131689574;

    public static int home_verse_of_day_open_in_bible = 2131689575;

    public static int home_verse_of_day_title = 2131689576;

    public static int pastor_chat_auto_reply = 2131689750;

    public static int pastor_chat_days_ago = 2131689751;

    public static int pastor_chat_default_question = 2131689752;

    public static int pastor_chat_empty_primary = 2131689753;

    public static int pastor_chat_empty_secondary = 2131689754;

    public static int pastor_chat_history = 2131689755;

    public static int pastor_chat_input_placeholder = 2131689756;

    public static int pastor_chat_limit_hit = 2131689757;

    public static int pastor_chat_limit_hit_with_reset = 2131689758;

    public static int pastor_chat_new_chat = 2131689759;

    public static int pastor_chat_new_chat_prefix = 2131689760;

    public static int pastor_chat_retry_error = 2131689761;

    public static int pastor_chat_retry_error_detailed = 2131689762;

    public static int pastor_chat_retry_error_network = 2131689763;

    public static int pastor_chat_retry_error_timeout = 2131689764;

    public static int pastor_chat_send = 2131689765;

    public static int pastor_chat_subtitle = 2131689766;

    public static int pastor_chat_title = 2131689767;

    public static int pastor_chat_typing = 2131689768;

    public static int pastor_chat_untitled = 2131689769;

    public static int pastor_remote_access_dialog_message = 2131689770;

    public static int pastor_remote_access_dialog_settings = 2131689771;

    public static int pastor_remote_access_dialog_title = 2131689772;

    public static int plan_description_bible_365 = 2131689777;

    public static int plan_description_bp_gospels_90 = 2131689778;

    public static int plan_description_bp_john_writings_25 = 2131689779;

    public static int plan_description_bp_major_prophets_60 = 2131689780;

    public static int plan_description_bp_minor_prophets_25 = 2131689781;

    public static int plan_description_bp_nt_365 = 2131689782;

    public static int plan_description_bp_ot_365 = 2131689783;

    public static int plan_description_bp_paul_60 = 2131689784;

    public static int plan_description_bp_proverbs_32 = 2131689785;

    public static int plan_description_bp_torah_100 = 2131689786;

    public static int plan_description_bp_wisdom_60 = 2131689787;

    public static int plan_description_nt_90 = 2131689788;

    public static int plan_description_psalms_30 = 2131689789;

    public static int plan_description_rr_companion_365 = 2131689790;

    public static int plan_title_bible_365 = 2131689791;

    public static int plan_title_bp_gospels_90 = 2131689792;

    public static int plan_title_bp_john_writings_25 = 2131689793;

    public static int plan_title_bp_major_prophets_60 = 2131689794;

    public static int plan_title_bp_minor_prophets_25 = 2131689795;

    public static int plan_title_bp_nt_365 = 2131689796;

    public static int plan_title_bp_ot_365 = 2131689797;

    public static int plan_title_bp_paul_60 = 2131689798;

    public static int plan_title_bp_proverbs_32 = 2131689799;

    public static int plan_title_bp_torah_100 = 2131689800;

    public static int plan_title_bp_wisdom_60 = 2131689801;

    public static int plan_title_nt_90 = 2131689802;

    public static int plan_title_psalms_30 = 2131689803;

    public static int plan_title_rr_companion_365 = 2131689804;

    public static int plans_about = 2131689805;

    public static int plans_all_days = 2131689806;

    public static int plans_behind_subtitle = 2131689807;

    public static int plans_behind_title = 2131689808;

    public static int plans_card_focus_title = 2131689809;

    public static int plans_card_today_title = 2131689810;

    public static int plans_catch_up = 2131689811;

    public static int plans_chapter_label = 2131689812;

    public static int plans_chapter_range = 2131689813;

    public static int plans_chapters_count = 2131689814;

    public static int plans_chapters_label = 2131689815;

    public static int plans_completed_status = 2131689816;

    public static int plans_completed_subtitle = 2131689817;

    public static int plans_completed_title = 2131689818;

    public static int plans_continue_from = 2131689819;

    public static int plans_continue_from_with_verse = 2131689820;

    public static int plans_cta_open = 2131689821;

    public static int plans_cta_open_today = 2131689822;

    public static int plans_day_of_total = 2131689823;

    public static int plans_day_short = 2131689824;

    public static int plans_details_included = 2131689825;

    public static int plans_focus_calendar = 2131689826;

    public static int plans_focus_current_suffix = 2131689827;

    public static int plans_focus_progress = 2131689828;

    public static int plans_focus_today_suffix = 2131689829;

    public static int plans_home_subtitle = 2131689830;

    public static int plans_home_title = 2131689831;

    public static int plans_how_it_works_bullet_1 = 2131689832;

    public static int plans_how_it_works_bullet_2 = 2131689833;

    public static int plans_how_it_works_bullet_3 = 2131689834;

    public static int plans_how_it_works_bullet_change_plan = 2131689541;

    public static int plans_how_it_works_bullet_local = 2131689545;

    public static int plans_how_it_works_bullet_plans = 2131689537;

    public static int plans_how_it_works_bullet_start_pause = 2131689539;

    public static int plans_how_it_works_bullet_steps = 2131689538;

    public static int plans_how_it_works_bullet_today = 2131689540;

    public static int plans_how_it_works_intro = 2131689835;

    public static int plans_how_it_works_title = 2131689836;

    public static int plans_list_description = 2131689837;

    public static int plans_mark_completed = 2131689838;

    public static int plans_meta_line = 2131689839;

    public static int plans_next_day = 2131689840;

    public static int plans_no_reading = 2131689841;

    public static int plans_preview_day_one = 2131689842;

    public static int plans_reminder_channel_name = 2131689843;

    public static int plans_reminder_daily = 2131689844;

    public static int plans_reminder_hint_disabled = 2131689845;

    public static int plans_reminder_hint_enabled = 2131689846;

    public static int plans_reminder_notification_text = 2131689847;

    public static int plans_reminder_open_settings = 2131689546;

    public static int plans_reminder_permission_denied = 2131689848;

    public static int plans_reminder_permission_settings_hint = 2131689849;

    public static int plans_reminder_sheet_subtitle = 2131689850;

    public static int plans_reminder_title = 2131689851;

    public static int plans_restart = 2131689852;

    public static int plans_title = 2131689853;

    public static int plans_today_no_reading_subtitle = 2131689854;

    public static int plans_today_no_reading_title = 2131689855;

    public static int plans_today_progress = 2131689856;

    public static int plans_today_short = 2131689857;

    public static int plans_unknown_description = 2131689858;

    public static int plans_unknown_title = 2131689859;

    public static int plans_unmark_completed = 2131689860;

    public static int profile_app_update_current_version_subtitle = 2131689861;

    public static int profile_app_update_open_channel = 2131689862;

    public static int profile_app_update_subtitle = 2131689863;

    public static int profile_app_update_title = 2131689864;

    public static int profile_app_update_up_to_date_title = 2131689865;

    public static int profile_bible_translation_title = 2131689866;

    public static int profile_interface_language_title = 2131689867;

    public static int profile_interface_settings_subtitle = 2131689868;

    public static int profile_interface_settings_title = 2131689869;

    public static int profile_language_english = 2131689870;

    public static int profile_language_russian = 2131689871;

    public static int profile_language_system = 2131689872;

    public static int profile_pastor_chat_subtitle = 2131689873;

    public static int profile_pastor_chat_title = 2131689874;

    public static int profile_privacy_pastor_dialog_description = 2131689875;

    public static int profile_privacy_pastor_dialog_title = 2131689876;

    public static int profile_section_privacy = 2131689877;

    public static int profile_section_settings = 2131689878;

    public static int profile_section_soon = 2131689879;

    public static int profile_soon_bookmarks = 2131689880;

    public static int profile_soon_notes = 2131689881;

    public static int profile_soon_sync = 2131689882;

    public static int profile_title = 2131689883;

    public static int profile_translation_kjv = 2131689884;

    public static int profile_translation_synodal = 2131689885;

    public static int profile_translation_web = 2131689886;

    public static int reader_action_add_note = 2131689889;

    public static int reader_action_ask_pastor = 2131689890;

    public static int reader_action_ask_pastor_context = 2131689891;

    public static int reader_action_ask_pastor_original_text = 2131689892;

    public static int reader_action_ask_pastor_similar_passages = 2131689893;

    public static int reader_action_bookmark = 2131689894;

    public static int reader_action_clear_selection = 2131689895;

    public static int reader_action_close_menu = 2131689896;

    public static int reader_action_copy = 2131689897;

    public static int reader_action_edit_note = 2131689898;

    public static int reader_action_highlight = 2131689899;

    public static int reader_action_more = 2131689900;

    public static int reader_action_pastor_context_short = 2131689901;

    public static int reader_action_pastor_original_short = 2131689902;

    public static int reader_action_pastor_quick = 2131689903;

    public static int reader_action_pastor_similar_short = 2131689904;

    public static int reader_action_share = 2131689905;

    public static int reader_back_to_plan = 2131689906;

    public static int reader_book_picker_title = 2131689907;

    public static int reader_chapter_label = 2131689908;

    public static int reader_chapter_picker_title = 2131689909;

    public static int reader_chapters_title = 2131689910;

    public static int reader_copied = 2131689911;

    public static int reader_day_books = 2131689912;

    public static int reader_day_chapters = 2131689913;

    public static int reader_day_chapters_list = 2131689914;

    public static int reader_end_of_book = 2131689915;

    public static int reader_finish_today = 2131689916;

    public static int reader_free_reading = 2131689917;

    public static int reader_mark_done_short = 2131689918;

    public static int reader_next = 2131689919;

    public static int reader_next_chapter = 2131689920;

    public static int reader_next_in_plan = 2131689921;

    public static int reader_note_invalid_range = 2131689922;

    public static int reader_note_saved = 2131689923;

    public static int reader_note_text_label = 2131689924;

    public static int reader_note_title = 2131689925;

    public static int reader_plan_progress_line = 2131689926;

    public static int reader_previous = 2131689927;

    public static int reader_previous_chapter = 2131689928;

    public static int reader_previous_in_plan = 2131689929;

    public static int reader_reading_done_today = 2131689930;

    public static int reader_select_book = 2131689931;

    public static int reader_select_chapter = 2131689932;

    public static int reader_selection_limit_reached = 2131689933;

    public static int reader_settings_flow_mode = 2131689934;

    public static int reader_settings_font_size = 2131689935;

    public static int reader_settings_line_height = 2131689936;

    public static int reader_settings_show_verse_numbers = 2131689937;

    public static int reader_settings_theme = 2131689938;

    public static int reader_settings_theme_dark = 2131689939;

    public static int reader_settings_theme_light = 2131689940;

    public static int reader_settings_theme_sepia = 2131689941;

    public static int reader_settings_theme_system = 2131689942;

    public static int reader_settings_title = 2131689943;

    public static int reader_share_chooser_title = 2131689944;

    public static int reader_translation_chip = 2131689945;

    public static int reader_translation_kjv = 2131689946;

    public static int reader_translation_synodal = 2131689947;

    public static int reader_translation_title = 2131689948;

    public static int reader_translation_web = 2131689949;

    public static int saved_empty_subtitle = 2131689950;

    public static int saved_empty_title = 2131689951;

    public static int saved_filter_label = 2131689952;

    public static int saved_sort_book = 2131689953;

    public static int saved_sort_recent = 2131689954;

    public static int saved_tab_bookmarks = 2131689955;

    public static int saved_tab_highlights = 2131689956;

    public static int saved_tab_notes = 2131689957;

    public static int saved_title = 2131689958;

    public static int search_action_find = 2131689959;

    public static int search_empty_not_found_subtitle = 2131689960;

    public static int search_empty_not_found_title = 2131689961;

    public static int search_empty_start_subtitle = 2131689962;

    public static int search_empty_start_title = 2131689963;

    public static int search_error_book_not_found = 2131689964;

    public static int search_error_empty_query = 2131689965;

    public static int search_error_index_missing = 2131689966;

    public static int search_error_invalid_query = 2131689967;

    public static int search_error_unavailable = 2131689968;

    public static int search_example_faith = 2131689969;

    public static int search_example_grace = 2131689970;

    public static int search_example_love = 2131689971;

    public static int search_example_reference = 2131689972;

    public static int search_examples = 2131689973;

    public static int search_field_label = 2131689974;

    public static int search_filter_all = 2131689975;

    public static int search_filter_new = 2131689976;

    public static int search_filter_old = 2131689977;

    public static int search_recent_queries = 2131689979;

    public static int search_title = 2131689980;

    public static int tab_books = 2131689994;

    public static int tab_discover = 2131689995;

    public static int tab_home = 2131689996;

    public static int tab_me = 2131689997;

    public static int tab_pastor = 2131689998;

    public static int translation_russian_bible = 2131690002;

    public static int translation_world_english_bible = 2131690003;

    private string() {}
  }

  public static final class style {
    public static int Theme_Bible = 2131755557;

    private style() {}
  }

  public static final class xml {
    public static int _generated_res_locale_config = 2131886080;

    public static int backup_rules = 2131886081;

    public static int network_security_config = 2131886082;

    private xml() {}
  }
}
