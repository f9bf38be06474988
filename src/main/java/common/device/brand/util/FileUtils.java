/*
 * Tests the device's brand against a name by exact, case-sensitive equality, so a null name gives
 * false.
 */
package common.device.brand.util;

import com.bravoza.lib.wechat.VOModel.Brand;

public class FileUtils {

    /** Whether this device's Brand (OTHER for an unknown brand) has the given name. */
    public static boolean isBrand(String brandName) {
        return Brand.getBrandByValue().BRAND.equals(brandName);
    }
}
