/*
 * Posts card requests to the dp/card path through one shared instance and maps the two outcomes
 * onto a RequestCallback. An error passes the code and message with null as the third argument. A
 * success passes the parsed CardResponse.
 */
package unnamed;

import com.garrilix.common.network.NetworkRequest;

import java.util.Map;

import kotlin.Unit;

/** 向内容服务请求卡片，结果在主线程回调 */
class CardRepository {
    private static final CardRepository INSTANCE = new CardRepository();

    static CardRepository getInstance() {
        return INSTANCE;
    }

    /** 请求参数在调用时取出；extra 为附加参数，可为 null */
    void request(final RequestCallback<CardResponse> callback, CardRequestParams params, Map<String, Object> extra) {
        Map<String, Object> body = params.toMap();
        if (extra != null) {
            // putAll replaces existing keys, so extra entries override params with the same key.
            body.putAll(extra);
        }
        NetworkRequest.of(null).post("dp/card", body, CardResponse.class, new CallbackWrapper<CardResponse>(error -> {
            callback.onError(error.getCode(), error.getErrMsg(), null);
            return Unit.INSTANCE;
        }, data -> {
            callback.onSuccess(data);
            return Unit.INSTANCE;
        }));
    }
}
