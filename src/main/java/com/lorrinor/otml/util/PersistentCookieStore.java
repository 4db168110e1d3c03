/*
 * Cookie store that delegates to a BasicCookieStore under a lock on this instance, and that can be
 * written to and rebuilt from a Bundle holding one child Bundle per cookie under the "cookies"
 * key. toBundle and the Bundle constructor form a round trip through cookieToBundle and
 * cookieFromBundle.
 */
package com.lorrinor.otml.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public final class PersistentCookieStore implements CookieStore, BundleConvertible {

	public final CookieStore store;
	
	public PersistentCookieStore(){
		store = new BasicCookieStore();
	}
	
	public PersistentCookieStore(Bundle bundle){
		this();
		synchronized(PersistentCookieStore.this) {
			store.clear();
			try {
				// A missing "cookies" key gives null and reading its length throws; any failure is
				// swallowed, leaving the store with whatever cookies were added before it,
				// possibly none.
				Parcelable[] cookies = bundle.getParcelableArray("cookies");
				int len = cookies.length;
				for (int i = 0; i < len ; i++) {
					Bundle bc = (Bundle) cookies[i];
					Cookie cookie = cookieFromBundle(bc);
					store.addCookie(cookie);
				}
			} catch (Exception exc) {
			}
		}
	}

	public static Bundle cookieToBundle(Cookie cookie){
		Bundle bundle = new Bundle();
		bundle.putString("name", cookie.getName());
		bundle.putString("value", cookie.getValue());
		bundle.putString("path", cookie.getPath());
		bundle.putString("domain", cookie.getDomain());
		// Expiry is written as epoch milliseconds only when present, so a session cookie's Bundle
		// has no "expiryDate" key.
		if(cookie.getExpiryDate() != null){
			bundle.putLong("expiryDate", cookie.getExpiryDate().getTime());
		}
		bundle.putString("comment", cookie.getComment());
		bundle.putBoolean("isSecure", cookie.isSecure());
		bundle.putInt("version", cookie.getVersion());
		return bundle;
	}
	
	public static Cookie cookieFromBundle(Bundle bundle){
		BasicClientCookie cookie = new BasicClientCookie(bundle.getString("name"), bundle.getString("value"));
		cookie.setPath(bundle.getString("path"));
		cookie.setDomain(bundle.getString("domain"));
		// The -1 default marks an absent key, in which case the cookie is left without an expiry
		// date.
		if (bundle.getLong("expiryDate", -1) != -1) {
			cookie.setExpiryDate(new Date(bundle.getLong("expiryDate")));
		}
		cookie.setComment(bundle.getString("comment"));
		cookie.setSecure(bundle.getBoolean("isSecure"));
		cookie.setVersion(bundle.getInt("version"));
		
		return cookie;
	}
	
	
	@Override
	public final void addCookie(Cookie cookie) {
		synchronized(PersistentCookieStore.this) {
			store.addCookie(cookie);
		}
	}

	@Override
	public final void clear() {
		synchronized(PersistentCookieStore.this) {
			store.clear();
		}
	}

	@Override
	public final boolean clearExpired(Date date) {
		synchronized(PersistentCookieStore.this) {
			return store.clearExpired(date);
		}
	}

	@Override
	public final List<Cookie> getCookies() {
		synchronized(PersistentCookieStore.this) {
			return store.getCookies();
		}
	}

	/**
	 * The lock keeps the snapshot consistent with concurrent addCookie or clear calls; on any
	 * failure the returned Bundle lacks the "cookies" key, which the Bundle constructor turns into
	 * an empty store.
	 */
	@Override
	public final Bundle toBundle(){
		Bundle b;
		synchronized(PersistentCookieStore.this) {
			b = new Bundle();
			try {
				List<Cookie> cookies = store.getCookies();
				int len = cookies.size();
				Parcelable[] cval = new Parcelable[len];

				for(int i = 0; i < len; i++){
					cval[i] = cookieToBundle(cookies.get(i));
				}
				b.putParcelableArray("cookies", cval);

			} catch(Exception exc){
			}
		}
		return b;
	}
	
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append("\t");
		for(Cookie c : store.getCookies()) {
			sb.append(c.toString()).append(" , ");
		}
		// Drops the trailing " , " left after the last cookie.
		sb.setLength(sb.length()- 3);
		return sb.toString();
	}

}
