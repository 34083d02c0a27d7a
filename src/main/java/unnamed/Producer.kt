/*
 * Function interface returning a value with no arguments, so Kotlin lambdas convert to it.
 */
package unnamed

/** 无参回调 */
fun interface Producer<T> {
    fun invoke(): T
}
