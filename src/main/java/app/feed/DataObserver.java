/*
 * Applies an asynchronous result to a FeedRepository according to kind. Kind 0 publishes the
 * received ItemInfo through addedSourceLiveData. Any other kind counts one pending operation as
 * done. Both paths then call update() so the repository can recompute its state.
 */
package app.feed;

public final class DataObserver implements ResultCallback {
    public final int kind;
    public final FeedRepository repository;

    public DataObserver(FeedRepository repository, int kind) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.kind) {
            case 0:
                // For kind 0 the result must be an ItemInfo; for other kinds it must be a Boolean
                // or null, or the cast throws.
                ItemInfo itemInfo = (ItemInfo) obj;
                repository.addedSourceLiveData.setValue(itemInfo);
                repository.update();
                return;
            default:
                Boolean bool = (Boolean) obj;
                repository.pendingCount -= 1;
                repository.update();
                return;
        }
    }
}
