/*
 * Gives tests a content provider for images that MediaStore.Images.Media.insertImage can write
 * into. Each insert creates a temporary JPEG file and returns a row uri numbered from 1. It also
 * tells Robolectric's content resolver to send writes on that uri to the file, and file() maps a
 * row uri back to its file for inspection.
 */
package com.solvivel.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The host's media store, as far as MediaStore.Images.Media.insertImage uses it: each insert is a new file. */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Files in insert order; the file for row id n is at index n - 1.
     */
    private final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The file of a stored image. */
    public File file(Uri uri) {
        return files.get((int) ContentUris.parseId(uri) - 1);
    }

    /** A new row; what is written to its uri goes to its file. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final File file;
        try {
            file = File.createTempFile("media", ".jpg");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        file.deleteOnExit();
        files.add(file);
        // The id is the list size after adding, so the first insert gets id 1 and file() reads
        // index 0 for it.
        Uri row = ContentUris.withAppendedId(uri, files.size());
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return row;
    }

    /**
     * Update and delete report one row changed without touching any file; query returns no cursor
     * and getType always answers image/jpeg.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
