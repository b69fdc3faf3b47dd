// Stand-in for a library class that app.feed.RepositoryTask names (ads SDK code, not rebuilt).
package S0;

public class i_2 {
    public Object h;
}
