package kale.adapter;

public final class R {
    public static final class layout {
        public static final int item_empty_default = 2131361960;

        public static final int view_load_empty = 2131362065;

        public static final int view_load_load_all = 2131362066;

        public static final int view_load_load_more = 2131362067;

        public static final int view_load_loading = 2131362068;

        public static final int view_load_pull_to_load = 2131362069;
    }

    public static final class id {
        public static final int item_type = 2131231012;

        public static final int rv_with_footer_loading_progress = 2131231297;

        public static final int tag_item = 2131231362;

        public static final int text = 2131231367;

        public static final int tv_empty_default = 2131231502;

        public static final int tv_loading = 2131231513;
    }
}
