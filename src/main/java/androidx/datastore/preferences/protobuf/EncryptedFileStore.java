package androidx.datastore.preferences.protobuf;

import android.content.Context;

import com.lorrinor.otml.OtmlApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A store of named byte files in one private directory ("app_rsh_<name>"). Each entry is the file
 * "<name>.bin"; with a key and IV the content is AES/CBC encrypted.
 */
public final class EncryptedFileStore {

    public final File b;
    public final byte[] key;
    public final byte[] iv;

    public EncryptedFileStore(String directory) {
        this(directory, null, null);
    }

    public EncryptedFileStore(String directory, byte[] key, byte[] iv) {
        // getDir adds the "app_" prefix, which makes the directory app_rsh_<directory>, private to
        // the app.
        this.b = OtmlApplication.getContext().getDir("rsh_" + directory, Context.MODE_PRIVATE);
        this.key = key;
        this.iv = iv;
    }

    private File file(String name) {
        // "a" and "a.bin" name the same entry.
        return new File(b, name.endsWith(".bin") ? name : name + ".bin");
    }

    private byte[] crypt(int mode, byte[] data) throws GeneralSecurityException {
        // Without a key the bytes are stored and read as plain data.
        if (key == null) {
            return data;
        }
        // PKCS5 padding always adds 1 to 16 bytes: 20 bytes encrypt to 32, and 32 to 48.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /** Reads an entry; a missing one throws FileNotFoundException. */
    public byte[] a(String name) throws IOException {
        File f = file(name);
        if (!f.isFile()) {
            throw new FileNotFoundException(f.getPath());
        }
        byte[] data = new byte[(int) f.length()];
        InputStream in = new FileInputStream(f);
        try {
            int off = 0;
            // read may return fewer bytes than asked, so the loop repeats until the buffer is full
            // or the stream ends.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        try {
            // Decryption failures such as bad padding surface as IOException and keep their cause.
            return crypt(Cipher.DECRYPT_MODE, data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** Writes an entry through a temporary file, so a reader never sees half of it. */
    public void c(String name, byte[] data) throws IOException, GeneralSecurityException {
        File f = file(name);
        // The temporary file sits in the same directory, so the rename stays within one
        // filesystem.
        File tmp = new File(b, f.getName() + ".tmp");
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(crypt(Cipher.ENCRYPT_MODE, data));
            } finally {
                out.close();
            }
            // renameTo reports failure by returning false, not by throwing.
            if (!tmp.renameTo(f)) {
                throw new IOException("Can't write " + f);
            }
        } catch (IOException | GeneralSecurityException e) {
            // Any failure removes the temporary file and rethrows the same exception.
            tmp.delete();
            throw e;
        }
    }

    public void putBytes(String name, byte[] data) {
        try {
            c(name, data);
        } catch (IOException | GeneralSecurityException e) {
            // Unchecked form for callers that can't declare the checked exceptions.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public boolean d(String name) {
        // False when the entry is missing or can't be deleted.
        return file(name).delete();
    }
}
