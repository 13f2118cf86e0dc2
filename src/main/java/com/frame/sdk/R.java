package com.frame.sdk;

public final class R {
	public static final class anim {
		public static final int fade_in = 0x7f050000;
		public static final int fade_out = 0x7f050001;
		public static final int fade_scale_in = 0x7f050002;
		public static final int fade_scale_out = 0x7f050003;
		public static final int loading = 0x7f050004;
		public static final int scale_in = 0x7f050005;
		public static final int slide_bottom_in = 0x7f050006;
		public static final int slide_bottom_left_in = 0x7f050007;
		public static final int slide_bottom_left_out = 0x7f050008;
		public static final int slide_bottom_out = 0x7f050009;
		public static final int slide_bottom_right_in = 0x7f05000a;
		public static final int slide_bottom_right_out = 0x7f05000b;
		public static final int slide_left_in = 0x7f05000c;
		public static final int slide_left_out = 0x7f05000d;
		public static final int slide_right_in = 0x7f05000e;
		public static final int slide_right_out = 0x7f05000f;
		public static final int slide_top_in = 0x7f050010;
		public static final int slide_top_out = 0x7f050011;
	}

	public static final class attr {
		public static final int bottomImage = 0x7f010013;
		public static final int btnNormalImage = 0x7f010015;
		public static final int btnPressedImage = 0x7f010014;
		public static final int footvisiable = 0x7f010023;
		public static final int frameImage = 0x7f010016;
		public static final int headvisiable = 0x7f010022;
		public static final int maskImage = 0x7f010017;
	}

	public static final class color {
		public static final int black = 0x7f0b0000;
		public static final int gray = 0x7f0b0004;
		public static final int red = 0x7f0b0016;
		public static final int selector_dialog_btn_text = 0x7f0b002d;
		public static final int trans_black_50 = 0x7f0b0027;
		public static final int transparent = 0x7f0b0028;
		public static final int white = 0x7f0b002c;
	}

	public static final class drawable {
		public static final int loading_01 = 0x7f020009;
		public static final int loading_02 = 0x7f02000a;
		public static final int loading_03 = 0x7f02000b;
		public static final int loading_04 = 0x7f02000c;
		public static final int loading_05 = 0x7f02000d;
		public static final int loading_06 = 0x7f02000e;
		public static final int loading_07 = 0x7f02000f;
		public static final int loading_08 = 0x7f020010;
		public static final int loading_09 = 0x7f020011;
		public static final int loading_10 = 0x7f020012;
		public static final int loading_11 = 0x7f020013;
		public static final int loading_12 = 0x7f020014;
		public static final int refresh_arrow_down = 0x7f020015;
		public static final int refresh_arrow_up = 0x7f020016;
		public static final int selector_dialog_bottom_bg = 0x7f02001b;
		public static final int switch_btn_bottom = 0x7f0200f0;
		public static final int switch_btn_frame = 0x7f0200f1;
		public static final int switch_btn_mask = 0x7f0200f2;
		public static final int switch_btn_pressed = 0x7f0200f3;
		public static final int switch_btn_unpressed = 0x7f0200f4;
	}

	public static final class id {
		public static final int first = 0x7f0c0086;
		public static final int foot_image_view = 0x7f0c00d6;
		public static final int foot_prog = 0x7f0c00d5;
		public static final int foot_text_view = 0x7f0c00d7;
		public static final int head_image_view = 0x7f0c00d8;
		public static final int head_prog = 0x7f0c00d9;
		public static final int head_text_view = 0x7f0c00da;
		public static final int img_tip = 0x7f0c00c7;
		public static final int line1 = 0x7f0c0087;
		public static final int line2 = 0x7f0c0089;
		public static final int ll_prog = 0x7f0c010c;
		public static final int second = 0x7f0c0088;
		public static final int textview = 0x7f0c00a1;
		public static final int third = 0x7f0c008a;
		public static final int tv_dlg_left = 0x7f0c00a6;
		public static final int tv_dlg_right = 0x7f0c00a7;
		public static final int tv_dlg_tip = 0x7f0c00a5;
		public static final int tv_tip = 0x7f0c010d;
		public static final int view01 = 0x7f0c00a2;
		public static final int view02 = 0x7f0c00a3;
		public static final int view03 = 0x7f0c00a4;
	}

	public static final class layout {
		public static final int dialog_operation = 0x7f04001a;
		public static final int dialog_text_bottom = 0x7f04001f;
		public static final int dialog_text_center = 0x7f040020;
		public static final int part_pull_foot = 0x7f040036;
		public static final int part_pull_head = 0x7f040037;
		public static final int part_pull_head_chat = 0x7f040038;
		public static final int view_tip = 0x7f040045;
		public static final int view_toast_tip = 0x7f040046;
	}

	public static final class raw {
		public static final int ringtone = 0x7f060001;
	}

	public static final class style {
		public static final int AppTheme = 0x7f090000;
		public static final int activity_fade = 0x7f090003;
		public static final int activity_fade_scale = 0x7f090004;
		public static final int activity_translate_bottom = 0x7f090005;
		public static final int btn_dialog = 0x7f090006;
		public static final int dialogBottom = 0x7f090007;
		public static final int dlg_common = 0x7f090008;
		public static final int dlg_full_screen = 0x7f090009;
		public static final int lv_common = 0x7f09000a;
		public static final int window_common = 0x7f09000c;
		public static final int window_fade = 0x7f09000d;
		public static final int window_fade_scale = 0x7f09000e;
		public static final int window_translate_bottom = 0x7f09000f;
		public static final int window_translate_left = 0x7f090010;
		public static final int window_translate_right = 0x7f090011;
		public static final int window_translate_top = 0x7f090012;
	}

	public static final class styleable {
		public static final int[] ItemSwitchButton = { 0x7f010013, 0x7f010014,
				0x7f010015, 0x7f010016, 0x7f010017 };
		public static final int ItemSwitchButton_bottomImage = 0;
		public static final int ItemSwitchButton_btnNormalImage = 2;
		public static final int ItemSwitchButton_btnPressedImage = 1;
		public static final int ItemSwitchButton_frameImage = 3;
		public static final int ItemSwitchButton_maskImage = 4;
		public static final int[] PullListView = { 0x7f010022, 0x7f010023 };
		public static final int PullListView_footvisiable = 1;
		public static final int PullListView_headvisiable = 0;
	}
}
