/*
 * A Kotlin Sequence over either lines or a stored iterator. Kind 0 gives a new LineIterator on
 * every call, all reading the same reader. Any other kind returns the same stored iterator each
 * time.
 */
package lines.iterable;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class SwitchIterable implements Sequence {
    public final int kind;
    public final Object source; // a BufferedReader for kind 0, otherwise an Iterator

    public SwitchIterable(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                return new LineIterator(this);
            default:
                return (Iterator) source;
        }
    }
}
