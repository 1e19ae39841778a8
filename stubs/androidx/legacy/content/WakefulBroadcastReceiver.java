// Stand-in for androidx.legacy.content.WakefulBroadcastReceiver (AndroidX legacy-support): the
// receiver base class; the app calls none of its wake-lock helpers.
package androidx.legacy.content;

import android.content.BroadcastReceiver;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
