// Stand-in for Fast Android Networking's request and its builder: real HTTP through OkHttp, every
// listener call posted to the Android main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.IOException;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    public static class Builder {
        private final Request.Builder request;
        private final boolean post;
        private RequestBody body = RequestBody.create(new byte[0]);

        Builder(String url, boolean post) {
            request = new Request.Builder().url(url);
            this.post = post;
        }

        public Builder addHeaders(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        // The tag and the priority change nothing here: the app never cancels by tag.
        public Builder setTag(Object tag) {
            return this;
        }

        public Builder setPriority(Priority priority) {
            return this;
        }

        public Builder addJSONObjectBody(JSONObject json) {
            body = RequestBody.create(json.toString(), JSON);
            return this;
        }

        public ANRequest build() {
            return new ANRequest(post ? request.post(body).build() : request.build());
        }
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        fetch(JSONObject::new, listener::onResponse, listener::onError);
    }

    public void getAsJSONArray(JSONArrayRequestListener listener) {
        fetch(JSONArray::new, listener::onResponse, listener::onError);
    }

    private interface Parser<T> {
        T parse(String body) throws JSONException;
    }

    private <T> void fetch(Parser<T> parser, Consumer<T> onResponse, Consumer<ANError> onError) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> onError.accept(new ANError(null, "connectionError", e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string(); // reads and closes the body
                if (!response.isSuccessful()) {
                    // The HTTP status code is not passed to ANError here, while the library's
                    // ANError reports it through getErrorCode for a server error response.
                    onMain(() -> onError.accept(new ANError(body, "responseFromServerError", null)));
                    return;
                }
                try {
                    T parsed = parser.parse(body);
                    onMain(() -> onResponse.accept(parsed));
                } catch (JSONException e) {
                    onMain(() -> onError.accept(new ANError(body, "parseError", e)));
                }
            }
        });
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
