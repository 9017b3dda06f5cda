package lib.pay.sdk.core.manager;

import android.os.MessageQueue;

/** Runs a task once, the next time the main thread has nothing else to do. */
public class PollingIdleHandler implements MessageQueue.IdleHandler {
    private final Runnable task;

    public PollingIdleHandler(Runnable task) {
        this.task = task;
    }

    @Override
    public boolean queueIdle() {
        task.run();
        return false;
    }
}
