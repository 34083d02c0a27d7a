/*
 * A two-method callback that passes a status code on success and an error code on failure.
 */
package unnamed;

/** 请求回调：成功带数据和应答码，失败带提示和错误码 */
public interface Callback<T> {
    void onSuccess(T data, int code);

    void onFail(String msg, int errorCode);
}
