package com.easemob.luckymoneysdk;

/**
 * You can define a callback from this interface to do post-processing. Slightly
 * different from {@link LMCallback}, this callback receives a data
 * 
 * @param <T>
 *            The data type you want to retrieve from SDK
 */
public interface LMValueCallback<T>
{
    /**
     * The value type is fixed by the caller's type argument, for example a String token or a list
     * of banks.
     */
    public void onSuccess(T t);

    /**
     * Receives the same string code and message pair as LMCallback.onError.
     */
    public void onError(String code, String msg);
}
