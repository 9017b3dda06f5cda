package lib.os.widget.anim;

/**
 * A damped spring that makes value follow a target, one step per frame. The caller reads value
 * after each update and resets it by writing running, value and startValue.
 */
public class TrackAnimator {
    public boolean running;
    public float value;
    public float startValue;
    public float stiffness = 0.5f;
    public float damping = 0.5f;
    private float target;
    private float velocity;

    public void animateTo(float target) {
        this.target = target;
        if (!running) {
            velocity = 0;
        }
        running = true;
    }

    /**
     * Advances value by one step of the given length (in 1/60 s frames scaled by the caller) and
     * returns true while more steps are needed. On settling value snaps to the target.
     */
    public boolean update(float step) {
        if (!running) {
            return false;
        }
        float k = Math.min(1f, stiffness * step * 8f);
        float force = (target - value) * k;
        velocity = velocity * (1f - damping) + force;
        value += velocity;
        if (Math.abs(target - value) < 0.5f && Math.abs(velocity) < 0.5f) {
            value = target;
            velocity = 0;
            running = false;
        }
        return running;
    }
}
