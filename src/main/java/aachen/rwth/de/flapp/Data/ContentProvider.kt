package aachen.rwth.de.flapp.Data

import android.content.ContentValues
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.util.Log
import java.io.FileNotFoundException
import java.io.IOException

@ExperimentalStdlibApi
class ContentProvider: android.content.ContentProvider() {

    companion object {
        val TAG: String = ContentProvider::class.java.simpleName
    }

    /*
     Implements `openAssetFile` to provide access to all files in the assets folder of the app.

     The path segments of the URI are joined with `/` and opened as a streaming read access
     for the asset file at that path inside the app's assets folder.

    */
    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        Log.d(TAG, "openAssetFile - Resolving `$uri`")
        val assetManager = context!!.assets
        // The segments are joined without a leading slash, so a URI path /fonts/a.otf opens the
        // asset "fonts/a.otf".
        val path = uri.pathSegments?.joinToString("/") ?: throw FileNotFoundException()
        val fd: AssetFileDescriptor?
        try {
            // The mode argument is never checked, and every asset is opened only for reading.
            fd = assetManager.openFd(path)
        } catch (e: IOException) {
            // A missing asset returns null here instead of throwing.
            Log.e(TAG, "openAssetFile - Could not find asset file at `$path`", e)
            return null
        }
        Log.v(TAG, "openAssetFile - Found asset file at `$path`")
        return fd
    }

    // No content is exported for now
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Every data operation throws, so this provider only serves asset files through
        // openAssetFile.
        throw UnsupportedOperationException()
    }

    // No content is exported for now
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        throw UnsupportedOperationException()
    }

    // No content is exported for now
    override fun getType(uri: Uri): String? {
        // No type: a typed open (an image view asks for "image/*") then fails with
        // FileNotFoundException and falls back to openAssetFile; throwing here crashed it.
        return null
    }

    // No content is exported for now
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException()
    }

    // No content is exported for now
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }

    /**
     * Returns true with nothing to set up, because openAssetFile reads the assets through the
     * context on each call.
     */
    override fun onCreate(): Boolean {
        return true
    }
}
