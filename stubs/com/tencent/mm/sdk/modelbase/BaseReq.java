// Stand-in for the old WeChat SDK's request base (sign-in/billing stand-in).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
