/*
 * Reads lines one at a time from the BufferedReader held by a SwitchIterable. hasNext reads ahead
 * at most one line into nextLine and sets endReached when readLine returns null, so the reader is
 * not read again after the end. next hands out the buffered line and clears it. Read errors are
 * rethrown unchanged without being declared.
 */
package lines.iterable;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator {
    public String nextLine;
    public boolean endReached;
    public final SwitchIterable source;

    public LineIterator(SwitchIterable switchIterable) {
        this.source = switchIterable;
    }

    @Override
    public final boolean hasNext() {
        try {
            if (this.nextLine == null && !this.endReached) {
                // The cast requires the source to be a BufferedReader; otherwise it throws
                // ClassCastException.
                this.nextLine = ((BufferedReader) this.source.source).readLine();
                if (this.nextLine == null) {
                    this.endReached = true;
                }
            }
            return this.nextLine != null;
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The outer throw is there only to satisfy Java's rule that
            // every path returns or throws.
            throw LineIterator.<RuntimeException>sneakyThrow(thrown);
        }
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        String result = this.nextLine;
        // Clearing the buffer makes the next hasNext read a fresh line.
        this.nextLine = null;
        Intrinsics.checkNotNull(result);
        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    // Rethrows the exception unchanged, checked ones included, without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
