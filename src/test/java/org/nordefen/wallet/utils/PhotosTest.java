package org.nordefen.wallet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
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

    @Test
    public void newestPhotoUri() {
        assertNull(Photos.queryLatelyPhotoFileUri(context));
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Photos.saveSignImage(context, "album", "old.jpg", bitmap);
        Uri newest = Photos.saveSignImage(context, "album", "new.jpg", bitmap);
        ContentValues older = new ContentValues();
        older.put(MediaStore.Images.ImageColumns.DATE_ADDED, 1);
        context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, older,
                MediaStore.Images.ImageColumns.DISPLAY_NAME + " = ?", new String[]{"old.jpg"});
        assertEquals(newest, Photos.queryLatelyPhotoFileUri(context));
    }

    @Test
    public void scansFilesIntoTheMediaLibrary() {
        Photos.scanSinglePhotoFile(context, "/sdcard/DCIM/a.jpg", null);
        Photos.scanMultiPhotoFile(context, new String[]{"/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.png"}, new String[]{"image/jpeg", "image/png"}, null);
        assertEquals(Set.of("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.png"), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(Set.of("image/jpeg", "image/png"), ShadowMediaScannerConnection.getSavedMimeTypes());
    }
}
