/*
 * Issues a GET by handing the stored parameter map to ApiService.get as query pairs added to the
 * request address.
 */
package lib.android.timingbar.com.http.request;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * GET 请求，参数拼在地址上
 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Observable<ResponseBody> generateRequest(ApiService service) {
        return service.get(url, params.urlParamsMap);
    }
}
