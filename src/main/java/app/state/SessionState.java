package app.state;

/** When the app was last active (wall-clock millis, 0 before the first time). */
public final class SessionState {
    private static final SessionState INSTANCE = new SessionState();
    public volatile long lastUpdate;

    public static SessionState getInstance() {
        return INSTANCE;
    }
}
