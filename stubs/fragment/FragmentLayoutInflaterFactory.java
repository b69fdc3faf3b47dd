// Stand-in for the fragment library's FragmentLayoutInflaterFactory (package-private): only the
// member app.feed.ViewAttachListener (its default kind) uses.
package fragment;

import androidx.fragment.app.FragmentManager;

public class FragmentLayoutInflaterFactory {
    public FragmentManager fragmentManager;
}
