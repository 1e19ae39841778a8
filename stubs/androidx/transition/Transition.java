// Stand-in for androidx.transition.Transition (AndroidX transition): an animation between two layout states,
// carried out by the framework transition it wraps.
package androidx.transition;

public class Transition {
    final android.transition.Transition platform;

    Transition(android.transition.Transition platform) {
        this.platform = platform;
    }

    public Transition setDuration(long duration) {
        platform.setDuration(duration);
        return this;
    }

    public long getDuration() {
        return platform.getDuration();
    }
}
