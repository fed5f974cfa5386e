/*
 * Receives the client that ClientLoader produced and stores it on the shared SdkClientManager. It
 * then reports load timing and schedules the init callback on the UI thread. It carries the start
 * time and stability record captured in SdkClientManager.initSdk, so the asynchronous load result
 * can be tied back to them.
 */
package com.vivo.unionsdk.client2;

import android.content.Context;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import app.crypto.StringDecryptor;

public class ClientConnectCallback implements ClientLoader.ClientCallback {
   public final SdkClientManager outer;
   public final ClientLoader loader;
   public final StabilityReporter.StabilityRecord record;
   public final long startTime;
   public final Context context;
   public final String packageName;
   public final VivoConfigInfo info;

   public ClientConnectCallback(SdkClientManager outer, ClientLoader loader, StabilityReporter.StabilityRecord record, long startTime, Context context, String packageName, VivoConfigInfo info) {
      this.outer = outer;
      this.loader = loader;
      this.record = record;
      this.startTime = startTime;
      this.context = context;
      this.packageName = packageName;
      this.info = info;
   }

   @Override
   public void onClientReady(ISdkClient client, int code) {
      String message = StringDecryptor.decryptString(new byte[]{}, 142) + client.getClass().getClassLoader();
      LOG.d(StringDecryptor.decryptString(new byte[]{}, 251), message);
      // The ready client is what getClientClassLoader and the proxy's null check see. The loader's
      // own client is kept separately as the pending client, which connect later passes to the
      // init queue.
      SdkClientManager.setSdkClient(this.outer, client);
      SdkClientManager.setPendingClient(this.outer, this.loader.getClient());
      // loadDuration spans from initSdk's start to this callback. For example, a start at 1000 ms
      // and ready at 1350 ms gives 350.
      this.record.loadDuration = System.currentTimeMillis() - this.startTime;
      // Taken before reporting, so InitCallbackWrapper measures init time from this point.
      long initStart = System.currentTimeMillis();
      StabilityReporter.report(this.context, code, this.record);
      InitCallbackWrapper wrapper = new InitCallbackWrapper(this, initStart);
      ThreadUtils.runOnUiThread(new InitCallbackRunnable(this, wrapper));
   }
}
