/*
 * Call settings held in public static fields, shared process-wide and changeable by any code.
 */
package unnamed;

public class CallConfig {
    public static int ringTimeout = 5000;
    public static int connectTimeout = 2000;
    public static boolean autoAnswer = false;
    public static boolean debugMode = false;
}
