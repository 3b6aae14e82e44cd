package app.main;

/** Marker for what a panel item shares to; channel items use {@link ShareChannelType}. */
public interface ShareItemType {
}
