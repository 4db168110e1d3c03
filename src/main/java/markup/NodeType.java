package markup;

import java.util.ArrayList;

public final class NodeType extends NamedConstant
{
	public NodeType(String type)
	{
		// Every instance is appended, in creation order, to one shared bucket keyed by the class
		// hash code; duplicate names are added again.
		this.name = type;

		// Group all constants of this type in one bucket of the shared registry
		int key = NodeType.class.hashCode();
		RegistryBucket bucket = null;
		for (RegistryBucket candidate : registry)
		{
			if (candidate.key == key)
			{
				bucket = candidate;
				break;
			}
		}
		if (bucket == null)
		{
			bucket = new RegistryBucket();
			bucket.key = key;
			bucket.members = new ArrayList<>();
			registry.add(bucket);
		}
		bucket.members.add(this);
	}

	public static final NodeType ATTRIBUTE = new NodeType("ATTRIBUTE");

	// Registered, but not kept in a field
	static
	{
		// COMMENT is registered in the bucket like the others but is reachable only through the
		// registry.
		new NodeType("COMMENT");
	}

	public static final NodeType END_TAG = new NodeType("END_TAG");
	public static final NodeType TAG = new NodeType("TAG");
	public static final NodeType TEXT = new NodeType("TEXT");
	public static final NodeType CDATA = new NodeType("CDATA");

	// Names the callers use for the same constants: an element is a TAG node, and a script body
	// is kept as CDATA.
	public static final NodeType ELEMENT = TAG;
	public static final NodeType SCRIPT = CDATA;
}
