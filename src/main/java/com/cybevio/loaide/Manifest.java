/*
 * Holds the app's custom permission name as a constant string for push messages.
 */
package com.cybevio.loaide;

public final class Manifest {
    public static final class permission {
        /**
         * 极光推送消息.
         */
        public static final String JPUSH_MESSAGE="com.cybevio.loaide.permission.JPUSH_MESSAGE";
    }
}
