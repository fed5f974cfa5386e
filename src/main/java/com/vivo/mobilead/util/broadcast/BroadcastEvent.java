/*
 * Holds a broadcast event's integer type and string key, built either directly or from the extras
 * of an Intent.
 */
package com.vivo.mobilead.util.broadcast;

import android.content.Intent;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class BroadcastEvent {
    public int type;
    public String key;

    public BroadcastEvent(int type,String key){
        this.type=type;
        this.key=key;
    }

    public int getType() {
        return type;
    }

    public String getKey(){
        return key;
    }

    /**
     * A null intent leaves type at 0 and key null, and a missing type extra also yields 0.
     */
    public BroadcastEvent(Intent event){
        if (event==null){
            return;
        }
        this.type=event.getIntExtra(StringDecoder.decode(new byte[]{}, 247),0);
        this.key=event.getStringExtra(StringDecryptor.decryptString(new byte[]{}, 187));
    }
}
