package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * 参数提供者接口。
 */
public interface ExtraParamsProvider {
    /**
     * 提供一个字符串参数。
     * @param context 上下文
     * @param key 参数 key
     * @param defaultValue 默认值
     * @return 参数值
     */
    String getParameter(Context context, String key, String defaultValue);

    /**
     * 传入一个参数映射。
     * @param context 上下文
     * @param out 参数映射
     */
    void applyParameters(Context context, Map<String, ?> out);
}
