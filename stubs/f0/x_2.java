// Stand-in for the fragment library's FragmentLayoutInflaterFactory (package-private): only the
// member app.feed.ViewAttachListener (its default kind) uses.
package f0;

import androidx.fragment.app.FragmentManager;

public class x_2 {
    public FragmentManager e;
}
