// Stand-in for androidx.core.app.NotificationCompat (androidx core): builds a real framework
// android.app.Notification through android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class NotificationCompat {
    /** A button on a notification: icon, label and what it fires. */
    public static class Action {
        public final int icon;
        public final CharSequence title;
        public final PendingIntent actionIntent;

        public Action(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.actionIntent = intent;
        }
    }

    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_LOW = -1;
    public static final int PRIORITY_MIN = -2;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MAX = 2;
    public static final int VISIBILITY_PUBLIC = 1;
    public static final int VISIBILITY_PRIVATE = 0;
    public static final int VISIBILITY_SECRET = -1;
    public static final int DEFAULT_SOUND = 1;
    public static final int DEFAULT_VIBRATE = 2;
    public static final int DEFAULT_LIGHTS = 4;
    public static final int DEFAULT_ALL = -1;
    public static final String CATEGORY_ALARM = "alarm";
    public static final String CATEGORY_SERVICE = "service";
    public static final String CATEGORY_TRANSPORT = "transport";

    public static class Builder {
        final Context mContext;
        final Notification.Builder b;

        public Builder(Context context, String channelId) {
            mContext = context;
            b = new Notification.Builder(context, channelId);
        }

        /** Without a channel id; one may be set later with setChannelId. */
        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            mContext = context;
            b = new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) { b.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { b.setContentText(text); return this; }
        public Builder setSubText(CharSequence text) { b.setSubText(text); return this; }
        public Builder setContentInfo(CharSequence info) { b.setContentInfo(info); return this; }
        public Builder setTicker(CharSequence ticker) { b.setTicker(ticker); return this; }
        public Builder setSmallIcon(int icon) { b.setSmallIcon(icon); return this; }
        public Builder setSmallIcon(Icon icon) { b.setSmallIcon(icon); return this; }
        public Builder setLargeIcon(Bitmap icon) { b.setLargeIcon(icon); return this; }
        public Builder setContentIntent(PendingIntent intent) { b.setContentIntent(intent); return this; }
        public Builder setDeleteIntent(PendingIntent intent) { b.setDeleteIntent(intent); return this; }
        public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) { b.setFullScreenIntent(intent, highPriority); return this; }
        public Builder setAutoCancel(boolean autoCancel) { b.setAutoCancel(autoCancel); return this; }
        public Builder setOngoing(boolean ongoing) { b.setOngoing(ongoing); return this; }
        public Builder setOnlyAlertOnce(boolean once) { b.setOnlyAlertOnce(once); return this; }
        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) { b.setPriority(priority); return this; }
        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) { b.setSound(sound); return this; }
        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound, int streamType) { b.setSound(sound, streamType); return this; }
        @SuppressWarnings("deprecation")
        public Builder setVibrate(long[] pattern) { b.setVibrate(pattern); return this; }
        @SuppressWarnings("deprecation")
        public Builder setLights(int argb, int onMs, int offMs) { b.setLights(argb, onMs, offMs); return this; }
        @SuppressWarnings("deprecation")
        public Builder setDefaults(int defaults) { b.setDefaults(defaults); return this; }
        public Builder setVisibility(int visibility) { b.setVisibility(visibility); return this; }
        public Builder setColor(int argb) { b.setColor(argb); return this; }
        public Builder setCategory(String category) { b.setCategory(category); return this; }
        public Builder setChannelId(String channelId) { b.setChannelId(channelId); return this; }
        public Builder setGroup(String group) { b.setGroup(group); return this; }
        public Builder setGroupSummary(boolean summary) { b.setGroupSummary(summary); return this; }
        public Builder setWhen(long when) { b.setWhen(when); return this; }
        public Builder setShowWhen(boolean show) { b.setShowWhen(show); return this; }
        public Builder setUsesChronometer(boolean b1) { b.setUsesChronometer(b1); return this; }
        public Builder setChronometerCountDown(boolean countDown) { b.setChronometerCountDown(countDown); return this; }
        public Builder setForegroundServiceBehavior(int behavior) { b.setForegroundServiceBehavior(behavior); return this; }
        public Builder setNumber(int number) { b.setNumber(number); return this; }
        public Builder setProgress(int max, int progress, boolean indeterminate) { b.setProgress(max, progress, indeterminate); return this; }
        public Builder setLocalOnly(boolean localOnly) { b.setLocalOnly(localOnly); return this; }
        public Builder setSilent(boolean silent) { b.setSilent(silent); return this; }
        public Builder setCustomContentView(RemoteViews views) { b.setCustomContentView(views); return this; }
        public Builder setCustomBigContentView(RemoteViews views) { b.setCustomBigContentView(views); return this; }
        public Builder setCustomHeadsUpContentView(RemoteViews views) { b.setCustomHeadsUpContentView(views); return this; }
        @SuppressWarnings("deprecation")
        public Builder setContent(RemoteViews views) { b.setContent(views); return this; }
        @SuppressWarnings("deprecation")
        public Builder addAction(int icon, CharSequence title, PendingIntent intent) { b.addAction(icon, title, intent); return this; }
        @SuppressWarnings("deprecation")
        public Builder addAction(Action action) { b.addAction(action.icon, action.title, action.actionIntent); return this; }

        public Builder setStyle(Style style) {
            if (style != null) style.setBuilder(this);
            else b.setStyle(null);
            return this;
        }

        public Builder extend(Extender extender) {
            extender.extend(this);
            return this;
        }

        public Notification build() { return b.build(); }

        public Notification getNotification() { return build(); }
    }

    public interface Extender {
        Builder extend(Builder builder);
    }

    public abstract static class Style {
        Builder mBuilder;

        abstract Notification.Style frameworkStyle();

        public void setBuilder(Builder builder) {
            if (mBuilder != builder) {
                mBuilder = builder;
                if (builder != null) builder.b.setStyle(frameworkStyle());
            }
        }

        public Notification build() {
            return mBuilder != null ? mBuilder.build() : null;
        }
    }

    public static class BigTextStyle extends Style {
        final Notification.BigTextStyle s = new Notification.BigTextStyle();

        public BigTextStyle() {}

        public BigTextStyle(Builder builder) { setBuilder(builder); }

        public BigTextStyle bigText(CharSequence text) { s.bigText(text); return this; }
        public BigTextStyle setBigContentTitle(CharSequence title) { s.setBigContentTitle(title); return this; }
        public BigTextStyle setSummaryText(CharSequence text) { s.setSummaryText(text); return this; }

        @Override Notification.Style frameworkStyle() { return s; }
    }

    public static class BigPictureStyle extends Style {
        final Notification.BigPictureStyle s = new Notification.BigPictureStyle();

        public BigPictureStyle() {}

        public BigPictureStyle(Builder builder) { setBuilder(builder); }

        public BigPictureStyle bigPicture(Bitmap picture) { s.bigPicture(picture); return this; }
        public BigPictureStyle bigLargeIcon(Bitmap icon) { s.bigLargeIcon(icon); return this; }
        public BigPictureStyle setBigContentTitle(CharSequence title) { s.setBigContentTitle(title); return this; }
        public BigPictureStyle setSummaryText(CharSequence text) { s.setSummaryText(text); return this; }

        @Override Notification.Style frameworkStyle() { return s; }
    }

    public static class DecoratedCustomViewStyle extends Style {
        final Notification.DecoratedCustomViewStyle s = new Notification.DecoratedCustomViewStyle();

        @Override Notification.Style frameworkStyle() { return s; }
    }

    /**
     * Android Auto extender: stores the unread conversation under the extras key "android.car.EXTENSIONS",
     * as the library does.
     */
    public static class CarExtender implements Extender {
        UnreadConversation unreadConversation;

        public CarExtender setUnreadConversation(UnreadConversation unreadConversation) {
            this.unreadConversation = unreadConversation;
            return this;
        }

        @Override
        public Builder extend(Builder builder) {
            android.os.Bundle car = new android.os.Bundle();
            // Writes only the participants and the read and reply intents, unlike AndroidX, which
            // also stores the reply RemoteInput and the conversation's messages and timestamp in
            // this bundle.
            if (unreadConversation != null) {
                android.os.Bundle c = new android.os.Bundle();
                c.putStringArray("participants", unreadConversation.participants.toArray(new String[0]));
                c.putParcelable("on_read", unreadConversation.readPendingIntent);
                c.putParcelable("on_reply", unreadConversation.replyPendingIntent);
                car.putBundle("car_conversation", c);
            }
            builder.b.getExtras().putBundle("android.car.EXTENSIONS", car);
            return builder;
        }

        public static class UnreadConversation {
            final List<String> participants = new ArrayList<>();
            PendingIntent readPendingIntent;
            PendingIntent replyPendingIntent;
            RemoteInput remoteInput;

            /**
             * This builder has no addMessage or setLatestTimestamp, which the AndroidX builder
             * offers.
             */
            public static class Builder {
                final UnreadConversation c = new UnreadConversation();

                public Builder(String name) {
                    c.participants.add(name);
                }

                public Builder setReadPendingIntent(PendingIntent pendingIntent) {
                    c.readPendingIntent = pendingIntent;
                    return this;
                }

                public Builder setReplyAction(PendingIntent pendingIntent, RemoteInput remoteInput) {
                    c.replyPendingIntent = pendingIntent;
                    c.remoteInput = remoteInput;
                    return this;
                }

                public UnreadConversation build() {
                    return c;
                }
            }
        }
    }

    /** Keeps the extra pages on the notification the way the framework's wearable extender does. */
    public static class WearableExtender implements Extender {
        final List<Notification> pages = new ArrayList<>();

        public WearableExtender addPage(Notification page) { pages.add(page); return this; }

        @Override
        @SuppressWarnings("deprecation")
        public Builder extend(Builder builder) {
            Notification.WearableExtender w = new Notification.WearableExtender();
            for (Notification page : pages) w.addPage(page);
            builder.b.extend(w);
            return builder;
        }
    }
}
