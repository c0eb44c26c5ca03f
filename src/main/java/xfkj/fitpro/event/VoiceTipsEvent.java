package xfkj.fitpro.event;

/**
 * The watch reported voice-call support; the home page checks the pairing prompt again.
 */
public class VoiceTipsEvent {
}
