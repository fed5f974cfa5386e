/*
 * Creates random identifiers and sets one as an ad model's request id when its settings call for
 * it.
 */
package com.vivo.mobilead.util.broadcast;

import android.text.TextUtils;

import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdSettings;

import java.util.List;
import java.util.UUID;

import app.crypto.StringDecryptor;

public class AdIdUtil {
    /**
     * 产生uuid作为广告的唯一标识
     */
    public static String generateId(){
        String uuid=UUID.randomUUID().toString();
        // Builds a random UUID string and removes every occurrence of a string from
        // StringDecryptor before returning it.
        return uuid.replace(StringDecryptor.decryptString(new byte[]{}, 10),"");

    }

    /**
     * 分配广告唯一标识
     */
    public static void assignRequestId(AdModel model){
        // A null model or null settings leaves the model untouched.
        if (model==null){
            return;
        }
        if (model.getSettings()==null){
            return;
        }
        AdSettings settings=model.getSettings();
        int include_layout=settings.getIncludeLayout();
        int matrial_timeout=settings.getMaterialTimeout();
        // A non-zero include-layout flag or a non-zero material timeout always sets a fresh id,
        // replacing any id already on the model.
        if (include_layout!=0||matrial_timeout!= 0){
            String id=generateId();
            model.setRequestId(id);
        }
        // Otherwise an id is set only if the model has none yet and the first material's expire
        // time exceeds 10: expire time 11 gets an id, 10 does not.
        if (TextUtils.isEmpty(model.getRequestId())){
            List<AdMaterial> list=model.getSettings().getMaterials();
            if (list!=null&&list.size()>0){
                AdMaterial material=list.get(0);
                if (material!=null){
                    int expire_time=material.getExpireTime();
                    if (expire_time>10){
                        String id=generateId();
                        model.setRequestId(id);
                    }
                }
            }
        }
    }
}
