/*
 * Starts the app by jump value for three cleans and checks the class of the activity that each
 * value opens. AppStartTest.startByJump returns the activity reached.
 */
package com.bridazo.test.module.specificclean;

import static org.junit.Assert.assertEquals;

import com.bridazo.test.AppStartTest;
import com.bridazo.test.module.downloadsclean.DownloadsCleanActivity;
import com.bridazo.test.module.specificclean.qqclean.QQCleanActivity;
import com.bridazo.test.module.specificclean.wxclean.recommendrule.WeChatAnimatedGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WeChat, QQ and downloads cleans, opened as the app's notifications and tools open them. */
@RunWith(RobolectricTestRunner.class)
public class SpecificCleanJumpTest {

    @Test
    public void jumpsOpenTheWeChatGuideTheQQCleanAndTheDownloadsList() throws Exception {
        AppStartTest start = new AppStartTest();
        // One AppStartTest serves all three jumps in turn, and each jump is checked only by the
        // class it reaches.
        assertEquals(WeChatAnimatedGuideActivity.class, start.startByJump("EXTRA_VALUE_WE_CHAT_CLEAN").getClass());
        assertEquals(QQCleanActivity.class, start.startByJump("EXTRA_VALUE_QQ_CLEAN").getClass());
        assertEquals(DownloadsCleanActivity.class, start.startByJump("EXTRA_VALUE_CLEAN_DOWNLOAD").getClass());
    }
}
