/*
 * Mutable bundle of what to share, with the content type defaulting to web page. toText flattens
 * the title, text and link into one string.
 */
package unnamed;

import com.mm.michat.common.share.interfaces.ContentType;
import com.mm.michat.common.share.interfaces.ShareType;

/**
 * What is shared: a title, a text, the link and an image address; the kind of content and the
 * WeChat target (chat or moments).
 */
public class ShareContent {
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public ContentType contentType = ContentType.WEBPAG;
    public ShareType shareType;

    /** The text handed to the other app: title, text and link, each on its own line when set. */
    public String toText() {
        StringBuilder sb = new StringBuilder();
        // Parts that StringUtils.isEmpty counts as empty are skipped, and newlines go only between
        // the parts that are kept. Example: a title and a link with no text give "title\nlink".
        for (String part : new String[]{title, content, url}) {
            if (!StringUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
