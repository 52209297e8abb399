// Plain stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq), an outside service
// that is not rebuilt here: its name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
