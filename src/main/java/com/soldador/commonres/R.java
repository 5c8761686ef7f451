package com.soldador.commonres;

/**
 * Goal：参考R文件
 */
public final class R {

    private R() {
    }

    public static final class style{
        public static final int MainActivityTheme=2131886367;
        public static final int CommonresTheme_Launcher = 2131886338;
        public static final int AppTheme_NoActionBar = 2131886127;
        public static final int AppTheme = 2131886126;
        public static final int app_LoadMoreLoading = 2131886770;

        private style() {
        }
    }

    public static final class drawable{
        public static final int bg_gray_shape_44=2131231340;
        public static final int ripple_emptyview_button=2131233024;
        public static final int icon_default_teacher_header = 2131232145; //默认教师头像

        public static final int login_icon_splashing = 2131232455; //默认图片
        public static final int ui_splashing =2131233488;

        public static final int icon_study_footer = 2131232182;

        public static final int icon_load_more_progress = 2131232159;

        public static final int app_load_more_progress_circle = 2131231234;

        public static final int icon_default_header = 2131232143; //默认图标

        public static final int green_shape_16=2131231664;

        public static final int active_class_man =2131230855;
        public static final int active_class_man_selected =2131230856;
        public static final int active_class_women =2131230857;
        public static final int active_class_women_selected =2131230858;

        public static final int icon_net_error = 2131232165;

        public static final int icon_agree_unchecked=2131232119;

        public static final int icon_agree_checked=2131232118;

        private drawable() {
        }
    }

    public static final class layout{
        public static final int item_select_subject=2131493514;

        public static final int ui_common_empty=2131494011;
        public static final int ui_load_more = 2131494016;

        private layout() {
        }
    }

    public static final class id{
        public static final int button=2131296653;

        public static final int ivEmpty=2131297377;
        public static final int tvEmpty=2131299374;
        public static final int tvEmptyTitle=2131299375;

        public static final int tvSubject=2131299557;

        public static final int ivLoadEnd=2131297433;
        public static final int tvLoadMoreError=2131299438;
        public static final int llLoadMore=2131297987;

        private id() {
        }
    }

    public static final class string{

        public static final int loading=2131821345;

        public static final int error_text_net = 2131820937;

        public static final int click_refresh = 2131820853;

        public static final int pull_up_to_see_more = 2131821672;

        private string() {
        }
    }

    public static final class dimen{

        public static final int choosen_height=2131165348;
        public static final int choosen_tv_size=2131165349;

        public static final int dp_8=2131165531;
        public static final int dp_20=2131165476;
        public static final int dp_26=2131165486;
        public static final int dp_3=2131165494;
        public static final int dp_147 = 2131165462;
        public static final int dp_24 = 2131165482;
        public static final int dp_15 = 2131165464;
        public static final int dp_22 = 2131165479;
        public static final int dp_14 = 2131165459;
        public static final int dp_328=2131165499;
        public static final int dp_68=2131165527;
        public static final int dp_16=2131165467;
        public static final int dp_5=2131165514;
        public static final int dp_12=2131165456;
        public static final int dp_23=2131165480;
        public static final int dp_2 = 2131165475;
        public static final int dp_18 = 2131165472;
        public static final int dp_36 = 2131165503;



        public static final int statusbar_view_height=2131165843;

        public static final int study_translationZ=2131165844;

        public static final int activity_horizontal_margin=2131165265;
        public static final int activity_vertical_margin=2131165266;

        public static final int title_height=2131165869;

        public static final int home_work_vp_margin=2131165613;

        public static final int padding_svprogresshuddefault=2131165737;
        public static final int size_minwidth_svprogresshuddefault=2131165828;

        public static final int beike_item_textsize=2131165295;
        public static final int title_pad_top=2131165870;

        public static final int webview_padding=2131165938;

        public static final int head_detail_margin_leftright =2131165597;

        private dimen() {
        }
    }

}
