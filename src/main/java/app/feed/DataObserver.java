package app.feed;

public final class DataObserver implements VideoCallback {
    public final int kind;
    public final FeedRepository owner;

    public DataObserver(FeedRepository feedRepository, int kind) {
        this.kind = kind;
        this.owner = feedRepository;
    }

    @Override
    public final void onResult(Object obj) {
        // Kind 0 expects an ItemInfo and every other kind a Boolean. A mismatch throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ItemInfo itemInfo = (ItemInfo) obj;
                FeedRepository feedRepository = this.owner;
                feedRepository.addedSourceLiveData.setValue(itemInfo);
                feedRepository.update();
                return;
            default:
                Boolean bool = (Boolean) obj;
                FeedRepository feedRepository2 = this.owner;
                // Each result lowers pendingCount by one before update runs, whatever the
                // Boolean's value.
                feedRepository2.pendingCount -= 1;
                feedRepository2.update();
                return;
        }
    }
}
