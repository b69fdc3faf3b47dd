/*
 * Attaches a suppressed exception to its cause, and falls back to the inherited behavior when the
 * recorded SDK level is below KitKat.
 */
package util.errors;

import android.os.Build;

import kotlin.internal.PlatformImplementations;

public class SuppressionStrategy extends PlatformImplementations {
   // Below SDK 19 the base strategy is used instead of Throwable.addSuppressed.
   @Override
   public final void addSuppressed(Throwable cause, Throwable exception) {
      Integer sdkInt = SdkVersion.sdkInt;
      // A null SDK level counts as new enough, so Throwable.addSuppressed is called directly.
      if (sdkInt != null && sdkInt < Build.VERSION_CODES.KITKAT) {
         super.addSuppressed(cause, exception);
      } else {
         cause.addSuppressed(exception);
      }

   }
}
