package settings;

/** A parameter type of TweetListRepository's field-setting constructor; its lines use no member. */
public final class SettingsStore {
}
