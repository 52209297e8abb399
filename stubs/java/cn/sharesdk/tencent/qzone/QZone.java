// Plain stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone), an outside service
// that is not rebuilt here: its name.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
