package unnamed;

/**
 * Kept by the trends screen beside its API; the screen calls nothing on it.
 */
public class TrendsHelper {
}
