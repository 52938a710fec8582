/*
 * Gson-mapped body; either field is null when its JSON member is missing.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON some refusals carry as their message: the text to show and a link to customer service.
 */
public class MessageResponse {
    @SerializedName("message")
    public String message;

    @SerializedName("gotoUrl")
    public String gotoUrl;
}
