package com.vivo.mobilead.player;

import com.vivo.ad.model.AdModel;

/** What the player reports when a playback ends: the ad, where it played, and how it went. */
public class PlaybackReport {

    public AdModel ad;
    public String scene;
    public String token;
    public String positionId;
    public int playResult;
    public int errorCode;
    public String errorMessage;
    public String extra;
}
