package unnamed;

/**
 * The outcome of a request as ResultCallback / StatusCallback hand it on; nothing in the app reads
 * it yet.
 */
public class ResponseInfo {
}
