package xfkj.fitpro.event;

/**
 * The stored user info changed; the mine page reloads it.
 */
public class UpgradeUsrInfoEvent {
}
