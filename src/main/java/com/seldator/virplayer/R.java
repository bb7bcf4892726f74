package com.seldator.virplayer;

public final class R {
    public static final class raw {
        public static final int distortion_vertex_shader = 2131558406;
        public static final int distortion_fragment_shader = 2131558405;
        public static final int scene_vertex_shader = 2131558437;
        public static final int scene_fragment_shader = 2131558436;
    }


    public static final class string {
        public static final int app_name = 2131623993;
        public static final int ijkplayer_dummy = 2131624184;
    }
}
