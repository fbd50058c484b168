/*
 * Stand-in for RxHttp (com.github.liujingxing.rxhttp:rxhttp, which no reachable registry serves):
 * a JSON POST whose reply is parsed into a class, handing the work on to okhttp and gson; only the
 * members this project calls.
 */
package rxhttp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RxHttp {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static OkHttpClient client;

    private final String url;
    private final JsonObject body = new JsonObject();

    private RxHttp(String url) {
        this.url = url;
    }

    public static RxHttp postJson(String url) {
        return new RxHttp(url);
    }

    public RxHttp add(String key, Object value) {
        body.add(key, GSON.toJsonTree(value));
        return this;
    }

    /**
     * Sends the request when subscribed; a reply outside 2xx or one gson cannot read ends in
     * onError.
     */
    public <T> Observable<T> asClass(final Class<T> type) {
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(GSON.toJson(body), JSON))
                    .build();
            try (Response response = client().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " from " + url);
                }
                T result = GSON.fromJson(response.body().charStream(), type);
                if (result == null) {
                    throw new IOException("empty reply from " + url);
                }
                return result;
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
