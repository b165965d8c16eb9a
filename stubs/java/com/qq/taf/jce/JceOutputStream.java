// Stand-in for the RPC serialisation runtime's JceOutputStream. The format is this stand-in's
// own: for each field a tag byte, a type byte, then the payload (long: 8 bytes; string: int
// length and UTF-8, length -1 for a null map entry; boolean: 1 byte; bytes: int length and data;
// map: int count and key/value strings). A null String, byte[] or Map field is not written.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class JceOutputStream {

    static final int TYPE_LONG = 0;
    static final int TYPE_STRING = 1;
    static final int TYPE_BOOLEAN = 2;
    static final int TYPE_BYTES = 3;
    static final int TYPE_MAP = 4;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public JceOutputStream() {
    }

    public void write(long value, int tag) {
        try {
            head(tag, TYPE_LONG);
            out.writeLong(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(String value, int tag) {
        if (value == null) {
            return;
        }
        try {
            head(tag, TYPE_STRING);
            writeString(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(boolean value, int tag) {
        try {
            head(tag, TYPE_BOOLEAN);
            out.writeBoolean(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(byte[] value, int tag) {
        if (value == null) {
            return;
        }
        try {
            head(tag, TYPE_BYTES);
            out.writeInt(value.length);
            out.write(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(Map<String, String> value, int tag) {
        if (value == null) {
            return;
        }
        try {
            head(tag, TYPE_MAP);
            out.writeInt(value.size());
            for (Map.Entry<String, String> e : value.entrySet()) {
                writeString(e.getKey());
                writeString(e.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    private void head(int tag, int type) throws IOException {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range 0..255: " + tag);
        }
        out.writeByte(tag);
        out.writeByte(type);
    }

    private void writeString(String s) throws IOException {
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(utf8.length);
        out.write(utf8);
    }
}
