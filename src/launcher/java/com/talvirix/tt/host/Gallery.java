package com.talvirix.tt.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the system's media store (authority "media") that Robolectric lacks: a picture the
 * app saves to the gallery (MediaStore insert, write, publish) lands in a temporary file, is listed
 * in SAVED and printed as "[gallery] saved <name> -> <file>".
 */
public class Gallery extends ContentProvider {
    /** The files of the published pictures, oldest first. */
    public static final List<File> SAVED = new CopyOnWriteArrayList<>();
    private final Map<Uri, ContentValues> rows = new ConcurrentHashMap<>();
    private final Map<Uri, File> files = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri item = ContentUris.withAppendedId(uri, rows.size() + 1);
        rows.put(item, new ContentValues(values));
        try {
            File f = File.createTempFile("gallery", ".jpg");
            f.deleteOnExit();
            files.put(item, f);
            // the picture's bytes are written through the resolver's stream to the file
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(f);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(uri);
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        Integer pending = row.getAsInteger(MediaStore.MediaColumns.IS_PENDING);
        if ((pending == null || pending == 0) && files.containsKey(uri)) {
            SAVED.add(files.get(uri));
            System.out.println("[gallery] saved " + row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + " -> " + files.get(uri));
        }
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        files.remove(uri);
        return rows.remove(uri) == null ? 0 : 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(uri);
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }
}
