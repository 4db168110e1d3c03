/*
 * Persists a journal on a given looper. Each message with the one recognised what code serialises
 * every journal item into a JSON array. It then stores the array's UTF-8 bytes through the
 * journal's file store under the journal name. A Handler runs its messages one at a time on its
 * looper's thread, so writes from this handler never overlap.
 */
package com.lorrinor.otml.core.delayedevent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.datastore.preferences.protobuf.EncryptedFileStore;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

import app.map.overlay.JournalStore;

public final class JournalWriteHandler extends Handler {
    public final JournalStore journal;

    public JournalWriteHandler(JournalStore journal, Looper looper) {
        super(looper);
        this.journal = journal;
    }

    @Override
    public void handleMessage(Message msg) {
        // request to persist the journal
        if (msg.what == 227431685) {
            JournalStore j = this.journal;
            String storeKey = (String) j.journalName;
            EncryptedFileStore fs = (EncryptedFileStore) j.journal;
            long ts = System.currentTimeMillis();
            try {
                JSONArray arr = new JSONArray();
                Iterator iterator = j.items.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    JournalItem item = (JournalItem) entry.getValue();
                    arr.put(item.toJson());
                }
                fs.c(storeKey, arr.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                fs.d(storeKey);
            }
        }
    }

}
