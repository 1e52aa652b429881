// Stand-in for the content SDK's R (the SDK can't be had): the names of the SDK resources the feed
// code uses, pointing at the app's copies of them in src/main/res.
package com.bytedance.sdk.dp;

public final class R {
    public static final class anim {
        public static final int ttdp_anim_comment_in = com.bridazo.test.R.anim.ttdp_anim_comment_in;
        public static final int ttdp_anim_comment_out = com.bridazo.test.R.anim.ttdp_anim_comment_out;
    }
    public static final class color {
        public static final int ttdp_draw_comment_error_btn_color = com.bridazo.test.R.color.ttdp_draw_comment_error_btn_color;
        public static final int ttdp_webview_error_text_color = com.bridazo.test.R.color.ttdp_webview_error_text_color;
        public static final int ttdp_white_color = com.bridazo.test.R.color.ttdp_white_color;
    }
    public static final class dimen {
        public static final int ttdp_news_big_image_height = com.bridazo.test.R.dimen.ttdp_news_big_image_height;
        public static final int ttdp_news_small_image_width = com.bridazo.test.R.dimen.ttdp_news_small_image_width;
        public static final int ttdp_news_three_image_height = com.bridazo.test.R.dimen.ttdp_news_three_image_height;
    }
    public static final class drawable {
        public static final int ttdp_close = com.bridazo.test.R.drawable.ttdp_close;
        public static final int ttdp_head = com.bridazo.test.R.drawable.ttdp_head;
        public static final int ttdp_shape_draw_error_btn_white_bg = com.bridazo.test.R.drawable.ttdp_shape_draw_error_btn_white_bg;
    }
    public static final class id {
        public static final int ttdp_detail_video_ad1 = com.bridazo.test.R.id.ttdp_detail_video_ad1;
        public static final int ttdp_detail_video_ad2 = com.bridazo.test.R.id.ttdp_detail_video_ad2;
        public static final int ttdp_detail_video_ad_back = com.bridazo.test.R.id.ttdp_detail_video_ad_back;
        public static final int ttdp_detail_video_ad_close_btn = com.bridazo.test.R.id.ttdp_detail_video_ad_close_btn;
        public static final int ttdp_detail_video_ad_layout = com.bridazo.test.R.id.ttdp_detail_video_ad_layout;
        public static final int ttdp_detail_video_ad_logo = com.bridazo.test.R.id.ttdp_detail_video_ad_logo;
        public static final int ttdp_detail_video_ad_title = com.bridazo.test.R.id.ttdp_detail_video_ad_title;
        public static final int ttdp_detail_video_avatar = com.bridazo.test.R.id.ttdp_detail_video_avatar;
        public static final int ttdp_detail_video_close = com.bridazo.test.R.id.ttdp_detail_video_close;
        public static final int ttdp_detail_video_container = com.bridazo.test.R.id.ttdp_detail_video_container;
        public static final int ttdp_detail_video_layout = com.bridazo.test.R.id.ttdp_detail_video_layout;
        public static final int ttdp_detail_video_look_more = com.bridazo.test.R.id.ttdp_detail_video_look_more;
        public static final int ttdp_detail_video_name = com.bridazo.test.R.id.ttdp_detail_video_name;
        public static final int ttdp_detail_video_player = com.bridazo.test.R.id.ttdp_detail_video_player;
        public static final int ttdp_detail_video_ptime = com.bridazo.test.R.id.ttdp_detail_video_ptime;
        public static final int ttdp_detail_video_related_view = com.bridazo.test.R.id.ttdp_detail_video_related_view;
        public static final int ttdp_detail_video_scroller_layout = com.bridazo.test.R.id.ttdp_detail_video_scroller_layout;
        public static final int ttdp_detail_video_title = com.bridazo.test.R.id.ttdp_detail_video_title;
        public static final int ttdp_detail_video_web_comment = com.bridazo.test.R.id.ttdp_detail_video_web_comment;
        public static final int ttdp_detail_video_web_comment_error = com.bridazo.test.R.id.ttdp_detail_video_web_comment_error;
        public static final int ttdp_draw_comment_close = com.bridazo.test.R.id.ttdp_draw_comment_close;
        public static final int ttdp_draw_comment_container = com.bridazo.test.R.id.ttdp_draw_comment_container;
        public static final int ttdp_draw_comment_container_layout = com.bridazo.test.R.id.ttdp_draw_comment_container_layout;
        public static final int ttdp_draw_comment_error_view = com.bridazo.test.R.id.ttdp_draw_comment_error_view;
        public static final int ttdp_draw_comment_out = com.bridazo.test.R.id.ttdp_draw_comment_out;
        public static final int ttdp_draw_comment_swipeback = com.bridazo.test.R.id.ttdp_draw_comment_swipeback;
        public static final int ttdp_draw_comment_title = com.bridazo.test.R.id.ttdp_draw_comment_title;
        public static final int ttdp_draw_comment_web = com.bridazo.test.R.id.ttdp_draw_comment_web;
        public static final int ttdp_loading_view = com.bridazo.test.R.id.ttdp_loading_view;
        public static final int ttdp_news_full_ad_button_text = com.bridazo.test.R.id.ttdp_news_full_ad_button_text;
        public static final int ttdp_news_tv_video_duration = com.bridazo.test.R.id.ttdp_news_tv_video_duration;
        public static final int ttdp_news_video_image = com.bridazo.test.R.id.ttdp_news_video_image;
    }
    public static final class layout {
        public static final int ttdp_frag_detail_video = com.bridazo.test.R.layout.ttdp_frag_detail_video;
        public static final int ttdp_frag_draw_comment = com.bridazo.test.R.layout.ttdp_frag_draw_comment;
        public static final int ttdp_item_news_small_video = com.bridazo.test.R.layout.ttdp_item_news_small_video;
        public static final int ttdp_item_news_video = com.bridazo.test.R.layout.ttdp_item_news_video;
    }
    public static final class string {
        public static final int ttdp_report_no_network_tip = com.bridazo.test.R.string.ttdp_report_no_network_tip;
        public static final int ttdp_str_comment_count = com.bridazo.test.R.string.ttdp_str_comment_count;
        public static final int ttdp_str_copy_success = com.bridazo.test.R.string.ttdp_str_copy_success;
        public static final int ttdp_str_draw_comment_error = com.bridazo.test.R.string.ttdp_str_draw_comment_error;
        public static final int ttdp_str_no_network_tip = com.bridazo.test.R.string.ttdp_str_no_network_tip;
        public static final int ttdp_str_no_wifi_tip = com.bridazo.test.R.string.ttdp_str_no_wifi_tip;
    }
}
