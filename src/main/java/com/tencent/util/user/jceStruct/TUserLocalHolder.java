/*
 * Mutable box passing one TUserLocal through its public value field.
 */
package com.tencent.util.user.jceStruct;

public final class TUserLocalHolder {

	public TUserLocalHolder() {

	}
	
	public TUserLocalHolder(TUserLocal v) {
        value = v;
    }
	
	public TUserLocal value;
}
