// Plain stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), an outside service that is not
// rebuilt here: hands out a Platform by name (see Platform for what share() reports).
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
