/*
 * Wraps one shared Listener as a View click listener and tags every click with the source id fixed
 * at construction, so the listener can tell which view fired.
 */
package unnamed;

import android.view.View;

/** 绑定里的点击回调：把点击连同来源 id 交给绑定类。 */
public final class ClickCallback implements View.OnClickListener {

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }

    private final Listener mListener;
    private final int mSourceId;

    public ClickCallback(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
}
