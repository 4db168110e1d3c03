package com.lorrinor.otml.condition;

/**
 * Clause types of the OTML "clause" condition. The ordinal is what ClauseCondition stores and
 * saves, so the order must not change.
 */
public final class Clause {

	public enum Types {
		is_empty,
		is_not_empty,
		is_equals,
		is_not_equals,
		is_false,
		is_true,
		starts_with,
		ends_with,
		contains,
		contains_no_case,
		is_length_greater,
		is_length_smaller,
		is_length_equals,
		is_length_greater_eq,
		is_length_smaller_eq,
		is_num_equals,
		is_num_not_equals,
		is_num_greater,
		is_num_greater_eq,
		is_num_smaller,
		is_num_smaller_eq,
		ds_exist,
		ds_list_empty,
		/**
		 * New types go after this one, so existing ordinals keep their meaning.
		 */
		is_barcode_valid_ean_13,
		is_barcode_valid_upc
	}
}
