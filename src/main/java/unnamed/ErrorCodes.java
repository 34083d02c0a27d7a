/*
 * Maps a request error code to a user message; codes other than -2 and -3 get the generic failure
 * text.
 */
package unnamed;

class ErrorCodes {
    static String getMessage(int code) {
        switch (code) {
            case -2:
                return "卡片参数未设置";
            case -3:
                return "暂无内容";
            default:
                return "请求失败";
        }
    }
}
