package com.lorrinor.otml.component.view.grafico;

import java.io.Serializable;

/**
 * USATA PER MEMORIZZARE LE DATE E I VALORI DEI PUNTI SUL GRAFICO 
 *
 */
public class SaldoPoint implements Serializable {
	/**
	 * Fixed so serialized instances stay readable while the class fields are unchanged.
	 */
	private static final long serialVersionUID = -2877658235214661643L;
	private String data;
	private float value;
	public final float getValue() {
		return value;
	}

}
