/*
 * Host stand-in (stubs/devices): the phone's media store, as far as the app reaches it. The system
 * asks it to scan a file handed to the camera by a file:// Uri (Intent.prepareToLeaveProcess), and
 * it leaves that Uri as it is; the gallery's pictures are rows of content://media/external/images/
 * media/N whose DATA column is the picture's file. Registered under MediaStore.AUTHORITY with
 * Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY).
 */
package devices;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {
    private final List<String> pictures = new ArrayList<String>();

    /** Puts a picture file in the gallery; returns its Uri. */
    public Uri add(File picture) {
        pictures.add(picture.getPath());
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.size());
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{pictures.get((int) ContentUris.parseId(uri) - 1)});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
