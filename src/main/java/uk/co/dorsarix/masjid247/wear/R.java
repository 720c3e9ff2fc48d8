package uk.co.dorsarix.masjid247.wear;

public final class R {
    private R() {}

    public static final class drawable {
        public static int tile_preview = 0x7f0800cc;
        public static int ic_launcher_background = 0x7f0800b3;
        public static int ic_dome = 0x7f0800b2;
        public static int progress_countdown = 0x7f0800c3;
        public static int row_next_bg = 0x7f0800c4;
        public static int card_bg = 0x7f080092;
        public static int chip_bg = 0x7f080093;
        public static int scene_1 = 0x7f0800c5;
        public static int scene_2 = 0x7f0800c6;
        public static int scene_3 = 0x7f0800c7;
        public static int scene_4 = 0x7f0800c8;
        public static int scene_5 = 0x7f0800c9;
        public static int scene_6 = 0x7f0800ca;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0002;
        public static int ic_launcher_foreground = 0x7f0f0001;
        private mipmap() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0e001c;
        public static int activity_picker = 0x7f0e001d;
        public static int item_mosque_chip = 0x7f0e0023;
        public static int item_prayer_row = 0x7f0e0024;
        private layout() {}
    }

    public static final class string {
        public static int app_name = 0x7f11001f;
        public static int tile_label = 0x7f11005c;
        public static int tile_desc = 0x7f11005b;
        public static int complication_label = 0x7f110040;
        public static int complication_hijri_label = 0x7f11003f;
        public static int reminder_channel = 0x7f110052;
        public static int reminder_channel_desc = 0x7f110053;
        public static int reminders_off = 0x7f110054;
        public static int reminders_on = 0x7f110055;
        public static int refresh = 0x7f110051;
        public static int loading = 0x7f11004a;
        public static int no_times = 0x7f11004c;
        public static int no_times_sub = 0x7f11004d;
        public static int jamaah = 0x7f110049;
        public static int next_jamaah = 0x7f11004b;
        public static int sunrise = 0x7f11005a;
        public static int begins = 0x7f110020;
        public static int day_today = 0x7f110046;
        public static int day_tomorrow = 0x7f110047;
        public static int tomorrow = 0x7f110060;
        public static int dash = 0x7f110045;
        public static int settings = 0x7f110057;
        public static int pick_mosque = 0x7f11004f;
        public static int cd_next = 0x7f110029;
        public static int cd_refresh = 0x7f11002a;
        public static int cd_reminders_on = 0x7f11002c;
        public static int cd_reminders_off = 0x7f11002b;
        public static int cd_mosque_switch = 0x7f110028;
        private string() {}
    }

    public static final class style {
        public static int WearTheme = 0x7f120142;
        public static int Ds_Text_Display = 0x7f1200a4;
        public static int Ds_Text_Headline = 0x7f1200a6;
        public static int Ds_Text_Title = 0x7f1200a8;
        public static int Ds_Text_Label = 0x7f1200a7;
        public static int Ds_Text_Body = 0x7f1200a2;
        public static int Ds_Text_BodySm = 0x7f1200a3;
        public static int Ds_Text_Eyebrow = 0x7f1200a5;
        public static int Ds_Wear_Chip = 0x7f1200a9;
        public static int Ds_Wear_Text = 0x7f1200aa;
        public static int Ds_Wear_Text_Display = 0x7f1200ad;
        public static int Ds_Wear_Text_Headline = 0x7f1200af;
        public static int Ds_Wear_Text_Label = 0x7f1200b0;
        public static int Ds_Wear_Text_Body = 0x7f1200ab;
        public static int Ds_Wear_Text_BodySm = 0x7f1200ac;
        public static int Ds_Wear_Text_Eyebrow = 0x7f1200ae;
        private style() {}
    }

    public static final class dimen {
        public static int space_0 = 0x7f070096;
        public static int space_1 = 0x7f070097;
        public static int space_2 = 0x7f070098;
        public static int space_3 = 0x7f070099;
        public static int space_4 = 0x7f07009a;
        public static int space_5 = 0x7f07009b;
        public static int space_6 = 0x7f07009c;
        public static int space_7 = 0x7f07009d;
        public static int gap_section = 0x7f070068;
        public static int gap_lg = 0x7f070066;
        public static int gap_md = 0x7f070067;
        public static int gap_sm = 0x7f070069;
        public static int gap_xs = 0x7f07006b;
        public static int gap_xxs = 0x7f07006c;
        public static int gap_tight = 0x7f07006a;
        public static int gap_icon = 0x7f070065;
        public static int wear_screen_pad_side = 0x7f0700b2;
        public static int wear_screen_pad_top = 0x7f0700b3;
        public static int wear_screen_pad_bottom = 0x7f0700b1;
        public static int mosque_icon_size = 0x7f070079;
        public static int radius_lg = 0x7f070090;
        public static int radius_md = 0x7f070091;
        public static int radius_sm = 0x7f070093;
        public static int radius_xs = 0x7f070094;
        public static int touch_min = 0x7f0700a7;
        public static int accent_bar_width = 0x7f070051;
        public static int hairline = 0x7f07006d;
        public static int progress_bar_height = 0x7f07008f;
        public static int timecell_width = 0x7f07009e;
        public static int hairline2 = 0x7f07006e;
        public static int photo_panel_height = 0x7f070089;
        public static int radius_pill = 0x7f070092;
        public static int row_min = 0x7f070095;
        public static int type_body = 0x7f0700a8;
        public static int type_bodySm = 0x7f0700a9;
        public static int type_display = 0x7f0700aa;
        public static int type_eyebrow = 0x7f0700ab;
        public static int type_headline = 0x7f0700ac;
        public static int type_label = 0x7f0700ad;
        public static int type_title = 0x7f0700ae;
        public static int wear_chip_max_width = 0x7f0700af;
        public static int wear_row_bar_height = 0x7f0700b0;
        public static int widget_corner = 0x7f0700b4;
        public static int widget_icon_size = 0x7f0700b5;
        private dimen() {}
    }

    public static final class font {
        public static int plus_jakarta_sans = 0x7f090000;
        private font() {}
    }

    public static final class color {
        public static int surface_base = 0x7f06009b;
        public static int content_primary = 0x7f060057;
        public static int content_secondary = 0x7f060058;
        public static int accent_default = 0x7f060019;
        public static int wear_bg = 0x7f0600ac;
        public static int wear_card = 0x7f0600ad;
        public static int wear_text = 0x7f0600b2;
        public static int wear_muted = 0x7f0600b0;
        public static int wear_accent = 0x7f0600ab;
        public static int accent_on = 0x7f06001c;
        public static int accent_press = 0x7f06001d;
        public static int accent_strong = 0x7f06001e;
        public static int accent_tint = 0x7f06001f;
        public static int accent_tint_line = 0x7f060020;
        public static int brand_black = 0x7f060027;
        public static int brand_danger = 0x7f060028;
        public static int brand_danger_text = 0x7f060029;
        public static int brand_gold = 0x7f06002a;
        public static int brand_inknavy = 0x7f06002b;
        public static int brand_lilac = 0x7f06002c;
        public static int brand_lilac_text = 0x7f06002d;
        public static int brand_night = 0x7f06002e;
        public static int brand_peach = 0x7f06002f;
        public static int brand_peach_text = 0x7f060030;
        public static int brand_periwinkle = 0x7f060031;
        public static int brand_periwinkle_d = 0x7f060032;
        public static int brand_periwinkle_strong = 0x7f060033;
        public static int brand_pure_black = 0x7f060034;
        public static int brand_pure_white = 0x7f060035;
        public static int brand_raised_dark = 0x7f060036;
        public static int brand_raised_wear = 0x7f060037;
        public static int brand_slate = 0x7f060038;
        public static int brand_slate_text = 0x7f060039;
        public static int brand_success = 0x7f06003a;
        public static int brand_success_text = 0x7f06003b;
        public static int brand_white = 0x7f06003c;
        public static int content_tertiary = 0x7f060059;
        public static int danger_line = 0x7f06005a;
        public static int danger_tint = 0x7f06005b;
        public static int glass = 0x7f060064;
        public static int glass_line = 0x7f060065;
        public static int grad_center = 0x7f060066;
        public static int grad_end = 0x7f060067;
        public static int grad_start = 0x7f060068;
        public static int line_hairline = 0x7f06006b;
        public static int line_strong = 0x7f06006c;
        public static int pill = 0x7f06007b;
        public static int prayer_asr = 0x7f06007c;
        public static int prayer_asr_text = 0x7f06007d;
        public static int prayer_dhuhr = 0x7f06007e;
        public static int prayer_dhuhr_text = 0x7f06007f;
        public static int prayer_fajr = 0x7f060080;
        public static int prayer_fajr_text = 0x7f060081;
        public static int prayer_isha = 0x7f060082;
        public static int prayer_isha_text = 0x7f060083;
        public static int prayer_maghrib = 0x7f060084;
        public static int prayer_maghrib_text = 0x7f060085;
        public static int prayer_sunrise = 0x7f060086;
        public static int prayer_sunrise_text = 0x7f060087;
        public static int screen_bg = 0x7f060093;
        public static int screen_card = 0x7f060094;
        public static int scrim = 0x7f060095;
        public static int success_tint = 0x7f06009a;
        public static int surface_control = 0x7f06009c;
        public static int surface_knob = 0x7f06009d;
        public static int surface_raised = 0x7f06009e;
        public static int surface_sunken = 0x7f06009f;
        public static int surface_sunken2 = 0x7f0600a0;
        public static int track = 0x7f0600a9;
        public static int track_off = 0x7f0600aa;
        public static int wear_faint = 0x7f0600ae;
        public static int wear_line = 0x7f0600af;
        public static int wear_pill = 0x7f0600b1;
        public static int wear_track = 0x7f0600b3;
        public static int widget_accent = 0x7f0600b4;
        public static int widget_bg = 0x7f0600b5;
        public static int widget_bg_glass = 0x7f0600b6;
        public static int widget_faint = 0x7f0600b7;
        public static int widget_line = 0x7f0600b8;
        public static int widget_line_glass = 0x7f0600b9;
        public static int widget_muted = 0x7f0600ba;
        public static int widget_pill = 0x7f0600bb;
        public static int widget_text = 0x7f0600bc;
        public static int widget_track = 0x7f0600bd;
        private color() {}
    }

    public static final class array {
        public static int android_wear_capabilities = 0x7f030000;
        private array() {}
    }

    public static final class id {
        public static int content = 0x7f0b005a;
        public static int countdownBar = 0x7f0b005c;
        public static int scroller = 0x7f0b00ad;
        public static int refreshBtn = 0x7f0b009d;
        public static int remindersBtn = 0x7f0b009e;
        public static int nextName = 0x7f0b008d;
        public static int nextTime = 0x7f0b008e;
        public static int chip = 0x7f0b0056;
        public static int emptyState = 0x7f0b0066;
        public static int mosqueChip = 0x7f0b0085;
        public static int list = 0x7f0b0080;
        public static int nextCountdown = 0x7f0b008b;
        public static int nextLabel = 0x7f0b008c;
        public static int tableHead = 0x7f0b00cf;
        public static int clock = 0x7f0b0058;
        public static int todayLabel = 0x7f0b00e7;
        public static int nextCard = 0x7f0b008a;
        public static int rowRoot = 0x7f0b00a8;
        public static int nextBegins = 0x7f0b0089;
        public static int rowBegin = 0x7f0b00a5;
        public static int rowJamaah = 0x7f0b00a6;
        public static int table = 0x7f0b00ce;
        public static int rowName = 0x7f0b00a7;
        public static int rowBar = 0x7f0b00a4;
        private id() {}
    }
}
