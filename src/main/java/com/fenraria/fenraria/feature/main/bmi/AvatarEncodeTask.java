/*
 * Turns a picked image into a Base64 string off the main thread and hands it to a ResultCallback.
 * doInBackground looks up the image's file path through the content resolver. BitmapUtil then
 * resolves the path, decodes, fixes orientation, resizes, filters and encodes the image.
 * onPostExecute passes the string, or null after any failure, to the callback on the main thread.
 */
package com.fenraria.fenraria.feature.main.bmi;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.fenraria.fenraria.core.Application;
import com.fenraria.fenraria.core.logging.SentryLogger;
import com.fenraria.fenraria.global.util.BitmapUtil;
import com.fenraria.fenraria.settings.AndroidHelper;

public class AvatarEncodeTask extends AsyncTask<Intent, Void, String> {

    private final BitmapUtil bitmapUtil;
    private final ResultCallback callback;

    public AvatarEncodeTask(ResultCallback callback) {
        this.callback = callback;
        bitmapUtil = new BitmapUtil();
    }

    @Override
    protected String doInBackground(Intent... intents) {
        String encodedString = null;
        try {
            // Only the first Intent given to execute is read. Its data URI must resolve to a row
            // that has a file-path column.
            Uri fileUri = intents[0].getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = Application.getInstanceSync().getContentResolver()
                    .query(fileUri, filePathColumn, null, null, null);

            cursor.moveToFirst(); // Move to first row.
            new BitmapFactory.Options().inPreferredConfig = Bitmap.Config.ARGB_8888;

            String filePath;
            // The finally block closes the cursor even when reading the path column throws.
            try {
                filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            } finally {
                cursor.close();
            }

            filePath = bitmapUtil.resolveFilePath(filePath);

            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            bitmap = bitmapUtil.fixOrientation(bitmap, fileUri, filePath);
            bitmap = bitmapUtil.resizeBitmap(bitmap);

            // Apply filter to bitmap
            bitmap = bitmapUtil.applyFilter(bitmap, 3, -1);

            encodedString = bitmapUtil.encodeToBase64(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
            SentryLogger.INSTANCE.captureException(e);
        }
        return encodedString;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        callback.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Returning early here does not cancel the task, so doInBackground still runs when there
        // is no network.
        if (!AndroidHelper.isNetworkConnected()) {
            Log.d(AvatarEncodeTask.class.getSimpleName(), "onPreExecute: isConnectionAnyInternet == false");
            return;
        }
        super.onPreExecute();
    }

    interface ResultCallback {
        void onResult(String base64);
    }
}
