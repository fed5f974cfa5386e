/*
 * Plain holder that pairs a placement name with an expiry time, set and read through simple
 * accessors.
 */
package app.launch.splash;

public class SessionInfo {
    public String placement;
    public long expiryTime;

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }
    public long getExpiryTime(){
        return expiryTime;
    }
    public String getPlacement(){
        return placement;
    }
}
