/*
 * Maps an integer key to a value by stepping or interpolating between keyframes. setSource fills
 * the parallel keys, values and operators arrays, either from a ConfigTable whose entry names
 * encode key and easing, or from one plain value that becomes a single keyframe at 0.
 * interpolateFloats and interpolateInts clamp outside the key range and, in linear mode, blend the
 * two surrounding frames by a 12-bit fixed-point fraction that applyOperator may reshape. Keys are
 * expected in ascending order.
 */
package com.telvivik.common.config;

import com.telvivik.common.math.FixedMath;

public class KeyframeCurve {

	private int 			valueType	= 0;
	private Object[] 	values		=	null;
	private int[]			keys			=	null;
	private int[]			operators	=	null;
	// 0 = linear, 1 = step
	private int				interpolation;
		
	public KeyframeCurve(int vtype){
		valueType =vtype;
	}

	// operator 0 leaves the 12-bit fixed-point position unchanged
	private int applyOperator(int pos,int i) {
		int op = operators[i];
		return op != 0 ? FixedMath.ease(pos, op) : pos;
	}
	
	public final void setSource( Object obj){
		if ( obj instanceof ConfigTable ){
			ConfigTable tab = (ConfigTable) obj;
			// Every entry becomes a keyframe except _type, which is subtracted here.
			int len = tab.values.size();
			interpolation = 1; 
			// step by default
			
			// has interpolation type specifier _type
			if ( tab.hasKey("_type") ){
				len --;
			  String typestr = tab.getString("_type");
			  if ( "linear".equals(typestr))
			  		interpolation=0;
			  else if ( "step".equals(typestr))
			  		interpolation=1;
			  else throw new IllegalArgumentException("Illegal interpolatin type specified:"+ typestr);
			}
			
			Object[][] entries = tab.getEntries();
  		values = new Object[ len ];
  		keys = new int[ len ];
			operators = new int[ len ];
  		int count = 0;
  		
  		for ( Object[] entry : entries ) {
  		
  		  if ( "_type".equals( entry[0]) )
  		  	continue;
  		  
  			int key = 0;
  			try {
  				
  				// key prefix selects the easing operator
  				String keyname = (String) entry[0];
  				// A name like "<>20" gives operator 3 at key 20, "<" gives 1, ">" gives 2 and "="
  				// or no prefix gives 0; "<>" is tested before "<" because it also starts with "<".
  				if ( keyname.startsWith("<>")){
					  operators[count]= 3;
					  keyname = keyname.substring(2); 
  				}else if ( keyname.startsWith("<")){
					  operators[count]= 1;
					  keyname = keyname.substring(1); 
  				}else if ( keyname.startsWith(">")){
					  operators[count]= 2; 
					  keyname = keyname.substring(1);
  				}else if ( keyname.startsWith("=")){
  					operators[count]= 0; 
					  keyname = keyname.substring(1);
  				}
          else operators[count]= 0; 
        
  				key = Integer.parseInt( keyname );
  			}catch (Exception e){
  				// A name that is not a number, such as "start", takes its position among the
  				// keyframes as its key.
  				key = count;
  			}
  			values[count]=entry[1]; 
  			keys[count]= key; 
  		  count++;
  		}

		} else {
		  interpolation = 1;
		  
			// value types: 0 int, 1 float, 2 int[], 3 float[]
			if ( valueType == 0	&& !(obj instanceof Integer)	) throw new IllegalArgumentException("argument is not integer");
			if ( valueType == 1 && !(obj instanceof Float)	) throw new IllegalArgumentException("argument is not float");
			if ( valueType == 2 	&& !(obj instanceof int[])		) throw new IllegalArgumentException("argument is not integer[]");
			if ( valueType == 3&& !(obj instanceof float[])	) throw new IllegalArgumentException("argument is not float[]");
	
			// single value keyframe
			values = new Object[1];
			values[0]=obj;
			keys = new int[1]; keys[0]=0;
		}
	}

	public final void setKeys(int[] keys) {
	  this.keys   = keys; 
	}

	public final void setValues(Object[] values) {
	  this.values = values; 
	}
	
	public final float[] interpolateFloats( int key, float[] out ) {

		float[] c0,c1;

		assert (valueType == 3);

		if ( ( keys == null ) || ( keys.length == 0 ) ) throw new NullPointerException();
		
		int sz = keys.length;
		
		// Keys outside the range return the first or last stored array itself rather than filling
		// out.
		if ( key <= keys[0] ) return (float[]) values[0];
		if ( key >= keys[sz-1] ) return (float[]) values[sz-1];
		
		if ( interpolation == 1 ){
			// Step mode returns the value of the last key not above the requested one: keys 0, 10,
			// 20 and key 15 give the value at 10.
			for ( int i = 0; i < sz; i++ ) {
				if ( keys[i] > key )
					return (float[]) values[i - 1];
		  }
		}else {	
			for (int i = 0; i < sz - 1; i++) {
				if ( keys[i] == key )
					return (float[]) values[i];
				if (keys[i] <= key && keys[i + 1] > key) {
					c0 = (float[]) values[i];
					c1 = (float[]) values[i + 1];

					float divider = keys[i + 1] - keys[i];
					// The fraction is scaled to 12 bits for the operator and back: keys 0 and 10
					// at key 5 give 2048, so 0.5 with operator 0, and c0 [0] with c1 [8] yields 4.
					float op = (float)applyOperator((int)(((key - keys[i]) / divider ) *4096.0f),i)/4096.0f;
					int sz2 = c0.length;
					assert (sz2 == c1.length);
					assert (sz2 == out.length);
					for (int j=0;j<sz2;j++) {
						float inc = (c1[j] - c0[j]) * op;
						out[j] = c0[j] + inc;
					}
					return out;
				}
			}
		}
		return null;
	}

	public final int[] interpolateInts( int key, int[] out ) {

		int[] c0,c1;

		assert (valueType == 2);
		
		if ( ( keys == null ) || ( keys.length == 0 ) ) throw new NullPointerException();
		
		int sz = keys.length;
		
		if ( key <= keys[0] ) return (int[]) values[0];
		if ( key >= keys[sz-1] ) return (int[]) values[sz-1];
		
		if ( interpolation == 1 ){
			for ( int i = 0; i < sz; i++ ) {
					if ( keys[i] > key )
						return (int[]) values[i - 1];
			}
		}else {	
			for (int i = 0; i < sz - 1; i++) {
				if ( keys[i] == key )
					return (int[]) values[i];
				
				if (keys[i] <= key && keys[i + 1] > key) {
					
					c0 = (int[]) values[i];
					c1 = (int[]) values[i + 1];

					int divider = keys[i + 1] - keys[i];
					// 12-bit fixed-point position between the two keys
					int op			= applyOperator(((key - keys[i])<<12) / divider,i);
					int sz2 = c0.length;
					assert (sz2 == c1.length);
					assert (sz2 == out.length);
					
					for (int j=0;j<sz2;j++) {
						// For op up to 4096 the product fits in an int only while component
						// differences stay below 524288.
						int inc = ( (c1[j] - c0[j]) * op )>>12;
						out[j] = c0[j] + inc;
					}
					return out;
				}
			}
		}

		return null;
	}

}
