// Stand-in for the MSA device-id SDK (outside SDK): InitEntry must run before
// MdidSdkHelper.InitSdk. The real library loads its native part by reflection and reports a
// failure as InvocationTargetException; here only a null context fails that way.
package com.bun.miitmdid.core;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

public class JLibrary {

    static boolean loaded;

    public static void InitEntry(Context context) throws InvocationTargetException {
        if (context == null) {
            throw new InvocationTargetException(new NullPointerException("context is null"));
        }
        loaded = true;
    }
}
