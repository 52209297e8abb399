// Plain stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments), an outside service
// that is not rebuilt here: its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
