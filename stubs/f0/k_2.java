// Stand-in for the fragment library's SpecialEffectsController (package-private): only the
// members app.feed.ViewAttachListener (its default kind) uses.
package f0;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

public class k_2 {
    public static k_2 m(ViewGroup container, FragmentManager fragmentManager) {
        return new k_2();
    }

    public void l() {
    }
}
