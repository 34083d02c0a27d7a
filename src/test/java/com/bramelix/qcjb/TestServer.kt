package com.bramelix.qcjb

import android.os.Looper
import com.garrilix.common.network.NetworkRequest
import com.google.gson.JsonObject
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import server.AnswerHomeApi
import server.ApiServer

/**
 * Test helpers: the stand-in server in-process on a free port (with the device's step sensor, whose
 * service the walk home binds), and waiting for main-thread results.
 */
object TestServer {

    fun start(): ApiServer {
        val server = ApiServer(0).start()
        StepSensor.install()
        NetworkRequest.baseUrl = "http://127.0.0.1:${server.port()}/"
        return server
    }

    /**
     * The single user's quiz data on [server]: [change] runs under the lock the server handles its
     * requests with, and a copy is returned.
     */
    fun answer(server: ApiServer, change: JsonObject.() -> Unit = {}): JsonObject = synchronized(server.state) {
        AnswerHomeApi.data(server.state, server.state.users().single()).apply(change).deepCopy()
    }

    fun awaitMain(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }
}
