/*
 * String helpers: an emptiness check, yyyyMMdd formatting of epoch milliseconds, and Gson
 * conversion between JSON and objects.
 */
package com.zendera.module_base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /** yyyyMMdd */
    public static String getDateString4NoLine(long time) {
        // time is epoch milliseconds, formatted in the default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(time));
    }

    public static <T> List<T> stringToList(String json, Class<T> clazz) {
        // getParameterized builds the type List<clazz> at runtime, so Gson creates clazz elements
        // instead of generic maps; null or empty JSON gives null.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String objectToJsonString(Object object) {
        return new Gson().toJson(object);
    }
}
