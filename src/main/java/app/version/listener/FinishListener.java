/*
 * Callback interface with one no-argument onFinish method returning void.
 */
package app.version.listener;

public interface FinishListener {

    void onFinish();

}
