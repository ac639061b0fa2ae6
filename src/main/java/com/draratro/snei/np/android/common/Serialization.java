package com.draratro.snei.np.android.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Serialization {

    /**
     * The only classes that messages and results hold: their value maps, and the strings, numbers
     * and flags in them.
     */
    private static final List ALLOWED_CLASSES = Arrays.asList(
            "java.util.HashMap", "java.lang.Integer", "java.lang.Long", "java.lang.Boolean", "java.lang.Number");

    /**
     * Reads exactly one object from the start of bytes; any trailing bytes are ignored. A class
     * outside ALLOWED_CLASSES throws InvalidClassException before any object of it is made.
     */
    public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
        ObjectInputStream in = new ObjectInputStream(buffer) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!ALLOWED_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "not allowed");
                }
                return super.resolveClass(desc);
            }
        };
        return in.readObject();
    }

    public static byte[] serialize(Serializable object) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(buffer);
        out.writeObject(object);
        return buffer.toByteArray();
    }

}
