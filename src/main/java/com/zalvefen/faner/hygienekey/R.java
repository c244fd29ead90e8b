package com.zalvefen.faner.hygienekey;

public final class R {

    private R() {}

    public static final class color {
        public static int colorAccent = 2130771968;
        public static int colorPrimary = 2130771969;
        public static int colorPrimaryDark = 2130771970;
        public static int cpb_grey = 2130771971;
        public static int fontColor1 = 2130771972;
        public static int fontColor12 = 2130771973;
        public static int fontColor14 = 2130771974;
        public static int fontColor2 = 2130771975;
        public static int fontColor6 = 2130771976;
        public static int tieba_backgroundcolor = 2130771977;
        public static int waitBackground = 2130771978;

        private color() {}
    }

    public static final class dimen {
        public static int buttonWidth = 2130837504;
        public static int frameLayoutHeight = 2130837505;
        public static int helperButton = 2130837506;
        public static int processHeight = 2130837507;
        public static int processMargin = 2130837508;
        public static int tipsMarginTop = 2130837509;
        public static int updateButtonMargin = 2130837510;
        public static int updateButtonMarginLeft = 2130837511;
        public static int updateButtonPadding = 2130837512;
        public static int updateHeight = 2130837513;
        public static int updateIconLeft = 2130837514;
        public static int updateIconWidth = 2130837515;
        public static int updateProcessTips = 2130837516;
        public static int updateTipsHeight = 2130837517;
        public static int updateWidth = 2130837518;
        public static int webMargin = 2130837519;

        private dimen() {}
    }

    public static final class drawable {
        public static int button_selector = 2130903040;
        public static int clr_normal = 2130903041;
        public static int clr_pressed = 2130903042;
        public static int ic_launcher = 2130903043;
        public static int zalvefen_bg = 2130903044;
        public static int zalvefen_close = 2130903045;
        public static int zalvefen_forward = 2130903046;
        public static int zalvefen_loading = 2130903047;
        public static int zalvefen_logo = 2130903048;
        public static int zalvefen_progressbar = 2130903049;
        public static int zalvefen_return = 2130903050;
        public static int progress_bar_states = 2130903051;
        public static int shape_button_corner_left = 2130903052;
        public static int shape_button_corner_right = 2130903053;
        public static int shape_dialog_corner = 2130903054;

        private drawable() {}
    }

    public static final class id {
        public static int auto_focus = 2130968576;
        public static int back = 2130968577;
        public static int button_close = 2130968578;
        public static int cancelButton = 2130968579;
        public static int close = 2130968580;
        public static int contentTextView = 2130968581;
        public static int decode = 2130968582;
        public static int decode_failed = 2130968583;
        public static int decode_succeeded = 2130968584;
        public static int encode_failed = 2130968585;
        public static int encode_succeeded = 2130968586;
        public static int feedback_content = 2130968587;
        public static int feedback_subject = 2130968588;
        public static int feedback_submit = 2130968589;
        public static int feedback_title = 2130968590;
        public static int forward = 2130968591;
        public static int gridview = 2130968592;
        public static int imgLogo = 2130968593;
        public static int ivIcon = 2130968594;
        public static int launch_product_query = 2130968595;
        public static int progress = 2130968596;
        public static int quit = 2130968597;
        public static int restart_preview = 2130968598;
        public static int return_scan_result = 2130968599;
        public static int search_book_contents_failed = 2130968600;
        public static int search_book_contents_succeeded = 2130968601;
        public static int sureButton = 2130968602;
        public static int textView1 = 2130968603;
        public static int title = 2130968604;
        public static int titleTextView = 2130968605;
        public static int title_text = 2130968606;
        public static int tvContent = 2130968607;
        public static int tvName = 2130968608;
        public static int videoView1 = 2130968609;
        public static int webview = 2130968610;

        private id() {}
    }

    public static final class layout {
        public static int zalvefen_logo_view = 2131034112;
        public static int zalvefen_notification = 2131034113;
        public static int zalvefen_user_feedback = 2131034114;
        public static int main = 2131034115;
        public static int message_dialog_layout = 2131034116;
        public static int webview = 2131034117;

        private layout() {}
    }

    public static final class string {
        public static int zalvefen_app_name = 2131099648;
        public static int zalvefen_app_name_factory = 2131099649;
        public static int zalvefen_back = 2131099650;
        public static int zalvefen_cancel = 2131099651;
        public static int zalvefen_exit = 2131099652;
        public static int zalvefen_feedback_hint = 2131099653;
        public static int zalvefen_feedback_input_hint = 2131099654;
        public static int zalvefen_feedback_post = 2131099655;
        public static int zalvefen_feedback_subject_hint = 2131099656;
        public static int zalvefen_feedback_sure_to_post = 2131099657;
        public static int zalvefen_hint = 2131099658;
        public static int zalvefen_not_exit = 2131099659;
        public static int zalvefen_not_support_ble = 2131099660;
        public static int zalvefen_request_location_hint = 2131099661;
        public static int zalvefen_send_failed = 2131099662;
        public static int zalvefen_send_success = 2131099663;
        public static int zalvefen_sending_message = 2131099664;
        public static int zalvefen_share_ing = 2131099665;
        public static int zalvefen_share_success = 2131099666;
        public static int zalvefen_sure = 2131099667;
        public static int zalvefen_sure_to_cancel = 2131099668;
        public static int zalvefen_sure_to_exit = 2131099669;
        public static int zalvefen_user_feedback = 2131099670;

        private string() {}
    }

    public static final class style {
        public static int GdxTheme = 2131165184;
        public static int comm_controls = 2131165185;
        public static int downloadButtonFont = 2131165186;
        public static int installButtonFont = 2131165187;
        public static int listsContent = 2131165188;
        public static int listsTitle = 2131165189;
        public static int ordersTip = 2131165190;
        public static int percentFont = 2131165191;
        public static int titleFont = 2131165192;
        public static int title_back_info = 2131165193;
        public static int title_info = 2131165194;
        public static int title_info_shadow = 2131165195;
        public static int title_margin = 2131165196;
        public static int updateFontsTips = 2131165197;
        public static int updateTips = 2131165198;
        public static int updateWaiting = 2131165199;
        public static int versionFont = 2131165200;

        private style() {}
    }
}
