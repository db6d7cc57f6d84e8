package com.pellenia.floatoon;

public final class R {

    public static final class anim {
        public static int fade_in = 2130771996;
        public static int fade_out = 2130771997;
        public static int shimmer_text = 2130772014;
        public static int slide_down_fade_in = 2130772015;
        public static int slide_up_fade_out = 2130772016;

        private anim() {
        }
    }

    public static final class array {
        public static int com_google_android_gms_fonts_certs = 2130903040;
        public static int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static int com_google_android_gms_fonts_certs_prod = 2130903042;
        public static int duration_entries = 2130903043;
        public static int duration_values = 2130903044;
        public static int preloaded_fonts = 2130903045;
        public static int themes_entries = 2130903046;
        public static int themes_values = 2130903047;

        private array() {
        }
    }

    public static final class attr {
        public static int added_intimation_visible = 2130968622;
        public static int character_image = 2130968763;
        public static int dialog_text = 2130969019;
        public static int display_name = 2130969022;
        public static int frameNumText = 2130969174;
        public static int frameSrc = 2130969176;
        public static int new_icon_visible = 2130969514;
        public static int slot_image = 2130969670;
        public static int text = 2130969772;
        public static int titleText = 2130969878;

        private attr() {
        }
    }

    public static final class color {
        public static int add_button_txt_color = 2131099675;
        public static int add_icon = 2131099676;
        public static int app_version_txt_color = 2131099679;
        public static int back_arrow_icon = 2131099680;
        public static int back_btn_background_tint = 2131099681;
        public static int black = 2131099688;
        public static int blue = 2131099690;
        public static int common_header_background_color = 2131099720;
        public static int dark_mode_icon = 2131099721;
        public static int dialog_background = 2131099760;
        public static int dialog_button_text_color = 2131099761;
        public static int dialog_text_color = 2131099762;
        public static int discord_icon = 2131099767;
        public static int discord_text = 2131099768;
        public static int done_icon = 2131099769;
        public static int edit_icon = 2131099770;
        public static int enable_notification_permission_icon = 2131099771;
        public static int enable_notification_permission_text = 2131099772;
        public static int feedback_button_text = 2131099775;
        public static int feedback_icon = 2131099776;
        public static int feedback_note_txt = 2131099777;
        public static int feedback_send_icon_tint = 2131099778;
        public static int grid_preview = 2131099781;
        public static int home_add_slot_box = 2131099784;
        public static int home_header_background = 2131099785;
        public static int ic_launcher_background = 2131099786;
        public static int importPet = 2131099787;
        public static int item_add_slot_color = 2131099788;
        public static int keyboard_arrow_right_icon = 2131099789;
        public static int lottie_animation_box = 2131099790;
        public static int preview_box_color = 2131100448;
        public static int preview_box_stroke_color = 2131100449;
        public static int primary_color = 2131100450;
        public static int privacy_policy_txt_color = 2131100459;
        public static int radio_button_checked_bg = 2131100460;
        public static int radio_button_checked_text_color = 2131100461;
        public static int radio_button_unchecked_bg = 2131100462;
        public static int radio_button_unchecked_text_color = 2131100463;
        public static int random_dropdown_title = 2131100464;
        public static int random_icon_checked = 2131100465;
        public static int random_icon_unchecked = 2131100466;
        public static int remove_circle_icon = 2131100467;
        public static int remove_minus_icon = 2131100468;
        public static int remove_slot_icon_background_color = 2131100469;
        public static int reset_icon = 2131100470;
        public static int search_background = 2131100473;
        public static int secondary_button_color = 2131100474;
        public static int selector_radio_button_text_color = 2131100479;
        public static int send_icon = 2131100480;
        public static int settings_icon = 2131100481;
        public static int share_icon = 2131100482;
        public static int status_text_color = 2131100483;
        public static int survey_header_text = 2131100484;
        public static int switch_thumb_checked = 2131100485;
        public static int switch_thumb_color = 2131100486;
        public static int switch_thumb_unchecked = 2131100493;
        public static int switch_track_checked = 2131100494;
        public static int switch_track_color = 2131100495;
        public static int switch_track_unchecked = 2131100496;
        public static int toggle_turn_on_off_text = 2131100497;
        public static int top_bar_background = 2131100500;
        public static int top_bar_close_icon = 2131100501;
        public static int top_bar_text = 2131100502;
        public static int tutorial_card = 2131100503;
        public static int vector_fill_color = 2131100504;
        public static int white = 2131100505;

        private color() {
        }
    }

    public static final class drawable {
        public static int add_box_import = 2131230841;
        public static int animation_24dp = 2131230845;
        public static int app_splash = 2131230846;
        public static int arrow_outward = 2131230847;
        public static int art_paint = 2131230848;
        public static int baseline_access_time_filled_24 = 2131230851;
        public static int baseline_add_circle_outline_24 = 2131230852;
        public static int baseline_arrow_back_24 = 2131230853;
        public static int baseline_create_24 = 2131230854;
        public static int baseline_delete_24 = 2131230855;
        public static int baseline_feedback_24 = 2131230856;
        public static int baseline_flip_24 = 2131230857;
        public static int baseline_home_24 = 2131230858;
        public static int baseline_info_outline_18 = 2131230859;
        public static int baseline_info_outline_24 = 2131230860;
        public static int baseline_keyboard_arrow_down_24 = 2131230861;
        public static int baseline_keyboard_arrow_right_24 = 2131230862;
        public static int baseline_pause_24 = 2131230863;
        public static int baseline_play_arrow_24 = 2131230864;
        public static int baseline_remove_circle_24 = 2131230865;
        public static int baseline_send_24 = 2131230866;
        public static int baseline_settings_24 = 2131230867;
        public static int baseline_store_24 = 2131230868;
        public static int baseline_touch_app_24 = 2131230869;
        public static int baseline_touch_app_blue_24 = 2131230870;
        public static int climb_24dp = 2131230881;
        public static int close_24 = 2131230882;
        public static int create_new_icon = 2131230904;
        public static int crown_24 = 2131230905;
        public static int crown_gold_24 = 2131230906;
        public static int custom_1 = 2131230907;
        public static int custom_2 = 2131230908;
        public static int custom_3 = 2131230909;
        public static int custom_4 = 2131230910;
        public static int custom_5 = 2131230911;
        public static int dark_mode_24dp = 2131230912;
        public static int dialog_background = 2131230918;
        public static int discord_icon = 2131230919;
        public static int done_24 = 2131230920;
        public static int dot_selected = 2131230921;
        public static int dot_unselected = 2131230922;
        public static int edit_24 = 2131230923;
        public static int emergency_24dp = 2131230924;
        public static int experiment_24dp = 2131230925;
        public static int free_upgrades_icon_trans = 2131230926;
        public static int general_tips = 2131230927;
        public static int gif_icon = 2131230928;
        public static int grad_blue = 2131230931;
        public static int grad_rectangle = 2131230932;
        public static int grid_view_24 = 2131230933;
        public static int hair_0 = 2131230934;
        public static int handshake_24dp = 2131230935;
        public static int header = 2131230936;
        public static int human_thumbnail = 2131230937;
        public static int ic_arrow_left = 2131230941;
        public static int ic_arrow_right = 2131230942;
        public static int ic_launcher_background = 2131230953;
        public static int ic_launcher_foreground = 2131230954;
        public static int icon_camera = 2131230966;
        public static int image_add_button = 2131230967;
        public static int image_add_slot = 2131230968;
        public static int image_close_24 = 2131230969;
        public static int image_remove = 2131230970;
        public static int image_tick_24 = 2131230971;
        public static int improved_physics_icon_trans = 2131230972;
        public static int interact_icon = 2131230974;
        public static int interacti_icon_settings = 2131230975;
        public static int item_tip_background = 2131230976;
        public static int lock_24dp = 2131230977;
        public static int lock_slot = 2131230978;
        public static int new_icon = 2131231038;
        public static int no_ads_icon = 2131231039;
        public static int notification = 2131231040;
        public static int outline_menu_open_24 = 2131231056;
        public static int outline_youtube_searched_for_24 = 2131231057;
        public static int play_circle_24px = 2131231058;
        public static int premium_background = 2131231060;
        public static int premium_bg = 2131231061;
        public static int premium_btn = 2131231062;
        public static int premium_character_1 = 2131231063;
        public static int premium_character_2 = 2131231064;
        public static int premium_character_3 = 2131231065;
        public static int premium_characters_icon = 2131231066;
        public static int premium_face = 2131231067;
        public static int premium_frames = 2131231068;
        public static int privacy_24 = 2131231069;
        public static int radio_button_checked = 2131231070;
        public static int radio_button_unchecked = 2131231071;
        public static int rectangle_31 = 2131231072;
        public static int reset_24 = 2131231073;
        public static int restore_24 = 2131231074;
        public static int restore_purchase_24 = 2131231075;
        public static int round_done_24 = 2131231076;
        public static int round_share_12 = 2131231077;
        public static int round_share_24 = 2131231078;
        public static int search_24 = 2131231079;
        public static int selector_radio_button_bg = 2131231080;
        public static int send_24px = 2131231081;
        public static int shuffle_arrow_icon = 2131231082;
        public static int shuffle_arrow_icon_blue = 2131231083;
        public static int sparkle = 2131231084;
        public static int speed_icon = 2131231085;
        public static int system_update_alt_24dp = 2131231086;
        public static int tick_circle_24 = 2131231088;
        public static int tip_circle_background = 2131231089;
        public static int tips_ai_1 = 2131231090;
        public static int tips_ai_2 = 2131231091;
        public static int tips_ai_3 = 2131231092;
        public static int tips_ai_4 = 2131231093;
        public static int tips_ai_5 = 2131231094;
        public static int tips_ai_6 = 2131231095;
        public static int tips_ai_7 = 2131231096;
        public static int tips_ai_one = 2131231097;
        public static int tips_anim_1 = 2131231098;
        public static int tips_anim_2 = 2131231099;
        public static int tips_anim_3 = 2131231100;
        public static int tips_anim_4 = 2131231101;
        public static int tips_anim_5 = 2131231102;
        public static int tips_anim_6 = 2131231103;
        public static int tips_gif_1 = 2131231104;
        public static int tips_gif_10 = 2131231105;
        public static int tips_gif_11 = 2131231106;
        public static int tips_gif_2 = 2131231107;
        public static int tips_gif_3 = 2131231108;
        public static int tips_gif_4 = 2131231109;
        public static int tips_gif_5 = 2131231110;
        public static int tips_gif_6 = 2131231111;
        public static int tips_gif_7 = 2131231112;
        public static int tips_gif_8 = 2131231113;
        public static int tips_gif_9 = 2131231114;
        public static int tips_img_1 = 2131231115;
        public static int tips_img_2 = 2131231116;
        public static int tips_img_3 = 2131231117;
        public static int tips_img_4 = 2131231118;
        public static int tips_img_5 = 2131231119;
        public static int tips_img_6 = 2131231120;
        public static int tips_img_7 = 2131231121;
        public static int tips_img_8 = 2131231122;
        public static int tips_vpet_1 = 2131231123;
        public static int tips_vpet_2 = 2131231124;
        public static int tips_vpet_3 = 2131231125;
        public static int tips_vpet_4 = 2131231126;
        public static int tips_vpet_5 = 2131231127;
        public static int tutorial_24 = 2131231130;
        public static int tutorial_img_1 = 2131231131;
        public static int unlimited_slots_icon_trans = 2131231132;
        public static int view_list_24 = 2131231133;
        public static int warning_icon = 2131231134;
        public static int workspace_premium_24px = 2131231135;
        public static int zoom_in_24 = 2131231136;
        public static int zoom_out_24 = 2131231137;

        private drawable() {
        }
    }

    public static final class font {
        public static int roboto = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static int add_preview_btn = 2131361866;
        public static int added_intimation = 2131361867;
        public static int ads_btn = 2131361870;
        public static int already_premium_btn = 2131361875;
        public static int animation_name = 2131361880;
        public static int animation_preview = 2131361881;
        public static int animation_turn_layout = 2131361882;
        public static int animation_turn_switch = 2131361883;
        public static int animation_view = 2131361884;
        public static int app_icon = 2131361887;
        public static int author_link = 2131361891;
        public static int author_name = 2131361892;
        public static int back_btn = 2131361897;
        public static int back_toolbar = 2131361898;
        public static int bottom_layout = 2131361906;
        public static int bottom_navigation = 2131361907;
        public static int buy_premium_btn = 2131361918;
        public static int buy_remium_container = 2131361919;
        public static int camera_permission_denied = 2131361922;
        public static int camera_view = 2131361923;
        public static int capture_image_btn = 2131361925;
        public static int card_view = 2131361926;
        public static int char_desc_card = 2131361936;
        public static int char_desc_text = 2131361937;
        public static int char_name_field = 2131361938;
        public static int character_image = 2131361939;
        public static int characters = 2131361940;
        public static int circle_overlay_view = 2131361945;
        public static int classics_toolbar = 2131361946;
        public static int climb_warning_icon = 2131361948;
        public static int climb_warning_text = 2131361949;
        public static int close_btn = 2131361953;
        public static int close_promo_bar = 2131361954;
        public static int collections_container = 2131361957;
        public static int constraintLayout = 2131361962;
        public static int constraintLayout2 = 2131361963;
        public static int content = 2131361965;
        public static int content_image = 2131361967;
        public static int contract_btn = 2131361970;
        public static int create_btn = 2131361975;
        public static int create_toolbar = 2131361976;
        public static int creations_container = 2131361977;
        public static int credits_container = 2131361978;
        public static int credits_text = 2131361979;
        public static int cropImageView = 2131361980;
        public static int crop_btn = 2131361981;
        public static int crop_face_toolbar = 2131361982;
        public static int customText = 2131361987;
        public static int custom_animation_container = 2131361988;
        public static int delete_btn = 2131361996;
        public static int delete_character_btn = 2131361997;
        public static int description = 2131362000;
        public static int dialog_text = 2131362008;
        public static int dialog_title = 2131362009;
        public static int discord_desc_1 = 2131362016;
        public static int discord_icon = 2131362017;
        public static int discord_subtext = 2131362018;
        public static int discord_text = 2131362019;
        public static int display_name = 2131362021;
        public static int done_btn = 2131362022;
        public static int edit_btn = 2131362037;
        public static int editor_preview = 2131362040;
        public static int enable_camera_txt = 2131362043;
        public static int enable_notification_txt = 2131362044;
        public static int expand_btn = 2131362052;
        public static int export_animation_btn = 2131362054;
        public static int face_image = 2131362055;
        public static int feedback_field = 2131362057;
        public static int floatoon = 2131362073;
        public static int fragment_container = 2131362075;
        public static int frame = 2131362077;
        public static int frame_card = 2131362078;
        public static int frame_large_size = 2131362079;
        public static int frame_num = 2131362080;
        public static int frame_num_preview = 2131362081;
        public static int frames_container = 2131362082;
        public static int frames_lock = 2131362083;
        public static int ghost_mode = 2131362086;
        public static int hairs_button = 2131362096;
        public static int hairs_container = 2131362097;
        public static int human_body = 2131362105;
        public static int human_details_toolbar = 2131362106;
        public static int human_face = 2131362107;
        public static int humans_btn = 2131362108;
        public static int icon = 2131362114;
        public static int image = 2131362121;
        public static int imageView = 2131362122;
        public static int imageView2 = 2131362123;
        public static int imageView3 = 2131362124;
        public static int imageView4 = 2131362125;
        public static int imageView5 = 2131362126;
        public static int import_btn = 2131362128;
        public static int import_character_btn = 2131362129;
        public static int import_info = 2131362130;
        public static int include = 2131362131;
        public static int include2 = 2131362132;
        public static int include3 = 2131362133;
        public static int interaction_image = 2131362137;
        public static int join_discord_btn = 2131362142;
        public static int linearLayout = 2131362155;
        public static int linearLayout2 = 2131362156;
        public static int linearLayout3 = 2131362157;
        public static int linearLayout4 = 2131362158;
        public static int main = 2131362164;
        public static int main_body = 2131362165;
        public static int main_frame = 2131362166;
        public static int main_toolbar = 2131362167;
        public static int materialCardView = 2131362172;
        public static int mirror_btn = 2131362197;
        public static int nav_create = 2131362229;
        public static int nav_discord = 2131362230;
        public static int nav_home = 2131362231;
        public static int nav_premium = 2131362232;
        public static int nav_store = 2131362233;
        public static int navigationControls = 2131362234;
        public static int navigationDots = 2131362235;
        public static int new_icon = 2131362247;
        public static int nextArrow = 2131362248;
        public static int next_btn = 2131362249;
        public static int options_group = 2131362279;
        public static int outfit_image = 2131362280;
        public static int outfits_button = 2131362281;
        public static int outfits_container = 2131362282;
        public static int pageNumber = 2131362288;
        public static int parts_container = 2131362294;
        public static int pause = 2131362298;
        public static int premium_btn = 2131362308;
        public static int premium_cards_container = 2131362309;
        public static int premium_content = 2131362310;
        public static int premium_desc_2 = 2131362311;
        public static int premium_desc_3 = 2131362312;
        public static int premium_desc_4 = 2131362313;
        public static int premium_desc_5 = 2131362314;
        public static int premium_short_description = 2131362315;
        public static int premium_title_one = 2131362316;
        public static int prevArrow = 2131362318;
        public static int preview_animation = 2131362319;
        public static int previews_container = 2131362320;
        public static int previous_btn = 2131362321;
        public static int product_card = 2131362322;
        public static int products_container = 2131362323;
        public static int progress_bar = 2131362325;
        public static int promo_text = 2131362330;
        public static int question = 2131362331;
        public static int radio_button = 2131362333;
        public static int random_btn = 2131362334;
        public static int random_dropdown_container = 2131362335;
        public static int remove_slot_btn = 2131362342;
        public static int required_image = 2131362344;
        public static int reset_btn = 2131362345;
        public static int save_animation_btn = 2131362354;
        public static int save_btn = 2131362355;
        public static int save_humans_btn = 2131362356;
        public static int scroll_container = 2131362366;
        public static int scroll_view = 2131362367;
        public static int send_btn = 2131362384;
        public static int settingsIcon = 2131362385;
        public static int skip_survey_btn = 2131362394;
        public static int slot_image = 2131362397;
        public static int slots_container = 2131362398;
        public static int status_text = 2131362424;
        public static int store_toolbar = 2131362426;
        public static int survey_progress = 2131362431;
        public static int tab_layout = 2131362434;
        public static int text = 2131362448;
        public static int textInputLayout = 2131362451;
        public static int textInputLayoutName = 2131362452;
        public static int textView = 2131362457;
        public static int textView10 = 2131362458;
        public static int textView11 = 2131362459;
        public static int textView13 = 2131362460;
        public static int textView2 = 2131362461;
        public static int textView3 = 2131362462;
        public static int textView4 = 2131362463;
        public static int textView5 = 2131362464;
        public static int textView6 = 2131362465;
        public static int textView7 = 2131362466;
        public static int textView8 = 2131362467;
        public static int textView9 = 2131362468;
        public static int tickIcon = 2131362480;
        public static int tip_image = 2131362483;
        public static int tip_para = 2131362484;
        public static int tips_card = 2131362485;
        public static int tips_card_close_btn = 2131362486;
        public static int tips_card_text = 2131362487;
        public static int tips_card_understand_btn = 2131362488;
        public static int tips_collection = 2131362489;
        public static int tips_collection_toolbar = 2131362490;
        public static int tips_page_btn = 2131362491;
        public static int tips_para = 2131362492;
        public static int tips_para_toolbar = 2131362493;
        public static int title = 2131362494;
        public static int toolbar = 2131362499;
        public static int toolbar_title = 2131362500;
        public static int toolbar_title_edit = 2131362501;
        public static int top_promo_bar = 2131362504;
        public static int tutorialDescription = 2131362517;
        public static int tutorialImage = 2131362518;
        public static int tutorialText = 2131362519;
        public static int unlimited_slots_btn = 2131362523;
        public static int upgrade_btn = 2131362525;
        public static int upload_image_btn = 2131362526;
        public static int view = 2131362529;
        public static int watch_ad_btn = 2131362538;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_classics_store = 2131558428;
        public static int activity_create_animation = 2131558429;
        public static int activity_credits = 2131558430;
        public static int activity_crop_image = 2131558431;
        public static int activity_discord = 2131558432;
        public static int activity_feedback = 2131558433;
        public static int activity_human_details = 2131558434;
        public static int activity_humans_editor = 2131558435;
        public static int activity_import_character = 2131558436;
        public static int activity_main = 2131558437;
        public static int activity_premium = 2131558438;
        public static int activity_preview = 2131558439;
        public static int activity_selfie_selection = 2131558440;
        public static int activity_settings = 2131558441;
        public static int activity_store = 2131558442;
        public static int activity_tip_para = 2131558443;
        public static int activity_tips_collection = 2131558444;
        public static int activity_tutorial = 2131558445;
        public static int dialog_ad_premium = 2131558467;
        public static int dialog_qa_feedback = 2131558468;
        public static int done_back_toolbar = 2131558469;
        public static int editable_back_toolbar = 2131558470;
        public static int fragment_create = 2131558472;
        public static int fragment_home = 2131558473;
        public static int fragment_store = 2131558474;
        public static int item_add_slot = 2131558478;
        public static int item_credits = 2131558479;
        public static int item_custom_animation_character = 2131558480;
        public static int item_human_part = 2131558481;
        public static int item_premium_card_side = 2131558482;
        public static int item_premium_card_vertical = 2131558483;
        public static int item_preview = 2131558484;
        public static int item_product = 2131558485;
        public static int item_product_grid = 2131558486;
        public static int item_single_frame = 2131558487;
        public static int item_slot = 2131558488;
        public static int item_tip = 2131558489;
        public static int item_tip_para = 2131558490;
        public static int layout_back_toolbar = 2131558491;
        public static int layout_human = 2131558492;
        public static int layout_loading_overlay = 2131558493;
        public static int layout_service_notification = 2131558495;
        public static int premium_desc_view = 2131558570;
        public static int progress_dialog = 2131558571;
        public static int view_human_editor_part = 2131558577;
        public static int view_product = 2131558578;
        public static int view_progress_dialog = 2131558579;
        public static int view_single_frame = 2131558580;
        public static int widget_radio_button = 2131558581;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131689472;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int buy_premium_button = 2131886080;
        public static int premium = 2131886085;
        public static int splash_screen = 2131886086;

        private raw() {
        }
    }

    public static final class string {
        public static int add = 2131951644;
        public static int add_btn_text = 2131951645;
        public static int add_slot_description = 2131951646;
        public static int already_premium_btn_txt = 2131951647;
        public static int animation_control_group_text = 2131951649;
        public static int animation_duration_1 = 2131951650;
        public static int animation_duration_10 = 2131951651;
        public static int animation_duration_3 = 2131951652;
        public static int animation_duration_5 = 2131951653;
        public static int animation_duration_title = 2131951654;
        public static int animation_size_title = 2131951655;
        public static int animation_speed_title = 2131951656;
        public static int animatorscale_activity_name = 2131951657;
        public static int app_icon_description = 2131951658;
        public static int app_name = 2131951659;
        public static int app_share_prefix = 2131951660;
        public static int app_version_txt = 2131951661;
        public static int artists_thank_note_msg = 2131951663;
        public static int attachment_summary_off = 2131951664;
        public static int attachment_summary_on = 2131951665;
        public static int attachment_title = 2131951666;
        public static int back_button_description = 2131951667;
        public static int beta_feature_caution = 2131951668;
        public static int buy_premium = 2131951675;
        public static int buy_premium_btn_text = 2131951676;
        public static int camera_permission_denied_text = 2131951684;
        public static int camera_permission_txt = 2131951685;
        public static int capture_btn_txt = 2131951687;
        public static int character_name_hint = 2131951691;
        public static int character_saved_txt = 2131951692;
        public static int climb_availability_text = 2131951694;
        public static int climb_create_text = 2131951695;
        public static int close_promo_bar_description = 2131951696;
        public static int collections = 2131951697;
        public static int controls_change_snack_bar_btn_text = 2131951716;
        public static int controls_change_snack_bar_text = 2131951717;
        public static int create_btn_text = 2131951720;
        public static int create_fragment_name = 2131951721;
        public static int credits = 2131951722;
        public static int credits_activity_name = 2131951723;
        public static int crop_and_proceed_btn_text = 2131951724;
        public static int crop_face_helper = 2131951725;
        public static int crop_image_activity_text = 2131951726;
        public static int custom_ad_helper = 2131951728;
        public static int dark_mode = 2131951729;
        public static int delete_btn_txt = 2131951730;
        public static int dialog_button_next = 2131951731;
        public static int dialog_button_previous = 2131951732;
        public static int dialog_button_skip = 2131951733;
        public static int dialog_question = 2131951734;
        public static int discord_desc_1 = 2131951735;
        public static int discord_desc_2 = 2131951736;
        public static int discord_desc_3 = 2131951737;
        public static int discord_desc_4 = 2131951738;
        public static int discord_desc_5 = 2131951739;
        public static int discord_sub_text = 2131951740;
        public static int discord_title = 2131951741;
        public static int display_over_other_apps_permission = 2131951742;
        public static int display_over_permission_message = 2131951743;
        public static int display_over_permission_negative = 2131951744;
        public static int display_over_permission_positive = 2131951745;
        public static int display_over_permission_title = 2131951746;
        public static int download_floatoon_pc = 2131951747;
        public static int drag_create_text = 2131951748;
        public static int edit_button = 2131951749;
        public static int empty_collection_toast = 2131951750;
        public static int enable_climb_summary = 2131951751;
        public static int enable_climb_title = 2131951752;
        public static int enable_interaction_title = 2131951753;
        public static int enable_notification_text = 2131951754;
        public static int enable_physics_summary = 2131951755;
        public static int enable_physics_title = 2131951756;
        public static int experimental_group_title = 2131951760;
        public static int face_helper_txt = 2131951764;
        public static int failed_to_capture_selfie_error_txt = 2131951765;
        public static int fall_create_text = 2131951766;
        public static int feedback_activity_name = 2131951770;
        public static int feedback_hint = 2131951771;
        public static int feedback_icon_description = 2131951772;
        public static int feedback_note = 2131951773;
        public static int floatoon_app_survey = 2131951774;
        public static int floatoons_tab_txt = 2131951775;
        public static int frame_num_text = 2131951776;
        public static int gcm_defaultSenderId = 2131951777;
        public static int ghost_mode_description = 2131951778;
        public static int google_api_key = 2131951779;
        public static int google_app_id = 2131951780;
        public static int google_crash_reporting_api_key = 2131951781;
        public static int google_storage_bucket = 2131951782;
        public static int hello_blank_fragment = 2131951783;
        public static int human_details_activity_name = 2131951785;
        public static int import_btn_txt = 2131951792;
        public static int import_helper_txt = 2131951793;
        public static int interaction_create_text = 2131951794;
        public static int interaction_description = 2131951795;
        public static int join_discord_btn_txt = 2131951797;
        public static int light_mode = 2131951798;
        public static int loading_dialog_text = 2131951800;
        public static int messages_header = 2131951839;
        public static int mirror_helper_txt = 2131951840;
        public static int multiple_faces_txt = 2131951903;
        public static int my_creations_title = 2131951904;
        public static int my_face_btn_text = 2131951905;
        public static int nav_create = 2131951909;
        public static int nav_home = 2131951910;
        public static int nav_premium = 2131951911;
        public static int nav_store = 2131951912;
        public static int next = 2131951913;
        public static int no_faces_detected_txt = 2131951914;
        public static int no_purchases_found_msg = 2131951915;
        public static int notification_paused_text = 2131951917;
        public static int notification_running_text = 2131951918;
        public static int one_at_random = 2131951930;
        public static int optional_create_text = 2131951931;
        public static int pause_description = 2131951937;
        public static int premium_desc_1 = 2131951942;
        public static int premium_desc_2 = 2131951943;
        public static int premium_desc_3 = 2131951944;
        public static int premium_desc_4 = 2131951945;
        public static int premium_desc_5 = 2131951946;
        public static int premium_desc_6 = 2131951947;
        public static int premium_slot_1 = 2131951948;
        public static int premium_slot_2 = 2131951949;
        public static int premium_slot_3 = 2131951950;
        public static int premium_slot_4 = 2131951951;
        public static int premium_slot_5 = 2131951952;
        public static int premium_slot_6 = 2131951953;
        public static int premium_sub_text = 2131951954;
        public static int premium_tab_txt = 2131951955;
        public static int previews_activity_name = 2131951956;
        public static int privacy_policy = 2131951957;
        public static int proceed_btn_text = 2131951958;
        public static int project_id = 2131951960;
        public static int purchase_restored_msg = 2131951961;
        public static int radio_button_four = 2131951962;
        public static int radio_button_one = 2131951963;
        public static int radio_button_three = 2131951964;
        public static int radio_button_two = 2131951965;
        public static int replace_btn_text = 2131951966;
        public static int reply_title = 2131951967;
        public static int required_error_text = 2131951968;
        public static int reset_button = 2131951969;
        public static int restore_failed_msg = 2131951970;
        public static int restore_purchase = 2131951971;
        public static int restoring_purchase = 2131951972;
        public static int save_and_export_btn_txt = 2131951980;
        public static int save_btn_txt = 2131951981;
        public static int save_button = 2131951982;
        public static int search = 2131951983;
        public static int select_hair_title = 2131951988;
        public static int select_outfit_title = 2131951989;
        public static int send_btn_text = 2131951990;
        public static int settings_activity_name = 2131951991;
        public static int share_activity_name = 2131951992;
        public static int signature_title = 2131951995;
        public static int speed_problem_description = 2131951996;
        public static int stand_create_text = 2131951997;
        public static int store_activity_name = 2131951999;
        public static int submit = 2131952000;
        public static int sync_header = 2131952002;
        public static int sync_title = 2131952003;
        public static int system_default = 2131952004;
        public static int themes = 2131952005;
        public static int tips_collection_activity_name = 2131952007;
        public static int tips_learn_btn = 2131952008;
        public static int turn_on = 2131952009;
        public static int turn_on_description = 2131952010;
        public static int tutorial_activity_name = 2131952011;
        public static int two_at_random = 2131952012;
        public static int understand_btn_text = 2131952013;
        public static int unlimited_slots_btn_text = 2131952014;
        public static int unlock_premium_title = 2131952015;
        public static int upgrade_now_btn_txt = 2131952016;
        public static int upload_image_btn_txt = 2131952017;
        public static int vpet_import_btn_text = 2131952020;
        public static int walk_create_text = 2131952021;
        public static int watch_ad_button_text = 2131952022;

        private string() {
        }
    }

    public static final class style {
        public static int AlertDialogTheme = 2132017154;
        public static int AppTheme = 2132017164;
        public static int AppTheme_Dialog = 2132017165;
        public static int AppTheme_Splash = 2132017166;
        public static int AppTheme_Starting = 2132017167;
        public static int Base_Theme_Floatoon = 2132017246;
        public static int MyAlertDialogStyle = 2132017476;
        public static int SwitchStyle = 2132017601;
        public static int TabTextAppearance = 2132017602;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] CustomProgressDialog = {2130969019};
        public static int CustomProgressDialog_dialog_text = 0;
        public static int[] FrameCardView = {2130969174, 2130969176, 2130969878};
        public static int FrameCardView_frameNumText = 0;
        public static int FrameCardView_frameSrc = 1;
        public static int FrameCardView_titleText = 2;
        public static int[] PremiumDescription = {2130969772};
        public static int PremiumDescription_text = 0;
        public static int[] Product = {2130968622, 2130968763, 2130969022, 2130969514, 2130969670};
        public static int Product_added_intimation_visible = 0;
        public static int Product_character_image = 1;
        public static int Product_display_name = 2;
        public static int Product_new_icon_visible = 3;
        public static int Product_slot_image = 4;

        private styleable() {
        }
    }

    public static final class xml {
        public static int _generated_res_locale_config = 2132148224;
        public static int backup_rules = 2132148225;
        public static int data_extraction_rules = 2132148227;
        public static int file_paths = 2132148228;
        public static int root_preferences = 2132148232;

        private xml() {
        }
    }

    private R() {
    }
}
