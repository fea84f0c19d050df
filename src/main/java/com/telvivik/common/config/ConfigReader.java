/*
 * Parses a binary configuration stream into a tree of ConfigTable objects and resolves dotted
 * paths against it. load checks a four-byte signature and passes the rest to readTable, which
 * fills the root recursively; findTable later walks that root by splitting a path on dots. A new
 * load replaces the whole tree, and equality and hashing follow the root.
 */
package com.telvivik.common.config;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

public final class ConfigReader{

	private Pattern			floatArrayPattern  = Pattern.compile( "\\s*float\\s*\\[((\\-\\s*)?\\d+(\\.\\d+)?\\s*,\\s*)+(\\-\\s*)?\\d+(\\.\\d+)?\\]" );
	private Pattern 		floatPattern       = Pattern.compile( "(\\-\\s*)?\\d+(\\.\\d+)?" );
	private Pattern			intArrayPattern    = Pattern.compile( "\\s*int\\s*\\[((\\-\\s*)?\\d+\\s*,\\s*)+(\\-\\s*)?\\d+\\]" );
	private Pattern 		intPattern         = Pattern.compile( "(\\-\\s*)?\\d+" );
	
  private ConfigTable		root;
  private HashMap				tableCache;

  /**
   * load only parses streams starting with these four bytes; any other prefix leaves the current
   * tree untouched.
   */
  private byte[] 				magic = { 0x42, 0x44, 0x45, 0x46 };  // 'BDEF'

  public ConfigReader() {
    root = new ConfigTable( null );
    tableCache = new HashMap();
  }

  /**
   * Reads a 16-bit entry count, then per entry a UTF name, a type byte and its payload; arrays
   * carry their own 16-bit length first.
   */
  private ConfigTable readTable( DataInputStream input, ConfigTable tab ) {
    short cnt;
    short sz;
    byte  type;
    String name;

    try {
      cnt = input.readShort();
      for ( int i = 0; i < cnt; i++ ) {
        name = input.readUTF();
        type = input.readByte();
        switch (type) {
          case 0: // table
            // A child "ui" under a table named "gfx" is named "gfx.ui"; children of the nameless
            // root keep their bare name.
            ConfigTable subtab = new ConfigTable( (tab.name == null ? name : tab.name+ "." + name) );
            readTable( input, subtab );
            tab.put( name, subtab );
            break;
          case 1: // int
            int vali = input.readInt();
            tab.put( name, new Integer( vali ) );
            break;
          case 2: // int array
            sz = input.readShort();
            int[] vals = new int[sz];
            for ( int j = 0; j < sz; j++ )
              vals[j] = input.readInt();
            tab.put( name, vals );
            break;
          case 3: // float
            float valf = input.readFloat();
            tab.put( name, new Float( valf ) );
            break;
          case 4: // float array
            sz = input.readShort();
            float[] valfs = new float[sz];
            for ( int j = 0; j < sz; j++ )
              valfs[j] = input.readFloat();
            tab.put( name, valfs );
            break;
          case 5: // string
            tab.put( name, input.readUTF() );
            break;
          // Unknown type codes read no payload and store nothing.
          default:
             break;
        }

      }
    }
    
    catch ( IOException e ) {
      // On a read error the entries already put stay in tab and reading stops.
      e.printStackTrace();
    }
    return null;
  }

  public final ConfigTable findTable( String path) {
  	Object res=root;
  	
  	// A null or empty path returns the root.
  	if (path!=null && !"".equals(path)){
  		String parts[]=path.split("\\."); 
  		ConfigTable tab = root;
  		int l=0; 
  		// break found skips the not-found throw below; a missing part breaks out of the loop and
  		// falls through to it.
  		found: {
  		  for ( String part : parts ) {
	    	  l++;
		      if ( tab.hasKey(part) ) {
	    		  res= tab.getValue(part);
	    		  // A plain value may only be the last part: with a holding a number, "a.b" throws
	    		  // here at a.
	    		  if ( ! (res instanceof ConfigTable)) {
	    			  if ( l != parts.length)
	    				  throw new IllegalArgumentException( "ERROR> illegal path ( the part after "+part+" is incorrect )");
	    			  else break found;
	    		  }
	    		  else {
	    			  if (l == parts.length) break found;
	    			  tab   = (ConfigTable)res;
					  }
		      } 
		      // A missing part ends the walk, so the path is not found.
		      else break;
	      }
	  	  throw new IllegalArgumentException( "ERROR> value not found: "+path);
  		}
		}
  	// Reached when the last part names a plain value, so only tables are returned.
  	if ( ! (res instanceof ConfigTable) ) throw new IllegalArgumentException( "ERROR> attribute is not a config table" );
  	return (ConfigTable)res;
  }

  public final void load( InputStream inputstream ) {
    DataInputStream input = new DataInputStream( inputstream );
    byte[] sgn = new byte[4];
    try {
      input.read( sgn );
      if ( Arrays.equals( sgn, magic ) ) {
        root = new ConfigTable( null );
        readTable( input, root );

      }
    }
    catch ( IOException e ) {
      e.printStackTrace();
    }
    finally {
      // The caller's stream is closed whether or not parsing succeeded.
      try {
				input.close();
      }
      catch ( IOException e1 ) {
      }
    }
  }
  

	@Override
	public final boolean equals( Object o ) {

		if ( o instanceof ConfigReader ) {

      ConfigReader reader = (ConfigReader)o;

      if ( root.equals( reader.root ) ) return true;
    }
    return false;
	}
  
  @Override
  public final int hashCode() { return root.hashCode() + 17; }
  
}
