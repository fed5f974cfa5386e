package app.sdk.core.service.registry.ad;

/** Registry key of the ad core service. */
public interface AdCore {
}
