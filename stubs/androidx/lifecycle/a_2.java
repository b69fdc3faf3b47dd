// The shrunk name under which the project's files use lifecycle's AndroidViewModel; b is
// onCleared.
package androidx.lifecycle;

import android.app.Application;

public class a_2 extends AndroidViewModel {
    public a_2(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        b();
    }

    public void b() {
    }
}
