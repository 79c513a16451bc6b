/*
 * Holds what every request shares (address, optional per-request base address, parameters,
 * converter factories) and runs it. execute takes the result type from the callback's generic
 * superclass and calls onStart. Then, on an IO thread, it builds a Retrofit service, lets the
 * subclass's generateRequest issue the call and parses the body. Finally it delivers onSuccess or
 * onError and then onCompleted on the main thread. The self type R lets chained setters return the
 * subclass.
 */
package lib.android.timingbar.com.http.request;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import lib.android.timingbar.com.http.EasyHttp;
import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.exception.ApiException;
import lib.android.timingbar.com.http.module.HttpParams;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 请求的公共部分：地址、参数、转换器，execute 发出请求并在主线程回调
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    private static final String TAG = "EasyHttp";
    private static final Gson GSON = new Gson();

    protected final String url;
    protected String baseUrl;
    protected final HttpParams params = new HttpParams();
    private final List<Converter.Factory> converterFactories = new ArrayList<>();

    public BaseRequest(String url) {
        this.url = url == null ? "" : url;
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        // The unchecked cast holds while each subclass passes itself as R, as GetRequest and
        // PostRequest do.
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value) {
        this.params.put(key, value);
        return (R) this;
    }

    public R addConverterFactory(Converter.Factory factory) {
        if (factory != null) {
            converterFactories.add(factory);
        }
        return (R) this;
    }

    /**
     * Subclasses choose the HTTP method and body; this runs on the IO thread inside defer.
     */
    protected abstract Observable<ResponseBody> generateRequest(ApiService service);

    /**
     * 发出请求。返回的 Disposable 用于取消，取消后不再回调。
     */
    public <T> Disposable execute(final CallBack<T> callBack) {
        final Type type = resultType(callBack);
        // Called on the calling thread before subscription.
        callBack.onStart();
        // defer postpones building the service and call until subscription, so they run on the IO
        // thread and errors such as a missing base address reach onError. The parsed value is
        // wrapped in a one-element array because RxJava 2 rejects null items and Gson returns null
        // for a JSON null.
        return Observable.defer(() -> generateRequest(createService()))
                .map(body -> new Object[]{parse(body, type)})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Object[]>() {
                    @Override
                    public void onNext(Object[] result) {
                        callBack.onSuccess((T) result[0]);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request still ends with onCompleted, after onError.
                        callBack.onError(toApiException(e));
                        callBack.onCompleted();
                    }

                    @Override
                    public void onComplete() {
                        callBack.onCompleted();
                    }
                });
    }

    /**
     * A new Retrofit is built per execution over the shared OkHttpClient, with this request's base
     * address and converter factories.
     */
    private ApiService createService() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(EasyHttp.getOkHttpClient())
                .baseUrl(resolveBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        for (Converter.Factory factory : converterFactories) {
            builder.addConverterFactory(factory);
        }
        return builder.build().create(ApiService.class);
    }

    /**
     * 请求自带的 baseUrl，否则全局 baseUrl；完整地址的请求没有 baseUrl 时取其自身的主机。补齐结尾的 "/"。
     */
    private String resolveBaseUrl() {
        String base = baseUrl != null && baseUrl.length() > 0 ? baseUrl : EasyHttp.getBaseUrl();
        if (base == null || base.length() == 0) {
            HttpUrl full = HttpUrl.parse(url);
            if (full == null) {
                throw new IllegalArgumentException("no baseUrl for " + url);
            }
            // With no base anywhere, a full url supplies its own scheme, host and port with path /
            // and no query, and @Url then sets the path. A relative url with no base throws here,
            // which toApiException maps to SERVER_ERROR.
            return full.newBuilder().encodedPath("/").query(null).build().toString();
        }
        // Retrofit requires a base ending in /, so one is appended when missing.
        return base.endsWith("/") ? base : base + "/";
    }

    private Object parse(ResponseBody body, Type type) throws IOException, ApiException {
        // A failure while reading the body throws IOException, which becomes NETWORK_ERROR.
        String text = body.string();
        if (EasyHttp.isDebug()) {
            Log.d(TAG, url + " " + params + " -> " + text);
        }
        // String results skip JSON handling, so a body with success false still reaches onSuccess
        // as text.
        if (type == String.class) {
            return text;
        }
        JsonElement root = JsonParser.parseString(text);
        if (root.isJsonObject()) {
            JsonObject obj = root.getAsJsonObject();
            // Only an explicit false fails, while a missing or null success passes:
            // {"success":false,"msg":"x","code":5} gives an error with code 5 and message x.
            if (obj.has("success") && !obj.get("success").isJsonNull() && !obj.get("success").getAsBoolean()) {
                String msg = firstString(obj, "description", "msg", "message");
                int code = ApiException.SERVER_ERROR;
                try {
                    // A missing or non-numeric code throws and is ignored, leaving SERVER_ERROR.
                    code = obj.get("code").getAsInt();
                } catch (RuntimeException ignored) {
                }
                throw new ApiException(code, msg, msg, null);
            }
            if (obj.has("data")) {
                // When data is present only it is converted: {"success":true,"data":[1,2]} with T
                // as List<Integer> yields [1, 2]. Objects without data and non-object roots are
                // converted whole.
                root = obj.get("data");
            }
        }
        return GSON.fromJson(root, type);
    }

    private static String firstString(JsonObject obj, String... keys) {
        for (String key : keys) {
            JsonElement e = obj.get(key);
            if (e != null && e.isJsonPrimitive() && e.getAsString().length() > 0) {
                return e.getAsString();
            }
        }
        // Returns the first non-empty primitive among the keys in order, else a fixed default
        // message.
        return "请求失败";
    }

    private static ApiException toApiException(Throwable e) {
        // Server failures thrown by parse pass through unchanged.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            return new ApiException(code, e.getMessage(), "网络错误(" + code + ")", e);
        }
        if (e instanceof IOException) {
            return new ApiException(ApiException.NETWORK_ERROR, e.toString(), "网络连接失败，请检查网络", e);
        }
        // Malformed or mistyped JSON reported by Gson becomes PARSE_ERROR; anything else unmatched
        // becomes SERVER_ERROR.
        if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            return new ApiException(ApiException.PARSE_ERROR, e.toString(), "数据解析错误", e);
        }
        return new ApiException(ApiException.SERVER_ERROR, e.toString(), "请求失败", e);
    }

    /**
     * 回调类声明的 T；找不到时按 String 处理
     */
    private static Type resultType(Object callBack) {
        // Walks up from the callback's class to the first parameterized superclass, so both new
        // SimpleCallBack<User>() {} and an anonymous subclass of a named SimpleCallBack<User>
        // subclass resolve User.
        Type t = callBack.getClass().getGenericSuperclass();
        while (t instanceof Class && t != Object.class) {
            t = ((Class<?>) t).getGenericSuperclass();
        }
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            // A type variable or wildcard argument, or no parameterized superclass at all, falls
            // back to String, which delivers the raw body.
            if (arg instanceof Class || arg instanceof ParameterizedType || arg instanceof GenericArrayType) {
                return arg;
            }
        }
        return String.class;
    }
}
