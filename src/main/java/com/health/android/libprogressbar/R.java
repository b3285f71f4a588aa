package com.health.android.libprogressbar;

public final class R {
    public static final class anim {
        public static final int spinner = 0x7f01000f;
        public static final int spinner_black = 0x7f010010;
    }
    public static final class drawable {
        public static final int app_icon = 0x7f060049;
        public static final int custom_progress_bg = 0x7f0600af;
        public static final int ic_launcher = 0x7f0600cc;
        public static final int spinner_0 = 0x7f06012a;
        public static final int spinner_00 = 0x7f06012b;
        public static final int spinner_01 = 0x7f06012c;
        public static final int spinner_010 = 0x7f06012d;
        public static final int spinner_011 = 0x7f06012e;
        public static final int spinner_02 = 0x7f06012f;
        public static final int spinner_03 = 0x7f060130;
        public static final int spinner_04 = 0x7f060131;
        public static final int spinner_05 = 0x7f060132;
        public static final int spinner_06 = 0x7f060133;
        public static final int spinner_07 = 0x7f060134;
        public static final int spinner_08 = 0x7f060135;
        public static final int spinner_09 = 0x7f060136;
        public static final int spinner_1 = 0x7f060137;
        public static final int spinner_10 = 0x7f060138;
        public static final int spinner_11 = 0x7f060139;
        public static final int spinner_2 = 0x7f06013a;
        public static final int spinner_3 = 0x7f06013b;
        public static final int spinner_4 = 0x7f06013c;
        public static final int spinner_5 = 0x7f06013d;
        public static final int spinner_6 = 0x7f06013e;
        public static final int spinner_7 = 0x7f06013f;
        public static final int spinner_8 = 0x7f060140;
        public static final int spinner_9 = 0x7f060141;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050043;
        public static final int activity_vertical_margin = 0x7f050044;
    }
    public static final class id {
        public static final int action_settings = 0x7f070017;
        public static final int message = 0x7f0700c9;
        public static final int spinnerImageView = 0x7f07011d;
    }
    public static final class layout {
        public static final int activity_main = 0x7f090020;
        public static final int custom_progress = 0x7f090031;
    }
    public static final class menu {
        public static final int main = 0x7f0a0000;
        public static final int menu_main = 0x7f0a0006;
    }
    public static final class string {
        public static final int action_settings = 0x7f0d002c;
        public static final int app_name = 0x7f0d0031;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0e0004;
        public static final int AppTheme = 0x7f0e0005;
    /** Custom dialog progressbar **/
        public static final int CustomProgress = 0x7f0e0093;
    }
}
