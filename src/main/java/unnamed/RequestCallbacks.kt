/*
 * Holds a success lambda and a failure lambda so they can be passed as one value.
 */
package unnamed

import com.garrilix.common.bean.RequestFailModel

class RequestCallbacks<T>(val onSuccess: (T) -> Unit, val onFail: (RequestFailModel) -> Unit)
