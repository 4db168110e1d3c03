package app.measurement;

/**
 * Parameters of a web measurement registration; the platform calls that take them need an
 * AdServices extension this client does not reach (see the *Registration checks).
 */
public final class WebSourcesRequest {
}
