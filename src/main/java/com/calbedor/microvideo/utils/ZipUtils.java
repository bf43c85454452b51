/*
 * Streams a zip entry by entry into a folder, creating folders as needed and checking every target
 * path before writing.
 */
package com.calbedor.microvideo.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the zip packages of effects, props and resources.
 */
public class ZipUtils {

    /**
     * Extracts every entry of the zip into the folder, keeping the entries' paths.
     * Entries that would land outside the folder are refused.
     */
    public static void unzipFile(String zipPath, String folderPath) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folderPath);
        }
        // The trailing separator keeps a sibling such as "/a/bc" from passing a prefix check
        // against "/a/b".
        String root = folder.getCanonicalPath() + File.separator;
        InputStream in = new BufferedInputStream(new FileInputStream(zipPath));
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(folder, entry.getName());
                // Canonical paths resolve "..", so "../x" fails here. The throw stops the whole
                // extraction, and files already written stay.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries may arrive without entries for their folders, so each file's parent is
                // made here.
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    // The zip stream returns only the current entry's bytes, and stops at that
                    // entry's end.
                    while ((len = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            // Closing the zip stream closes the file stream under it.
            zip.close();
        }
    }
}
