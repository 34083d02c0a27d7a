/*
 * Runs Task objects one at a time, in submission order, on a single daemon thread named dp-task,
 * which does not block JVM exit.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 后台任务：单线程依次执行 */
class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "dp-task");
        thread.setDaemon(true);
        return thread;
    });

    static TaskExecutor getInstance() {
        return INSTANCE;
    }

    void execute(Task task) {
        executor.execute(task);
    }
}
