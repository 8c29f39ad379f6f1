package com.privovan.epubreader.helper;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The licence check in front of the reader: a downloaded book whose licence is not there is not
 * opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookFileStoreTest {

    @Test
    public void bookWithoutItsLicenceIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File epub = new File(app.getFilesDir(), "unit9.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub));
        zip.putNextEntry(new ZipEntry("mimetype"));
        zip.write("application/epub+zip".getBytes("UTF-8"));
        zip.close();
        String licence = new File(app.getFilesDir(), "unit9.lic").getAbsolutePath();

        assertNull(new BookFileStore(app).loadBook(epub.getAbsolutePath(), licence, false, false, "unit-9"));
    }
}
