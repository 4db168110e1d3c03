package com.lorrinor.otml;

import app.action2.ActionParameter;

import java.util.LinkedHashMap;

/**
 * One composition step per mode. name holds the mode name that FunctionRegistry passes in, fixed
 * at construction.
 */
public abstract class BaseFunction {
	public final String name;

	public BaseFunction(String n) {
		name = n;
	}

	/**
	 * Compone una serie di valori di parametri action gestiti dall'istanza di questa classe.
	 * @param mm il {@link ActionParameter} corrente.
	 * @param list la lista di parametri action.
	 * @param oa l'istanza di {@link OtmlActivity}.
	 * @return la stringa compositiva.
	 */
	public abstract String evaluate(ActionParameter mm, LinkedHashMap<String, OtmlResolvedParameter> list, OtmlActivity oa);
}
