/*
 * Holds the user name, auth token and open ID from an account login as a result payload that the
 * setters fill in field by field.
 */
package app.account.vivo;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import sdk.union.common.base.api.callback.result.ResultPayload;

public class AccountInfo implements ResultPayload {
  public String userName;
  public String authToken;
  public String openId;

  public void setAuthToken(String authToken) {
    this.authToken = authToken;
  }

  @Override
  public String toString() {
    return StringDecoder.decode(new byte[] {}, 165) + this.authToken + '\''
        + StringDecoder.decode(new byte[] {}, 71) + this.openId + '\''
        + StringDecryptor.decryptString(new byte[] {}, 166) + this.userName + '\'' + '}';
  }

  public void setOpenId(String openId) {
    this.openId = openId;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }
}
