/*
 * Checks photo and file rules: perceptual hashes from PHashCalculator and the similarity limit in
 * PhotoScanTask, clarity and blur in ImageQualityHelper, the best pick in ImageInfoGroup,
 * screenshot detection by path, and BigFilesDataManager's file kinds. Photos are written with the
 * PhotoManagerTest helpers and decoded in native graphics mode so that real pixels are hashed.
 */
package com.drabevik.max.cleaner.booster.support;

import static com.bridazo.test.module.photomanager.PhotoManagerTest.writeFlatPhoto;
import static com.bridazo.test.module.photomanager.PhotoManagerTest.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bridazo.test.module.bigfiles.BigFilesDataManager;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;
import com.ihs.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRulesTest {

    /**
     * Builds an ImageInfo from a real file's size, modification time and path.
     */
    static ImageInfo image(File file) {
        return new ImageInfo(file.length(), file.lastModified(), file.getAbsolutePath());
    }

    /**
     * Builds an ImageInfo with only its three hash parts set, to test the bit-distance rule
     * without images.
     */
    static ImageInfo hashed(long part1, long part2, long part3) {
        ImageInfo image = new ImageInfo(1, 1, "/x");
        image.pHashPart1 = part1;
        image.pHashPart2 = part2;
        image.pHashPart3 = part3;
        return image;
    }

    @Test
    public void nearCopiesHashAlikeAndSimilarMeansAtMostThirtyDifferentBits() throws Exception {
        ImageInfo a = image(writePhoto("a.png", 1, 0));
        ImageInfo nearCopy = image(writePhoto("b.png", 1, 6));
        ImageInfo other = image(writePhoto("c.png", 2, 0));
        // Each photo must hash completely before similarity is compared.
        for (ImageInfo image : new ImageInfo[]{a, nearCopy, other}) {
            PHashCalculator.calculate(image);
            assertFalse(image.isHashIncomplete());
        }
        assertTrue(PhotoScanTask.isSimilar(a, nearCopy));
        assertFalse(PhotoScanTask.isSimilar(a, other));

        // 0x3FF sets 10 bits, so three parts differ by 30 bits in all and still match; 0x7FF makes
        // the last part differ by 11, 31 in all, which does not.
        assertTrue(PhotoScanTask.isSimilar(hashed(0, 0, 0), hashed(0x3FFL, 0x3FFL, 0x3FFL)));
        assertFalse(PhotoScanTask.isSimilar(hashed(0, 0, 0), hashed(0x3FFL, 0x3FFL, 0x7FFL)));
    }

    @Test
    public void aPhotoIsBlurryBelowAClarityOfOneHundred() throws Exception {
        ImageInfo flat = image(writeFlatPhoto("flat.png"));
        ImageInfo sharp = image(writePhoto("sharp.png", 1, 0));
        ImageQualityHelper.fillHash(flat);
        ImageQualityHelper.fillHash(sharp);
        // A flat image measures zero clarity and counts as blurry.
        assertEquals(0, flat.clarity);
        assertTrue(ImageQualityHelper.isBlurry(flat));
        assertFalse(ImageQualityHelper.isBlurry(sharp));

        ImageInfo measured = new ImageInfo(1, 1, "/x");
        // A fresh ImageInfo is not reported blurry, while 99 is and 100 is not, so the cut-off
        // sits just below 100.
        assertFalse(ImageQualityHelper.isBlurry(measured));
        measured.clarity = 99;
        assertTrue(ImageQualityHelper.isBlurry(measured));
        measured.clarity = 100;
        assertFalse(ImageQualityHelper.isBlurry(measured));
    }

    @Test
    public void aGroupKeepsItsClearestPhotoAndOfTwoEquallyClearTheLarger() {
        ImageInfo small = new ImageInfo(10, 1, "/small");
        ImageInfo large = new ImageInfo(20, 1, "/large");
        ImageInfo clear = new ImageInfo(5, 1, "/clear");
        // small and large tie at 300, so size decides: large at 20 beats small at 10.
        small.clarity = large.clarity = 300;
        clear.clarity = 900;
        ImageInfoGroup group = new ImageInfoGroup(0);
        group.addImage(small);
        group.addImage(large);
        assertSame(large, group.getBestImage());
        group.addImage(clear);
        // clear wins at 900 although at 5 it is the smallest file.
        assertSame(clear, group.getBestImage());
    }

    @Test
    public void screenshotsAreThePhotosWhosePathNamesThem() {
        assertTrue(ImageUtils.isScreenshot(new ImageInfo(1, 1, "/sdcard/Pictures/Screenshots/a.png")));
        assertTrue(ImageUtils.isScreenshot(new ImageInfo(1, 1, "/sdcard/DCIM/Screenshot_2020.jpg")));
        assertFalse(ImageUtils.isScreenshot(new ImageInfo(1, 1, "/sdcard/DCIM/Camera/a.jpg")));
    }

    @Test
    public void bigFilesAreSortedByExtensionAndOtherFilesByAge() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        BigFilesDataManager manager = BigFilesDataManager.getInstance();
        String[] names = {"a.MP4", "b.pdf", "c.mp3", "d.jpg", "e.bin"};
        // Expected kind for each name; a.MP4 shows the extension match ignores case, and e.bin
        // matches nothing, giving -1.
        int[] kinds = {0, 1, 2, 5, -1};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            file.createNewFile();
            assertEquals(kinds[i], manager.getFileType(new HSCommonFileCache(file)));
        }
        File old = new File(dir, "e.bin");
        // 31L keeps the product in long arithmetic, since 2,678,400,000 ms would overflow an int;
        // backdating e.bin by 31 days moves it from -1 to kind 4.
        old.setLastModified(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
        assertEquals(4, manager.getFileType(new HSCommonFileCache(old)));
    }
}
