package com.cylerex.mosecret;

import android.Manifest;

public class PermissionConstants {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** The hidden folder of the vault that is open: the real one or the fake one. */
    public static String folderName = ".MoSecret(donot_delete!)";
}
