/*
 * Reads an Alipay-style result string.
 */
package unnamed;

/**
 * An Alipay result text "resultStatus={9000};memo={...};result={...}" (also what the Heepay plugin
 * hands back as respMessage). parse() reads it; resultStatus stays null when absent.
 */
public class PayResult {
    private final String rawResult;
    private String resultStatus;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        resultStatus = null;
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // Only the resultStatus part is read; when several parts start with it, the last one
            // wins.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // Example: "resultStatus={9000}" has prefix length 14 and its last "}" at 18, so
        // substring(14, 18) gives "9000"; "resultStatus=9000" has no "={" and gives null.
        int end = content.lastIndexOf("}");
        if (start != 0 || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
