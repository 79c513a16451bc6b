package lib.android.selriza.com.http;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623991;
        public static final int ic_launcher_round = 2131623992;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820596;

        private string() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099787;
        public static final int colorPrimary = 2131099788;
        public static final int colorPrimaryDark = 2131099789;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131231032;
        public static final int ic_launcher_foreground = 2131231033;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int activity_main;

        static {
            activity_main = 2131492910;
        }

        private layout() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131886091;

        private style() {
        }
    }
}
