package app.sdk.core.base.ads.event;

/** The amount paid this month (in fen), as the host keeps it. */
public interface UsageEvent {
    int getTotal();

    void addAmount(int amount);
}
