package lib.pay.sdk.core.manager;

/**
 * Collects the results of total parts and finishes once: successful when any part succeeded.
 * result keeps the code of the last failed part.
 */
public abstract class BaseCallback<T> {
    public final int total;
    public T result;
    private int count;
    private boolean anySuccess;
    private boolean finished;

    public BaseCallback(int total) {
        this.total = total;
    }

    public final void onPart(boolean success, T value) {
        boolean done;
        synchronized (this) {
            if (success) {
                anySuccess = true;
            } else {
                result = value;
            }
            count++;
            done = count >= total && !finished;
            if (done) {
                finished = true;
            }
        }
        if (done) {
            onFinish(anySuccess);
        }
    }

    public abstract void onFinish(boolean success);
}
