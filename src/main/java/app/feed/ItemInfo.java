package app.feed;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class ItemInfo {
    /**
     * itemId and enabled start at -1 and the other fields at null. items is the only field that
     * is non-null from the start.
     */
    public long itemId = -1L;
    public URL url = null;
    public URL homepage = null;
    public String title = null;
    public String type = null;
    public URL iconUrl = null;
    public byte[] iconBytes = null;
    public int enabled = -1;
    public List items = new ArrayList<>();

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("{ID=");
        sb.append(this.itemId);
        sb.append(" URL=");
        sb.append(this.url);
        sb.append(" homepage=");
        sb.append(this.homepage);
        sb.append(" title=");
        sb.append(this.title);
        sb.append(" type=");
        sb.append(this.type);
        sb.append(" enabled=");
        sb.append(this.enabled);
        sb.append("}");
        return sb.toString();
    }
}
