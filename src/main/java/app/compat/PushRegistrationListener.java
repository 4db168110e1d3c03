package app.compat;

import android.content.ClipData;
import android.content.Context;
import android.view.ContentInfo;
import android.view.Window;

import androidx.appcompat.app.n0_2;
import androidx.appcompat.app.o0_2;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.v;
import androidx.appcompat.widget.u_2;
import androidx.core.view.o_2;

import app.map.DataSourceOperation;
import app.map.overlay.MapComponents;

import com.android.mms.exif.ExifInvalidFormatException;
import com.google.android.gms.maps.GoogleMap$OnCameraChangeListener;
import com.google.android.gms.maps.model.CameraPosition;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.util.MapOfSets;
import com.lorrinor.otml.util.SecureStorage;
import com.lorrinor.otml.OtmlEventHub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * One class serves several roles chosen by kind, and value holds that role's object. Each method
 * casts value to the type its role expects, so calling it on an instance of another kind throws
 * ClassCastException.
 */
public final class PushRegistrationListener implements v, u_2, o_2, GoogleMap$OnCameraChangeListener, DataSourceOperation {
    public Object value;
    public final int kind;

    public PushRegistrationListener(Field field) {
        this.kind = 8;
        this.value = field;
        // Lets the stored field be read and written even when it is not public.
        field.setAccessible(true);
    }

    public static PushRegistrationListener instance;
    public PushRegistrationListener(int type) {
        this.kind = type;
    }

    /**
     * The shared instance is created on first call with kind 9 and an empty string as its value.
     */
    public static PushRegistrationListener getInstance() {
        if(instance == null){
            instance = new PushRegistrationListener(9);
            instance.value = "";
        }
        return instance;
    }

    public PushRegistrationListener() {
        this.kind = 10;
        this.value = new MapOfSets<>();
        SecureStorage.removePref("eiM4Vae4");
    }


    public ExifData parseExif(ByteArrayInputStream in)
			throws ExifInvalidFormatException, IOException {
		// Here value must be a ParseOptions. The tag tables use the byte order the reader found in
		// the stream.
		ParseOptions options = (ParseOptions)this.value;
		ExifReader reader = new ExifReader(in, options);
		ExifData data = new ExifData(reader.stream.buffer.order());
		IfdData[] mIfdDatas = data.ifdDatas;

		// Reader events: 0 start of an IFD, 1 new tag, 2 value of a registered tag,
		// 3 compressed image, 4 uncompressed strip, 5 end of data.
		for (int hint = reader.next(); hint != 5; hint = reader.next()) {
			switch (hint) {
				case 0: {
					IfdData ifdData = new IfdData(reader.ifdType);
					mIfdDatas[ifdData.id] = ifdData;
				}   break;
				case 1:
					if (reader.tag.value != null) {
						IfdData ifdData = null;
						if (reader.tag.ifd >= 0 && reader.tag.ifd <= 4) {
							ifdData = mIfdDatas[reader.tag.ifd];
						}
						reader.tag.ifd = ifdData.id;
						ifdData.tags.put(reader.tag.tagId, reader.tag);
					} else {
						// Handle offset tag since their data may not be read yet.
						int idx = reader.tag.offset;
						// The value lies at or past what the stream has consumed. Registering it
						// makes the reader deliver it later as event 2.
						if (idx >= reader.stream.count) {
							reader.correspondingEvents.put(idx, new ExifTagValue(reader.tag, true));
						}
					}
					break;
				case 2: {
					// 7 is the undefined data type, whose value is read in full here
					if (reader.tag.dataType == 7) {
						reader.readFullTagValue(reader.tag);
					}
					IfdData ifdData = null;
					if (reader.tag.ifd >= 0 && reader.tag.ifd <= 4) {
						ifdData = mIfdDatas[reader.tag.ifd];
					}
					reader.tag.ifd = ifdData.id;
					ifdData.tags.put(reader.tag.tagId, reader.tag);
				}   break;
				case 3: {
					long size = (reader.compressedSizeTag != null) ? (long)reader.compressedSizeTag.getValueAt(0) : 0;
					// A negative size, or one larger than the bytes still available, skips the
					// image.
					if (size < 0 || size > in.available()) {
						break;
					}
					int l = (int)size;
					byte[] thumb = new byte[l];
					// Kept only if the read fills the whole buffer, so a short read leaves the
					// thumbnail unset.
					if (l == reader.stream.read(thumb)) {
						data.thumbnail = thumb;
					}
				}   break;
				case 4: {
					long size = (reader.stripSizeTag != null) ? (long)reader.stripSizeTag.getValueAt(0) : 0;
					if (size < 0 || size > in.available()) {
						break;
					}
					int l = (int)size;
					byte[] strip = new byte[l];
					if (l == reader.stream.read(strip)) {
						int idx = reader.imageEvent.stripIndex;
						ArrayList mStripList = data.strips;
						// Strips may arrive out of order. With 1 strip stored and index 3, nulls
						// fill slots 1 and 2 and the strip goes in slot 3.
						if (idx < mStripList.size()) {
							mStripList.set(idx, strip);
						} else {
							for (int j = mStripList.size(); j < idx; j++) {
								mStripList.add(null);
							}
							mStripList.add(strip);
						}
					}
				}   break;
			}
		}
		return data;
	}
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        MapComponents target = (MapComponents) value;
        GoogleMap$OnCameraChangeListener handler = target.props;
        if (handler != null) {
            handler.onCameraChange(cameraPosition);
        }
    }
    @Override
    public void apply(OtmlDataSource transform, Iterator segment, OtmlDataSource selector) {
        ArrayList core = (ArrayList) value;
        OtmlDataSource.getElements(selector).addAll(core);
    }

    /**
     * An unknown name releases nothing, and the name is removed either way.
     */
    public void releaseKey(String name, String server) {
        MapOfSets load = (MapOfSets) this.value;
        Set<String> memberIds = (Set<String>) load.get(name);
        for (String memberId : memberIds != null ? memberIds : Collections.<String>emptySet())
            OtmlEventHub.registry.release(memberId, server);
        load.remove(name);
    }

    public PushRegistrationListener(Context context) {
        this.kind = 3;
        // The application context outlives any single activity.
        this.value = context.getApplicationContext();
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        o0_2 delegate = (o0_2) this.value;
        MenuBuilder rootMenu = menu.getRootMenu();
        // A submenu is matched by its root menu. If no panel holds that root, nothing is closed.
        final boolean isSubMenu = rootMenu != menu;
        final n0_2 panel;

        n0_2[] panels = delegate.G;
        int length = panels != null ? panels.length : 0;
        int i = 0;
        for (;;) {
            if (i < length) {
                n0_2 candidate = panels[i];
                if (candidate != null && candidate.h == rootMenu) {
                    panel = candidate;
                    break;
                }
                i++;
            } else {
                panel = null;
                break;
            }
        }
        if (panel != null) {
            if (isSubMenu) {
                delegate.D(panel.a, panel, rootMenu);
                // For a submenu this passes true whatever allMenusAreClosing says.
                delegate.F(panel, true);
            } else {
                delegate.F(panel, allMenusAreClosing);
            }
        }
    }

    @Override
    public boolean g(MenuBuilder subMenu) {
        o0_2 delegate = (o0_2)this.value;
        // Only a root menu triggers the callback, and the call always reports it handled.
        if (subMenu == subMenu.getRootMenu()) {
            if (delegate.A) {
                Window.Callback callback = delegate.f.getCallback();
                if (callback != null && !delegate.M) {
                    callback.onMenuOpened(108, subMenu);
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 4:
                return "ContentInfoCompat{" + ((ContentInfo) value) + "}";
            default:
                return super.toString();
        }
    }


    public PushRegistrationListener(ContentInfo info) {
        this.kind = 4;
        // Throws NullPointerException on null before anything is stored.
        info.getClass();
        this.value = (ContentInfo)info;
    }

    public PushRegistrationListener(Object arg, int type) {
        this.kind = type;
        this.value = arg;
    }

    /**
     * These accessors require kind 4, where value is a ContentInfo.
     */
    @Override
    public ClipData a() {
        return ((ContentInfo)this.value).getClip();
    }

    @Override
    public int c() {
        return ((ContentInfo)this.value).getFlags();
    }

    @Override
    public ContentInfo d() {
        return (ContentInfo)this.value;
    }

    @Override
    public int e() {
        return ((ContentInfo)this.value).getSource();
    }
}
