// The shrunk name under which the project's files use lifecycle's Observer; C is onChanged.
package androidx.lifecycle;

public interface B_2 extends Observer {
    void C(Object value);

    @Override
    default void onChanged(Object value) {
        C(value);
    }
}
