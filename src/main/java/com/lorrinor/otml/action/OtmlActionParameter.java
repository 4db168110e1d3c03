package com.lorrinor.otml.action;

/**
 * Kinds of an action parameter. FunctionRegistry keeps one function per Mode, by ordinal.
 */
public final class OtmlActionParameter {

	public enum Type {
		string,
		ds
	}

	public enum Mode {
		/**
		 * FunctionRegistry looks modes up by ordinal, so add new modes only at the end and never
		 * reorder them.
		 */
		none,
		custom,
		replace,
		concat,
		substring,
		summation,
		multiplication,
		division,
		subtraction,
		percentage_add,
		percentage_sub,
		round_half_away_from_zero,
		round_half_towards_from_zero,
		round_half_up,
		round_half_down,
		round_truncate,
		image_manipulation,
		ds_max,
		ds_min,
		ds_to_json,
		rsa_encrypt,
		ds_search,
		date_format,
		number_round,
		number_integer_part,
		number_decimal_part
	}
}
