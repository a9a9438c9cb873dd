package com.lanvara.cookingadventure.resources;

public final class R {
    public static final class integer {
        public static final int google_play_services_version = 0x7f0c0003;
    }
}
