/*
 * id reads the install id from the INSTALLATION file in the app's files directory, first creating
 * that file with a random UUID if it does not exist. It then caches the value in sID for the rest
 * of the process.
 */
package com.taltefen.hdwallpapers.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/** One random id per install, kept in the app's files so that it survives restarts. */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    private Installation() {
    }

    public static synchronized String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                // Writes only when the file is missing, so an id already stored is never replaced.
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                    out.close();
                }
                RandomAccessFile in = new RandomAccessFile(installation, "r");
                // The buffer is sized to the file length; a 36-character UUID string is 36 bytes
                // in UTF-8.
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                in.close();
                sID = new String(bytes, "UTF-8");
            } catch (IOException e) {
                // I/O failures surface as an unchecked RuntimeException with sID still null, so
                // the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
