package com.renletro.app;

public final class R {
    private R() {}

    // ---- color ----
    public static final class color {
        private color() {}
        public static int accent = 2131034137;
        public static int back_accent = 2131034142;
        public static int back_gradient_end = 2131034143;
        public static int back_gradient_start = 2131034144;
        public static int back_secondary = 2131034145;
        public static int background = 2131034146;
        public static int bottom_nav_color = 2131034151;
        public static int bottom_nav_selected = 2131034152;
        public static int bottom_nav_unselected = 2131034153;
        public static int ds_background = 2131034210;
        public static int ds_black = 2131034211;
        public static int ds_card_bg = 2131034212;
        public static int ds_divider = 2131034213;
        public static int ds_surface = 2131034214;
        public static int ds_text_primary = 2131034215;
        public static int ds_text_secondary = 2131034216;
        public static int ds_white = 2131034217;
        public static int heatmap_0 = 2131034222;
        public static int heatmap_1 = 2131034223;
        public static int heatmap_2 = 2131034224;
        public static int heatmap_3 = 2131034225;
        public static int heatmap_4 = 2131034226;
        public static int lotus_gold = 2131034229;
        public static int lotus_gold_light = 2131034230;
        public static int morning_accent = 2131034830;
        public static int morning_gradient_end = 2131034831;
        public static int morning_gradient_start = 2131034832;
        public static int morning_secondary = 2131034833;
        public static int neutral_white = 2131034889;
        public static int office_accent = 2131034892;
        public static int office_gradient_end = 2131034893;
        public static int office_gradient_start = 2131034894;
        public static int office_secondary = 2131034895;
        public static int primary = 2131034896;
        public static int primary_dark = 2131034897;
        public static int progress_back = 2131034906;
        public static int progress_energy = 2131034907;
        public static int progress_focus = 2131034908;
        public static int progress_mobility = 2131034909;
        public static int progress_resilience = 2131034910;
        public static int relax_accent = 2131034911;
        public static int relax_gradient_end = 2131034912;
        public static int relax_gradient_start = 2131034913;
        public static int relax_secondary = 2131034914;
        public static int surface = 2131034921;
        public static int text_hint = 2131034928;
        public static int text_primary = 2131034929;
        public static int text_secondary = 2131034930;
    }

    // ---- drawable ----
    public static final class drawable {
        private drawable() {}
        public static int boost_banner_bg = 2131165305;
        public static int bottom_sheet_handle = 2131165306;
        public static int card_accent_strip = 2131165315;
        public static int card_bg = 2131165316;
        public static int chip_white_outline = 2131165317;
        public static int completion_cta_bg = 2131165318;
        public static int dot_circle = 2131165324;
        public static int duration_badge_bg = 2131165325;
        public static int duration_btn_selected_bg = 2131165326;
        public static int duration_btn_unselected_bg = 2131165327;
        public static int home_background = 2131165328;
        public static int ic_launcher_background = 2131165339;
        public static int lotus_chip_bg = 2131165349;
        public static int miyogi = 2131165371;
        public static int miyogi_white = 2131165372;
        public static int primary_button_bg = 2131165424;
        public static int primary_button_glow = 2131165425;
        public static int radial_white_overlay = 2131165426;
        public static int streak_protection_bg = 2131165427;
    }

    // ---- font ----
    public static final class font {
        private font() {}
        public static int poppins = 2131230720;
        public static int poppins_medium = 2131230721;
        public static int poppins_regular = 2131230722;
        public static int poppins_semibold = 2131230723;
    }

    // ---- id ----
    public static final class id {
        private id() {}
        public static int block_divider = 2131296348;
        public static int block_primary = 2131296349;
        public static int block_secondary = 2131296350;
        public static int block_streak = 2131296351;
        public static int boost_banner = 2131296353;
        public static int bottom_navigation = 2131296355;
        public static int btn_cta = 2131296360;
        public static int btn_duration_long = 2131296361;
        public static int btn_duration_medium = 2131296362;
        public static int btn_duration_short = 2131296363;
        public static int btn_lang_en = 2131296364;
        public static int btn_lang_pl = 2131296365;
        public static int btn_login = 2131296366;
        public static int btn_logout = 2131296367;
        public static int btn_primary_session = 2131296368;
        public static int btn_reset_data = 2131296369;
        public static int btn_start = 2131296370;
        public static int btn_streak_protection = 2131296371;
        public static int card_accent_strip = 2131296376;
        public static int card_color_dot = 2131296377;
        public static int circular_timer = 2131296391;
        public static int completion_bg = 2131296398;
        public static int completion_divider = 2131296399;
        public static int completion_root = 2131296400;
        public static int confetti_view = 2131296402;
        public static int exercise_dots = 2131296461;
        public static int exercise_image_placeholder = 2131296462;
        public static int fragment_container = 2131296480;
        public static int heatmap_view = 2131296493;
        public static int iv_exercise_image = 2131296515;
        public static int iv_mascot = 2131296516;
        public static int nav_home = 2131296589;
        public static int nav_profile = 2131296590;
        public static int nav_progress = 2131296591;
        public static int pause_overlay = 2131296639;
        public static int pb_back = 2131296640;
        public static int pb_energy = 2131296641;
        public static int pb_mobility = 2131296642;
        public static int primary_glow = 2131296650;
        public static int progress_focus = 2131296652;
        public static int progress_resilience = 2131296654;
        public static int root_container = 2131296664;
        public static int rv_secondary_sessions = 2131296667;
        public static int session_card_bg = 2131296691;
        public static int tv_app_version = 2131296779;
        public static int tv_back_pct = 2131296780;
        public static int tv_body_area = 2131296781;
        public static int tv_boost_banner = 2131296782;
        public static int tv_boost_timer = 2131296783;
        public static int tv_completion_msg = 2131296784;
        public static int tv_completion_title = 2131296785;
        public static int tv_cta_sub = 2131296786;
        public static int tv_daily_subtitle = 2131296787;
        public static int tv_energy_pct = 2131296788;
        public static int tv_exercise_benefit = 2131296789;
        public static int tv_exercise_name = 2131296790;
        public static int tv_focus_pct = 2131296791;
        public static int tv_longest_streak = 2131296792;
        public static int tv_lotus_balance = 2131296793;
        public static int tv_lotus_balance_big = 2131296794;
        public static int tv_lotus_earned = 2131296795;
        public static int tv_lotus_spent = 2131296796;
        public static int tv_minutes = 2131296797;
        public static int tv_mobility_pct = 2131296798;
        public static int tv_next_exercise = 2131296799;
        public static int tv_pause_hint = 2131296800;
        public static int tv_phase_label = 2131296801;
        public static int tv_primary_duration = 2131296802;
        public static int tv_primary_label = 2131296803;
        public static int tv_protection_status = 2131296804;
        public static int tv_resilience_pct = 2131296805;
        public static int tv_sanskrit_name = 2131296806;
        public static int tv_session_category = 2131296807;
        public static int tv_session_desc = 2131296808;
        public static int tv_session_duration = 2131296809;
        public static int tv_session_name = 2131296810;
        public static int tv_session_name_dialog = 2131296811;
        public static int tv_stat_line1 = 2131296812;
        public static int tv_stat_line2 = 2131296813;
        public static int tv_streak = 2131296814;
        public static int tv_streak_value = 2131296815;
        public static int tv_total_minutes = 2131296816;
        public static int tv_total_sessions = 2131296817;
        public static int tv_total_time_remaining = 2131296818;
        public static int tv_xp = 2131296819;
    }

    // ---- layout ----
    public static final class layout {
        private layout() {}
        public static int activity_completion = 2131492892;
        public static int activity_home = 2131492893;
        public static int activity_main = 2131492894;
        public static int activity_session = 2131492895;
        public static int dialog_duration_picker = 2131492912;
        public static int fragment_home = 2131492913;
        public static int fragment_profile = 2131492914;
        public static int fragment_progress = 2131492915;
        public static int item_session_card = 2131492918;
        public static int item_session_secondary = 2131492919;
    }

    // ---- menu ----
    public static final class menu {
        private menu() {}
        public static int bottom_nav_menu = 2131623936;
    }

    // ---- mipmap ----
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;
    }

    // ---- raw ----
    public static final class raw {
        private raw() {}
        public static int beep_long = 2131820544;
        public static int beep_rest = 2131820545;
        public static int beep_short = 2131820546;
        public static int beep_start = 2131820547;
        public static int fanfare = 2131820548;
    }

    // ---- string ----
    public static final class string {
        private string() {}
        public static int almost_done = 2131886107;
        public static int app_name = 2131886109;
        public static int back_to_home = 2131886111;
        public static int boost_banner_text = 2131886112;
        public static int breathe = 2131886119;
        public static int btn_login = 2131886120;
        public static int btn_logout = 2131886121;
        public static int btn_reset_data = 2131886122;
        public static int btn_streak_protection = 2131886123;
        public static int choose_duration = 2131886134;
        public static int classic_sessions = 2131886135;
        public static int completion_cta = 2131886137;
        public static int completion_cta_confirmed_0 = 2131886138;
        public static int completion_cta_confirmed_1 = 2131886139;
        public static int completion_cta_confirmed_2 = 2131886140;
        public static int completion_cta_confirmed_3 = 2131886141;
        public static int completion_cta_confirmed_4 = 2131886142;
        public static int completion_cta_sub = 2131886143;
        public static int completion_minutes = 2131886144;
        public static int completion_msg_back = 2131886145;
        public static int completion_msg_default = 2131886146;
        public static int completion_msg_morning = 2131886147;
        public static int completion_msg_office = 2131886148;
        public static int completion_msg_relax = 2131886149;
        public static int completion_streak_first = 2131886150;
        public static int completion_streak_new = 2131886151;
        public static int completion_subtitle = 2131886152;
        public static int completion_title_back = 2131886153;
        public static int completion_title_default = 2131886154;
        public static int completion_title_morning = 2131886155;
        public static int completion_title_office = 2131886156;
        public static int completion_title_relax = 2131886157;
        public static int completion_xp = 2131886158;
        public static int data_reset_done = 2131886159;
        public static int duration_long = 2131886160;
        public static int duration_medium = 2131886161;
        public static int duration_short = 2131886162;
        public static int exercise_counter = 2131886165;
        public static int exercise_image_desc = 2131886166;
        public static int exercise_image_placeholder = 2131886167;
        public static int future_features = 2131886171;
        public static int get_ready = 2131886172;
        public static int great_job = 2131886173;
        public static int label_back = 2131886177;
        public static int label_energy = 2131886178;
        public static int label_flexibility = 2131886179;
        public static int label_focus = 2131886180;
        public static int label_language = 2131886181;
        public static int label_longest = 2131886182;
        public static int label_lotus_earned = 2131886183;
        public static int label_lotus_spent = 2131886184;
        public static int label_minutes = 2131886185;
        public static int label_resilience = 2131886186;
        public static int label_sessions = 2131886187;
        public static int label_streak = 2131886188;
        public static int lang_code = 2131886189;
        public static int loading = 2131886190;
        public static int min_label = 2131886229;
        public static int minutes_completed = 2131886230;
        public static int minutes_label = 2131886231;
        public static int nav_home = 2131886294;
        public static int nav_profile = 2131886295;
        public static int nav_progress = 2131886296;
        public static int next_up = 2131886297;
        public static int other_sessions = 2131886298;
        public static int paused = 2131886304;
        public static int protection_activated = 2131886305;
        public static int protection_costs = 2131886306;
        public static int protection_failed = 2131886307;
        public static int protection_free_grace = 2131886308;
        public static int reset_confirm_message = 2131886309;
        public static int reset_confirm_no = 2131886310;
        public static int reset_confirm_title = 2131886311;
        public static int reset_confirm_yes = 2131886312;
        public static int rest = 2131886313;
        public static int section_account = 2131886318;
        public static int section_body = 2131886319;
        public static int section_debug = 2131886320;
        public static int section_heatmap = 2131886321;
        public static int section_lotus = 2131886322;
        public static int section_overview = 2131886323;
        public static int section_preferences = 2131886324;
        public static int session_desc_back = 2131886325;
        public static int session_desc_daily = 2131886326;
        public static int session_desc_glutes = 2131886327;
        public static int session_desc_morning = 2131886328;
        public static int session_desc_office = 2131886329;
        public static int session_desc_relax = 2131886330;
        public static int session_name_back = 2131886331;
        public static int session_name_back_reset = 2131886332;
        public static int session_name_morning = 2131886333;
        public static int session_name_office = 2131886334;
        public static int start_today = 2131886337;
        public static int streak_day = 2131886339;
        public static int streak_label = 2131886340;
        public static int streak_momentum = 2131886341;
        public static int stub_coming_soon = 2131886342;
        public static int tap_to_pause = 2131886343;
        public static int tap_to_resume = 2131886344;
        public static int today_miyogi = 2131886345;
        public static int total_points = 2131886346;
        public static int total_remaining = 2131886347;
        public static int xp_gained = 2131886348;
    }

    // ---- style ----
    public static final class style {
        private style() {}
        public static int Shape_SunriseYoga_Large = 2131951957;
        public static int Shape_SunriseYoga_Medium = 2131951958;
        public static int Shape_SunriseYoga_Small = 2131951959;
        public static int TextAppearance_SunriseYoga_Body = 2131952139;
        public static int TextAppearance_SunriseYoga_ButtonText = 2131952140;
        public static int TextAppearance_SunriseYoga_Caption = 2131952141;
        public static int TextAppearance_SunriseYoga_Headline = 2131952142;
        public static int TextAppearance_SunriseYoga_Title = 2131952143;
        public static int Theme_SunriseYoga = 2131952252;
        public static int Widget_SunriseYoga_Button = 2131952750;
        public static int Widget_SunriseYoga_Button_Duration = 2131952751;
        public static int Widget_SunriseYoga_Button_Outlined = 2131952752;
        public static int Widget_SunriseYoga_Button_Text = 2131952753;
    }

    // ---- xml ----
    public static final class xml {
        private xml() {}
        public static int preloaded_fonts = 2132082688;
    }
}
