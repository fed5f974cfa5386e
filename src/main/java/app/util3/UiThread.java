/*
 * Posts runnables through one shared Handler taken from MessageDispatcher.getInstance(). The
 * Handler is held in a nested class, so it is fetched only when that class is first used.
 */
package app.util3;

import android.os.Handler;

import app.dispatch.MessageDispatcher;

public class UiThread {

  public static class HandlerHolder {
    public final static Handler handler = MessageDispatcher.getInstance();

    public static Handler getHandler() {
      return handler;
    }
  }

  public static void postDelayed3(Runnable r, long delayMillis) {
    HandlerHolder.getHandler().postDelayed(r, delayMillis);
  }
  public static void post4(Runnable r) {
    HandlerHolder.getHandler().post(r);
  }

  /**
   * 返回共享的Handler
   */
  public static Handler getHandler() {
    return HandlerHolder.getHandler();
  }
}
