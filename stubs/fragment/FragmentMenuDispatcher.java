// Stand-in for the fragment library's menu forwarding of FragmentManager, which it keeps
// package-private: only the members app.feed.MenuActionHandler (its default kind) uses.
package fragment;

public class FragmentMenuDispatcher {
    public void dispatchCreateOptionsMenu() {
    }

    public void dispatchPrepareOptionsMenu() {
    }

    public boolean dispatchOptionsItemSelected() {
        return false;
    }

    public void dispatchOptionsMenuClosed() {
    }
}
