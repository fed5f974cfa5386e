/*
 * Callback with three methods: onStart, onData taking three strings, and onCode taking an int.
 */
package app.version.listener.callback;

public interface RequestCallback {

    void onStart();

    void onData(String path, String hash, String info);

    void onCode(int code);

}
