/*
 * Like HttpCallback, but each outcome also receives a MessageVoiceBean.
 */
package unnamed;

import com.mm.michat.chat.bean.MessageVoiceBean;

//泛型参数
public interface VoiceCallback<T> {
    void onVoiceSuccess(T data, MessageVoiceBean messageVoiceBean);

    void onVoiceFail(int error, String msg, MessageVoiceBean messageVoiceBean);
}
