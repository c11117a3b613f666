/*
 * Declares string constants naming two permissions the app refers to.
 */
package com.taltefen;

public final class Manifest {

    public static final class permission {
        public static final String CLEAR_APP_CACHE = "android.permission.CLEAR_APP_CACHE";

        public static final String C2D_MESSAGE = "com.taltefen.permission.C2D_MESSAGE";
    }
}
