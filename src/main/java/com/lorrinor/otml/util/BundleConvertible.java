package com.lorrinor.otml.util;

import android.os.Bundle;

/**
 * 
 * Contratto per la serializzazione di oggetti in Bundle.
 * 
 */
public interface BundleConvertible {
	
	/**
	 * Converte in {@link android.os.Bundle} tutti i dati che è possibile salvare.
	 * L'implementazione deve salvare esclusivamente dati sicuri e serializzabili.
	 */
	public abstract Bundle toBundle();

}
