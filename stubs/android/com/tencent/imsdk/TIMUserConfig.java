// Stand-in for Tencent IM SDK's TIMUserConfig (the IM service is not available here).
package com.tencent.imsdk;

/** Settings of the session of the user about to log in; the stand-in has none to apply. */
public class TIMUserConfig {
}
