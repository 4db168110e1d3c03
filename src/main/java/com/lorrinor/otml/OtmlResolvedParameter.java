/*
 * Immutable holder for a name, value, type and final flag that also serves as an Apache
 * NameValuePair. equals and hashCode cover all four fields, so instances behave consistently as
 * map keys and set members.
 */
package com.lorrinor.otml;

import com.lorrinor.otml.action.OtmlActionParameter;

import org.apache.http.NameValuePair;

/**
 * Otml variant of a resolved parameter, which is
 * immutable.
 * 
 */
public final class OtmlResolvedParameter implements NameValuePair {
    public final String name;
    public final String value;
    public final boolean isFinal;
    public final OtmlActionParameter.Type type;
    
    
	/**
	 * Only name is checked: a null name throws IllegalArgumentException, while value and type may
	 * be null and are stored as given.
	 */
	public OtmlResolvedParameter(String name, String value, OtmlActionParameter.Type type,
			boolean isFinal) {
		if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value; 
        this.isFinal = isFinal;
        this.type = type;
	}

	


	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OtmlResolvedParameter other = (OtmlResolvedParameter) obj;
		if (isFinal != other.isFinal)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (type != other.type)
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}




	@Override
	public final String getName() {
		return name;
	}




	@Override
	public final String getValue() {
		return value;
	}




	/**
	 * Uses the 31-multiplier scheme. A final parameter starts from 31*1+1231 = 1262 and a
	 * non-final one from 31*1+1237 = 1268. Each later field multiplies the running result by 31
	 * and adds its own hash, or 0 if that field is null.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (isFinal ? 1231 : 1237);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}




	@Override
	public final String toString() {
		return "OtmlResolvedParameter [name=" + name + ", value=" + value
				+ ", type=" + type + ", isFinal=" + isFinal + "]";
	}
	
	
}
