/*
 * Supplies the system media store that Robolectric lacks, as a ContentProvider whose inserts map a
 * new numbered URI to a file in the app's cache folder "gallery". insert picks the file and prints
 * where it goes, and openFile later opens that same file by the URI that insert returned. The
 * other provider calls return null or 0, so queries find nothing and no row is deleted or updated.
 */
package com.pelvero.jz3d.console;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's gallery (the system media store, "content://media"), which Robolectric does not
 * have: a picture the app inserts gets a file in the app's cache folder "gallery", and where it
 * goes is printed.
 */
public class DeviceGallery extends ContentProvider {

    /**
     * Each URI handed out by insert, mapped to its file; openFile can open only these.
     */
    private final Map<Uri, File> files = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(getContext().getCacheDir(), "gallery");
        dir.mkdirs();
        String name = values == null ? null : values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // The number is the count of earlier inserts plus one: the first insert into
        // .../images/media gives .../images/media/1.
        Uri item = Uri.withAppendedPath(uri, String.valueOf(files.size() + 1));
        // The display name is used when given, else the new number; two inserts with the same
        // display name map to the same file.
        File file = new File(dir, name == null ? item.getLastPathSegment() : name);
        files.put(item, file);
        System.out.println("[device gallery] " + item + " saves to " + file);
        return item;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = files.get(uri);
        // A URI that this provider never handed out has no file and is refused.
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The mode string, such as "w" or "r", sets how the file is opened.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
