package elvovio.app;

public final class NoOpPreferenceListener implements l0.b_2 {
}
