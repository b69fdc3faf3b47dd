// Stand-in for the fragment library's FragmentStateManager (package-private): only the members
// app.feed.ViewAttachListener (its default kind) uses.
package androidx.fragment.app;

public class d_2 {
    public Fragment c;

    public void k() {
    }
}
