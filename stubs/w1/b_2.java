// Stand-in for a library clock that app.feed.RepositoryTask names (ads SDK code, not rebuilt).
package w1;

public class b_2 {
}
