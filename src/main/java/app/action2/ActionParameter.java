/*
 * Holds one named action parameter: its value, source id and source flag strings, a type and mode,
 * a flags bit set, an optional condition and nested parameters. Instances come from defaults, from
 * name and value strings, from an element node's attributes and child elements, or from a Bundle
 * whose keys match those toBundle writes. A bundle round trip restores every field except the
 * transient attached data. After attachComponent, the condition and the nested parameters share
 * that data.
 */
package app.action2;

import android.os.Bundle;

import text.StringUtils;

import otml.rule.ActionCondition;

import com.lorrinor.otml.action.OtmlActionParameter;
import com.lorrinor.otml.component.DynamicResolvedData;
import com.lorrinor.otml.core.OtmlParameters;
import com.lorrinor.otml.util.BundleConvertible;

import markup.AttributeIterator;
import markup.ElementNode;
import markup.ElementNode2;
import markup.NodeType;
import markup.XmlAttribute;

public final class ActionParameter implements BundleConvertible {
	/**
	 * Sets the defaults that every constructor but the int one starts from: empty strings, string
	 * type, VALIDATE on, the shared EMPTY parameters and mode none; name, validFor and condition
	 * stay null.
	 */
	public ActionParameter() {
		flagForSrc = srcId = value = "";
		type = OtmlActionParameter.Type.string;
		flags = VALIDATE;
		subParameters = OtmlParameters.EMPTY;
		mode = OtmlActionParameter.Mode.none;
		customMode = "";
	}

	// Leaves every field unset.
	public ActionParameter(int unused) {}

	/**
	 * A null value, srcId or flagForSrc keeps its empty-string default, condition stays null and
	 * nested parameters stay EMPTY, so only name is required.
	 */
	public ActionParameter(String name, String value, String flagForSrc,
						   String srcId) {
		this.flagForSrc = this.srcId = this.value = "";
		type = OtmlActionParameter.Type.string;
		flags = VALIDATE;
		subParameters = OtmlParameters.EMPTY;
		mode = OtmlActionParameter.Mode.none;
		customMode = "";

		// Only a null or zero-length name throws; a name made of spaces passes.
		if (name == null || name.length() <= 0){
			throw new IllegalArgumentException("Name can't be null or emty: " + name);
		}
		this.name = name;
		if (value != null)
			this.value = value;
		if (srcId != null)
			this.srcId = srcId;
		if (flagForSrc != null)
			this.flagForSrc = flagForSrc;
		flags |= VALIDATE;
	}

	/**
	 * Reads attributes in any order and ignores unknown names; a repeated attribute keeps its last
	 * value. Only the condition and parameters child elements are read. A node that is not an
	 * element never sets name, so it always fails the name check at the end.
	 */
	public ActionParameter(ElementNode ele) {
		flagForSrc = srcId = value = "";
		type = OtmlActionParameter.Type.string;
		flags = VALIDATE;
		subParameters = OtmlParameters.EMPTY;
		mode = OtmlActionParameter.Mode.none;
		customMode = "";

		if (ele.type == NodeType.ELEMENT) {
			AttributeIterator it = ele.attributes.iterator();
			while (it.hasNext()) {
				XmlAttribute entry = (XmlAttribute)it.next();
				// Keys are compared case-sensitively, so Name or VALUE are ignored; mode and type
				// go through Enum.valueOf, which throws IllegalArgumentException for a name that
				// is not a constant.
				String key = entry.name;
				if ("name".equals(key))
					name = entry.value;
				else if ("flagforsrc".equals(key))
					flagForSrc = entry.value;
				else if ("srcid".equals(key))
					srcId = entry.value;
				else if ("value".equals(key))
					value = entry.value;
				else if ("validate".equals(key)) {
					// Boolean.parseBoolean is true only for true in any letter case, so
					// validate=yes or validate=1 clears the bit rather than keeping the default.
					if (Boolean.parseBoolean(entry.value)) {
						flags |= VALIDATE;
					} else {
						flags &= ~VALIDATE;
					}
				} else if ("valid_for".equals(key))
					validFor = entry.value;
				else if ("mode".equals(key))
					mode = OtmlActionParameter.Mode.valueOf(entry.value);
				else if ("cmode".equals(key))
					customMode = entry.value;
				else if ("type".equals(key))
					type = OtmlActionParameter.Type.valueOf(entry.value);
				else if ("sensitive".equals(key)) {
					if (Boolean.parseBoolean(entry.value)) {
						flags |= SENSITIVE;
					} else {
						flags &= ~SENSITIVE;
					}
				}
			}

			// Each child is cast to ElementNode2 before its type is checked. A second condition
			// child throws, while a repeated parameters child replaces the earlier one.
			for (ElementNode2 sub = (ElementNode2) ele.firstChild; sub != null; sub = (ElementNode2) sub.nextSibling) {
				if (sub.type == NodeType.ELEMENT) {
					ElementNode se = (ElementNode) sub;
					String key = se.name;
					if ("condition".equals(key)) {
						if (condition != null)
							throw new IllegalArgumentException("Only one condition can be specified");
						condition = new ActionCondition(se);
					} else if ("parameters".equals(key))
						subParameters = new OtmlParameters(se);
				}
			}
		}
		
		if (name == null || name.length() <= 0){
			throw new IllegalArgumentException("Name can't be null or emty: " + name);
		}
	}

	/**
	 * Any string key missing from the bundle reads back as null and replaces the empty default.
	 * Flags falls back to VALIDATE, and condition and nested parameters are built only when their
	 * sub-bundles exist. The mode and type entries must hold enum constant names, since valueOf is
	 * applied to them directly.
	 */
	public ActionParameter(Bundle bundle) {
		flagForSrc = srcId = value = "";
		type = OtmlActionParameter.Type.string;
		flags = VALIDATE;
		subParameters = OtmlParameters.EMPTY;
		mode = OtmlActionParameter.Mode.none;
		customMode = "";

		name = bundle.getString("name");
		srcId = bundle.getString("srcid");
		flagForSrc = bundle.getString("flagforsrc");
		value = bundle.getString("value");
		validFor = bundle.getString("valid_for");
		// For example, a stored 3 keeps both VALIDATE and SENSITIVE, while a bundle without flags
		// gives 1.
		flags = bundle.getInt("flags",VALIDATE);
		mode = OtmlActionParameter.Mode.valueOf(bundle.getString("mode"));
		customMode = bundle.getString("cmode");
		type = OtmlActionParameter.Type.valueOf(bundle.getString("type"));

		Bundle subBundle = bundle.getBundle("condition");
		if (subBundle != null)
			condition = new ActionCondition(subBundle);
		subBundle = bundle.getBundle("parameters");
		if (subBundle != null)
			subParameters = new OtmlParameters(subBundle);
	}

	/**
	 * Writes the keys the Bundle constructor reads, with mode stored by name() and type by
	 * toString(). Nested bundles are added only for a non-null condition or parameters, and
	 * listCellResolvedData is not written.
	 */
	@Override
	public Bundle toBundle() {
		Bundle rst = new Bundle();
		rst.putString("name", name);
		rst.putString("srcid", srcId);
		rst.putString("flagforsrc", flagForSrc);
		rst.putString("value",value);
		rst.putString("valid_for", validFor);
		rst.putInt("flags", flags);
		rst.putString("mode",mode.name());
		rst.putString("cmode",customMode);
		rst.putString("type",type.toString());

		if (condition != null)
			rst.putBundle("condition", condition.toBundle());
		if (subParameters != null)
			rst.putBundle("parameters", subParameters.toBundle());
		return rst;
	}

	public String name;
	public String flagForSrc;
	public String srcId;
	public String value;
	public String validFor;
	public OtmlActionParameter.Type type;
	/**
	 * Bit set of VALIDATE (1) and SENSITIVE (2); 3 means both.
	 */
	public int flags;
	/**
	 * The shared EMPTY instance means no nested parameters; clone and toString test for it by
	 * identity.
	 */
	public OtmlParameters subParameters;
	public OtmlActionParameter.Mode mode;
	public String customMode;
	public ActionCondition condition;

	/**
	 * Set only by attachComponent and left out of toBundle and clone, yet compared in equals and
	 * hashCode, so attaching data changes equality.
	 */
	public transient DynamicResolvedData listCellResolvedData;
	
	/**
	 * Stores the data and passes it to the condition, if there is one, and to the nested
	 * parameters, which must be non-null here.
	 */
	public void attachComponent(DynamicResolvedData cdr) {
		listCellResolvedData = cdr;
		if (condition != null)
			condition.bind(cdr);
		subParameters.accept(cdr);
	}

	/**
	 * Starts from the default constructor, so EMPTY nested parameters stay the shared instance and
	 * any others are cloned. The condition is copied, and listCellResolvedData stays null.
	 */
	@Override
	public ActionParameter clone() {
		ActionParameter clone = new ActionParameter();
		clone.name = this.name ;
		clone.flagForSrc = this.flagForSrc ;
		clone.srcId = this.srcId ;
		clone.value = this.value ;
		clone.type = this.type ;
		clone.flags = this.flags ;
		clone.validFor = this.validFor ;
		clone.mode = this.mode ;
		clone.customMode = this.customMode ;
		if (subParameters != OtmlParameters.EMPTY)
			clone.subParameters = subParameters.clone();
		if (condition != null)
			clone.condition = condition.copy();
		return clone;
	}

	/**
	 * Folds the same fields that equals compares with multiplier 31, counting null as 0 and adding
	 * flags directly.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (this.condition == null ? 0 : this.condition.hashCode());
		result = 31 * result + (this.customMode == null ? 0 : this.customMode.hashCode());
		result = 31 * result + (this.listCellResolvedData == null ? 0 : this.listCellResolvedData.hashCode());
		result = 31 * result + (this.flagForSrc == null ? 0 : this.flagForSrc.hashCode());
		result = 31 * result + (this.mode == null ? 0 : this.mode.hashCode());
		result = 31 * result + (this.name == null ? 0 : this.name.hashCode());
		result = 31 * result + (this.srcId == null ? 0 : this.srcId.hashCode());
		result = 31 * result + (this.subParameters == null ? 0 : this.subParameters.hashCode());
		result = 31 * result + (this.type == null ? 0 : this.type.hashCode());
		result = 31 * result + (this.validFor == null ? 0 : this.validFor.hashCode());
		result = 31 * result + this.flags;
		result = 31 * result + (this.value == null ? 0 : this.value.hashCode());
		return result;
	}

	/**
	 * Enums are compared by identity and the other fields with null-aware equals; the order of the
	 * checks only decides which difference returns first.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ActionParameter))
			return false;
		ActionParameter other = (ActionParameter)obj;
		if (this.validFor == null ? other.validFor != null : !this.validFor.equals(other.validFor))
			return false;
		if (this.condition == null ? other.condition != null : !this.condition.equals(other.condition))
			return false;
		if (this.customMode == null ? other.customMode != null : !this.customMode.equals(other.customMode))
			return false;
		if (this.listCellResolvedData == null ? other.listCellResolvedData != null : !this.listCellResolvedData.equals(other.listCellResolvedData))
			return false;
		if (this.flagForSrc == null ? other.flagForSrc != null : !this.flagForSrc.equals(other.flagForSrc))
			return false;
		if (this.mode != other.mode)
			return false;
		if (this.name == null ? other.name != null : !this.name.equals(other.name))
			return false;
		if (this.srcId == null ? other.srcId != null : !this.srcId.equals(other.srcId))
			return false;
		if (this.subParameters == null ? other.subParameters != null : !this.subParameters.equals(other.subParameters))
			return false;
		if (this.type != other.type)
			return false;
		if (this.flags != other.flags)
			return false;
		return this.value == null ? other.value == null : this.value.equals(other.value);
	}

	/**
	 * Always prints name and appends the other fields only when they differ from their defaults.
	 * Example: name id, value 7, flags 1 and the other strings empty gives OtmlActionParameter
	 * [name=id value=7 validate].
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(256);
		sb.append("OtmlActionParameter ").append("[name=").append(this.name);

		if (StringUtils.isNotEmpty(this.flagForSrc))
		{
			sb.append(" flagforsrc=").append(this.flagForSrc);
		}
		if (StringUtils.isNotEmpty(this.srcId))
		{
			sb.append(" srcid=").append(this.srcId);
		}
		if (StringUtils.isNotEmpty(this.value))
		{
			sb.append(" value=").append(this.value);
		}
		if (this.type != OtmlActionParameter.Type.string)
		{
			sb.append(" type=").append(this.type);
		}
		if ((this.flags & ActionParameter.VALIDATE) != 0)
		{
			sb.append(" validate");
		}
		if ((this.flags & ActionParameter.SENSITIVE) != 0)
		{
			sb.append(" sensitive");
		}
		if (StringUtils.isNotEmpty(this.validFor))
		{
			sb.append(" validFor=").append(this.validFor);
		}
		if (this.mode != OtmlActionParameter.Mode.none)
		{
			sb.append(" mode=").append(this.mode);
		}
		if (StringUtils.isNotEmpty(this.customMode))
		{
			sb.append(" customMode=").append(this.customMode);
		}
		if (this.listCellResolvedData != null)
		{
			sb.append(" listCellResolvedData=").append(this.listCellResolvedData);
		}
		if (this.condition != null)
		{
			sb.append(" condition=").append(this.condition);
		}
		if (this.subParameters != OtmlParameters.EMPTY)
		{
			sb.append(" subParameters=").append(this.subParameters);
		}

		sb.append("]");
		return sb.toString();
	}

	public static final int VALIDATE = 1;
	public static final int SENSITIVE = 2;
}
