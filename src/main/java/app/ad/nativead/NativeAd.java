/*
 * Holds the content of one native ad (title, description, button text, icon URL, image list, logo
 * bitmap, media view and a free-form payload) together with the Context and AdInfo2 passed to the
 * parent constructor. Each member only reads or writes a field inherited from AdActionConstants.
 * The object is filled through setters and read back through getters, and nothing here checks
 * values or enforces an order of calls.
 */
package app.ad.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import ad.manager.AdInfo2;

import java.util.List;

public class NativeAd extends AdActionConstants {

 
    /**
     * The two listener types are kept in separate fields, so setting one leaves the other in
     * place.
     */
    public void setRegisterViewListener(AdViewRegisterCallback adViewRegisterListener) {
        this.mRegisterViewListener = adViewRegisterListener;
    }

    public void setButtonText(String mButtonText) {
        this.mButtonText = mButtonText;
    }


    public MediaListener getMediaListener() {
        return mMediaListener;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }


    @Override
    public String getButtonText() {
        return mButtonText;
    }

    @Override
    public String getDesc() {
        return mDesc;
    }


    public void setRenderType(String adRenderType) {
        this.renderType = adRenderType;
    }


    @Override
    public View getMediaView() {
        return mediaView;
    }

  
    @Override
    public String getTitle() {
        return mTitle;
    }

  
    public void setData(Object object) {
        this.data = object;
    }

     
    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

      
    public void setRegisterListener(GroupAdRegisterListener registerListener) {
        this.mRegisterListener = registerListener;
    }

   
    public void setLogoBitmap(Bitmap logoBitmap) {
        this.mLogoBitmap = logoBitmap;
    }
 
    public void setDesc(String desc) {
        this.mDesc = desc;
    }
 
    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }
 
    /**
     * Appends to the current list instead of replacing it, so two calls keep both batches, repeats
     * included.
     */
    public void addImageList(List<String> imgList) {
        this.mImageList.addAll(imgList);
    }
  
    public Object getData() {
        return this.data;
    }

 
    public  NativeAd(Context context, AdInfo2 adInfo) {
        super(context, adInfo);

    }

 
    /**
     * Does no cleanup; it only returns the AdInfo2 held in the inherited field.
     */
    public AdInfo2 close() {
        return mADParam;
    }
 

}
