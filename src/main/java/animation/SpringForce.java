/*
 * Models a damped spring that pulls a value toward finalPosition, and solves position and velocity
 * in closed form for an elapsed time. The first updateState call derives either the two real roots
 * or the damped frequency from stiffness and damping ratio, then caches them until setStiffness
 * clears initialized. Every call writes into the same MotionState, so a caller that keeps the
 * returned object sees it overwritten by the next update.
 */
package animation;

import motion.MotionState;

public final class SpringForce {
    public double dampedNaturalFreq;
    public double dampingRatio;
    public double finalPosition;
    public boolean initialized;
    public final MotionState output;
    public double position;
    public double rootNegative;
    public double rootPositive;
    public double stiffness;
    public double velocity;
    public SpringForce() {
        // The field holds the square root of the spring constant, which is the natural angular
        // frequency: 1500 gives about 38.73 rad/s.
        this.stiffness = Math.sqrt(1500.0d);
        this.dampingRatio = 0.5d;
        this.initialized = false;
        // Double.MAX_VALUE marks the rest position as unset, and updateState throws until it is
        // replaced.
        this.finalPosition = Double.MAX_VALUE;
        this.output = new MotionState(0);
    }

    public SpringForce(final float finalPosition) {
        this.stiffness = Math.sqrt(1500.0d);
        this.dampingRatio = 0.5d;
        this.initialized = false;
        this.output = new MotionState(0);
        this.finalPosition = finalPosition;
    }

    public final void setStiffness(final float f) {
        if (f <= 0.0f) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        this.stiffness = (double) f;
        // The square root is stored because every formula below uses the natural frequency;
        // clearing initialized forces the cached roots to be recomputed on the next update.
        this.stiffness = Math.sqrt(this.stiffness);
        this.initialized = false;
    }

    // Computes position and velocity after the given time in milliseconds.
    public final MotionState updateState(final double d, final double d2, final long j) {
        if (!this.initialized) {
            if (this.finalPosition == Double.MAX_VALUE) {
                throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
            }
            // The over-damped roots are -ζω ± ω√(ζ²−1); for example ζ=2 and ω=1 give about -0.268
            // and -3.732.
            if (this.dampingRatio > 1.0d) {
                final double d3 = (-this.dampingRatio) * this.stiffness;
                final double d4 = this.stiffness;
                final double d5 = this.dampingRatio;
                this.rootPositive = (Math.sqrt((d5 * d5) - 1.0d) * d4) + d3;
                final double d6 = (-this.dampingRatio) * this.stiffness;
                final double d7 = this.stiffness;
                final double d8 = this.dampingRatio;
                this.rootNegative = d6 - (Math.sqrt((d8 * d8) - 1.0d) * d7);
            } else if (this.dampingRatio >= 0.0d && this.dampingRatio < 1.0d) {
                this.dampedNaturalFreq = this.stiffness * Math.sqrt(1.0d - (this.dampingRatio * this.dampingRatio));
            }
            this.initialized = true;
        }
        // Milliseconds become seconds, so a 16 ms frame gives t=0.016.
        final double d9 = ((double) j) / 1000.0d;
        // The solutions work on displacement from rest, which decays toward zero; the final
        // position is added back when writing output.
        final double d10 = d - this.finalPosition;
        double d11;
        double d12;
        if (this.dampingRatio > 1.0d) {
            // over-damped
            final double d13 = (this.rootNegative * d10) - d2;
            final double d14 = this.rootNegative - this.rootPositive;
            final double d15 = d13 / d14;
            final double d16 = ((d10 * this.rootNegative) - d2) / (this.rootNegative - this.rootPositive);
            d11 = (Math.pow(Math.E, this.rootNegative * d9) * (d10 - d15)) + (Math.pow(Math.E, this.rootPositive * d9) * d16);
            d12 = (Math.pow(Math.E, this.rootNegative * d9) * (d10 - d15) * this.rootNegative) + (Math.pow(Math.E, this.rootPositive * d9) * d16 * this.rootPositive);
        } else if (this.dampingRatio == 1.0d) {
            // critically damped
            final double d17 = (this.stiffness * d10) + d2;
            // x(t) = (x0 + (v0 + ωx0)t)·e^{−ωt}; the next line is its derivative by the product
            // rule.
            d11 = Math.pow(Math.E, (-this.stiffness) * d9) * (d10 + (d17 * d9));
            d12 = (Math.pow(Math.E, (-this.stiffness) * d9) * (d10 + (d17 * d9)) * (-this.stiffness)) + (Math.pow(Math.E, (-this.stiffness) * d9) * d17);
        } else {
            // under-damped
            final double d18 = 1.0d / this.dampedNaturalFreq;
            final double d19 = ((this.dampingRatio * this.stiffness) * d10) + d2;
            final double d20 = d18 * d19;
            // x(t) = e^{−ζωt}(x0·cos ωd t + ((ζωx0 + v0)/ωd)·sin ωd t), where ωd is the damped
            // natural frequency.
            d11 = Math.pow(Math.E, ((-this.dampingRatio) * this.stiffness) * d9) * ((d10 * Math.cos(this.dampedNaturalFreq * d9)) + (d20 * Math.sin(this.dampedNaturalFreq * d9)));
            d12 = (Math.pow(Math.E, ((-this.dampingRatio) * this.stiffness) * d9) * (((-this.dampedNaturalFreq) * d10 * Math.sin(this.dampedNaturalFreq * d9)) + (this.dampedNaturalFreq * d20 * Math.cos(this.dampedNaturalFreq * d9)))) + ((-this.stiffness) * d11 * this.dampingRatio);
        }
        // The double results are narrowed to float here.
        this.output.value = (float) (this.finalPosition + d11);
        this.output.velocity = (float) d12;
        return this.output;
    }
}
