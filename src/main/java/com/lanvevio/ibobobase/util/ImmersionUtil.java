/*
 * Returns true only when the device passes a fixed chain of checks, returning false at the first
 * that fails: API level 19 or higher, OpenGL ES extensions that include vertex array objects, a GL
 * vendor string without one excluded name, and not one excluded brand and model pair.
 */
package com.lanvevio.ibobobase.util;

import android.os.Build;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.util.glesUtil.GlesInfoUtil;

public class ImmersionUtil {
    public static boolean checkEnable() {
        boolean is = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        LogUtil.d("", "sdk>=19 ?=" + is);
        if (!is) {
            return false;
        }
        // The API level check runs first, so the GL queries are skipped on older devices.
        String gl = GlesInfoUtil.queryGlExtensions();
        is = gl.contains("GL_OES_vertex_array_object");
        LogUtil.d("", "glExtensions is contains(GL_OES_vertex_array_object) ?= " + is);
        if (!is) {
            return false;
        }
        String glVendor = GlesInfoUtil.queryGLVendor();
        if (glVendor.contains("NVIDIA")) {
            return false;
        }
        String brand = Build.BRAND;//品牌
        String model = Build.MODEL;
        // Both comparisons are exact and case-sensitive.
        boolean isMeizuM3 = "Meizu".equals(brand) && model.equals("m3");
        if (isMeizuM3) {
            LogUtil.i("dev", "isMeizuM3，brand=" + brand + ",model=" + model);
            return false;
        }
        return true;
    }
}
