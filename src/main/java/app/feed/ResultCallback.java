/*
 * Single-method callback that hands one untyped result to its implementer.
 */
package app.feed;

public interface ResultCallback {
    void onResult(Object result);
}
