/*
 * Callback contract for login failure and login cancellation events.
 */
package app.account.listener;

public interface AccountStateListener {

  void onLoginFailed();

  void onLoginCancel();

}
