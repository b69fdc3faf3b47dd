// Stand-in for the fragment library's FragmentStateManager (package-private): only the members
// app.feed.ViewAttachListener (its default kind) uses.
package fragment;

import androidx.fragment.app.Fragment;

public class FragmentStateManager {
    public Fragment fragment;

    public void moveToExpectedState() {
    }
}
