package org.nordefen.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.nordefen.wallet.download.DownloadService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the host's part for the tests and the start: the device's calendar, the binding of
 * DownloadService, and the version address, which the JVM's hosts file (jdk.net.hosts.file) points
 * at this machine, answered over HTTPS on port 443 with a certificate this JVM trusts.
 */
public final class Host {
    /**
     * The version address lives once per JVM, beside every sandbox's class loader, so its reply
     * and the last request it took are kept in system properties.
     */
    private static final String REPLY = "host.versionReply", REQUEST = "host.versionRequest", STARTED = "host.versionServer";

    private Host() {
    }

    /** Registers the calendar provider and starts the version address once. */
    public static void install() throws Exception {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        synchronized (System.class) {
            if (System.getProperty(STARTED) == null) {
                startVersionServer();
                System.setProperty(STARTED, "443");
            }
        }
    }

    private static void startVersionServer() throws Exception {
        HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).build();
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("api.nordefen.org").signedBy(root).build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("host-root", root.certificate());
        File store = File.createTempFile("host-trust", ".p12");
        store.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(store)) {
            trust.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(cert, root.certificate()).build();
        MockWebServer server = new MockWebServer();
        server.useHttps(serverCerts.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"/api/v2/system/version".equals(request.getPath())) return new MockResponse().setResponseCode(404);
                System.setProperty(REQUEST, request.getBody().readUtf8());
                String reply = System.getProperty(REPLY);
                return reply == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(reply);
            }
        });
        server.start(InetAddress.getByName("api.nordefen.org"), 443);
    }

    /** What the version address answers from now on; null answers 404. */
    public static void setVersionReply(String json) {
        if (json == null) System.clearProperty(REPLY);
        else System.setProperty(REPLY, json);
    }

    public static String lastVersionRequest() {
        return System.getProperty(REQUEST);
    }

    /** Starts MainActivity as the launcher would. */
    public static ActivityController<MainActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Binds DownloadService as Android would: the service is created and answers the bind. */
    public static DownloadService prepareDownloadService() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.new DownloadBinder());
        return service;
    }

    /** Hands the service the bind intent the app sent, once the app has bound it. */
    public static Intent deliverBind(DownloadService service) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent != null) {
            service.onBind(intent);
        }
        return intent;
    }

    /** Runs the main looper until the condition holds, for at most five seconds or the time given. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 5000);
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
