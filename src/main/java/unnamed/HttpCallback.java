/*
 * Async callback: onSuccess gets typed data, onFail an error code and message.
 */
package unnamed;

//泛型参数
public interface HttpCallback<T> {
    void onSuccess(T data);

    void onFail(int error, String msg);
}
