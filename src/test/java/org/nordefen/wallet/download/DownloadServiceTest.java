/*
 * Tests DownloadService on its own: bind needs a download address and enqueues one download
 * manager request for it, destroy shuts the polling executor down, and the download handler turns
 * each ProgressBean status into listener calls. Messages are sent to the handler and only reach
 * the listener once the main looper idles.
 */
package org.nordefen.wallet.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void bindNeedsAnAddressAndNamesTheFileAfterIt() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // A bind intent without an address throws; with an address, one request is enqueued and
        // the address is kept.
        assertThrows(RuntimeException.class, () -> service.onBind(new Intent()));
        service.onBind(new Intent().putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, "https://example.org/files/app-1.apk"));
        DownloadManager manager = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("https://example.org/files/app-1.apk", service.getDownloadUrl());
    }

    @Test
    public void destroyStopsThePolling() throws Exception {
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        controller.get().onBind(new Intent().putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, "https://example.org/files/app-1.apk"));
        controller.destroy();
        // The executor is private, so it is read by reflection; renaming the field breaks this
        // test.
        Field executor = DownloadService.class.getDeclaredField("scheduledExecutorService");
        executor.setAccessible(true);
        assertTrue(((ExecutorService) executor.get(controller.get())).isShutdown());
    }

    @Test
    public void statusReachesTheListener() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        List<String> events = new ArrayList<>();
        service.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(float fraction) {
                events.add("progress " + fraction);
            }

            @Override
            public void onfail() {
                events.add("fail");
            }

            @Override
            public void onSuc(String path) {
                events.add("done " + path);
            }
        });
        // Each row is progress, total and status. Pending with -1 gives nothing, running with a
        // total of 0 gives nothing, 30 of 120 gives 0.25, failure gives fail, and success at 120
        // of 120 gives progress 1.0 but no done event.
        int[][] beans = {
                {-1, 100, DownloadManager.STATUS_PENDING},
                {30, 0, DownloadManager.STATUS_RUNNING},
                {30, 120, DownloadManager.STATUS_RUNNING},
                {0, 0, DownloadManager.STATUS_FAILED},
                {120, 120, DownloadManager.STATUS_SUCCESSFUL}};
        for (int[] bean : beans) {
            service.getDownLoadHandler().obtainMessage(DownloadService.HANDLE_DOWNLOAD, new ProgressBean(bean[0], bean[1], bean[2])).sendToTarget();
        }
        // A message whose what is 0 instead of HANDLE_DOWNLOAD is ignored.
        service.getDownLoadHandler().obtainMessage(0, new ProgressBean(1, 2, DownloadManager.STATUS_RUNNING)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("progress 0.25", "fail", "progress 1.0"), events);
    }
}
