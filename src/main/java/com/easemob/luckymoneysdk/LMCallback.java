package com.easemob.luckymoneysdk;

/**
 * You can define a callback from this interface to do post-processing
 * 
 */
public interface LMCallback
{
    /**
     * Called once the operation completes without error; it carries no data, so results must be
     * fetched another way.
     */
    public void onSuccess();

    /**
     * Both code and msg are strings as reported by the SDK; callers should not assume code is
     * numeric.
     */
    public void onError(String code, String msg);
}
