/* Stand-in for UMeng's sign-in SDK (com.umeng.socialize): the platforms the app signs in with. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA, FACEBOOK
}
