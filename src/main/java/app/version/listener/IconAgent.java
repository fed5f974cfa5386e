package app.version.listener;

/** An agent the game hands to the SDK. */
public interface IconAgent {
}
