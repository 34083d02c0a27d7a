/*
 * Static entry point of the content SDK, and start must run before any getter, since each returns
 * null until then. Start opens two u1180 stores and loads the cached feed config so settings exist
 * before the network answers. It then posts the host's parameters to "dp/config" and hands a
 * usable reply to FeedConfig. The factory builds a fresh single-card presenter for every widget
 * request.
 */
package unnamed;

import android.content.Context;

import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.by.u1180;
import com.garrilix.common.network.NetworkRequest;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * 内容 SDK 的服务入口：本地存储、设置、内容配置和组件工厂。start 之后才能使用。
 */
public class Services {
    private static Context context;
    private static u1180 store;
    private static u1180 settings;
    private static FeedConfig feedConfig;

    /**
     * 读取缓存的内容配置，再带上宿主提供的参数向内容服务拉取配置，拉到后应用并写回缓存。
     */
    public static void start(Context ctx, ExtraParamsProvider provider) {
        // Only the application context is kept, so the static field does not hold an Activity.
        context = ctx.getApplicationContext();
        store = new u1180(context, "dp_store");
        settings = new u1180(context, "dp_settings");
        feedConfig = new FeedConfig();
        feedConfig.loadConfigFromCache();
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", provider.getParameter(context, "user_id", ""));
        // user_id goes in first, so applyParameters can add keys or replace it.
        provider.applyParameters(context, params);
        // A failed request does nothing, leaving the cached config in use.
        NetworkRequest.of(null).post("dp/config", params, JsonObject.class, new CallbackWrapper<JsonObject>(error -> Unit.INSTANCE, data -> {
            org.json.JSONObject json = com.bytedance.sdk.dp.proguard.by.u14dd.ᥥ(String.valueOf(data));
            // A null result here skips the update.
            if (json != null) {
                feedConfig.applyServerConfig(true, json, ConfigParser.parseServerConfig(json));
            }
            return Unit.INSTANCE;
        }));
    }

    static u1180 getStore() {
        return store;
    }

    static u1180 getSettings() {
        return settings;
    }

    static FeedConfig getFeedConfig() {
        return feedConfig;
    }

    static Context getContext() {
        return context;
    }

    public static IDPWidgetFactory factory() {
        return (params, callback) -> {
            VideoSingleCardPresenter presenter = new VideoSingleCardPresenter();
            presenter.setup(1, params, "single_card");
            presenter.load(callback);
        };
    }
}
