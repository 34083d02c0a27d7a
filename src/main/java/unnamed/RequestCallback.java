/*
 * Typed request result; an error can still carry a response, which may be null.
 */
package unnamed;

import androidx.annotation.Nullable;

interface RequestCallback<T> {
    void onError(int code, String msg, @Nullable T response);

    void onSuccess(T data);
}
