/*
 * Tests Photos against Robolectric's media store and media scanner shadow: the newest image query
 * and the scan calls for one or several files.
 */
package org.nordefen.wallet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Uri addImage(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void newestPhotoUri() throws InterruptedException {
        // With no images in the store the query gives null.
        assertNull(Photos.queryLatelyPhotoFileUri(context));
        addImage("old.jpg");
        Thread.sleep(1100);     // the media store sets DATE_ADDED itself, to the insert's second
        Uri newest = addImage("new.jpg");
        // Between two images, the one with the later DATE_ADDED is returned.
        assertEquals(newest, Photos.queryLatelyPhotoFileUri(context));
    }

    @Test
    public void scansFilesIntoTheMediaLibrary() {
        Photos.scanSinglePhotoFile(context, "/sdcard/DCIM/a.jpg", null);
        Photos.scanMultiPhotoFile(context, new String[]{"/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.png"}, new String[]{"image/jpeg", "image/png"}, null);
        // Paths from both the single-file and the multi-file call end up in the scanner shadow.
        assertEquals(Set.of("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.png"), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(Set.of("image/jpeg", "image/png"), ShadowMediaScannerConnection.getSavedMimeTypes());
    }
}
