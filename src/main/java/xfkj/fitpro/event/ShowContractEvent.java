package xfkj.fitpro.event;

/**
 * Contact sync support changed; the device page shows or hides its entry again.
 */
public class ShowContractEvent {
}
