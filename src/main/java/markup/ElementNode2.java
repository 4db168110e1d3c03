/*
 * Abstract base for the markup nodes that sets the node type and offers collection helpers for set
 * equality, key retention and array copying. toArray is built on getSize and getEntry, which throw
 * UnsupportedOperationException here like the other hooks, so it works only where a subclass
 * overrides them.
 */
package markup;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class ElementNode2 extends Node
{
	/**
	 * firstChild and nextSibling start null; the no-argument constructor also leaves type null.
	 */
	public ElementNode2(NodeType type)
	{
		this.type = type;
		firstChild = null;
		this.nextSibling = null;
	}

	public ElementNode2()
	{
	}

	public static boolean setEquals(Set set, Object other)
	{
		if (set == other)
		{
			return true;
		}
		if (other instanceof Set)
		{
			Set otherSet = (Set) other;
			try
			{
				// Equal sizes plus containsAll means the same members; a set that rejects null or
				// the element type makes containsAll throw, and that counts as unequal.
				return set.size() == otherSet.size() && set.containsAll(otherSet);
			}
			catch (NullPointerException | ClassCastException e)
			{
				return false;
			}
		}
		return false;
	}

	// Removes every key of the map that the collection does not contain
	public static boolean retainAllKeys(Map map, Collection collection)
	{
		int oldSize = map.size();
		// Removing through the key-set iterator drops the whole entry from the map, and the result
		// is true only when some key went away.
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext())
		{
			if (!collection.contains(iterator.next()))
			{
				iterator.remove();
			}
		}
		return oldSize != map.size();
	}

	public Object[] toArray(int offset, Object[] array)
	{
		int size = getSize();
		if (array.length < size)
		{
			// A too-small array is swapped for a new one of the same component type; a longer one
			// gets null just after the last entry, e.g. size 2 in length 5 sets index 2.
			array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
		}
		for (int index = 0; index < size; index++)
		{
			array[index] = getEntry(index, offset);
		}
		if (array.length > size)
		{
			array[size] = null;
		}
		return array;
	}

	// Collection-view operations; markup nodes do not support them
	public void clearEntries()
	{
		throw new UnsupportedOperationException();
	}

	public Object getEntry(int index, int offset)
	{
		throw new UnsupportedOperationException();
	}

	public Map getMap()
	{
		throw new UnsupportedOperationException();
	}

	public int getSize()
	{
		throw new UnsupportedOperationException();
	}

	public int indexOfKey(Object key)
	{
		throw new UnsupportedOperationException();
	}

	public int indexOfValue(Object value)
	{
		throw new UnsupportedOperationException();
	}

	public void put(Object key, Object value)
	{
		throw new UnsupportedOperationException();
	}

	public void removeAt(int index)
	{
		throw new UnsupportedOperationException();
	}

	public Object setValue(int index, Object value)
	{
		throw new UnsupportedOperationException();
	}
}
