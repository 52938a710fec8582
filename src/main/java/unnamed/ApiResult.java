/*
 * Holds one backend reply as Gson maps it: errno, content and the raw data element, plus a
 * dataObject that only its setter fills. isSuccess compares errno with SUCCESS, and
 * getErrorMessage turns the two local failure codes into user-facing text.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class ApiResult {
    public static final int SUCCESS = 0;             // 请求成功
    public static final int REQUEST_FAILED = -100;   // 请求失败
    public static final int DATA_ERROR = -101;       // 数据错误

    @SerializedName("errno")
    private int errno = -110;
    @SerializedName("content")
    private String content = "";
    @SerializedName("data")
    private JsonElement data;//通过JsonElement自己做解析

    private JsonObject dataObject;//通过JsonObject去解析

    public ApiResult() {

    }


    /**
     * Only REQUEST_FAILED and DATA_ERROR have text; any other code, SUCCESS included, gives an
     * empty string.
     */
    public static String getErrorMessage(int errorCode) {

        if (REQUEST_FAILED == errorCode) {
            return "请求失败";
        } else if (DATA_ERROR == errorCode) {
            return "数据错误";
        }

        return "";
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public JsonObject getDataObject() {
        return dataObject;
    }

    public void setDataObject(JsonObject dataObject) {
        this.dataObject = dataObject;
    }

    public boolean isSuccess() {
        return errno == SUCCESS;
    }


}
