/*
 * Maps a key and an input to a result; IDENTITY returns the input unchanged.
 */
package com.pelmevel.ycp.solver;

public interface PLTDataMapper<E,K,V> {
	public V map(E name, K input);
    public static final PLTDataMapper IDENTITY = new PLTDataMapper() {
            public Object map(Object name, Object input) { return input; }
    };
}
