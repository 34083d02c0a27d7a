/*
 * Robolectric tests of the content SDK's feed configuration and its single video card loading, run
 * against the local test server. setUp starts the server and initialises DPSdk with the App as
 * both context and extra-params provider. It then blocks until the shared feed config carries the
 * expected update time, so every test begins with the fetched config applied. Card results arrive
 * through two paths, the factory Callback and the params Listener; both append to events, and the
 * assertions check their order. flushCacheWrites must run before a test reads the cache back.
 */
package unnamed

import android.widget.TextView
import com.bramelix.qcjb.TestServer
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams
import com.bytedance.sdk.dp.IDPElement
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.garrilix.common.app.App
import com.garrilix.common.network.NetworkRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ApiServer
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class ContentSdkTest {

    private lateinit var server: ApiServer
    /**
     * Log of callback and listener calls as strings; on success the callback's entry comes before
     * the listener's.
     */
    private val events = mutableListOf<String>()
    private var element: IDPElement? = null

    private val callback = object : IDPWidgetFactory.Callback {
        override fun onError(code: Int, msg: String) {
            events += "error $code $msg"
        }

        override fun onSuccess(e: IDPElement) {
            element = e
            events += "success"
        }
    }

    /**
     * The 300×200 cover size shows up in the cover URL the listener receives, as ?w=300&h=200.
     */
    private val params = DPWidgetVideoSingleCardParams().apply {
        mScene = "home"
        mCoverWidth = 300
        mCoverHeight = 200
        mListener = object : DPWidgetVideoSingleCardParams.Listener() {
            override fun onDPRequestSuccess(list: List<Map<String, Any>>) {
                events += "listener ${list[0]["title"]} ${list[0]["cover_list"]}"
            }

            override fun onDPRequestFail(code: Int, msg: String, map: Map<String, Any>?) {
                events += "listener fail $code $map"
            }
        }
    }

    @Before
    fun setUp() {
        server = TestServer.start()
        val app = RuntimeEnvironment.getApplication() as App
        DPSdk.init(app, app)
        // Waits on the exact updateTime so that no test starts while the shared config still holds
        // something else, such as the defaults.
        TestServer.awaitMain("内容配置") { Services.getFeedConfig().updateTime == 1765843200000 }
    }

    @After
    fun tearDown() = server.stop()

    private fun flushCacheWrites() {
        // Queues an empty task and waits for it to run. This assumes TaskExecutor runs tasks in
        // submission order, so cache writes queued earlier by start-up have finished.
        val done = CountDownLatch(1)
        TaskExecutor.getInstance().execute(object : Task() {
            override fun run() = done.countDown()
        })
        done.await()
    }

    private fun names(tabs: List<ChannelConfig.ChannelTab>) = tabs.map { it.name }

    @Test
    fun serverConfigIsCachedAndReadBackWithItsChannels() {
        flushCacheWrites()
        // A fresh FeedConfig rather than the shared one, so everything asserted here comes from
        // the cache alone.
        val cached = FeedConfig()
        cached.loadConfigFromCache()
        assertEquals(listOf("推荐", "视频", "健康", "养生"), names(cached.getChannelsByType("video")))
        assertEquals(listOf("运动"), names(cached.getChannelsByType("video_single_card")))
        assertEquals("#2bb673", cached.colorPrimary)
        assertEquals("#f04142", cached.colorTab)
        assertEquals(listOf("健步走", "早睡早起"), cached.hotWords)
        assertEquals(10, cached.maxCacheItems)
        // Each size is 800 × 1024 × 1024 = 838,860,800 bytes, well under Int's 2,147,483,647, so
        // the Int list compares without overflow.
        assertEquals(List(4) { 800 * 1024 * 1024 }, listOf(cached.listCacheBytes, cached.videoCacheBytes, cached.feedCacheBytes, cached.detailCacheBytes))
    }

    @Test
    fun unreadableCacheKeepsTheDefaultTabs() {
        flushCacheWrites()
        // Passes cfg_data and a text that is not a config to the store's ῗ; loading must then fall
        // back to the defaults.
        Services.getStore().ῗ("cfg_data", "不是配置")
        val cached = FeedConfig()
        cached.loadConfigFromCache()
        // The default tabs: 30 video channels, starting with 推荐.
        assertEquals(30, cached.getChannelsByType("video").size)
        assertEquals("推荐", cached.getChannelsByType("video")[0].name)
    }

    @Test
    fun singleCardWidgetShowsTheNextCardEachLoad() {
        // One load gives two events: the callback's success, then the listener with the first
        // card's title and its sized cover list. The element's view is a TextView whose text joins
        // the title and a second text with " · ".
        DPSdk.factory().loadVideoSingleCard(params, callback)
        TestServer.awaitMain("卡片") { events.size == 2 }
        assertEquals(listOf("success", "listener 饭后散步多久最合适 [https://cdn.example.com/cover/7001.jpg?w=300&h=200]"), events)
        assertEquals("饭后散步多久最合适 · 健康小课堂", (element!!.view as TextView).text.toString())

        events.clear()
        // Loading the same params again must serve the next card, not repeat the first.
        DPSdk.factory().loadVideoSingleCard(params, callback)
        TestServer.awaitMain("下一张卡片") { events.size == 2 }
        assertTrue(events[1], events[1].startsWith("listener 每天一万步的正确走法"))
    }

    @Test
    fun popCardWithNoCardsReportsMinus3ToTheCallerOnly() {
        val presenter = VideoSingleCardPresenter()
        // Set up with 0 and "pop", with no card available: only the callback hears error -3 and
        // the listener gets nothing, so events holds exactly one entry.
        presenter.setup(0, params, "pop")
        presenter.load(callback)
        TestServer.awaitMain("无卡片") { events.isNotEmpty() }
        assertEquals(listOf("error -3 暂无内容"), events)
    }

    @Test
    fun loadWhileRequestingIsDroppedAndNextLoadRuns() {
        val presenter = VideoSingleCardPresenter()
        presenter.setup(1, params, "card")
        presenter.load(callback)
        // This second load arrives while the first request is still in flight and is dropped. Once
        // two events are in, the presenter is idle; the third load adds events 3 and 4, so
        // successes total 2.
        presenter.load(callback)
        TestServer.awaitMain("卡片") { events.size == 2 }
        presenter.load(callback)
        TestServer.awaitMain("第二次") { events.size == 4 }
        assertEquals(2, events.count { it == "success" })
    }

    @Test
    fun loadBeforeSetupOrWithoutCardListReportsAnError() {
        val presenter = VideoSingleCardPresenter()
        // Without setup, error -2 arrives synchronously, so it is asserted without waiting.
        presenter.load(callback)
        assertEquals(listOf("error -2 卡片参数未设置"), events)

        // The route now answers with only a requestId and no card list, which must end in error
        // -3.
        server.route("dp/card") { mapOf("requestId" to "r1") }
        presenter.setup(1, params, "card")
        presenter.load(callback)
        TestServer.awaitMain("无列表") { events.size == 2 }
        assertEquals("error -3 暂无内容", events[1])
    }

    @Test
    fun failedRequestReachesCallerAndListenerAndAllowsRetry() {
        // Port 1 on localhost refuses the connection. This gives -1 to the callback and a listener
        // failure with a null map.
        NetworkRequest.baseUrl = "http://127.0.0.1:1/"
        val presenter = VideoSingleCardPresenter()
        presenter.setup(1, params, "card")
        presenter.load(callback)
        TestServer.awaitMain("失败") { events.size == 2 }
        assertEquals(listOf("error -1 网络连接失败", "listener fail -1 null"), events)

        // baseUrl is shared by the whole app, so it is pointed back at the test server; the same
        // presenter must then accept a new load after a failure.
        NetworkRequest.baseUrl = "http://127.0.0.1:${server.port()}/"
        presenter.load(callback)
        TestServer.awaitMain("重试") { "success" in events }
    }
}
