/*
 * Decodes a msgpack map from an Unpacker into a HashMap with String keys and loosely typed values.
 * Each entry's key is read as a string and its value as a generic Value, which convertValue turns
 * into plain Java objects. convertValue recurses into arrays and nested maps, so a whole tree
 * comes back as Maps, Lists, Strings, Booleans and Doubles, with nil as null.
 */
package com.telbero.android.lib.core.chunked.reader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.msgpack.annotation.Message;
import org.msgpack.packer.Packer;
import org.msgpack.template.Template;
import org.msgpack.template.Templates;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.Value;
import org.msgpack.unpacker.Converter;
import org.msgpack.unpacker.Unpacker;

/**
 * The Class MsgpackMapTemplate is used for converting msgpack objects to a non-strict typed Map.
 */
public final class MsgpackMapTemplate implements Template
{
    @Message
    public static final class MessageBody
    {
        public Map<String, Object> values = new HashMap<String, Object>();
    }



    /**
     * Instantiates a new map template.
     */
    public MsgpackMapTemplate()
    {
    }



    @Override
    public void write(Packer pk, Object v)
    {
        return;
    }



    @Override
    public void write(Packer pk, Object v, boolean required)
    {
        return;
    }



    /**
     * The to argument never becomes the result; a new HashMap is returned on each call, empty when
     * the map header counts zero entries.
     */
    @Override
    public Object read(Unpacker unpacker, Object to) throws IOException
    {
        if (to == null)
        {
            new MessageBody();
        }

        Map<String, Object> map = new HashMap<String, Object>();

        // readMapBegin yields the entry count and readMapEnd closes the map after exactly that
        // many key/value pairs have been read.
        int size = unpacker.readMapBegin();
        for (int i = 0; i < size; i++)
        {
            String key = unpacker.read(Templates.TString);
            Value value = unpacker.readValue();

            Object object = convertValue(value);

            // A key that appears twice keeps the value read last, since put overwrites.
            map.put(key, object);
        }
        unpacker.readMapEnd();

        return map;

    }



    @Override
    public Object read(Unpacker unpacker, Object to, boolean required) throws IOException
    {
        // Unlike the two-argument read, a nil where the map should be gives null when the value is
        // not required; otherwise decoding is the same.
        if (!required && unpacker.trySkipNil())
        {
            return null;
        }

        if (to == null)
        {
            new MessageBody();
        }

        Map<String, Object> map = new HashMap<String, Object>();

        int size = unpacker.readMapBegin();
        for (int i = 0; i < size; i++)
        {
            String key = unpacker.read(Templates.TString);
            Value value = unpacker.readValue();

            Object object = convertValue(value);

            map.put(key, object);
        }
        unpacker.readMapEnd();

        return map;
    }



    /**
     * Picks the Java type from the value's kind; for example, the msgpack array [7, "a", nil]
     * becomes a List of 7.0, "a" and null.
     */
    private static Object convertValue(Value value) throws IOException
    {
        Converter converter = new Converter(value);

        if (value.isNilValue())
        {
            return null;
        }
        else if (value.isRawValue())
        {
            value.asRawValue();
            return converter.read(Templates.TString);
        }
        else if (value.isBooleanValue())
        {
            return converter.read(Templates.TBoolean);
        }
        else if (value.isIntegerValue())
        {
            // Read through long, so values beyond int range, such as timestamps, convert too.
            value.asIntegerValue();
            // Integers are returned as double
            return (double) converter.read(Templates.TLong);
        }
        else if (value.isFloatValue())
        {
            // A float value comes back as a Double.
            value.asFloatValue();
            // Read as double, so a double keeps its precision.
            return converter.read(Templates.TDouble);
        }
        else if (value.isArrayValue())
        {
            ArrayValue actualValue = value.asArrayValue();

            // The list is sized to the element count up front and filled in source order.
            List<Object> list = new ArrayList<Object>(actualValue.size());
            for (Value object : actualValue)
            {
                list.add(convertValue(object));
            }
            return list;
        }
        else if (value.isMapValue())
        {
            MapValue actualValue = value.asMapValue();
            Map<String, Object> map = new HashMap<String, Object>();

            for (Value key : actualValue.keySet())
            {
                // Keys go through the same conversion and are cast to String, so only raw (string)
                // or nil keys pass; an integer key becomes a Double and the cast throws
                // ClassCastException.
                String stringKey = (String) convertValue(key);

                Object object = convertValue(actualValue.get(key));
                map.put(stringKey, object);
            }

            return map;
        }

        // Reached only for a value kind that none of the branches above matches.
        throw new RuntimeException("fatal error");
    }
}
