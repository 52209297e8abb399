// Plain stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends), an outside service
// that is not rebuilt here: its name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
