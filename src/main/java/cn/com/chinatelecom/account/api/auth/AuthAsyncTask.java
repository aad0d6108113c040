/*
 * Runs a TimedTask: it arms the task's timeout on the calling thread, then hands doInBackground to
 * a shared cached pool.
 */
package cn.com.chinatelecom.account.api.auth;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 启动 TimedTask：先开始计时，再在后台线程执行请求
 */
final class AuthAsyncTask {
    /**
     * The cached pool makes threads on demand and reuses idle ones; as daemon threads named
     * ct-auth, they do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ct-auth");
            thread.setDaemon(true);
            return thread;
        }
    });

    void execute(final TimedTask task) {
        // The timer starts first, so the timeout counts from this call even if the pool is slow to
        // start the work.
        task.startTimer();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                task.doInBackground();
            }
        });
    }
}
