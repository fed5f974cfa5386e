/*
 * Forwards init completion to the callback registered on SdkClientManager, if there is one. It
 * then stores how long init took in the shared stability record and logs the record.
 */
package com.vivo.unionsdk.client2;

import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecryptor;

public class InitCallbackWrapper implements SdkInitCallback {
   public final ClientConnectCallback outer;
   public final long startTime;

   @Override
   public void onInitFinished() {
      if (null != SdkClientManager.getInitCallback(this.outer.outer)) {
         SdkClientManager.getInitCallback(this.outer.outer).onInitFinished();
      }

      // Measured from the initStart taken in onClientReady, after that record had already been
      // passed to StabilityReporter.report.
      this.outer.record.initDuration = System.currentTimeMillis() - this.startTime;
      String initvalue = StringDecryptor.decryptString(new byte[]{}, 74) + this.outer.record;
      LOG.d(StringDecryptor.decryptString(new byte[]{}, 186), initvalue);
   }

   public InitCallbackWrapper(ClientConnectCallback outer, long startTime) {
      this.outer = outer;
      this.startTime = startTime;
   }

}
