package app.launch.splash;

/** Callback types of the game-side SDK interface. */
public final class SdkCallbacks {
    public interface ResultCallback {
    }

    public interface StateCallback {
    }

    public interface EventCallback {
    }
}
