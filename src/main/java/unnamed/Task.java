package unnamed;

/** 交给 TaskExecutor 的后台任务 */
abstract class Task implements Runnable {
}
