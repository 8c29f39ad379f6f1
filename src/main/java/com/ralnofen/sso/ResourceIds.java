/*
 * Maps names to int resource ids through the nested StringIds holder, one public static final int
 * per name, with no methods and no mutable state. Most fields are initialised inline with
 * literals, so they are compile-time constants that get copied into every class that reads them.
 * The fields error_generic, google_webclient_id and unexpected_error_message are instead set in a
 * static initializer, so they are read from StringIds at run time. The names are sorted
 * alphabetically, while the numbers come from two separate runs that interleave through that
 * order.
 */
package com.ralnofen.sso;

/**
 * Class for resource ids.
 */
public final class ResourceIds {

    /**
     * Static nested holder, so callers read StringIds.name without creating a StringIds or a
     * ResourceIds. Fields are sorted by name, not by value. For example,
     * abc_toolbar_collapse_description is 2131099666 while the next field, about_book_header, is
     * 2131099716. The 49 numbers in between belong to the com_facebook_,
     * common_google_play_services_, messenger_ and status_bar_ fields further down.
     */
    public static final class StringIds {
        /**
         * Each field initialised with a literal like this is a constant variable. A class that
         * reads it gets 2131099648 compiled in and does not trigger initialization of StringIds. A
         * changed value here therefore reaches those classes only after they are recompiled. The
         * abc_ entries step by one from 2131099648 to 2131099666: nineteen values for nineteen
         * names.
         */
        public static final int abc_action_bar_home_description = 2131099648;
        public static final int abc_action_bar_home_description_format = 2131099649;
        public static final int abc_action_bar_home_subtitle_description_format = 2131099650;
        public static final int abc_action_bar_up_description = 2131099651;
        public static final int abc_action_menu_overflow_description = 2131099652;
        public static final int abc_action_mode_done = 2131099653;
        public static final int abc_activity_chooser_view_see_all = 2131099654;
        public static final int abc_activitychooserview_choose_application = 2131099655;
        public static final int abc_capital_off = 2131099656;
        public static final int abc_capital_on = 2131099657;
        public static final int abc_search_hint = 2131099658;
        public static final int abc_searchview_description_clear = 2131099659;
        public static final int abc_searchview_description_query = 2131099660;
        public static final int abc_searchview_description_search = 2131099661;
        public static final int abc_searchview_description_submit = 2131099662;
        public static final int abc_searchview_description_voice = 2131099663;
        public static final int abc_shareactionprovider_share_with = 2131099664;
        public static final int abc_shareactionprovider_share_with_application = 2131099665;
        public static final int abc_toolbar_collapse_description = 2131099666;
        /**
         * Starts the lower run of application-specific values at 2131099716, one above
         * status_bar_notification_info_overflow at 2131099715. The run continues with
         * action_comment at 2131099717, even though three higher-run fields sit between them in
         * name order.
         */
        public static final int about_book_header = 2131099716;
        /**
         * Begins the higher run at 2131100226. Fields from this run are mixed into the
         * alphabetical list with lower-run fields: accesstoken_error is 2131100229 and action_cart
         * is 2131100230, but the next field, action_comment, drops back to 2131099717.
         */
        public static final int about_us_link = 2131100226;
        public static final int about_us_more_info = 2131100227;
        public static final int about_us_title = 2131100228;
        public static final int accesstoken_error = 2131100229;
        public static final int action_cart = 2131100230;
        public static final int action_comment = 2131099717;
        public static final int action_filter = 2131099718;
        public static final int action_like = 2131099719;
        public static final int action_menu_item_more = 2131099720;
        public static final int action_more = 2131099721;
        public static final int action_post = 2131099722;
        public static final int action_review = 2131099723;
        public static final int action_search = 2131099724;
        public static final int action_settings = 2131099725;
        public static final int action_share = 2131099726;
        public static final int action_sort = 2131099727;
        public static final int actionbar_back_description = 2131100231;
        public static final int actionbar_cart_description = 2131100232;
        public static final int actionbar_setting_description = 2131099728;
        public static final int activity_lollipop_transition = 2131100233;
        public static final int add = 2131099729;
        public static final int add_bookmark_hint = 2131099730;
        public static final int add_bookmark_title = 2131099731;
        public static final int add_lang_empty = 2131099732;
        public static final int add_page = 2131099733;
        public static final int add_page_done_button = 2131099734;
        public static final int add_page_location_header = 2131099735;
        public static final int add_page_locations = 2131099736;
        public static final int add_page_tool_tip = 2131099737;
        public static final int added_to_cart_message = 2131099738;
        public static final int adding_to_cart = 2131099739;
        /**
         * The higher run is not contiguous in name order. activity_lollipop_transition is
         * 2131100233 and the next higher-run field, ads_text_promoted, is 2131100235. One id
         * therefore cannot be computed from another by adding an offset; each must be read by its
         * own name.
         */
        public static final int ads_text_promoted = 2131100235;
        public static final int ads_text_sponsored = 2131100236;
        public static final int alert = 2131099740;
        public static final int all_purchased = 2131099741;
        public static final int all_topics = 2131099742;
        public static final int almost_done = 2131099743;
        public static final int app_feedback_text = 2131100259;
        public static final int app_name = 2131099744;
        public static final int app_rate_dialog_context_text = 2131099745;
        public static final int app_rate_dialog_fb_btn_text = 2131099746;
        public static final int app_rate_dialog_nevershow_text = 2131099747;
        public static final int app_rate_dialog_rn_btn_text = 2131099748;
        public static final int app_rate_dialog_title_text = 2131099749;
        public static final int app_rate_not_now = 2131099750;
        public static final int app_rate_now = 2131099751;
        public static final int app_rate_suggestions = 2131099752;
        public static final int app_rate_title = 2131099753;
        public static final int app_share_email_subject = 2131100284;
        public static final int app_share_email_text = 2131100285;
        public static final int app_share_text = 2131100286;
        public static final int app_widget = 2131100297;
        public static final int appbar_scrolling_view_behavior = 2131100298;
        public static final int articles_from_sources = 2131099754;
        public static final int authorization_successful = 2131099755;
        public static final int auto_start_dialog_header_text = 2131099756;
        public static final int auto_start_dialog_title_text = 2131099757;
        public static final int auto_start_toast_text = 2131099758;
        public static final int back_button_description = 2131099759;
        public static final int back_to_exit_app = 2131099760;
        public static final int between_splash_headlines = 2131099761;
        public static final int binary_version = 2131100302;
        public static final int book_cancel_download_description = 2131099762;
        public static final int book_cancel_download_no = 2131099763;
        public static final int book_cancel_download_title = 2131099764;
        public static final int book_cancel_download_yes = 2131099765;
        public static final int book_category_fiction = 2131100304;
        public static final int book_delete_permanently = 2131099766;
        public static final int book_details_fetch_error = 2131099767;
        public static final int book_email_subject = 2131099768;
        public static final int book_home_title = 2131100306;
        public static final int book_list = 2131100307;
        public static final int book_loading_text = 2131099769;
        public static final int book_network_failed = 2131099770;
        public static final int book_remove_from_device = 2131099771;
        public static final int book_share_content = 2131099772;
        public static final int book_share_title = 2131099773;
        public static final int book_unexpected_error = 2131099774;
        public static final int book_zero_results_for_search = 2131099775;
        public static final int bookmark_title = 2131099776;
        public static final int books = 2131099777;
        public static final int books_alluppercase = 2131100311;
        public static final int books_filter_title = 2131099778;
        public static final int books_filter_value_all = 2131099779;
        public static final int books_filter_value_on_device = 2131099780;
        public static final int books_search_hint = 2131099781;
        public static final int books_sort_title = 2131099782;
        public static final int books_sort_value_access_date = 2131099783;
        public static final int books_sort_value_author = 2131099784;
        public static final int books_sort_value_completion_percent = 2131099785;
        public static final int books_sort_value_purchase_date = 2131099786;
        public static final int books_sort_value_title = 2131099787;
        public static final int bottom_sheet_behavior = 2131100312;
        public static final int brand_text_part_1 = 2131099788;
        public static final int brand_text_part_2 = 2131099789;
        public static final int browse_newspapers = 2131099790;
        public static final int btn_home = 2131099791;
        public static final int btn_try_another_search = 2131099792;
        public static final int buy_book = 2131099793;
        public static final int buy_button_text = 2131099794;
        public static final int buy_next_chapter = 2131099795;
        public static final int buy_remaining_book = 2131099796;
        public static final int bydh = 2131100313;
        public static final int cancel_bookmark = 2131099797;
        public static final int cancel_button = 2131099798;
        public static final int cannot_remember_password = 2131099799;
        public static final int cart_button_text = 2131099800;
        public static final int categories = 2131099801;
        public static final int categories_pager = 2131099802;
        public static final int change_edition_warning_text = 2131099803;
        public static final int chapter = 2131099804;
        public static final int chapter_info = 2131100315;
        public static final int chapter_list_heading = 2131099805;
        public static final int chapters = 2131099806;
        public static final int chapters_purchased = 2131099807;
        public static final int character_counter_pattern = 2131100316;
        public static final int character_out_of = 2131099808;
        public static final int check_for_upgrade = 2131099809;
        public static final int check_out = 2131099810;
        public static final int chosen_location_header_text = 2131099811;
        public static final int chosen_location_no_change_text = 2131099812;
        public static final int chosen_location_yes_confirm_text = 2131099813;
        public static final int coach_mark_headline = 2131099814;
        public static final int coach_mark_headlines = 2131099815;
        public static final int coach_mark_source = 2131099816;
        public static final int coach_mark_topics = 2131099817;
        /**
         * The com_facebook_ entries occupy 2131099667 through 2131099682, sixteen consecutive
         * values that continue directly after abc_toolbar_collapse_description at 2131099666.
         */
        public static final int com_facebook_image_download_unknown_error = 2131099667;
        public static final int com_facebook_internet_permission_error_message = 2131099668;
        public static final int com_facebook_internet_permission_error_title = 2131099669;
        public static final int com_facebook_like_button_liked = 2131099670;
        public static final int com_facebook_like_button_not_liked = 2131099671;
        public static final int com_facebook_loading = 2131099672;
        public static final int com_facebook_loginview_cancel_action = 2131099673;
        public static final int com_facebook_loginview_log_in_button = 2131099674;
        public static final int com_facebook_loginview_log_in_button_long = 2131099675;
        public static final int com_facebook_loginview_log_out_action = 2131099676;
        public static final int com_facebook_loginview_log_out_button = 2131099677;
        public static final int com_facebook_loginview_logged_in_as = 2131099678;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131099679;
        public static final int com_facebook_send_button_text = 2131099680;
        public static final int com_facebook_share_button_text = 2131099681;
        public static final int com_facebook_tooltip_default = 2131099682;
        public static final int comment_added = 2131099818;
        public static final int comment_hint_text = 2131099819;
        /**
         * comment_list (2131099820) and comments_list (2131100328) differ only by one letter but
         * hold unrelated values from different runs. Using one in place of the other selects a
         * different entry.
         */
        public static final int comment_list = 2131099820;
        public static final int comment_post_text = 2131099821;
        public static final int comments = 2131099822;
        public static final int comments_list = 2131100328;
        public static final int comments_text_count = 2131099823;
        /**
         * The common_ entries run from 2131099683 to 2131099713, 31 consecutive values that follow
         * the last com_facebook_ value of 2131099682. This includes common_open_on_phone and both
         * common_signin_button_text fields.
         */
        public static final int common_google_play_services_api_unavailable_text = 2131099683;
        public static final int common_google_play_services_enable_button = 2131099684;
        public static final int common_google_play_services_enable_text = 2131099685;
        public static final int common_google_play_services_enable_title = 2131099686;
        public static final int common_google_play_services_install_button = 2131099687;
        public static final int common_google_play_services_install_text_phone = 2131099688;
        public static final int common_google_play_services_install_text_tablet = 2131099689;
        public static final int common_google_play_services_install_title = 2131099690;
        public static final int common_google_play_services_invalid_account_text = 2131099691;
        public static final int common_google_play_services_invalid_account_title = 2131099692;
        public static final int common_google_play_services_network_error_text = 2131099693;
        public static final int common_google_play_services_network_error_title = 2131099694;
        public static final int common_google_play_services_notification_ticker = 2131099695;
        public static final int common_google_play_services_resolution_required_text = 2131099696;
        public static final int common_google_play_services_resolution_required_title = 2131099697;
        public static final int common_google_play_services_restricted_profile_text = 2131099698;
        public static final int common_google_play_services_restricted_profile_title = 2131099699;
        public static final int common_google_play_services_sign_in_failed_text = 2131099700;
        public static final int common_google_play_services_sign_in_failed_title = 2131099701;
        public static final int common_google_play_services_unknown_issue = 2131099702;
        public static final int common_google_play_services_unsupported_text = 2131099703;
        public static final int common_google_play_services_unsupported_title = 2131099704;
        public static final int common_google_play_services_update_button = 2131099705;
        public static final int common_google_play_services_update_text = 2131099706;
        public static final int common_google_play_services_update_title = 2131099707;
        public static final int common_google_play_services_updating_text = 2131099708;
        public static final int common_google_play_services_updating_title = 2131099709;
        public static final int common_google_play_services_wear_update_text = 2131099710;
        public static final int common_open_on_phone = 2131099711;
        public static final int common_signin_button_text = 2131099712;
        public static final int common_signin_button_text_long = 2131099713;
        public static final int connect_with_facebook = 2131099824;
        public static final int connect_with_google = 2131099825;
        public static final int contact_box_email_phone = 2131099826;
        public static final int contact_box_email_tip = 2131099827;
        public static final int contact_box_title = 2131099828;
        public static final int continue_login = 2131099829;
        public static final int continue_reading = 2131099830;
        public static final int continue_shopping = 2131099831;
        public static final int copy_to_clipboard = 2131100334;
        public static final int copyright_year = 2131100335;
        public static final int could_not_post_rating = 2131099832;
        public static final int could_not_post_review = 2131099833;
        public static final int could_not_update_review = 2131099834;
        public static final int currency = 2131099835;
        public static final int customizable_header_subtitle = 2131099836;
        public static final int customizable_header_title = 2131099837;
        public static final int delete_book = 2131099838;
        public static final int delete_book_desc = 2131099839;
        public static final int delete_button = 2131099840;
        public static final int delete_error_network_issue = 2131099841;
        public static final int delete_error_no_network = 2131099842;
        public static final int delete_notification_dialog_title_text = 2131099843;
        public static final int delete_saved_articles_dialog_title_text = 2131099844;
        public static final int dialog_button_retry = 2131099845;
        public static final int dialog_cancel = 2131099846;
        public static final int dialog_delete = 2131099847;
        public static final int dialog_fragment = 2131100352;
        public static final int dialog_remove = 2131099848;
        public static final int discuss_cancel = 2131100366;
        public static final int discuss_ok = 2131100401;
        public static final int discuss_upgrade_desc = 2131100408;
        public static final int discuss_upgrade_title = 2131100409;
        public static final int do_this_later = 2131099849;
        public static final int download = 2131099850;
        public static final int download_fail_storage = 2131099851;
        public static final int download_failed = 2131099852;
        /**
         * These higher-run download_ fields step by one in the same order as their names, from
         * fileExists at 2131100411 to unknown at 2131100423. fileExists, filePath and file_failure
         * sort in that order because the characters E (69) and P (80) come before underscore (95)
         * in character code order.
         */
        public static final int download_fileExists_failure = 2131100411;
        public static final int download_filePath_failure = 2131100412;
        public static final int download_file_failure = 2131100413;
        public static final int download_http_failure = 2131100414;
        /**
         * download_limit_exceeded (2131099853) comes from the lower run. It is one of the fields
         * interleaved between the higher-run download_ failures, so the download_ names do not
         * share one numeric block.
         */
        public static final int download_limit_exceeded = 2131099853;
        public static final int download_next_chapter = 2131099854;
        public static final int download_nonHttp_failure = 2131100415;
        public static final int download_permission_failure = 2131100416;
        public static final int download_redirect_failure = 2131100417;
        public static final int download_resume_failure = 2131100418;
        public static final int download_sdcard_failure = 2131100419;
        public static final int download_server_error = 2131099855;
        public static final int download_space_failure = 2131100420;
        public static final int download_success = 2131099856;
        public static final int download_task_error = 2131100421;
        public static final int download_task_notify = 2131100422;
        public static final int download_unknown_failure = 2131100423;
        public static final int downloading = 2131099857;
        public static final int downloads_header = 2131099858;
        public static final int drawer_closed = 2131100425;
        public static final int drawer_opened = 2131100426;
        public static final int edition_list = 2131100427;
        public static final int ellipsis_char = 2131100428;
        public static final int email = 2131099859;
        public static final int email_share_subject = 2131100429;
        public static final int email_share_text = 2131100430;
        public static final int email_title_sign_in = 2131099860;
        public static final int empty_name = 2131099861;
        public static final int enter_email_address = 2131099862;
        public static final int enter_valid_email = 2131099863;
        public static final int ep_app_openButton = 2131100433;
        public static final int ep_install_button = 2131100442;
        public static final int ep_migration_bottom_line = 2131100444;
        public static final int ep_migration_desc = 2131100445;
        public static final int ep_migration_title = 2131100446;
        public static final int error_book_file_missing = 2131099864;
        public static final int error_connection_msg = 2131100464;
        public static final int error_connectivity = 2131099865;
        public static final int error_content_msg = 2131100465;
        /**
         * Declared without an initializer and assigned in the static block at the end of
         * StringIds. Its number, 2131099866, fills the gap between error_connectivity at
         * 2131099865 and error_in_downloading_book at 2131099867.
         */
        public static final int error_generic;
        public static final int error_headlines_no_content_msg = 2131100466;
        public static final int error_in_downloading_book = 2131099867;
        public static final int error_no_connection = 2131099868;
        public static final int error_no_content_msg = 2131099869;
        public static final int error_not_in_cache = 2131100469;
        public static final int error_notification_del_no_selection = 2131099870;
        public static final int error_right_btn_name = 2131100470;
        public static final int error_saved_article_del_no_selection = 2131099871;
        public static final int error_unknown_state = 2131100472;
        /**
         * Holds only the int 2131100475, like every other field; no identifier text is stored in
         * this class.
         */
        public static final int facebook_app_id = 2131100475;
        public static final int facebook_not_installed = 2131099872;
        public static final int facebook_share_error = 2131100476;
        public static final int facebook_share_text = 2131100477;
        public static final int fav_sources_grid = 2131100478;
        public static final int fav_topic_grid = 2131099873;
        public static final int favorite_error_response = 2131100479;
        public static final int favourite_button = 2131099874;
        public static final int favourite_recent_source = 2131099875;
        public static final int favourite_source_help = 2131099876;
        public static final int favourite_source_unavailable = 2131099877;
        public static final int favourite_topic_help = 2131099878;
        public static final int favourite_topics_unavailable = 2131099879;
        public static final int favourited = 2131099880;
        public static final int favourites = 2131099881;
        public static final int featured_list = 2131099882;
        public static final int feedback_box_tip = 2131099883;
        public static final int feedback_box_title = 2131099884;
        public static final int feedback_content_error_text = 2131100480;
        public static final int feedback_dropdown_3 = 2131099885;
        public static final int feedback_dropdown_4 = 2131099886;
        public static final int feedback_dropdown_5 = 2131099887;
        public static final int feedback_dropdown_6 = 2131099888;
        public static final int feedback_email_error = 2131099889;
        public static final int feedback_email_error_text = 2131100481;
        public static final int feedback_empty_error = 2131099890;
        public static final int feedback_label_1 = 2131099891;
        public static final int feedback_label_2 = 2131099892;
        public static final int feedback_page_title = 2131099893;
        public static final int feedback_phone_error = 2131099894;
        public static final int feedback_submit_fail = 2131099895;
        public static final int feedback_submit_success = 2131099896;
        public static final int feedback_watermark_1 = 2131099897;
        public static final int filter_dialog_apply = 2131099898;
        public static final int filter_dialog_title = 2131099899;
        public static final int finish_reading_text = 2131099900;
        public static final int first_one_to_review_the_book = 2131099901;
        public static final int first_to_rate = 2131099902;
        public static final int font_ok = 2131099903;
        public static final int font_text = 2131099904;
        public static final int font_title = 2131099905;
        public static final int footer_more_stories_msg = 2131099906;
        public static final int forgot_password_screen_title = 2131099907;
        public static final int forgot_your_password = 2131099908;
        public static final int free = 2131099909;
        public static final int gallery_photo_view_in_lite_mode_message = 2131099910;
        public static final int gcm_registration_info = 2131100484;
        public static final int gmail_share_error = 2131100485;
        /**
         * Same blank-final pattern as error_generic. Its value, 2131100486, falls between
         * gmail_share_error at 2131100485 and gplus_share_error at 2131100487.
         */
        public static final int google_webclient_id;
        public static final int gplus_share_error = 2131100487;
        public static final int groups_pager = 2131099911;
        public static final int ham_currency_change_doller = 2131099912;
        public static final int ham_currency_change_rupee = 2131099913;
        public static final int ham_load_image_off = 2131099914;
        public static final int ham_load_image_on = 2131099915;
        public static final int ham_notification_error = 2131099916;
        public static final int ham_notification_off = 2131099917;
        public static final int ham_notification_on = 2131099918;
        public static final int hamburger_about_us = 2131099919;
        public static final int hamburger_app_language = 2131099920;
        public static final int hamburger_bold_text = 2131099921;
        public static final int hamburger_books_text = 2131099922;
        public static final int hamburger_currency = 2131099923;
        public static final int hamburger_exam_text = 2131099924;
        public static final int hamburger_freq_ask_ques = 2131099925;
        public static final int hamburger_help = 2131099926;
        public static final int hamburger_inr_currency = 2131100488;
        public static final int hamburger_languages = 2131099927;
        public static final int hamburger_manage = 2131099928;
        public static final int hamburger_my_books = 2131099929;
        public static final int hamburger_my_favorite = 2131099930;
        public static final int hamburger_news_text = 2131099931;
        public static final int hamburger_notification = 2131099932;
        public static final int hamburger_prefernces = 2131099933;
        public static final int hamburger_profile_text = 2131100489;
        public static final int hamburger_rate_nh = 2131099934;
        public static final int hamburger_saved_articles = 2131099935;
        public static final int hamburger_send_feedback = 2131099936;
        public static final int hamburger_setting_text = 2131100490;
        public static final int hamburger_share_nh = 2131099937;
        public static final int hamburger_slow_connection_mode = 2131099938;
        public static final int hamburger_sources = 2131099939;
        public static final int hamburger_testprep_text = 2131099940;
        public static final int hamburger_toggle_nightmode_text = 2131099941;
        public static final int hamburger_topics = 2131099942;
        public static final int hamburger_usd_currency = 2131100491;
        public static final int hamburger_welcome = 2131100492;
        public static final int header_updating_latest = 2131099943;
        public static final int headlines = 2131099944;
        public static final int hide_chapters = 2131099945;
        public static final int hint_email_address = 2131100495;
        public static final int image_saved = 2131099946;
        public static final int initial_letter_count = 2131100506;
        public static final int install_now = 2131100507;
        public static final int insufficient_permission = 2131099947;
        public static final int invalid_login = 2131099948;
        public static final int invalid_phone_number = 2131100514;
        public static final int key_poition_tag = 2131100516;
        public static final int label_tab_books = 2131100522;
        public static final int label_tab_education = 2131100523;
        public static final int label_tab_news = 2131100524;
        public static final int label_tab_notifications = 2131100525;
        public static final int label_tab_tv = 2131100526;
        public static final int language_error = 2131100527;
        public static final int language_header = 2131099949;
        public static final int language_help_text = 2131099950;
        public static final int language_list = 2131100528;
        public static final int languages_sticky_text = 2131099951;
        public static final int latest_version_app = 2131099952;
        public static final int like_button_full = 2131099953;
        public static final int like_button_full_parent = 2131099954;
        public static final int list_empty_message = 2131099955;
        public static final int list_loading_error_text = 2131100529;
        public static final int list_no_conn_error_text = 2131100530;
        public static final int loading = 2131100531;
        public static final int location_more_tile_list = 2131099956;
        public static final int login = 2131100534;
        public static final int login_authentication_failed = 2131099957;
        public static final int login_screen_title = 2131100535;
        public static final int login_terms_condition = 2131099958;
        public static final int max_reviews_text = 2131100540;
        public static final int menu_copy_link = 2131100541;
        public static final int menu_manage = 2131099959;
        public static final int menu_open_external = 2131100542;
        public static final int menu_share_link = 2131100543;
        public static final int menu_topics_page_sources = 2131099960;
        public static final int menu_topics_page_title = 2131099961;
        /**
         * Takes 2131099714, the value right after common_signin_button_text_long at 2131099713,
         * although alphabetically it sits far from the common_ group.
         */
        public static final int messenger_send_button_text = 2131099714;
        public static final int mode_dialog_neg_button_text = 2131099962;
        public static final int more = 2131099963;
        public static final int more_news_top = 2131099964;
        public static final int more_trending_topics = 2131099965;
        public static final int msg_shopping_cart_already_added = 2131099966;
        public static final int multiple_tab_added = 2131099967;
        public static final int multiple_tab_deleted = 2131099968;
        public static final int multiple_tab_modified = 2131099969;
        public static final int my_books_display_lang = 2131100545;
        public static final int my_books_guests_sign_in_msg = 2131099970;
        public static final int my_books_login_msg = 2131099971;
        public static final int my_books_name = 2131099972;
        public static final int my_books_sign_in = 2131099973;
        /**
         * A camelCase name sorts among the snake_case ones purely by character code.
         * neverShowSwitchModeText falls after my_books_sign_in and before
         * new_notification_grouped_msg because 'v' comes before 'w'.
         */
        public static final int neverShowSwitchModeText = 2131099974;
        public static final int new_notification_grouped_msg = 2131099975;
        public static final int news_all_category = 2131099976;
        public static final int news_detail_comment = 2131099977;
        public static final int news_detail_comment_button = 2131099978;
        public static final int news_detail_comment_heading = 2131099979;
        public static final int news_detail_comments = 2131099980;
        public static final int news_detail_comments_text = 2131099981;
        public static final int news_detail_image = 2131099982;
        public static final int news_detail_like = 2131099983;
        public static final int news_detail_like_button = 2131099984;
        public static final int news_detail_liked = 2131099985;
        public static final int news_detail_likes_text = 2131099986;
        public static final int news_detail_share = 2131099987;
        public static final int news_detail_share_button = 2131099988;
        public static final int news_detail_text_size_button = 2131099989;
        public static final int news_home_header_text = 2131099990;
        public static final int news_modules_tabs = 2131099991;
        public static final int news_share_text = 2131100560;
        public static final int newspaper_category_tabs = 2131099992;
        public static final int newspaper_logo = 2131100568;
        public static final int newspapers_third_tab = 2131099993;
        public static final int next = 2131099994;
        public static final int nh_js_command = 2131100571;
        public static final int nh_to_dh_upgradeUser = 2131100572;
        public static final int no_bookmark = 2131099995;
        public static final int no_books = 2131099996;
        public static final int no_books_match_in_library = 2131099997;
        public static final int no_books_match_in_section = 2131099998;
        public static final int no_books_match_in_section_link = 2131099999;
        public static final int no_connection_error = 2131100000;
        public static final int no_connection_error_description = 2131100001;
        public static final int no_connectivity_error = 2131100575;
        public static final int no_content_found = 2131100002;
        public static final int no_content_found_error_for_customizable_tabs = 2131100003;
        public static final int no_internet_top = 2131100004;
        public static final int no_storage_space_msg = 2131100005;
        public static final int no_toc = 2131100006;
        public static final int no_worries = 2131100007;
        public static final int normal_alluppercase = 2131100583;
        public static final int not_added_to_cart = 2131100008;
        public static final int not_enough_storage_available = 2131100009;
        public static final int notification_button_enable = 2131100010;
        public static final int notification_disabled_error = 2131100011;
        public static final int notification_enabled_error = 2131100012;
        public static final int notification_header_text_marshmallow = 2131100013;
        public static final int notification_header_text_pre_marshmallow = 2131100014;
        public static final int notification_list_empty_subtitle = 2131100015;
        public static final int notification_ticker_download_failed = 2131100592;
        public static final int notification_ticker_download_success = 2131100593;
        public static final int notification_title_text = 2131100016;
        public static final int notification_update_status = 2131100595;
        public static final int oauth_link_for_login = 2131100596;
        public static final int offline_item_selected = 2131100017;
        public static final int offline_saved_succes = 2131100018;
        public static final int offline_saving_article = 2131100019;
        public static final int offline_saving_failed = 2131100020;
        /**
         * ok (2131100598) and ok_text (2131100021) are separate entries with different values.
         * Callers must pick the one whose value they mean.
         */
        public static final int ok = 2131100598;
        public static final int ok_text = 2131100021;
        public static final int on_device = 2131100022;
        /**
         * onboarding_English precedes onboarding_add_more_languages because uppercase E (69) sorts
         * before lowercase a (97).
         */
        public static final int onboarding_English = 2131100023;
        public static final int onboarding_add_more_languages = 2131100024;
        public static final int onboarding_add_more_languages_lowercase = 2131100025;
        public static final int onboarding_bangladesh_edition = 2131100026;
        public static final int onboarding_choose_preferred_language_description = 2131100027;
        public static final int onboarding_choose_your_location = 2131100028;
        public static final int onboarding_choose_your_preferred_language = 2131100029;
        public static final int onboarding_confirm_details = 2131100030;
        public static final int onboarding_content_preference = 2131100031;
        public static final int onboarding_continue_text = 2131100032;
        public static final int onboarding_definitive = 2131100607;
        public static final int onboarding_india_edition = 2131100033;
        public static final int onboarding_no_of_sel_languages = 2131100034;
        public static final int onboarding_preferred_language = 2131100035;
        public static final int onboarding_save_text = 2131100036;
        public static final int onboarding_select_edition = 2131100037;
        public static final int onboarding_southafrica_edition = 2131100038;
        public static final int onboarding_welcome = 2131100608;
        public static final int other_purchased = 2131100039;
        public static final int password = 2131100040;
        public static final int password_empty = 2131100041;
        public static final int password_reset_failed = 2131100042;
        public static final int password_reset_link_sent = 2131100043;
        public static final int password_reset_success = 2131100044;
        public static final int passwords_not_matching = 2131100045;
        public static final int pay_dialog_msg = 2131100046;
        public static final int pay_failure = 2131100047;
        public static final int pay_now = 2131100048;
        public static final int pay_success = 2131100049;
        public static final int pay_unknown = 2131100050;
        public static final int payment = 2131100051;
        public static final int payment_failed_multiple_books = 2131100052;
        public static final int payment_left_btn_name = 2131100610;
        public static final int payment_right_btn_name = 2131100611;
        public static final int percentage_off = 2131100053;
        public static final int personalize_view_text = 2131100054;
        public static final int photo_gallery_description_less = 2131100055;
        public static final int photo_gallery_description_more = 2131100056;
        public static final int photo_galllery = 2131100057;
        public static final int please_wait = 2131100613;
        public static final int please_wait_multilang = 2131100058;
        public static final int popular = 2131100059;
        public static final int popular_in_your_network = 2131100060;
        public static final int popup_delete = 2131100061;
        public static final int popup_description = 2131100614;
        public static final int popup_neg_action_title = 2131100615;
        public static final int popup_pos_action_title = 2131100616;
        public static final int popup_section_info = 2131100617;
        public static final int popup_section_name = 2131100618;
        public static final int popup_selectall = 2131100062;
        public static final int popup_title = 2131100619;
        public static final int popup_unselectall = 2131100063;
        public static final int post_comment_button = 2131100620;
        public static final int post_comment_description = 2131100064;
        public static final int post_rating_success = 2131100065;
        public static final int post_review_button_text = 2131100066;
        public static final int post_review_success = 2131100067;
        /**
         * Despite the _code suffix, this holds only the int 2131100653. The same holds for
         * rating_descending_code, release_date_descending_code, title_ascending_code and
         * urdu_code.
         */
        public static final int price_ascending_code = 2131100653;
        public static final int price_label = 2131100068;
        public static final int privacy_policy = 2131100654;
        public static final int privacy_policy_link = 2131100655;
        public static final int problem_exist_text = 2131100069;
        public static final int promotional_offer = 2131100660;
        public static final int purchase_full_book = 2131100070;
        public static final int rate_app_checkbox = 2131100071;
        public static final int rate_app_header = 2131100072;
        public static final int rate_app_text = 2131100073;
        public static final int rate_book_header = 2131100074;
        public static final int rateapp_msg_1 = 2131100075;
        public static final int rateapp_msg_2 = 2131100076;
        public static final int rateapp_msg_3 = 2131100077;
        public static final int rating_descending_code = 2131100666;
        public static final int rating_label = 2131100078;
        public static final int ratings_postfix = 2131100079;
        public static final int read = 2131100080;
        public static final int read_more_botton = 2131100081;
        public static final int read_next_chapter = 2131100082;
        public static final int recent_newspapers_headlines = 2131100083;
        public static final int redirect_to_payment = 2131100084;
        public static final int refresh_btn_text = 2131100085;
        public static final int refresh_button = 2131100086;
        public static final int registered_with = 2131100087;
        public static final int related_stories_list = 2131100088;
        public static final int related_stories_text_header = 2131100089;
        public static final int release_date_descending_code = 2131100670;
        public static final int release_date_label = 2131100090;
        public static final int remove_notification_dialog_content_text = 2131100091;
        public static final int remove_saved_articles_dialog_content_text = 2131100092;
        public static final int remove_saved_articles_dialog_title_text = 2131100093;
        public static final int reorder_header = 2131100094;
        public static final int reorder_title = 2131100095;
        public static final int restore_setting_no = 2131100096;
        public static final int restore_setting_ok = 2131100097;
        public static final int restore_setting_restoring = 2131100098;
        public static final int restore_setting_success = 2131100099;
        public static final int restore_setting_title = 2131100100;
        public static final int restore_setting_warning = 2131100101;
        public static final int restore_setting_yes = 2131100102;
        public static final int retype = 2131100103;
        public static final int review_header = 2131100104;
        public static final int review_title = 2131100105;
        public static final int review_updated = 2131100106;
        /**
         * rs (2131100107) and rs_unicode (2131100681) come from different runs and are not
         * interchangeable.
         */
        public static final int rs = 2131100107;
        public static final int rs_unicode = 2131100681;
        public static final int sample = 2131100108;
        public static final int sample_button_text = 2131100109;
        public static final int sample_read_button_text = 2131100110;
        public static final int samples = 2131100111;
        public static final int saved_article_coachmark_text = 2131100112;
        public static final int saved_article_empty_list = 2131100113;
        public static final int search = 2131100114;
        public static final int search_dialog_reset = 2131100115;
        public static final int search_no_results_found = 2131100690;
        public static final int search_title = 2131100116;
        public static final int search_try_another = 2131100691;
        public static final int see_all_chapters = 2131100117;
        public static final int selected_text = 2131100118;
        public static final int send_email = 2131100119;
        public static final int server_error = 2131100120;
        public static final int session_expired = 2131100121;
        public static final int session_expired_progress_text = 2131100122;
        public static final int session_time_out = 2131100123;
        public static final int set_password = 2131100124;
        public static final int set_password_page_password = 2131100125;
        public static final int share_book_button_text = 2131100126;
        public static final int share_source = 2131100694;
        /**
         * Values go up by one alongside the share_source entries: share_source is 2131100694, the
         * twitter field is 2131100695 and the six suffixed variants take 2131100696 through
         * 2131100701.
         */
        public static final int share_source_twitter = 2131100695;
        public static final int share_source_twitter_bn = 2131100696;
        public static final int share_source_twitter_gu = 2131100697;
        public static final int share_source_twitter_hi = 2131100698;
        public static final int share_source_twitter_kn = 2131100699;
        public static final int share_source_twitter_ml = 2131100700;
        public static final int share_source_twitter_mr = 2131100701;
        public static final int share_story_description = 2131100127;
        public static final int share_text = 2131100702;
        public static final int shelf_view_all = 2131100128;
        public static final int sign_in = 2131100129;
        public static final int sign_in_email = 2131100130;
        public static final int sign_in_phone = 2131100131;
        public static final int sign_out = 2131100132;
        public static final int sign_up = 2131100133;
        public static final int signin_to_rate_and_review_book = 2131100134;
        public static final int single_tab_added = 2131100135;
        public static final int single_tab_deleted = 2131100136;
        public static final int size_header = 2131100137;
        public static final int slideshow_pager = 2131100138;
        public static final int sort_dialog_title = 2131100139;
        public static final int source_fav_content_description = 2131100140;
        public static final int source_group_list = 2131100141;
        public static final int source_group_pager = 2131100142;
        public static final int sources = 2131100143;
        public static final int sources_browse_by = 2131100144;
        public static final int sources_browse_by_desc = 2131100145;
        public static final int sources_my_favourites = 2131100146;
        public static final int sources_sticky_text = 2131100147;
        public static final int sources_tooltip = 2131100148;
        public static final int splash_screen_text = 2131100149;
        public static final int sponsored = 2131100707;
        public static final int ssl_connection_error_msg = 2131100708;
        public static final int ssl_connection_error_please_proceed = 2131100709;
        public static final int ssl_connection_error_title = 2131100710;
        public static final int ssl_error_left_btn_name = 2131100711;
        public static final int ssl_error_right_btn_name = 2131100712;
        /**
         * Holds 2131099715, the last value before the lower application run begins at
         * about_book_header with 2131099716.
         */
        public static final int status_bar_notification_info_overflow = 2131099715;
        public static final int sticky_book_text = 2131100150;
        public static final int sticky_topics_text = 2131100151;
        public static final int stop_saving_article_dialog_content_text = 2131100152;
        public static final int stop_saving_article_dialog_title_text = 2131100153;
        public static final int story_list = 2131100154;
        public static final int sub_topic_button = 2131100155;
        public static final int sub_topic_fav_button_msg1 = 2131100743;
        public static final int sub_topic_fav_button_msg2 = 2131100156;
        public static final int sub_topic_fav_button_success_msg = 2131100157;
        public static final int success = 2131100158;
        public static final int successfully_logged_in = 2131100159;
        public static final int swipe_coach_mark = 2131100160;
        public static final int sync_your_books = 2131100161;
        public static final int system_notification_status = 2131100162;
        public static final int tap_below_to_read = 2131100163;
        public static final int tap_to_retry = 2131100164;
        public static final int terms_conditions_hyperlink_text = 2131100755;
        public static final int terms_conditions_text = 2131100756;
        public static final int testprep_sticky_text = 2131100165;
        public static final int the_article_is_still_loading = 2131100166;
        public static final int third_tab_explore = 2131100167;
        /**
         * title_activity_ entries mostly step by one from 2131100773. title_activity_books_home
         * breaks the sequence because its 2131100168 belongs to the lower run.
         */
        public static final int title_activity_about = 2131100773;
        public static final int title_activity_book_category_list = 2131100774;
        public static final int title_activity_book_details_view = 2131100775;
        public static final int title_activity_book_list = 2131100776;
        public static final int title_activity_book_review_list = 2131100777;
        public static final int title_activity_book_search = 2131100778;
        public static final int title_activity_books_home = 2131100168;
        public static final int title_activity_browser = 2131100779;
        public static final int title_activity_coach_marks_manager = 2131100780;
        public static final int title_activity_comments = 2131100781;
        public static final int title_activity_favorites = 2131100782;
        public static final int title_activity_feedback = 2131100783;
        public static final int title_activity_full_screen_image = 2131100784;
        public static final int title_activity_location = 2131100785;
        public static final int title_activity_more_trending_topic_category = 2131100786;
        public static final int title_activity_newspaper = 2131100787;
        public static final int title_activity_notification_inbox = 2131100788;
        public static final int title_activity_post_review = 2131100789;
        /**
         * Jumps from title_activity_post_review at 2131100789 to 2131100791. Adjacent names
         * therefore do not guarantee adjacent numbers.
         */
        public static final int title_activity_sign_on = 2131100791;
        public static final int title_activity_sign_on_email = 2131100792;
        public static final int title_activity_slideshow = 2131100793;
        public static final int title_activity_source_group = 2131100794;
        /**
         * Another gap: title_activity_source_group is 2131100794, and this next field is
         * 2131100797.
         */
        public static final int title_activity_topic_category = 2131100797;
        public static final int title_activity_wrapper = 2131100798;
        public static final int title_ascending_code = 2131100799;
        public static final int title_label = 2131100169;
        public static final int title_news_home_activity = 2131100800;
        public static final int title_news_home_router_activity = 2131100801;
        public static final int title_notification_inbox_activity = 2131100802;
        public static final int title_onboarding_activity = 2131100803;
        public static final int to_lite_mode_dialog_content_text = 2131100170;
        public static final int to_lite_mode_dialog_pos_button_text = 2131100171;
        public static final int to_lite_mode_dialog_title_text = 2131100172;
        public static final int to_normal_mode_dialog_content_text = 2131100173;
        public static final int to_normal_mode_dialog_pos_button_text = 2131100174;
        public static final int to_normal_mode_dialog_title_text = 2131100175;
        public static final int toc_title = 2131100176;
        public static final int tool_add_tabs = 2131100177;
        public static final int tooltip_language_text = 2131100178;
        public static final int topbar_books = 2131100179;
        public static final int topbar_exam_preparation = 2131100180;
        public static final int topbar_news = 2131100181;
        public static final int topic_alltopics_title = 2131100182;
        public static final int topic_error_content_not_found = 2131100183;
        public static final int topic_fav_content_description = 2131100184;
        public static final int topic_featured_subtitle = 2131100185;
        public static final int topic_more_tile_list = 2131100186;
        public static final int topic_tile_list = 2131100187;
        public static final int topics = 2131100188;
        public static final int topics_tooltip = 2131100189;
        public static final int total_amount = 2131100190;
        public static final int tour_mybooks_desc = 2131100191;
        public static final int tour_mybooks_upgraded = 2131100192;
        public static final int tour_quick_scroll = 2131100193;
        public static final int tour_search = 2131100194;
        public static final int tour_skip = 2131100195;
        public static final int tour_take_tour = 2131100196;
        public static final int tour_view_switch = 2131100197;
        public static final int tour_yes_got_it = 2131100198;
        public static final int trending = 2131100199;
        public static final int twitter_not_installed = 2131100200;
        public static final int twitter_share_error = 2131100819;
        public static final int twitter_share_text = 2131100820;
        /**
         * Third blank final, assigned 2131100821 in the static block. That is one above
         * twitter_share_text at 2131100820, while its alphabetical neighbour up_to_date comes from
         * the lower run at 2131100201.
         */
        public static final int unexpected_error_message;
        public static final int up_to_date = 2131100201;
        public static final int upgrade_box_option1 = 2131100202;
        public static final int upgrade_box_option2 = 2131100203;
        public static final int upgrade_box_title = 2131100204;
        public static final int upgrade_message = 2131100205;
        public static final int urdu_code = 2131100836;
        public static final int user_favorite_list = 2131100837;
        public static final int video_text = 2131100838;
        public static final int view_all_comments = 2131100206;
        public static final int view_photo_in_lite_mode_message = 2131100207;
        public static final int we_never_text = 2131100208;
        public static final int welcome = 2131100209;
        public static final int welcome_back = 2131100210;
        public static final int whatsapp_share_error = 2131100840;
        /**
         * The your_ fields take seven consecutive lower-run values, 2131100211 through 2131100217,
         * in name order.
         */
        public static final int your_cart = 2131100211;
        public static final int your_comment = 2131100212;
        public static final int your_email_address = 2131100213;
        public static final int your_name = 2131100214;
        public static final int your_password = 2131100215;
        public static final int your_phone_number = 2131100216;
        /**
         * Last field of the class. A new name must go in its alphabetical slot, and its value must
         * not match any existing value if lookups by number are to stay unambiguous.
         */
        public static final int your_review = 2131100217;

        // Assigned here rather than inline, so these are not compile-time constants.
        static {
            // A blank final must be definitely assigned exactly once by the end of the static
            // initializer. Removing or repeating any of these three assignments is therefore a
            // compile error.
            error_generic = 2131099866;
            // This assignment runs during class initialization. A read of
            // StringIds.google_webclient_id from another class first initializes StringIds and
            // then fetches 2131100486 at run time. Unlike the constant fields, a changed value
            // here reaches callers without recompiling them.
            google_webclient_id = 2131100486;
            // unexpected_error_message is not a constant expression, so it cannot appear as a
            // switch case label or an annotation element value, whereas literal-initialised fields
            // such as ok can. Code that branches on it has to compare with if statements.
            unexpected_error_message = 2131100821;
        }
    }
}
