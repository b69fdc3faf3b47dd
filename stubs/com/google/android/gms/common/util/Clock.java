// Stand-in for the clock that the Google Mobile Ads SDK hands out (an ad service, not rebuilt):
// app.feed.RepositoryTask uses no member of it.
package com.google.android.gms.common.util;

public class Clock {
}
