/*
 * Runs one login step as a guarded task: it asks LoginManager to open a URL inside the client for
 * the activity held by the given LoginAction, then reports an event for that same activity.
 */
package com.vivo.unionsdk.client;

import com.vivo.unionsdk.auth.LoginManager;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.SafetyTask;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class LoginTask extends SafetyTask
{
  public final LoginAction action;

  public LoginTask(LoginAction action)
  {
    this.action = action;
  }
  public void doTask() {
    LoginManager.getInstance().openUrlInClient(this.action.worker.activity, StringDecoder.decode(new byte[] {}, 8), 0);
    ReportHelper.reportEvent(this.action.worker.activity, StringDecryptor.decrypt(new byte[] {}, 228), new String[] { StringDecoder.decode(new byte[] {}, 207) });
  }
}
