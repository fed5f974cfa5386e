package app.ad.registry;

/** The ad click rules that the host hands in; popup ads skip them when they are not there. */
public final class AdRegistry {

    public interface ClickViewRule {
        boolean canShow(String position, String adId, boolean checkCount, boolean checkTime, boolean record);
    }

    public static ClickViewRule ClickViewHelper;
}
