/*
 * Mutable record of a payment slip's code, account number, amount and type, with value equality
 * over every field including the trimmed flag.
 */
package com.lorrinor.otml.util;

public final class PaymentSlipBean {

	public String slipCode;
	public String accountNumber;
	public String amount;
	public String slipType;
	
	/**
	 * Tiene traccia se il numero di conto è stato trimmato.
	 */
	public boolean trimmedFullyNumeric;
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// Each string field is compared null-safely: two nulls match, while a null and a non-null
		// never do.
		PaymentSlipBean other = (PaymentSlipBean) obj;
		if (slipCode == null) {
			if (other.slipCode != null) {
				return false;
			}
		} else if (!slipCode.equals(other.slipCode)) {
			return false;
		}
		if (accountNumber == null) {
			if (other.accountNumber != null) {
				return false;
			}
		} else if (!accountNumber.equals(other.accountNumber)) {
			return false;
		}
		if (amount == null) {
			if (other.amount != null) {
				return false;
			}
		} else if (!amount.equals(other.amount)) {
			return false;
		}
		if (slipType == null) {
			if (other.slipType != null) {
				return false;
			}
		} else if (!slipType.equals(other.slipType)) {
			return false;
		}
		// The flag takes part in equality, so the same slip with and without a trimmed account
		// number makes two distinct values.
		if (trimmedFullyNumeric != other.trimmedFullyNumeric) {
			return false;
		}
		return true;
	}

	/**
	 * Combines the same five fields as equals, so equal beans hash alike; all fields are public
	 * and mutable, so changing one after the bean is put in a hash set or map leaves that entry
	 * unfindable.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((slipCode == null) ? 0 : slipCode.hashCode());
		result = prime * result
				+ ((accountNumber == null) ? 0 : accountNumber.hashCode());
		result = prime * result + ((amount == null) ? 0 : amount.hashCode());
		result = prime * result
				+ ((slipType == null) ? 0 : slipType.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (trimmedFullyNumeric ? 1231 : 1237);
		return result;
	}

	@Override
	public final String toString() {
		return "BollettinoBean [trimmedFullyNumeric=" + trimmedFullyNumeric 
				+ ", contoCorrente=" + accountNumber + ", importo=" + amount + ", codiceBollettino=" + slipCode + ", tipoBollettino=" + slipType + "]";
	}
	
}
