/*
 * Holds one level of the configuration tree as a map from key to value plus a list that keeps keys
 * in first-insertion order. put keeps the two in step, and the typed getters, their fallback
 * variants, getEntries and getSubTables read from them, the last two in key-list order. The reader
 * stores nested tables, boxed Integer or Float, int[] or float[], and String values here.
 */
package com.telvivik.common.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class ConfigTable{

	/**
	 * Dotted path from the root as built by the reader, or null for the root itself.
	 */
	String			name;
	HashMap			values;
	ArrayList<String>		keys;

	public ConfigTable(String name){
	  this.name 	= name;
	  values			= new HashMap();
	  keys				= new ArrayList<>();
	}


	public final Object getValue(String key)  { return values.get( key ); }
	/**
	 * A missing key yields null from getValue, which getString rejects, so that case also returns
	 * defVal.
	 */
	public final String getStringOr( String key, String defVal ) {

		String val;

		try {
			val = getString( key );
		}
		catch ( IllegalArgumentException e ) {
			val = defVal;
		}
		return val;
	}
	
	/**
	 * Putting an existing key replaces its value and keeps its place in the keys list.
	 */
	public final void put(String key, Object val) { if (!values.containsKey(key)) keys.add(key); values.put(key, val); }
	
	/**
	 * Counts table values first to size the array, then fills it by walking keys so tables come
	 * out in insertion order.
	 */
	public final ConfigTable[] getSubTables() {

		int cnt = 0;
		for ( Object value : values.values() ) {
			if ( value instanceof ConfigTable ) cnt++;
		}

		ConfigTable tabs[] = new ConfigTable[cnt];
		int i = 0;
		Object el;
		for ( String str : keys ) {
			el = values.get( str );
			if ( el instanceof ConfigTable ) tabs[i++] = (ConfigTable)el;
		}

		return tabs;
	}
	
	public final boolean hasKey(String key) {
		return values.containsKey( key );
	}

	public final Object[][] getEntries(){
		
		Object[][] vals =  new Object[ keys.size() ][];
		
		int i=0; for ( String key : keys ){
			vals[i]= new Object[2]; 
			vals[i][0]=key;
			vals[i][1]=values.get(key);
			i++;
		}
		return vals;
	}

	public final ConfigTable getTable( String key ) {
		Object val = getValue( key );
		if ( ! ( val instanceof ConfigTable ) ) throw new IllegalArgumentException( "ERROR> value "+key+ " has illegal type" );
		return (ConfigTable) val;
	}

	public final String getString( String key ) {
		Object val = getValue( key );
		if ( ! ( val instanceof String ) ) throw new IllegalArgumentException( "ERROR> value "+key+ " has illegal type" );
		return (String) val;
	}

	public final int getInt( String key ) {

		Object val = getValue( key );
		if ( ! ( val instanceof Integer ) ) throw new IllegalArgumentException( "ERROR> value "+key+ " has illegal type" );
		return (Integer) val;
	}
	
	@Override
	public final boolean equals( Object o ) {

		if ( o instanceof ConfigTable ) {

      ConfigTable tab = (ConfigTable)o;
      // Tables are equal only with the same name, the same keys in the same order and pairwise
      // equal values; nested tables compare recursively.
      if ( Objects.equals( name, tab.name ) ) {
      	
      	int sz = keys.size();
      	if ( sz != tab.keys.size() ) return false;
        for ( int i = 0; i < sz; i++ ) {
					Object tk = keys.get(i);
        	Object ok = tab.keys.get(i);
        	if ( tk.equals( ok ) ) {
        		if ( !values.get(tk).equals( tab.values.get(ok) ) )
        			return false;
        	} else return false;
      	}
      	return true;
      }
    }
    return false;
	}
	
	/**
	 * Returns -1 when the key is missing or its value is not an Integer.
	 */
	public final int getIntOr( String key ) {
		
		int res=-1;
		
		try {
			res=getInt(key);
		} catch ( IllegalArgumentException e){}

		return res;
	}
	
	/**
	 * Returns 0 when the key is missing or of another type; an Integer such as 3 is widened to
	 * 3.0.
	 */
	public final float getFloatOr( String key ) {
	
		float res=0;
		
		try {
			Object val = getValue( key );
			if ( val instanceof Float ) res=(Float)val;
			else if ( val instanceof Integer ) res=(Integer)val;
			else throw new IllegalArgumentException( "ERROR> value "+key+ " has illegal type" );
		} catch ( IllegalArgumentException e){}

		return res;
	}
	
	public final float[] getFloatArray( String key ) {
		Object val = getValue( key );
		if ( ! ( val instanceof float[] ) ) throw new IllegalArgumentException( "ERROR> value is not a float[]" );
		return (float[]) val;
	}
	
	@Override
	public final int hashCode() {

		int res = Objects.hashCode( name ) + 17;

		// Mixing in keys makes tables that differ only in key order hash differently, matching
		// equals.
		res = 37 * res + values.hashCode();
		res = 37 * res + keys.hashCode();

		return res;
	}
	
}
