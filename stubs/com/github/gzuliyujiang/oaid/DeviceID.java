/*
 * Stand-in for Android_CN_OAID's DeviceID (not served here). The OAID is kept by a service of the
 * device's maker; this stand-in speaks to two of them: vivo's content provider and Xiaomi's system
 * id provider. Any other device is reported as offering no OAID service.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class DeviceID {
    private static final String VIVO_PROVIDER = "com.vivo.vms.IdProvider";
    private static final String XIAOMI_PROVIDER = "com.android.id.impl.IdProviderImpl";

    private DeviceID() {
    }

    public static boolean supportedOAID(Context context) {
        return hasVivoProvider(context) || xiaomiProvider() != null;
    }

    /** Asks the maker's service for the OAID; "" where there is none or it answers nothing. */
    static String queryOAID(Context context) {
        try {
            if (hasVivoProvider(context)) {
                try (Cursor cursor = context.getContentResolver().query(
                        Uri.parse("content://" + VIVO_PROVIDER + "/IdentifierId/OAID"), null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        return String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("value")));
                    }
                }
            }
            Class<?> xiaomi = xiaomiProvider();
            if (xiaomi != null) {
                Object oaid = xiaomi.getMethod("getOAID", Context.class).invoke(xiaomi.newInstance(), context);
                return oaid == null ? "" : oaid.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static boolean hasVivoProvider(Context context) {
        return context.getPackageManager().resolveContentProvider(VIVO_PROVIDER, 0) != null;
    }

    private static Class<?> xiaomiProvider() {
        try {
            return Class.forName(XIAOMI_PROVIDER);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
