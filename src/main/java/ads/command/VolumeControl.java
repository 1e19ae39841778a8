package ads.command;

/** Turns a player's sound off and on. */
public interface VolumeControl {
    void mute();

    void unmute();
}
