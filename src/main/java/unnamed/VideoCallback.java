/*
 * Like HttpCallback, but each outcome also receives a MessageVideoBean.
 */
package unnamed;

import com.mm.michat.chat.bean.MessageVideoBean;

//泛型参数
public interface VideoCallback<T> {
    void onVideoSuccess(T data, MessageVideoBean messageVoiceBean);

    void onVideoFail(int error, String msg, MessageVideoBean messageVoiceBean);
}
