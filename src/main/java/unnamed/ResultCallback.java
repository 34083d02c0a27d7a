/*
 * Failure gives a message and success gives the data as a string, both together with the code.
 */
package unnamed;

/** 请求回调：成功和失败都带应答码 */
public interface ResultCallback {
    void onFail(int code, String msg);

    void onSuccess(int code, String data);
}
