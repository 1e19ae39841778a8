// Stand-in for androidx.media.session.MediaButtonReceiver (AndroidX media): passes the media key of an
// ACTION_MEDIA_BUTTON intent to a media session.
package androidx.media.session;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

public class MediaButtonReceiver {
    public static KeyEvent handleIntent(MediaSessionCompat session, Intent intent) {
        if (session == null || intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())
                || !intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
            return null;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        session.dispatchMediaButtonEvent(event);
        return event;
    }
}
