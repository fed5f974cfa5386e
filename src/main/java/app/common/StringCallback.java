package app.common;

/** Receives one string, such as the WeChat app id once it is known. */
public interface StringCallback {

    void onResult(String value);
}
