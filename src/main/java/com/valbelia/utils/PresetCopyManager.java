/*
 * Walks the asset tree under preset recursively, mirroring its folders under the app's files
 * directory and writing each file only when no file of that name exists there yet.
 */
package com.valbelia.utils;

import android.app.Application;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the files under assets preset/ into the app's files folder. Files already there are kept.
 */
public class PresetCopyManager {
    public static void CopyPresetFile(Application application) {
        copy(application.getAssets(), "preset", application.getFilesDir());
    }

    private static void copy(AssetManager assets, String path, File target) {
        try {
            String[] names = assets.list(path);
            // A folder lists its entries, a file lists nothing.
            if (0 < names.length) {
                // mkdirs returns false without throwing on an existing folder, so later runs still
                // reach its entries.
                target.mkdirs();
                for (String name : names) {
                    copy(assets, path + "/" + name, new File(target, name));
                }
                return;
            }
            if (target.exists()) {
                return;
            }
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; 0 < (n = in.read(buffer)); ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // Each recursive call catches its own IOException, so a failing file skips only
            // itself, while a failing listing skips that whole folder; errors are only printed.
            e.printStackTrace();
        }
    }
}
