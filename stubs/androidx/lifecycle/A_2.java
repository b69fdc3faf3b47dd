// The shrunk name under which the project's files use lifecycle's MutableLiveData; each member
// is the real class's public one: i = setValue, d = observe, f/g = onActive/onInactive.
package androidx.lifecycle;

public class A_2 extends MutableLiveData {
    public void i(Object value) {
        setValue(value);
    }

    public void d(LifecycleOwner owner, Observer observer) {
        observe(owner, observer);
    }

    @Override
    protected void onActive() {
        f();
    }

    @Override
    protected void onInactive() {
        g();
    }

    public void f() {
    }

    public void g() {
    }
}
