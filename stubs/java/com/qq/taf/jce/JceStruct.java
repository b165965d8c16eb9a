// Stand-in for the RPC serialisation runtime's JceStruct: a struct that writes and reads its own
// fields.
package com.qq.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);
}
