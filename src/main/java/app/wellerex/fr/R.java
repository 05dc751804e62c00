package app.wellerex.fr;

public final class R {

    private R() {
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 0x7f050035;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0f001c;
        public static int urlapi = 0x7f0f004d;
        public static int urlsiteweb = 0x7f0f004e;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0002;

        public static int ic_launcher_round = 0x7f0d0004;

        public static int ic_banner = 0x7f0d0000;
        public static int ic_banner_foreground = 0x7f0d0001;
        public static int ic_launcher_foreground = 0x7f0d0003;
    }

    public static final class style {
        private style() {}

        public static int Theme_WelleRex = 0x7f100127;
    }

    public static final class drawable {
        private drawable() {}
        public static int app_item_selector = 0x7f07004f;
    }

    public static final class layout {
        private layout() {}
        public static int detail_webview_description = 0x7f0c001f;
        public static int activity_main = 0x7f0c001c;
        public static int detail_activity = 0x7f0c001e;
    }

    public static final class dimen {
        private dimen() {}
        public static int lb_browse_title_height = 0x7f060095;
        public static int lb_browse_title_icon_height = 0x7f060096;
        public static int lb_browse_title_icon_max_width = 0x7f060097;
    }

    public static final class id {
        private id() {}
        public static int description_webview = 0x7f09007f;
        public static int main_browse_fragment = 0x7f0900f3;
        public static int detail_fragment = 0x7f090080;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 0x7f130000;
    }
}
