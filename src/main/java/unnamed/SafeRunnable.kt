package unnamed

/** 交给 [ThreadUtils] 的任务，异常不会抛出 */
abstract class SafeRunnable : Runnable
