/*
 * Holds three strings set together by the constructor; the public fields stay mutable afterwards.
 */
package unnamed;

public class TextTriple {
    public String primary;
    public String secondary;
    public String tertiary;

    public TextTriple(String primary, String secondary, String tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
