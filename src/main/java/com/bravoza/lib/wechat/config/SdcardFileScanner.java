/*
 * Finds files on external storage by extension, walking either the whole storage root or a named
 * subfolder under wechathelper, and turns each match into a VOSDcardFile record. The instance
 * methods are thin wrappers: each passes one of the four static extension lists and the
 * application context from MultiApplication to scanFiles. The three-argument overload scans the
 * storage root because it supplies an empty folder name. Results are sorted newest first, files
 * under 4096 bytes are dropped, and an optional keyword array filters by absolute path.
 * getMediaType maps an extension back to a category using the same lists.
 */
package com.bravoza.lib.wechat.config;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bravoza.lib.wechat.Base.MultiApplication;
import com.bravoza.lib.wechat.VOModel.VOSDcardFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SdcardFileScanner {

    /**
     * Created lazily by getInstance; instances hold no state of their own, so they all behave the
     * same.
     */
    private static SdcardFileScanner instance;
    private static final Uri contentUri = MediaStore.Files.getContentUri("external");
    /**
     * These lists feed both the Commons IO listing and getMediaType, so editing an entry changes
     * what is scanned and how it is classified.
     */
    private static String[] imageExtensions = new String[]{"", "", "", "", ""};
    private static String[] docExtensions = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    private static String[] audioExtensions = new String[]{"", "", "", "", ""};
    private static String[] videoExtensions = new String[]{"", "", "", "", "", ""};

    /**
     * Scans from the storage root, since the empty folder name fails the TextUtils.isEmpty check
     * in the four-argument overload.
     */
    static List<VOSDcardFile> scanFiles(Context context, String[] allowedExt, String[] searchKeywords) {
        return scanFiles(context, allowedExt, searchKeywords, "");
    }


    public static SdcardFileScanner getInstance() {
        if (instance == null) {
            instance = new SdcardFileScanner();
        }
        return instance;
    }


    /**
     * Gives the same result as getAllImages, because an explicit empty targetFolder also selects
     * the storage root.
     */
    public List<VOSDcardFile> getImages() {
        return scanFiles(MultiApplication.getInstance().getApplicationContext(), imageExtensions, new String[]{}, "");
    }


    /**
     * Passes a one-element keyword array, so results go through the keyword loop in scanFiles
     * instead of the keep-everything branch.
     */
    public List<VOSDcardFile> searchImages() {
        return scanFiles(MultiApplication.getInstance().getApplicationContext(), imageExtensions, new String[]{""});
    }

    public List<VOSDcardFile> searchDocs() {
        return scanFiles(MultiApplication.getInstance().getApplicationContext(), docExtensions, new String[]{});
    }

    public List<VOSDcardFile> getDocs() {
        return scanFiles(MultiApplication.getInstance().getApplicationContext(), docExtensions, new String[]{}, "");
    }


    public List<VOSDcardFile> getAllImages() {
        return scanFiles(MultiApplication.getInstance().getApplicationContext(), imageExtensions, new String[]{});
    }


    public List<VOSDcardFile> searchVideos() {
        return scanFiles(MultiApplication.getInstance().getApplicationContext(), videoExtensions, new String[]{});
    }

    public List<VOSDcardFile> getVideos() {
        return scanFiles(MultiApplication.getInstance().getApplicationContext(), videoExtensions, new String[]{}, "");
    }


    public List<VOSDcardFile> searchAudios() {
        return scanFiles(MultiApplication.getInstance().getApplicationContext(), audioExtensions, new String[]{});
    }


    public List<VOSDcardFile> getAudios() {
        return scanFiles(MultiApplication.getInstance().getApplicationContext(), audioExtensions, new String[]{}, "");
    }


    /**
     * A non-empty targetFolder is appended under the wechathelper directory on external storage. A
     * missing directory is created before listing so that listFiles has a directory to walk.
     */
    static List<VOSDcardFile> scanFiles(Context context, String[] allowedExt, String[] searchKeywords, String targetFolder) {

        ArrayList<VOSDcardFile> files = new ArrayList<VOSDcardFile>();

        File dir = null;
        if (!TextUtils.isEmpty(targetFolder)) {
            dir = new File(Environment.getExternalStorageDirectory().getPath() + "/wechathelper/" + targetFolder);
        } else {
            dir = Environment.getExternalStorageDirectory();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The true flag makes the walk recurse into every subdirectory and keep files whose
        // extensions appear in allowedExt.
        List<File> fileList = (List<File>) org.apache.commons.io.FileUtils.listFiles(dir, allowedExt, true);
        // newest first
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // The difference is reduced to its sign rather than cast to int, so large time
                // gaps cannot overflow the comparator result. Example: lhs modified at 2000 and
                // rhs at 1000 gives diff 1000, so it returns -1 and lhs sorts first.
                long diff = lhs.lastModified() - rhs.lastModified();
                if (diff > 0) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @Override
            public boolean equals(Object object) {
                return true;
            }
        });

        for (File file : fileList) {
            // skip files smaller than 4 KB
            if (file.length() < 4096) {
                continue;
            }
            VOSDcardFile sdcardFile = new VOSDcardFile();
            sdcardFile.titleIndex = file.getName();
            sdcardFile.pathIndex = file.getAbsolutePath();
            sdcardFile.dateIndex = file.lastModified();
            sdcardFile.sizeIndex = file.length();
            // ext is the text after the last dot in the name, without the dot, as
            // FilenameUtils.getExtension returns it; fileName holds the same name as titleIndex.
            sdcardFile.ext = org.apache.commons.io.FilenameUtils.getExtension(file.getAbsolutePath());
            sdcardFile.typeIndex = ".jpg";
            sdcardFile.fileName = org.apache.commons.io.FilenameUtils.getName(file.getAbsolutePath());
            // With keywords, a file is added once for each keyword its path contains, so a path
            // matching two keywords appears twice and one matching none is left out. An empty
            // keyword array keeps every file that passed the size check.
            if (searchKeywords.length > 0) {
                for (String keyword : searchKeywords) {
                    if (file.getAbsolutePath().contains(keyword)) {
                        files.add(sdcardFile);
                    }
                }
            } else {
                files.add(sdcardFile);
            }

        }
        return files;
    }


    /**
     * Checks the lists in image, video, doc, audio order, so an extension found in more than one
     * list gets the first category. An extension found in none falls back to IMAGE.
     */
    public static String getMediaType(String ext) {
        if (Arrays.asList(imageExtensions).contains(ext)) {
            return "IMAGE";
        } else if (Arrays.asList(videoExtensions).contains(ext)) {
            return "VIDEO";
        } else if (Arrays.asList(docExtensions).contains(ext)) {
            return "DOC";
        } else if (Arrays.asList(audioExtensions).contains(ext)) {
            return "AUDIO";
        }
        return "IMAGE";
    }


    /**
     * Runs the same scan as getAllImages: image extensions from the storage root, with no keyword
     * filter.
     */
    public List<VOSDcardFile> getImageFiles() {
        return scanFiles(MultiApplication.getInstance().getApplicationContext(), imageExtensions, new String[]{});
    }
}
