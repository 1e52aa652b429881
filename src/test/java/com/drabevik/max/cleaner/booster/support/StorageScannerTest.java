package com.drabevik.max.cleaner.booster.support;

import static com.bridazo.test.module.photomanager.PhotoManagerTest.waitFor;
import static com.bridazo.test.module.photomanager.PhotoManagerTest.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bridazo.test.module.bigfiles.BigFilesDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageScannerTest {

    @Test
    public void countsTheSimilarPhotosAndTheBigFilesBytesForTheCardsThresholds() throws Exception {
        writePhoto("DCIM/a.png", 1, 0);
        writePhoto("DCIM/b.png", 1, 6);
        writePhoto("DCIM/c.png", 2, 0);
        File big = new File(Environment.getExternalStorageDirectory(), "Movies/big.mp4");
        big.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            out.setLength(BigFilesDataManager.MIN_SIZE);
        }
        StorageScanner scanner = StorageScanner.getInstance();
        scanner.beginRefresh();
        assertEquals(-1, scanner.getDuplicatePhotoCount());
        assertEquals(-1, scanner.getBigFilesSize());

        AtomicInteger finished = new AtomicInteger();
        scanner.scanDuplicatePhotos(finished::incrementAndGet);
        scanner.scanBigFiles(finished::incrementAndGet);
        waitFor(() -> finished.get() == 2);
        scanner.endRefresh();

        assertEquals(2, scanner.getDuplicatePhotoCount());
        assertTrue(scanner.getDuplicatePhotoCount() < scanner.getDuplicatePhotoThreshold());
        assertEquals(BigFilesDataManager.MIN_SIZE, scanner.getBigFilesSize());
        assertTrue(scanner.getBigFilesSize() / 1048576 < scanner.getBigFilesThresholdMb());

        scanner.beginRefresh();
        assertEquals(2, scanner.getDuplicatePhotoCount());
        scanner.markBigFilesCardClicked();
        assertEquals(-1, scanner.getBigFilesSize());
    }
}
