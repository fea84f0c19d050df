/*
 * Keeps resources in a map and releases or restores each one in bulk, in map iteration order;
 * every value must be a Resource or the cast throws.
 */
package com.telvivik.common.effect;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class ResourceRegistry
{
	private HashMap resources = new HashMap();

	public final void releaseAll()
	{
		Iterator itr = resources.values().iterator();
		while ( itr.hasNext() ) {
			Resource res = (Resource)(itr.next());
			res.release();
		}
	}

	public final void restoreAll()
	{
		Collection values = resources.values();
		Iterator itr = values.iterator();
		
		while ( itr.hasNext() ) {
			Resource res = (Resource)(itr.next());
			res.restore();
		}
	}
}
