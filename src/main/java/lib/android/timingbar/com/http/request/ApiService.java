/*
 * Two generic Retrofit calls whose path comes from each request via @Url; GET adds the map as
 * query pairs, POST sends the given body, and both return the raw body.
 */
package lib.android.timingbar.com.http.request;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 通用接口：地址由请求给出（相对 baseUrl 或完整地址）
 */
public interface ApiService {

    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

    @POST
    Observable<ResponseBody> post(@Url String url, @Body RequestBody body);
}
