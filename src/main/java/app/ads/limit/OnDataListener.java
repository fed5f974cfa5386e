package app.ads.limit;

/** Told when a watched action reaches a rule of the limit config: the limiter's name and the rule's value. */
public interface OnDataListener {
    void onCallBack(String event, String values);
}
