package com.lanvevio.immersion;

public final class R {
  public static final class raw {
    public static final int burgundy = 0x7F0D0000;
    public static final int charcoal = 0x7F0D0001;
    public static final int click = 0x7F0D0002;
    public static final int color_ramp_timer = 0x7F0D0003;
    public static final int darkgreen = 0x7F0D0004;
    public static final int efigs = 0x7F0D0007;
    public static final int efigs_sdf = 0x7F0D0008;
    public static final int gaze_cursor = 0x7F0D0009;
    public static final int gaze_cursor_cross = 0x7F0D000A;
    public static final int gaze_cursor_cross_hi = 0x7F0D000B;
    public static final int gaze_cursor_hi = 0x7F0D000C;
    public static final int gaze_cursor_timer = 0x7F0D000D;
    public static final int grey = 0x7F0D000E;
    public static final int loading_indicator = 0x7F0D0012;
    public static final int loading_tips = 0x7F0D0013;
    public static final int mustard = 0x7F0D0014;
    public static final int nav_arrow_down = 0x7F0D0015;
    public static final int orange = 0x7F0D0016;
    public static final int out_of_disk_space_warning = 0x7F0D0017;
    public static final int purple = 0x7F0D0023;
    public static final int scrollbar_base_horz = 0x7F0D0026;
    public static final int scrollbar_base_vert = 0x7F0D0027;
    public static final int scrollbar_thumb_horz = 0x7F0D0028;
    public static final int scrollbar_thumb_vert = 0x7F0D0029;
    public static final int seablue = 0x7F0D002A;
    public static final int sound_assets = 0x7F0D002B;
    public static final int sv_active_to_drag = 0x7F0D002C;
    public static final int sv_deselect = 0x7F0D002D;
    public static final int swipe_suggestion_arrow_down = 0x7F0D002E;
    public static final int swipe_suggestion_arrow_up = 0x7F0D002F;
    public static final int volume_bg = 0x7F0D0030;
    public static final int volume_icon = 0x7F0D0031;
    public static final int volume_tick_off = 0x7F0D0032;
    public static final int volume_tick_on = 0x7F0D0033;
    public static final int wrap_left = 0x7F0D0034;
  }
  public static final class style {
    public static final int AppBaseTheme = 0x7F0F000A;
    public static final int AppTheme = 0x7F0F000B;
  }
  public static final class string {
    public static final int font_name = 0x7F0E00DA;
    public static final int out_of_memory = 0x7F0E017A;
    public static final int swipe_to_browse = 0x7F0E020D;
  }
}
