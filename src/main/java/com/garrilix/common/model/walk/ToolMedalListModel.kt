/*
 * Models the medal list reply. It is Serializable down to each entry, so a whole list can be
 * passed in an Intent or a Bundle.
 */
package com.garrilix.common.model.walk

import java.io.Serializable

/** 勋章：flag 为 "1" 已获得，"0" 未获得 */
class ToolMedalListModel {
    class Result(var list: List<MyList> = listOf()) : Serializable {
        /**
         * flag is nullable, so a medal whose reply omits it counts as neither earned nor unearned.
         */
        class MyList(var name: String = "", var desc: String = "", var flag: String? = null) : Serializable
    }
}
