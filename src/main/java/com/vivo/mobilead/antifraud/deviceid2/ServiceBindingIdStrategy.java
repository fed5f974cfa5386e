/*
 * Gets a device identifier by binding to another app's service and making one raw Binder call.
 * getDeviceId builds an explicit intent that carries the caller's package name and binds with
 * BIND_AUTO_CREATE. It then blocks until the connection callback hands over the IBinder through a
 * one-slot queue. Next it sends transaction code 3 with an interface token, reads the reply string
 * and unbinds. A failed bind, an interruption or any error in the transaction gives an empty
 * string.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class ServiceBindingIdStrategy extends DeviceIdStrategy {

        /**
         * Capacity 1 carries one binder from the connection callback to the waiting caller.
         * Android delivers onServiceConnected on the main thread, and take has no timeout, so
         * getDeviceId must run off the main thread or it waits forever.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
        private final Context context;
        private ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // put blocks while the slot is still full, for example if the callback fires
                    // again before the earlier binder was taken.
                    binderQueue.put(service);
                } catch (InterruptedException ignored) {

                }
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {

            }
        };

        public ServiceBindingIdStrategy(Context context) {
            this.context = context;
        }

        @Override
        public final String getDeviceId() {
            Intent intent = new Intent();
            intent.setClassName(StringDecoder.decode(new byte[]{}, 21), StringDecryptor.decode(new byte[]{}, 91));
            intent.setAction(StringDecoder.decode(new byte[]{}, 234));
            intent.putExtra(StringDecoder.decode(new byte[]{}, 125), context.getPackageName());
            // A false return means no connection was made, so there is nothing to unbind and an
            // empty string is returned.
            if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                try {
                    // Waits until onServiceConnected fills the queue. An InterruptedException here
                    // goes to the outer catch and returns an empty string.
                    IBinder binder = binderQueue.take();
                    String deviceId = "";
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 108));
                        // Flags 0 make this a synchronous call. readException then consumes the
                        // reply's exception header and rethrows if the service reported one.
                        binder.transact(3, data, reply, 0);
                        reply.readException();
                        deviceId = reply.readString();
                    } catch (Throwable e) {

                    } finally {
                        // Runs after success and after failure alike, so both parcels are returned
                        // to the pool and this bound call is matched by one unbind.
                        data.recycle();
                        reply.recycle();
                        context.unbindService(serviceConnection);
                    }
                    // Stays an empty string if transact, readException or readString threw,
                    // because the empty catch above swallows those throwables.
                    return deviceId;
                } catch (Exception ignored) {
                    return "";
                }
            }
            return "";
        }
    }
