package com.bridazo.test.module.downloadsclean;

import com.bridazo.test.module.specificclean.wxclean.WeChatFileDetailActivity;

/**
 * The downloads clean: the file list of the WeChat clean's download type, which that screen shows
 * when no other type is asked for.
 */
public class DownloadsCleanActivity extends WeChatFileDetailActivity {
}
