/*
 * Saves a user's head photo as a JPEG in the shared head-photo directory and then tells in-process
 * listeners through a local broadcast. getHeadPhotoFile builds the path from the username, so
 * updatePhoto and any reader agree on one file per user. The broadcast is sent only after the file
 * has been written.
 */
package com.talromex.mway.xjmusic.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadPhotoUtils {
    
    public static void updatePhoto(Context context, String username,
                                   BitmapDrawable photo) {
        File headPhotoFile = getHeadPhotoFile(username);
        // The old file is removed first so createNewFile starts from an empty file instead of one
        // left by an earlier save.
        if (headPhotoFile.exists()) headPhotoFile.delete();
        
        FileOutputStream fos = null;
        try {
            headPhotoFile.createNewFile();
            fos = new FileOutputStream(headPhotoFile);
            Bitmap bm = photo.getBitmap();
            // The bitmap is written as JPEG at quality 100 whatever format the drawable was loaded
            // from, which matches the ".jpg" name.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the broadcast, so listeners hear of a change only when the
            // write finished without an IOException; the finally block still closes the stream.
            return;
        } finally {
            IOUtils.closeSilently(fos);
        }
        
        // The broadcast carries no extras; receivers must reload the file themselves through
        // getHeadPhotoFile.
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_HEAD_PHOTO_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static File getHeadPhotoFile(String username) {
        String directory = SDCardUtils.getHeadPhotoDirectoryPath();
        String headPhotoFileName = getHeadPhotoFileName(username);
        return new File(directory, headPhotoFileName);
    }

    private static String getHeadPhotoFileName(String username) {
        return username + ".jpg";
    }
    
}
