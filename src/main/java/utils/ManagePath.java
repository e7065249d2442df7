/*
 * Builds the path to one of two data files, temp.enc or active_bus.db. It uses the copy in the
 * app's external files directory if that file already exists, and otherwise the same name under a
 * subdirectory of internal storage. It only returns a path string and creates no directory or
 * file.
 */
package utils;

import android.content.Context;

import java.io.File;

/**
 * Resolves data file paths, preferring external storage when the file exists there
 */
public class ManagePath {
    public static String getPath( Context context ){
        String path ;
        try{
            File file = new File(context.getExternalFilesDir("error").getPath() + "/temp.enc");
            if(file != null && file.exists()){
                path = context.getExternalFilesDir("error").getPath() + "/temp.enc";
            }else{
                path = context.getFilesDir() + "/error/temp.enc";
            }
        }catch(Exception e){
            // This branch is reached when getExternalFilesDir returns null, for example when
            // storage is unavailable, so the internal path is used.
            path = context.getFilesDir() + "/error/temp.enc";
        }
        return path;
    }

    public static String getPathActive( Context context ){
        String path ;
        try{
            File file = new File(context.getExternalFilesDir("sd").getPath() + "/active_bus.db");
            if(file != null && file.exists()){
                path = context.getExternalFilesDir("sd").getPath() + "/active_bus.db";
            }else{
                path = context.getFilesDir() + "/sd/active_bus.db";
            }
        }catch(Exception e){
            path = context.getFilesDir() + "/sd/active_bus.db";
        }
        return path;
    }
}
