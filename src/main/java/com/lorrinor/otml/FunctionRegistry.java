/*
 * Fills, once at class initialization, the table that gives each OtmlActionParameter.Mode its
 * BaseFunction, and holds shared numeric helpers. These helpers are a MathContext, a shared
 * decimal formatter reached through a synchronized method, and a name-keyed map of functions the
 * application adds. Most function classes serve two modes, which are told apart by the integer
 * passed to their constructor.
 */
package com.lorrinor.otml;

import com.lorrinor.otml.action.OtmlActionParameter;
import com.lorrinor.otml.util.OtmlDecimalFormat;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * Maps each OtmlActionParameter.Mode to its BaseFunction. Entries are stored by ordinal, so a
 * lookup is an array index.
 */
public final class FunctionRegistry {
	/**
	 * Ten significant digits with half-up rounding, so 2 divided by 3 under this context gives
	 * 0.6666666667.
	 */
	public static final MathContext mathContext = new MathContext(10, RoundingMode.HALF_UP);

	/**
	 * A single instance for all callers; formatDecimal reaches it while holding the class lock.
	 */
	public static final OtmlDecimalFormat decimalFormat = new OtmlDecimalFormat();

	public static final HashMap<String, Long> cache = new HashMap<String, Long>();

	/**
	 * Functions the application adds by name; the custom mode looks them up by customMode.
	 */
	public static final HashMap<String, BaseFunction> functions = new HashMap<String, BaseFunction>();

	/**
	 * Sized to the number of Mode constants, so any mode's ordinal is a valid index once the
	 * static block has run.
	 */
	public static final BaseFunction compositions[] = new BaseFunction[OtmlActionParameter.Mode.values().length];

	static {
		// The loop visits every constant and the branches pick a class and an integer flag for
		// each. The same class appears with 0 for one mode and 1 for another, for example
		// DivisionFunction with 0 for none and 1 for division.
		OtmlActionParameter.Mode[] l_modes = OtmlActionParameter.Mode.values();

		for (int i = 0; i < l_modes.length; i++) {
			OtmlActionParameter.Mode l_current = l_modes[i];
			// Stays null only until a branch assigns it, because the final else throws instead of
			// storing null.
			BaseFunction l_paramaterCompositionEntry = null;

			if (l_current == OtmlActionParameter.Mode.none) {
				l_paramaterCompositionEntry = new DivisionFunction(l_current.toString(), 0);
			} else if (l_current == OtmlActionParameter.Mode.custom) {
				l_paramaterCompositionEntry = new RoundingFunction(l_current.toString(), 1);
			} else if (l_current == OtmlActionParameter.Mode.replace) {
				l_paramaterCompositionEntry = new PlaceholderFunction(l_current.toString(), 1);
			} else if (l_current == OtmlActionParameter.Mode.concat) {
				l_paramaterCompositionEntry = new TruncateFunction(l_current.toString(), 1);
			} else if (l_current == OtmlActionParameter.Mode.substring) {
				l_paramaterCompositionEntry = new ImageStringFunction(l_current.toString(), 1);
			} else if (l_current == OtmlActionParameter.Mode.summation) {
				l_paramaterCompositionEntry = new MaxOrSumFunction(l_current.toString(), 1);
			} else if (l_current == OtmlActionParameter.Mode.multiplication) {
				l_paramaterCompositionEntry = new MinOrProductFunction(l_current.toString(), 1);
			} else if (l_current == OtmlActionParameter.Mode.division) {
				l_paramaterCompositionEntry = new DivisionFunction(l_current.toString(), 1);
			} else if (l_current == OtmlActionParameter.Mode.subtraction) {
				l_paramaterCompositionEntry = new SubtractFunction(l_current.toString(), 1);
			} else if (l_current == OtmlActionParameter.Mode.percentage_add) {
				l_paramaterCompositionEntry = new PercentAddOrDateFunction(l_current.toString(), 0);
			} else if (l_current == OtmlActionParameter.Mode.percentage_sub) {
				l_paramaterCompositionEntry = new PercentSubtractOrRoundFunction(l_current.toString(), 0);
			} else if (l_current == OtmlActionParameter.Mode.round_half_away_from_zero) {
				l_paramaterCompositionEntry = new RoundOrTruncateFunction(l_current.toString(), 0);
			} else if (l_current == OtmlActionParameter.Mode.round_half_towards_from_zero) {
				l_paramaterCompositionEntry = new NumberSmartCodeFunction(l_current.toString(), 0);
			} else if (l_current == OtmlActionParameter.Mode.round_half_up) {
				l_paramaterCompositionEntry = new RoundingFunction(l_current.toString(), 0);
			} else if (l_current == OtmlActionParameter.Mode.round_half_down) {
				l_paramaterCompositionEntry = new PlaceholderFunction(l_current.toString(), 0);
			} else if (l_current == OtmlActionParameter.Mode.round_truncate) {
				l_paramaterCompositionEntry = new TruncateFunction(l_current.toString(), 0);
			} else if (l_current == OtmlActionParameter.Mode.image_manipulation) {
				l_paramaterCompositionEntry = new ImageStringFunction(l_current.toString(), 0);
			} else if (l_current == OtmlActionParameter.Mode.ds_max) {
				l_paramaterCompositionEntry = new MaxOrSumFunction(l_current.toString(), 0);
			} else if (l_current == OtmlActionParameter.Mode.ds_min) {
				l_paramaterCompositionEntry = new MinOrProductFunction(l_current.toString(), 0);
			} else if (l_current == OtmlActionParameter.Mode.ds_to_json) {
				l_paramaterCompositionEntry = new SubtractFunction(l_current.toString(), 0);
			} else if (l_current == OtmlActionParameter.Mode.rsa_encrypt) {
				// The RSA, search and date format functions take only a name and each serves a
				// single mode.
				l_paramaterCompositionEntry = new RsaEncryptFunction(l_current.toString());
			} else if (l_current == OtmlActionParameter.Mode.ds_search) {
				l_paramaterCompositionEntry = new ListIndexFunction(l_current.toString());
			} else if (l_current == OtmlActionParameter.Mode.date_format) {
				l_paramaterCompositionEntry = new DateFormatParameter(l_current.toString());
			} else if (l_current == OtmlActionParameter.Mode.date_format) {
				l_paramaterCompositionEntry = new PercentAddOrDateFunction(l_current.toString(), 1);
			} else if (l_current == OtmlActionParameter.Mode.number_round) {
				l_paramaterCompositionEntry = new PercentSubtractOrRoundFunction(l_current.toString(), 1);
			} else if (l_current == OtmlActionParameter.Mode.number_integer_part) {
				l_paramaterCompositionEntry = new RoundOrTruncateFunction(l_current.toString(), 1);
			} else if (l_current == OtmlActionParameter.Mode.number_decimal_part) {
				l_paramaterCompositionEntry = new NumberSmartCodeFunction(l_current.toString(), 1);
			} else {
				// A Mode constant with no branch here throws during class initialization, with the
				// constant named in the message, so lookups through this class then fail.
				throw new RuntimeException("Unknown parameters composition mode: [" + l_current.toString() + "]");
			}

			// Stored by ordinal, so compositions[mode.ordinal()] returns the function chosen
			// above.
			compositions[l_current.ordinal()] = l_paramaterCompositionEntry;
		}
	}

	/**
	 * Static and synchronized, so concurrent callers take turns on the one shared formatter.
	 */
	public static synchronized String formatDecimal(BigDecimal bigDecimal) {
		return decimalFormat.format(bigDecimal);
	}
}
