// Stand-in for the ByteDance AppLog SDK: keeps the user id it is given.
package com.bytedance.applog;

public class AppLog {

    private static volatile String userUniqueId;

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }
}
