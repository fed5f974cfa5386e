package app.version.listener;

/** Listener handed to the host's provider handle. */
public interface VersionListener {
}
