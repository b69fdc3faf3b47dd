// Stand-in for the fragment library's SpecialEffectsController (package-private): only the
// members app.feed.ViewAttachListener (its default kind) uses.
package fragment;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

public class SpecialEffectsController {
    public static SpecialEffectsController getOrCreateController(ViewGroup container, FragmentManager fragmentManager) {
        return new SpecialEffectsController();
    }

    public void forceCompleteAllOperations() {
    }
}
