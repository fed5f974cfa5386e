package app.version.listener;

/** Callback handed to the ad SDK at its init. */
public interface ResponseHandler {
}
