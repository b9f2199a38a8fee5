/*
 * Splits a raw query or fragment string into parallel name and value arrays that handleV2Callback
 * reads back by name.
 */
package com.obsadex.android.guopi.list;

class QueryParams {
    final OauthProcess outer;
    String[] names;
    String[] values;
    
    public QueryParams(OauthProcess outer, String query) {
    	this.outer = outer;
    	if (query != null) {
    		// No URL decoding is done. The query a=1&b gives names a and b with values 1 and an
    		// empty string; for a=1=2 the value is 1, since only the second piece is kept.
    		String[] p = query.split("\\&");
            names = new String[p.length];
            values = new String[p.length];
            for (int i = 0; i < p.length; i++) {
                String[] nv = p[i].split("\\=");
                names[i] = nv[0];
                if (nv.length > 1) {
                    values[i] = nv[1];
                } else {
                    values[i] = "";
                }
            }
	    }
	}

    /**
     * Returns the first match, so a repeated name yields its first value; unknown names and a null
     * query give an empty string.
     */
    public String getValue(String name) {
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].contentEquals(name)) {
                    return values[i];
                }
            }
        }
        return "";
    }

	public String[] getNames() {
		return names;
	}
}
