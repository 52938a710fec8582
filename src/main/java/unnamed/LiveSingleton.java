/*
 * Holds one lazily created shared instance, reachable through getInstance or the public field.
 */
package unnamed;

public class LiveSingleton {
    public static LiveSingleton instance = null;

    public static LiveSingleton getInstance() {
        if (null == instance) {
            instance = new LiveSingleton();
        }

        return instance;
    }

    public void clear() {
    }
}
