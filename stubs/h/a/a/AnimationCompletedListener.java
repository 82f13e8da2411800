/* Stand-in for an animation-listener library type that no served package provides. */
package h.a.a;

public interface AnimationCompletedListener {
    void onAnimationCompleted(int type);
}
