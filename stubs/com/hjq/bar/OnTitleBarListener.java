/* Stand-in for TitleBar's OnTitleBarListener (not served): each click a no-op unless overridden. */
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {
    default void onLeftClick(View view) {
    }

    default void onTitleClick(View view) {
    }

    default void onRightClick(View view) {
    }
}
