/*
 * Sends a POST through ApiService.post, choosing the body at send time: the JSON string set by
 * upJson, or else the parameters as a URL-encoded form.
 */
package lib.android.timingbar.com.http.request;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * POST 请求：upJson 给出时提交 JSON，否则参数作为表单提交
 */
public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected Observable<ResponseBody> generateRequest(ApiService service) {
        RequestBody body;
        // A non-null json takes precedence and the parameters are then not sent; upJson(null)
        // restores form mode.
        if (json != null) {
            body = RequestBody.create(JSON, json);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            // No parameters give an empty form body.
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        return service.post(url, body);
    }
}
