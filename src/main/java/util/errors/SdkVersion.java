package util.errors;

import android.os.Build;

/** The Android SDK level that SuppressionStrategy checks. */
public final class SdkVersion {
    public static final Integer sdkInt = Build.VERSION.SDK_INT;
}
