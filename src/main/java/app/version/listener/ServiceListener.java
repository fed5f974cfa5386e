package app.version.listener;

/** Listener handed to the host's service handle. */
public interface ServiceListener {
}
