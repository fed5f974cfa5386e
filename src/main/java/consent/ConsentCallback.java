/*
 * Receives the user's answer to the consent request, either accepted or refused.
 */
package consent;

public interface ConsentCallback {

    void onAccepted();
    void onRefused();

}
