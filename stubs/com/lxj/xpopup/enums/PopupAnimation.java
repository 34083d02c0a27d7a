/* Stand-in for XPopup (not served): popup animations. */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromBottom
}
