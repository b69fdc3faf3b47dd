package motion;

/** Position and velocity of an animated value at one moment; kind 0 is a spring's state. */
public final class MotionState {
    public final int kind;
    public float value;
    public float velocity;

    public MotionState(final int kind) {
        this.kind = kind;
    }
}
