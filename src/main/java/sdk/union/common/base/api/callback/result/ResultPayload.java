package sdk.union.common.base.api.callback.result;

/** Marks the data that an account or pay callback hands back. */
public interface ResultPayload {
}
