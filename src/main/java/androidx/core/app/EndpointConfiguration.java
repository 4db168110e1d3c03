package androidx.core.app;

import com.lorrinor.otml.OtmlFlag;

/**
 * The app's endpoint configuration flag: the endpoints themselves are fixed in OtmlApplication.
 */
public final class EndpointConfiguration implements OtmlFlag {
}
