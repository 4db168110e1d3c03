/*
 * Writes the QR bitmap of a QrCodeComponent as a PNG file in the public Pictures directory and
 * reports the outcome back to that component. doWork builds a file name from fileName, writes the
 * bitmap and returns the File. onCompletion stores that file in host.savedQrFile and fires
 * "ok_saved", while onException clears it and fires "ko_saved".
 */
package com.lorrinor.otml.component;

import android.graphics.Bitmap;
import android.os.Environment;

import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.task.LoadingTask;

import text.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

public final class BitmapSaveTask extends LoadingTask {

    public final QrCodeComponent host;
    public final String fileName;

    public BitmapSaveTask(final QrCodeComponent host, final OtmlActivity activity, final String fileName) {
        super(activity);
        this.host = host;
        this.fileName = fileName;
    }

    @Override
    public final Object doWork(final Object param) throws IOException {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates Pictures and any missing parent directories so the stream below can open the
        // file; an existing directory is left as it is.
        directory.mkdirs();

        String fileName = this.fileName;
        String extension = androidx.activity.h0_2.E(fileName);
        if (StringUtils.isNotEmpty(extension)) {
            // String.replace drops every occurrence of the dot plus that value, not only a
            // trailing one.
            fileName = fileName.replace("." + extension, "");
        }
        // Every character other than ASCII letters, digits and "_" becomes "_", dots included, so
        // "my code!" becomes "my_code_", the next line finds no dot, and the name ends as
        // "my_code_.png".
        fileName = fileName.replaceAll("[^a-zA-Z_0-9]", "_");
        int dotIndex = fileName.lastIndexOf('.');
        fileName = dotIndex != -1 ? fileName.substring(0, dotIndex) + ".png" : fileName.concat(".png");

        fileName = androidx.activity.h0_2.j(directory, fileName);

        final File file = new File(directory, fileName);
        final FileOutputStream stream = new FileOutputStream(file);
        host.qrBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
        stream.close();

        return file;
    }

    @Override
    public final void onCompletion(final Object result) throws MtBrokenException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        final File file = (File) result;
        super.onCompletion(file);
        host.savedQrFile = file;
        host.executeTrigger(host.getInflater(), "ok_saved");
    }

    @Override
    public final void onException(final Exception exception) {
        super.onException(exception);
        host.savedQrFile = null;
        host.executeTrigger(host.getInflater(), "ko_saved");
    }
}
