// Stand-in for the RPC serialisation runtime's JceDisplayer: appends "name: value" lines,
// indented by level.
package com.qq.taf.jce;

import java.util.Arrays;

public class JceDisplayer {

    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public void display(Object value, String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append("  ");
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
        sb.append(value instanceof byte[] ? Arrays.toString((byte[]) value) : String.valueOf(value));
        sb.append('\n');
    }
}
