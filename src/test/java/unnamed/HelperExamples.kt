/*
 * Runs the content SDK and the colour parser end to end against the local test server and prints
 * what they give, asserting nothing. It initialises DPSdk, waits for any fetched config
 * (updateTime above zero), and prints its channels, primary colour and hot words. It then loads
 * one single card and waits for either callback. Finally it reads the config back from cache,
 * prints a parsed colour and stops the server.
 */
package unnamed

import android.widget.TextView
import com.airbnb.lottie.parser.moshi.JsonReader
import com.bramelix.qcjb.TestServer
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams
import com.bytedance.sdk.dp.IDPElement
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.garrilix.common.app.App
import okio.Buffer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * 应用里没有用到内容 SDK 和颜色解析，这里演示它们（不是测试）：
 *   mvn -B -q test -Dtest=HelperExamples
 */
@RunWith(RobolectricTestRunner::class)
class HelperExamples {
    @Test
    fun run() {
        val server = TestServer.start()
        val app = RuntimeEnvironment.getApplication() as App
        DPSdk.init(app, app)
        TestServer.awaitMain("内容配置") { Services.getFeedConfig().updateTime > 0 }
        val config = Services.getFeedConfig()
        println("内容配置: 频道 ${config.getChannelsByType("video").map { it.name }}, 单卡频道 ${config.getChannelsByType("video_single_card").map { it.name }}, 主色 ${config.colorPrimary}, 热词 ${config.hotWords}")

        val params = DPWidgetVideoSingleCardParams().apply {
            mScene = "demo"
            mCoverWidth = 300
            mCoverHeight = 200
            mListener = object : DPWidgetVideoSingleCardParams.Listener() {
                override fun onDPRequestSuccess(list: List<Map<String, Any>>) = println("卡片数据: ${list[0]}")
            }
        }
        // Set by both callbacks, so the wait below ends on failure as well as on success.
        var done = false
        DPSdk.factory().loadVideoSingleCard(params, object : IDPWidgetFactory.Callback {
            override fun onError(code: Int, msg: String) = println("卡片失败: $code $msg").also { done = true }
            override fun onSuccess(element: IDPElement) = println("卡片: ${(element.view as TextView).text}").also { done = true }
        })
        TestServer.awaitMain("卡片") { done }

        val cached = FeedConfig().apply { loadConfigFromCache() }
        println("缓存的配置: 频道 ${cached.getChannelsByType("video").map { it.name }}")

        val color = ColorParser.INSTANCE.parse(JsonReader.of(Buffer().writeUtf8("[1, 0.5, 0, 1]")), 1f)
        // [1, 0.5, 0, 1] parses to argb(255, 255, 127, 0), and toHexString gives ffff7f00, so the
        // line prints #ffff7f00.
        println("颜色 [1, 0.5, 0, 1] -> #${Integer.toHexString(color)}")
        server.stop()
    }
}
