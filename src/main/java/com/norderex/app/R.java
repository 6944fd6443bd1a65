package com.norderex.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int bg_card = 2131034145;
        public static int bg_primary = 2131034146;
        public static int black = 2131034147;
        public static int blue = 2131034148;
        public static int border_card = 2131034149;
        public static int bottom_nav_color = 2131034150;
        public static int error = 2131034205;
        public static int gold = 2131034210;
        public static int info = 2131034213;
        public static int neon_dim = 2131034865;
        public static int neon_glow = 2131034866;
        public static int neon_green = 2131034867;
        public static int purple = 2131034878;
        public static int success = 2131034885;
        public static int text_muted = 2131034892;
        public static int text_primary = 2131034893;
        public static int text_secondary = 2131034894;
        public static int warning = 2131034897;
        public static int white = 2131034898;
    }

    public static final class drawable {
        private drawable() {}

        public static int avatar_circle = 2131165303;
        public static int badge_gold = 2131165306;
        public static int btn_outline_gold = 2131165311;
        public static int btn_outline_red = 2131165312;
        public static int btn_primary = 2131165313;
        public static int card_background = 2131165318;
        public static int ic_copy_trade = 2131165327;
        public static int ic_download = 2131165328;
        public static int ic_home = 2131165329;
        public static int ic_notification = 2131165338;
        public static int ic_perks = 2131165339;
        public static int ic_profile = 2131165340;
        public static int ic_results = 2131165341;
        public static int ic_trading = 2131165343;
        public static int icon_circle_bg = 2131165344;
        public static int input_background = 2131165345;
        public static int splash_background = 2131165417;
        public static int tag_background = 2131165418;
    }

    public static final class id {
        private id() {}

        public static int bottom_navigation = 2131230814;
        public static int btn_close_all = 2131230819;
        public static int btn_close_trade = 2131230820;
        public static int btn_disable_ea = 2131230821;
        public static int btn_enable_ea = 2131230822;
        public static int btn_enter = 2131230823;
        public static int btn_notify = 2131230824;
        public static int btn_primary = 2131230825;
        public static int btn_quick_downloads = 2131230826;
        public static int btn_quick_trading = 2131230827;
        public static int btn_quick_xm = 2131230828;
        public static int btn_sign_out = 2131230829;
        public static int btn_support = 2131230830;
        public static int btn_verify = 2131230831;
        public static int btn_view_results = 2131230832;
        public static int btn_whatsapp = 2131230833;
        public static int btn_xm_account = 2131230834;
        public static int card_balance = 2131230839;
        public static int card_ea_controls = 2131230840;
        public static int card_not_connected = 2131230841;
        public static int cb_terms = 2131230843;
        public static int cb_vps = 2131230844;
        public static int downloads_container = 2131230899;
        public static int et_account = 2131230921;
        public static int et_email = 2131230922;
        public static int et_name = 2131230923;
        public static int et_nickname = 2131230924;
        public static int et_whatsapp = 2131230925;
        public static int fragment_container = 2131230943;
        public static int nav_downloads = 2131231049;
        public static int nav_home = 2131231050;
        public static int nav_perks = 2131231051;
        public static int nav_profile = 2131231052;
        public static int nav_trading = 2131231053;
        public static int news_container = 2131231064;
        public static int perks_container = 2131231104;
        public static int progress_bar = 2131231110;
        public static int progress_news = 2131231113;
        public static int register_fields = 2131231117;
        public static int til_account = 2131231217;
        public static int til_email = 2131231218;
        public static int til_name = 2131231219;
        public static int til_nickname = 2131231220;
        public static int til_whatsapp = 2131231221;
        public static int trades_container = 2131231230;
        public static int tv_avatar = 2131231239;
        public static int tv_balance = 2131231240;
        public static int tv_connection_status = 2131231241;
        public static int tv_desc = 2131231242;
        public static int tv_drawdown = 2131231243;
        public static int tv_ea_status = 2131231244;
        public static int tv_empty = 2131231245;
        public static int tv_equity = 2131231246;
        public static int tv_file_desc = 2131231247;
        public static int tv_file_icon = 2131231248;
        public static int tv_file_name = 2131231249;
        public static int tv_free_margin = 2131231250;
        public static int tv_icon = 2131231251;
        public static int tv_last_update = 2131231252;
        public static int tv_margin = 2131231253;
        public static int tv_name = 2131231254;
        public static int tv_news_empty = 2131231255;
        public static int tv_no_trades = 2131231256;
        public static int tv_perk_desc = 2131231257;
        public static int tv_perk_entries = 2131231258;
        public static int tv_perk_prize = 2131231259;
        public static int tv_perk_status = 2131231260;
        public static int tv_perk_title = 2131231261;
        public static int tv_perk_type = 2131231262;
        public static int tv_profile_account = 2131231263;
        public static int tv_profile_name = 2131231264;
        public static int tv_profit_today = 2131231265;
        public static int tv_profit_total = 2131231266;
        public static int tv_tag = 2131231267;
        public static int tv_terms_link = 2131231268;
        public static int tv_title = 2131231269;
        public static int tv_toggle = 2131231270;
        public static int tv_trade_count = 2131231271;
        public static int tv_trade_details = 2131231272;
        public static int tv_trade_profit = 2131231273;
        public static int tv_trade_symbol = 2131231274;
        public static int tv_trade_type = 2131231275;
        public static int tv_user_name = 2131231276;
        public static int tv_verify_status = 2131231277;
        public static int wv_charts = 2131231299;
        public static int wv_ticker = 2131231300;
    }

    public static final class layout {
        private layout() {}

        public static int activity_auth = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_splash = 2131427358;
        public static int fragment_copy_trading = 2131427375;
        public static int fragment_downloads = 2131427376;
        public static int fragment_home = 2131427377;
        public static int fragment_perks = 2131427378;
        public static int fragment_profile = 2131427379;
        public static int fragment_results = 2131427380;
        public static int fragment_trading = 2131427381;
        public static int item_download_card = 2131427382;
        public static int item_perk_card = 2131427383;
        public static int item_product_card = 2131427384;
        public static int item_trade_card = 2131427385;
    }

    public static final class menu {
        private menu() {}

        public static int bottom_nav_menu = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class string {
        private string() {}

        public static int account_info = 2131755035;
        public static int account_not_found = 2131755036;
        public static int account_number = 2131755037;
        public static int all_products = 2131755038;
        public static int already_have_account = 2131755039;
        public static int app_name = 2131755041;
        public static int benefit_1 = 2131755043;
        public static int benefit_2 = 2131755044;
        public static int benefit_3 = 2131755045;
        public static int benefit_4 = 2131755046;
        public static int cancel = 2131755053;
        public static int coming_soon = 2131755058;
        public static int complete_profile = 2131755059;
        public static int contact_support = 2131755060;
        public static int copy_trading_coming_soon = 2131755061;
        public static int copy_trading_desc = 2131755062;
        public static int copy_trading_title = 2131755063;
        public static int create_account = 2131755064;
        public static int dont_have_account = 2131755065;
        public static int download = 2131755066;
        public static int educational = 2131755067;
        public static int email_address = 2131755068;
        public static int error = 2131755069;
        public static int error_empty_account = 2131755071;
        public static int error_empty_email = 2131755072;
        public static int error_empty_name = 2131755073;
        public static int error_empty_nickname = 2131755074;
        public static int error_empty_whatsapp = 2131755075;
        public static int error_invalid_email = 2131755077;
        public static int error_invalid_nickname = 2131755078;
        public static int expert_advisors = 2131755079;
        public static int featured_products = 2131755083;
        public static int full_name = 2131755084;
        public static int indicators = 2131755087;
        public static int join_whatsapp = 2131755089;
        public static int loading = 2131755090;
        public static int login_success = 2131755091;
        public static int nav_copy_trading = 2131755192;
        public static int nav_downloads = 2131755193;
        public static int nav_home = 2131755194;
        public static int nav_profile = 2131755195;
        public static int nav_results = 2131755196;
        public static int nav_trading = 2131755197;
        public static int nickname = 2131755198;
        public static int nickname_helper = 2131755199;
        public static int notify_me = 2131755200;
        public static int ok = 2131755201;
        public static int open_xm_account = 2131755202;
        public static int pending_approval = 2131755208;
        public static int profile_updated = 2131755209;
        public static int register = 2131755210;
        public static int registration_auto_approved = 2131755211;
        public static int registration_success = 2131755212;
        public static int retry = 2131755213;
        public static int save_profile = 2131755214;
        public static int sign_in = 2131755221;
        public static int sign_out = 2131755222;
        public static int subtitle = 2131755224;
        public static int tagline = 2131755225;
        public static int verify_account = 2131755226;
        public static int welcome_back = 2131755227;
        public static int whatsapp_number = 2131755228;
        public static int xm_benefits = 2131755229;
        public static int xm_partner_code = 2131755230;
        public static int your_downloads = 2131755231;
    }

    public static final class style {
        private style() {}

        public static int AlertDialogTheme = 2131820546;
        public static int BottomSheetDialogTheme = 2131820832;
        public static int BottomSheetRounded = 2131820833;
        public static int BottomSheetStyle = 2131820834;
        public static int CardStyle = 2131820835;
        public static int DarkAlertDialog = 2131820839;
        public static int DialogButtonNegative = 2131820840;
        public static int DialogButtonPositive = 2131820841;
        public static int InputField = 2131820842;
        public static int PrimaryButton = 2131820877;
        public static int SecondaryButton = 2131820895;
        public static int Theme_NordeRex = 2131821180;
        public static int Theme_NordeRex_Splash = 2131821181;
        public static int UpdateDialogPositive = 2131821296;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
    }

}
