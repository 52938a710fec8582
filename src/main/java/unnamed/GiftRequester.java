/*
 * Posts the type, channel and receiver to the gift list endpoint, parses the reply's data part
 * into GiftsListsInfo, and caches the whole raw reply for each channel.
 */
package unnamed;

import com.mm.michat.chat.entity.GiftsListsInfo;

/**
 * The gifts that can be sent in a channel (e.g. "call") to a user. The reply is also stored in
 * "michat_systemsetting" under Keys.giftCachePrefix + channel, so the list shows at once next time.
 */
public class GiftRequester extends BaseHttpApi {

    public void requestGifts(String type, final String channel, String touserid, HttpCallback<GiftsListsInfo> callback) {
        send(RequestBuilder.post("/gift/list", params("type", type, "channel", channel, "touserid", touserid)),
                new Reply<GiftsListsInfo>() {
                    @Override
                    protected GiftsListsInfo read(ApiResult result, String body) {
                        GiftsListsInfo info = GSON.fromJson(result.getData(), GiftsListsInfo.class);
                        // This runs after parsing, so a parse that throws leaves the old cache in
                        // place. It stores the full body, not just the data part, and each channel
                        // keeps one entry that every reply overwrites.
                        new SharedPrefs("michat_systemsetting").put(AppConstants.Keys.giftCachePrefix + channel, body);
                        return info;
                    }
                }, callback);
    }
}
