/*
 * Maps this device's Build.BRAND to one of a fixed set of constants by exact upper-case match,
 * with OTHER as the fallback.
 */
package com.bravoza.lib.wechat.VOModel;

import android.os.Build;

/**
 * Phone brands the restore guides know: OTHER has the generic PC guide images, HUAWEI has its own
 * backup app, ZTE has no phone backup. BRAND is the upper-case Build.BRAND value and the guides' asset
 * folder name.
 */
public enum Brand {
    XIAOMI("XIAOMI"), OTHER("OTHER"), HUAWEI("HUAWEI"), HONOR("HONOR"), OPPO("OPPO"),
    VIVO("VIVO"), MEIZU("MEIZU"), SAMSUNG("SAMSUNG"), ZTE("ZTE");

    public final String BRAND;

    Brand(String brand) {
        BRAND = brand;
    }

    /** This device's brand, OTHER when it is none of the known ones. */
    public static Brand getBrandByValue() {
        // Upper-casing lets a reported "Xiaomi" match XIAOMI; a null brand becomes an empty
        // string, which matches no constant and yields OTHER.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toUpperCase();
        for (Brand b : values()) {
            if (b.BRAND.equals(brand)) {
                return b;
            }
        }
        return OTHER;
    }

    /**
     * String concatenation with a constant therefore yields its BRAND text.
     */
    @Override
    public String toString() {
        return BRAND;
    }
}
