/*
 * Converts a JSONObject into config objects by writing it back to a string and reading that with
 * one shared Gson instance.
 */
package unnamed;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 内容配置的 JSON 解析 */
class ConfigParser {
    private static final Gson GSON = new Gson();

    static ServerConfig parseServerConfig(JSONObject json) {
        return GSON.fromJson(json.toString(), ServerConfig.class);
    }

    /** 频道类型的附加配置里的频道列表，没有时为空列表 */
    static List<ChannelConfig.ChannelTab> parseChannels(JSONObject json) {
        // Parses the whole object as ChannelConfig, keeping only its channels.
        List<ChannelConfig.ChannelTab> channels = GSON.fromJson(json.toString(), ChannelConfig.class).getChannels();
        return channels != null ? channels : new ArrayList<>();
    }
}
