package app.ads.limit;

/** Told when the device report has been accepted. */
public interface OnSuccessListener {
    void onSuccess(String message);
}
