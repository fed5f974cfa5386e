/*
 * Callback for a community query: availability, plus the community's name and address.
 */
package com.vivo.unionsdk.open;

/** Community (forum) information. */
public interface VivoCommunityCallback {
    void onCommunityResult(boolean available, String name, String url);
}
