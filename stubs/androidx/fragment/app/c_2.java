// Stand-in for the fragment library's menu forwarding, which it keeps package-private: only
// the members app.feed.MenuActionHandler (its default kind) uses.
package androidx.fragment.app;

public class c_2 {
    public void k() {
    }

    public void q() {
    }

    public boolean p() {
        return false;
    }

    public void t() {
    }
}
