/*
 * A plain mutable holder of one gift choice, with public fields and no checks.
 */
package unnamed;

/** A gift chosen in a chat: picture, receiver, count, id, name and extra data. */
public class GiftData {
    public String gifturl;
    public String userId;
    public int count;
    public String giftid;
    public String name;
    public String giftExtra;
}
