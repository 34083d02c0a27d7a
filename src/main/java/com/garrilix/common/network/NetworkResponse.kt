/*
 * Wraps one request result with its Status. The companion factories set data only for success and
 * the error model only for error, and leave the other fields null.
 */
package com.garrilix.common.network

import com.garrilix.common.bean.RequestFailModel

class NetworkResponse<out T>(val status: Status, val data: T?, val error: RequestFailModel? = null) {
    companion object {
        fun <T> loading(): NetworkResponse<T> = NetworkResponse(Status.LOADING, null)
        fun <T> success(data: T): NetworkResponse<T> = NetworkResponse(Status.SUCCESS, data)
        fun <T> empty(): NetworkResponse<T> = NetworkResponse(Status.EMPTY, null)
        fun <T> error(error: RequestFailModel): NetworkResponse<T> = NetworkResponse(Status.ERROR, null, error)
    }
}
