/*
 * Reads an enum constant's Gson serialized name through reflection and turns it into a capitalised
 * label.
 */
package com.s2s.fm.entity;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.Locale;

public class EnumUtils {

    private static final String LOG_TAG = "EnumUtils";

    private EnumUtils() {
    }


    /**
     * Upper-cases the first character and lower-cases the rest in the US locale. A constant named
     * MATCH with no annotation gives "Match", and one annotated "w" gives "W". The name must be
     * non-null and non-empty.
     */
    public static String toLocalizedString(Enum<?> enumm) {
        String name = getSerializedName(enumm);
        return String.format("%s%s", name.substring(0, 1).toUpperCase(Locale.US),name.substring(1).toLowerCase(Locale.US));
    }

    public static String getSerializedName(Enum<?> source) {
        Field sourceField;
        String resultDelegator = null;

        sourceField = null;
        try {
            // Enum constants are public static fields named after name(), so this lookup finds
            // them. If it fails, the error is logged and null is returned.
            sourceField = source.getClass().getField(source.name());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        if (sourceField != null) {
            final boolean ifAnnotationPresent = sourceField.isAnnotationPresent(SerializedName.class);
            if (ifAnnotationPresent) {
                final SerializedName annotation = sourceField.getAnnotation(SerializedName.class);
                resultDelegator = annotation.value();
            } else {
                resultDelegator = sourceField.getName();
            }
        }
        return resultDelegator;
    }
}
