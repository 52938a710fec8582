/*
 * Immutable holder of an event's type and content, both fixed at construction and only read
 * afterwards.
 */
package unnamed;

/**
 * A typed event with a text: the web page counts a task ("add" with its code) and its completion
 * ("success" with the same code).
 */
public class CommonEvent {
    private final String type;
    private final String content;

    public CommonEvent(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
