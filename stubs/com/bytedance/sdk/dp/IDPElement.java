/* Stand-in for the ByteDance content (DP) SDK (not served): a loaded widget. */
package com.bytedance.sdk.dp;

import android.view.View;

public interface IDPElement {
    View getView();
}
