package app.stats.report;

/** The host's init response: whether logging is on and whether the app was accepted. */
public final class HttpResponse {
    private final boolean loggingEnabled;
    private final boolean valid;

    public HttpResponse(boolean loggingEnabled, boolean valid) {
        this.loggingEnabled = loggingEnabled;
        this.valid = valid;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public boolean isValid() {
        return valid;
    }
}
