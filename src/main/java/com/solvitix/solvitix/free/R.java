package com.solvitix.solvitix.free;

public final class R {
    public static final class anim {
        public static final int led_blinking_anim=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int default_button_bg_color=0x7f070000;
        public static final int default_button_secondary_bg_color=0x7f070001;
        public static final int default_button_text_color=0x7f070002;
        public static final int default_button_text=0x7f07000e;
        public static final int default_cell_background=0x7f07000f;
        public static final int default_inverted_button_text=0x7f070010;
        public static final int default_table_cell_add_text_color=0x7f070005;
        public static final int default_table_cell_background_even_color=0x7f070007;
        public static final int default_table_cell_background_even_pressed_color=0x7f070009;
        public static final int default_table_cell_background_odd_color=0x7f070006;
        public static final int default_table_cell_background_odd_pressed_color=0x7f070008;
        public static final int default_table_cell_stroke_even_color=0x7f07000b;
        public static final int default_table_cell_stroke_even_pressed_color=0x7f07000d;
        public static final int default_table_cell_stroke_odd_color=0x7f07000a;
        public static final int default_table_cell_stroke_odd_pressed_color=0x7f07000c;
        public static final int default_table_cell_text_color=0x7f070004;
        public static final int default_table_section_text_color=0x7f070003;
    }
    public static final class dimen {
        public static final int cell_corner_radius=0x7f080004;
        public static final int clear_button_h=0x7f080009;
        public static final int clear_button_w=0x7f080008;
        public static final int default_button_text_size=0x7f080005;
        public static final int edit_button_padding=0x7f080007;
        public static final int listPreferredItemHeightSmall=0x7f080013;
        public static final int listPreferredItemPaddingLeft=0x7f080014;
        public static final int listPreferredItemPaddingRight=0x7f080015;
        public static final int margin_half_small=0x7f08000a;
        public static final int margin_large=0x7f08000d;
        public static final int margin_medium=0x7f08000c;
        public static final int margin_small=0x7f08000b;
        public static final int padding_halfsmall=0x7f080000;
        public static final int padding_large=0x7f080003;
        public static final int padding_medium=0x7f080002;
        public static final int padding_small=0x7f080001;
        public static final int record_button_drawable_padding=0x7f080006;
        public static final int text_size_large=0x7f080011;
        public static final int text_size_medium=0x7f080010;
        public static final int text_size_small=0x7f08000f;
        public static final int text_size_timer_labels=0x7f080016;
        public static final int text_size_xlarge=0x7f080012;
        public static final int text_size_xsmall=0x7f08000e;
    }
    public static final class drawable {
        public static final int baby_sleeping=0x7f020000;
        public static final int clear_text_edit_field=0x7f020001;
        public static final int solvitix_logo=0x7f020002;
        public static final int common_bg=0x7f020003;
        public static final int common_bottom=0x7f020004;
        public static final int common_bottom_logo=0x7f020005;
        public static final int edit_icon=0x7f020006;
        public static final int edit_icon_pressed=0x7f020007;
        public static final int ic_action_search=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int intro_bg_stage1=0x7f02000a;
        public static final int intro_bg_stage1_ipad=0x7f02000b;
        public static final int intro_bg_stage2=0x7f02000c;
        public static final int intro_bg_stage2_ipad=0x7f02000d;
        public static final int intro_bg_stage3=0x7f02000e;
        public static final int intro_bg_stage3_ipad=0x7f02000f;
        public static final int intro_bg_stage4=0x7f020010;
        public static final int intro_bg_stage4_ipad=0x7f020011;
        public static final int lock_screen_art=0x7f020012;
        public static final int record_led_off=0x7f020013;
        public static final int record_led_on=0x7f020014;
        public static final int trash_icon_normal=0x7f020015;
        public static final int trash_icon_pressed=0x7f020016;
    }
    public static final class id {
        public static final int MainIntroViewFlipper=0x7f0d0001;
        public static final int MainViewSwitcher=0x7f0d0000;
        public static final int MixerView_AbsoluteLayout=0x7f0d0007;
        public static final int MixerView_BottomLogo=0x7f0d0009;
        public static final int MixerView_ClearTrack0Button=0x7f0d000f;
        public static final int MixerView_ClearTrack1Button=0x7f0d0015;
        public static final int MixerView_ClearTrack2Button=0x7f0d0016;
        public static final int MixerView_DeleteImageView=0x7f0d0050;
        public static final int MixerView_ImageView=0x7f0d0008;
        public static final int MixerView_RenameButton=0x7f0d0051;
        public static final int MixerView_RestoreToDefaultButton=0x7f0d0017;
        public static final int MixerView_SelectMixButton=0x7f0d000b;
        public static final int MixerView_TimerButton=0x7f0d0014;
        public static final int MixerView_TitleBarTextView=0x7f0d000c;
        public static final int MixerView_TitleParentLayout=0x7f0d000a;
        public static final int MixerView_Track0Button=0x7f0d000d;
        public static final int MixerView_Track0ParentLayout=0x7f0d0018;
        public static final int MixerView_Track0SeekBar=0x7f0d000e;
        public static final int MixerView_Track1Button=0x7f0d0010;
        public static final int MixerView_Track1ParentLayout=0x7f0d0019;
        public static final int MixerView_Track1SeekBar=0x7f0d0011;
        public static final int MixerView_Track2Button=0x7f0d0012;
        public static final int MixerView_Track2ParentLayout=0x7f0d001a;
        public static final int MixerView_Track2SeekBar=0x7f0d0013;
        public static final int RecordView_AbsoluteLayout=0x7f0d001c;
        public static final int RecordView_CancelButton=0x7f0d0021;
        public static final int RecordView_DeleteImageView=0x7f0d0022;
        public static final int RecordView_GapParentLayout=0x7f0d0029;
        public static final int RecordView_GapSeekbar=0x7f0d002c;
        public static final int RecordView_GapTextLabel=0x7f0d002a;
        public static final int RecordView_GapValueTextView=0x7f0d002b;
        public static final int RecordView_ImageView=0x7f0d001d;
        public static final int RecordView_ImageView2=0x7f0d001e;
        public static final int RecordView_LoopRecordingParentLayout=0x7f0d0026;
        public static final int RecordView_LoopRecordingTextView=0x7f0d0027;
        public static final int RecordView_LoopRecordingToggleButton=0x7f0d0028;
        public static final int RecordView_MixButton=0x7f0d0023;
        public static final int RecordView_PlayButton=0x7f0d0032;
        public static final int RecordView_RecordButton=0x7f0d002f;
        public static final int RecordView_RecordingNameEditText=0x7f0d0025;
        public static final int RecordView_RecordingNameLabel=0x7f0d0024;
        public static final int RecordView_SaveButton=0x7f0d0031;
        public static final int RecordView_TitleBarTextView=0x7f0d0020;
        public static final int RecordView_TitleParentLayout=0x7f0d001f;
        public static final int TableView_AbsoluteLayout=0x7f0d0033;
        public static final int TableView_BottomLogo=0x7f0d003b;
        public static final int TableView_ImageView=0x7f0d0034;
        public static final int TableView_ImageView2=0x7f0d0036;
        public static final int TableView_ListView=0x7f0d0035;
        public static final int TableView_TitleBarLeftButton=0x7f0d0038;
        public static final int TableView_TitleBarRightButton=0x7f0d003a;
        public static final int TableView_TitleBarTextView=0x7f0d0039;
        public static final int TableView_TitleParentLayout=0x7f0d0037;
        public static final int TimerView_AbsoluteLayout=0x7f0d003c;
        public static final int TimerView_BabySleepingImageView=0x7f0d0048;
        public static final int TimerView_CancelButton=0x7f0d004c;
        public static final int TimerView_ChangeMixButton=0x7f0d0042;
        public static final int TimerView_HoursTextView=0x7f0d0046;
        public static final int TimerView_ImageView=0x7f0d003d;
        public static final int TimerView_ImageView2=0x7f0d003e;
        public static final int TimerView_MinutesTextView=0x7f0d0047;
        public static final int TimerView_MixButton=0x7f0d003f;
        public static final int TimerView_PauseButton=0x7f0d004a;
        public static final int TimerView_RestartButton=0x7f0d004d;
        public static final int TimerView_ResumeButton=0x7f0d004b;
        public static final int TimerView_StartButton=0x7f0d004e;
        public static final int TimerView_TimePicker=0x7f0d0045;
        public static final int TimerView_TimeRemainingTextView=0x7f0d0041;
        public static final int TimerView_TimerDisplayRelativeLayout=0x7f0d0040;
        public static final int TrackSourceRow_EditImageView=0x7f0d004f;
        public static final int defaultTableRowText=0x7f0d0006;
        public static final int introImageView1=0x7f0d0002;
        public static final int introImageView2=0x7f0d0003;
        public static final int introImageView3=0x7f0d0004;
        public static final int introImageView4=0x7f0d0005;
        public static final int linearLayout1=0x7f0d0044;
        public static final int linearLayout2=0x7f0d002d;
        public static final int linearLayout3=0x7f0d002e;
        public static final int linearLayout4=0x7f0d0030;
        public static final int linearLayoutTimer=0x7f0d0043;
        public static final int menu_settings=0x7f0d0052;
        public static final int relativeLayout99=0x7f0d0049;
        public static final int scroller=0x7f0d001b;
    }
    public static final class integer {
        public static final int record_button_drawable_anim_duration=0x7f090000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int default_table_row=0x7f030001;
        public static final int mix_view=0x7f030002;
        public static final int record_view=0x7f030003;
        public static final int tableview=0x7f030004;
        public static final int timerview=0x7f030005;
        public static final int track_source_table_row=0x7f030006;
        public static final int user_mix_view=0x7f030007;
    }
    public static final class menu {
        public static final int activity_main=0x7f0c0000;
    }
    public static final class raw {
        public static final int tag_w_giggle_v1=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f0a001d;
        public static final int hello_world=0x7f0a001e;
        public static final int menu_settings=0x7f0a001f;
        public static final int title_activity_main=0x7f0a0020;
        public static final int my_mix=0x7f0a0021;
        public static final int tap_to_select=0x7f0a0022;
        public static final int unable_to_unarchive_mix_file_for_format=0x7f0a0023;
        public static final int file_error_alert_title=0x7f0a0024;
        public static final int unable_to_read_contents_of_file_path_msg_format=0x7f0a0025;
        public static final int invalid_duration_title=0x7f0a0026;
        public static final int invalid_duration_msg=0x7f0a0027;
        public static final int my_mixes=0x7f0a0029;
        public static final int select_mix=0x7f0a0028;
        public static final int standard_mixes=0x7f0a002b;
        public static final int my_recordings=0x7f0a002a;
        public static final int empty=0x7f0a002f;
        public static final int change_mix_name=0x7f0a0030;
        public static final int mix_creation_error_title=0x7f0a0031;
        public static final int mix_creation_error_msg=0x7f0a0032;
        public static final int delete_mix_title=0x7f0a0033;
        public static final int delete_mix_msg=0x7f0a0034;
        public static final int new_mix_name_title=0x7f0a0035;
        public static final int new_mix_name_msg=0x7f0a0036;
        public static final int new_mix_name_hint=0x7f0a0037;
        public static final int invalid_filename_title=0x7f0a0038;
        public static final int invalid_filename_msg_fmt=0x7f0a0039;
        public static final int invalid_filename_length=0x7f0a003a;
        public static final int overwrite_mix_title=0x7f0a003b;
        public static final int overwrite_mix_msg=0x7f0a003c;
        public static final int rename_failed_title=0x7f0a003d;
        public static final int unable_to_rename_mix_msg=0x7f0a003e;
        public static final int library=0x7f0a003f;
        public static final int library_error_title=0x7f0a0040;
        public static final int library_error_msg=0x7f0a0041;
        public static final int record_your_own=0x7f0a0042;
        public static final int add_my_own_mix=0x7f0a002c;
        public static final int cancel=0x7f0a001c;
        public static final int record=0x7f0a0047;
        public static final int save=0x7f0a001a;
        public static final int delete=0x7f0a0019;
        public static final int overwrite=0x7f0a001b;
        public static final int add_my_own_recording=0x7f0a002d;
        public static final int select_sound=0x7f0a002e;
        public static final int hours=0x7f0a0017;
        public static final int minutes=0x7f0a0018;
        public static final int delete_question_mark=0x7f0a0048;
        public static final int unable_to_delete_recording_msg=0x7f0a004a;
        public static final int file_error=0x7f0a004b;
        public static final int enter_recording_name=0x7f0a0043;
        public static final int recording_name=0x7f0a0044;
        public static final int loop_recording=0x7f0a0045;
        public static final int gap_between_loops_seconds_=0x7f0a0046;
        public static final int bt_empty=0x7f0a0000;
        public static final int bt_12_47_17=0x7f0a0001;
        public static final int bt_59=0x7f0a0002;
        public static final int bt_Button=0x7f0a0003;
        public static final int bt_Unhandled_View=0x7f0a0004;
        public static final int bt_cancel=0x7f0a0005;
        public static final int bt_change_mix=0x7f0a0006;
        public static final int bt_change_mix_name=0x7f0a0007;
        public static final int bt_delete=0x7f0a0008;
        public static final int bt_gap_between_loops__seconds__=0x7f0a0009;
        public static final int bt_loop_recording=0x7f0a000a;
        public static final int bt_my_recording___1=0x7f0a000b;
        public static final int bt_pause=0x7f0a000c;
        public static final int bt_play=0x7f0a000d;
        public static final int bt_record=0x7f0a000e;
        public static final int bt_recording_name_=0x7f0a000f;
        public static final int bt_restart=0x7f0a0010;
        public static final int bt_restore_to_default=0x7f0a0011;
        public static final int bt_resume=0x7f0a0012;
        public static final int bt_save=0x7f0a0013;
        public static final int bt_seaside_escape=0x7f0a0014;
        public static final int bt_start=0x7f0a0015;
        public static final int bt_timer=0x7f0a0016;
        public static final int are_you_sure_you_want_to_delete_this_recording_=0x7f0a0049;
        public static final int unable_to_create_directory_to_save_recorded_file_to_final_location_=0x7f0a004f;
        public static final int error=0x7f0a004d;
        public static final int recording_name_empty_msg=0x7f0a004e;
        public static final int my_recording_filename_fmt=0x7f0a004c;
        public static final int overwrite_question_mark=0x7f0a0050;
        public static final int overwrite_recording_=0x7f0a0051;
        public static final int unable_to_overwrite_recording_msg=0x7f0a0052;
        public static final int unable_to_copy_temporary_recorded_file_msg=0x7f0a0053;
        public static final int stop=0x7f0a0054;
        public static final int play=0x7f0a0055;
        public static final int premium_feature=0x7f0a0056;
        public static final int premium_feature_msg=0x7f0a0057;
        public static final int see_in_app_store=0x7f0a0058;
        public static final int com_crashlytics_android_build_id=0x7f0a0059;
    }
    public static final class style {
        public static final int AppTheme=0x7f0b0000;
    }
    public static final class xml {
        public static final int cell_bottom_even_drawable=0x7f050000;
        public static final int cell_bottom_odd_drawable=0x7f050001;
        public static final int cell_middle_even_drawable=0x7f050002;
        public static final int cell_middle_odd_drawable=0x7f050003;
        public static final int cell_single_even_drawable=0x7f050004;
        public static final int cell_single_odd_drawable=0x7f050005;
        public static final int cell_top_even_drawable=0x7f050006;
        public static final int cell_top_odd_drawable=0x7f050007;
        public static final int dark_progress_drawable=0x7f050008;
        public static final int dark_thumb_drawable=0x7f050009;
        public static final int default_button_background_drawable=0x7f05000a;
        public static final int default_button_secondary_background_drawable=0x7f05000b;
        public static final int edit_button_drawable=0x7f05000c;
        public static final int intermediate_drawable=0x7f05000d;
        public static final int progress_drawable=0x7f05000e;
        public static final int record_led_drawable=0x7f05000f;
        public static final int thumb_drawable=0x7f050010;
        public static final int trash_button_drawable=0x7f050011;
    }
}
