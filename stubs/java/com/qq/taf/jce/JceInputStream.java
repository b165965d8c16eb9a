// Stand-in for the RPC serialisation runtime's JceInputStream: reads fields written by the stand-in
// JceOutputStream. Each read scans the data for its tag. A tag that is missing or holds another
// type throws a RuntimeException when required, else the default or sample value is returned.
package com.qq.taf.jce;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class JceInputStream {

    private final byte[] data;

    public JceInputStream(byte[] data) {
        this.data = data;
    }

    public long read(long defaultValue, int tag, boolean required) {
        DataInputStream in = find(tag, JceOutputStream.TYPE_LONG, required);
        try {
            return in == null ? defaultValue : in.readLong();
        } catch (IOException e) {
            throw malformed(tag, e);
        }
    }

    /** Returns null when the tag is missing and not required. */
    public String readString(int tag, boolean required) {
        DataInputStream in = find(tag, JceOutputStream.TYPE_STRING, required);
        try {
            return in == null ? null : readString(in);
        } catch (IOException e) {
            throw malformed(tag, e);
        }
    }

    public boolean read(boolean defaultValue, int tag, boolean required) {
        DataInputStream in = find(tag, JceOutputStream.TYPE_BOOLEAN, required);
        try {
            return in == null ? defaultValue : in.readBoolean();
        } catch (IOException e) {
            throw malformed(tag, e);
        }
    }

    public byte[] read(byte[] sample, int tag, boolean required) {
        DataInputStream in = find(tag, JceOutputStream.TYPE_BYTES, required);
        try {
            return in == null ? sample : readBytes(in);
        } catch (IOException e) {
            throw malformed(tag, e);
        }
    }

    public Map<String, String> read(Map<String, String> sample, int tag, boolean required) {
        DataInputStream in = find(tag, JceOutputStream.TYPE_MAP, required);
        try {
            return in == null ? sample : readMap(in);
        } catch (IOException e) {
            throw malformed(tag, e);
        }
    }

    /** Returns a stream positioned at the payload of the tag, or null when it is absent. */
    private DataInputStream find(int tag, int type, boolean required) {
        // Every read scans from the start of the data, so fields can be read in any order; the Jce
        // runtime instead reads forward from its current position and expects tags in ascending
        // order.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            while (in.available() > 0) {
                int fieldTag = in.readUnsignedByte();
                int fieldType = in.readUnsignedByte();
                if (fieldTag == tag) {
                    if (fieldType == type) {
                        return in;
                    }
                    // A tag found with another type counts as absent here, so an optional field
                    // falls back to its default; the Jce runtime throws JceDecodeException on a
                    // type mismatch even for optional fields.
                    break;
                }
                skip(in, fieldType);
            }
        } catch (IOException e) {
            throw malformed(tag, e);
        }
        if (required) {
            throw new RuntimeException("tag " + tag + " is missing or has another type");
        }
        return null;
    }

    private static void skip(DataInputStream in, int type) throws IOException {
        switch (type) {
            case JceOutputStream.TYPE_LONG:
                in.readLong();
                break;
            case JceOutputStream.TYPE_STRING:
                readString(in);
                break;
            case JceOutputStream.TYPE_BOOLEAN:
                in.readBoolean();
                break;
            case JceOutputStream.TYPE_BYTES:
                readBytes(in);
                break;
            case JceOutputStream.TYPE_MAP:
                readMap(in);
                break;
            default:
                throw new IOException("unknown field type " + type);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        return new String(readFully(in, length), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            throw new IOException("negative length " + length);
        }
        return readFully(in, length);
    }

    private static Map<String, String> readMap(DataInputStream in) throws IOException {
        int count = in.readInt();
        if (count < 0) {
            throw new IOException("negative count " + count);
        }
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < count; i++) {
            String key = readString(in);
            map.put(key, readString(in));
        }
        return map;
    }

    private static byte[] readFully(DataInputStream in, int length) throws IOException {
        // Checked first so a corrupt length cannot cause a huge allocation.
        if (length > in.available()) {
            throw new IOException("length " + length + " runs past the end of the data");
        }
        byte[] b = new byte[length];
        in.readFully(b);
        return b;
    }

    private static RuntimeException malformed(int tag, IOException e) {
        return new RuntimeException("malformed data reading tag " + tag, e);
    }
}
