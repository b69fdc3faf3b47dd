// Stand-in for a library future that app.feed.RepositoryTask names (ads SDK code, not rebuilt).
package u2;

import java.util.concurrent.Future;

public interface a_2<V> extends Future<V> {
}
