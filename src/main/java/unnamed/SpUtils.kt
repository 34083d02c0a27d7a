/*
 * Reads and writes one private preferences file named "sp_utils", fetching it on each access.
 * Writes made with apply return at once and are saved in the background. putIntCommit writes
 * synchronously and returns whether it succeeded.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.garrilix.common.app.AppContext

/**
 * 键值存储（SharedPreferences）。Kotlin 直接调用，Java 经 SpUtils.instance 调用。
 */
object SpUtils {
    @JvmField
    val instance = this

    private val sp: SharedPreferences
        get() = AppContext.instance.getSharedPreferences("sp_utils", Context.MODE_PRIVATE)

    @JvmOverloads
    fun getBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)

    @JvmOverloads
    fun getInt(key: String, def: Int = 0): Int = sp.getInt(key, def)

    @JvmOverloads
    fun getString(key: String, def: String = ""): String = sp.getString(key, def) ?: def

    fun decodeString(key: String, def: String): String = getString(key, def)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    /**
     * A null value removes the key, as Android's editor treats putString with null.
     */
    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun putIntCommit(key: String, value: Int) = sp.edit().putInt(key, value).commit()

    /**
     * Booleans and Ints keep their type. Anything else, a Long included, is stored as its string
     * and must be read back with getString.
     */
    fun put(key: String, value: Any?) {
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            else -> putString(key, value?.toString())
        }
    }
}
