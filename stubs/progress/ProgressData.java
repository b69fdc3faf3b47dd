// Stand-in for dynamic animation's frame-callback provider, which the library keeps
// package-private: the type of animation.AnimationHandler.frameSource, nothing more.
package progress;

public abstract class ProgressData {
}
