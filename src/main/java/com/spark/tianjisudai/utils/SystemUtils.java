/*
 * Detects MIUI by reading one system property through reflection on the hidden
 * android.os.SystemProperties class.
 */
package com.spark.tianjisudai.utils;

/**
 * Facts about the device's system.
 */
public class SystemUtils {

    /**
     * True on MIUI, which sets the system property ro.miui.ui.version.name. The property is read
     * through android.os.SystemProperties by reflection (it is hidden API); false when it cannot
     * be read.
     */
    public static boolean isMIUI() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String value = (String) properties.getMethod("get", String.class, String.class)
                    .invoke(null, "ro.miui.ui.version.name", "");
            return !CommonUtils.isEmpty(value);
        } catch (Exception e) {
            return false;
        }
    }
}
