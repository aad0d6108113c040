/*
 * Base for background work with a main-thread timeout. startTimer posts the timer; if it runs
 * before cancelTimer removes it, onCancelled is called on the main thread while doInBackground may
 * still be running. Subclasses use the finished flag to decide which side reports.
 */
package cn.com.chinatelecom.account.api.auth;

import android.os.Handler;
import android.os.Looper;

/**
 * 带超时的后台任务：doInBackground 在后台线程执行；超时先到时在主线程调用 onCancelled。
 * 两者的竞争由子类借助 isFinished/setFinished 在本对象上同步处理
 */
abstract class TimedTask {
    private final long timeout;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            onCancelled();
        }
    };

    /**
     * Volatile, so a write on the worker thread is seen on the main thread and the other way
     * round.
     */
    private volatile boolean finished;

    TimedTask(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Runs on an AuthAsyncTask pool thread and is not interrupted when the timeout fires.
     */
    abstract void doInBackground();

    /**
     * Called on the main thread when the timeout passes before cancelTimer().
     */
    void onCancelled() {
    }

    boolean isFinished() {
        return finished;
    }

    void setFinished(boolean finished) {
        this.finished = finished;
    }

    final void startTimer() {
        mainHandler.postDelayed(timer, timeout);
    }

    void cancelTimer() {
        mainHandler.removeCallbacks(timer);
    }
}
