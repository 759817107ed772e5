package com.telbero.android.lib.core.chunked.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.lib.controller.logger.AppLogger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This class reads a length defined http message and extracts a JSON-Map from that content.
 */
public final class JsonBodyReader
{
    /**
     * The buffer survives between calls, so JSON split over several reads is completed by a later
     * call.
     */
    private String tag = getClass().getSimpleName();
    private InputStreamReader reader;

    private StringBuffer buffer = null;



    /**
     * Initialize a new instance for processing the given stream.
     *
     * @param stream The InputStream to read from.
     */
    public JsonBodyReader(ChunkedInputStream stream)
    {
        reader = new InputStreamReader(stream);
    }



    /**
     * This method reads the given inputstream and extracts a json object. If the object isn't complete, more streaming
     * is necessary.
     *
     * @return Returns a map object for a complete json structure.
     */
    public Map<String, Object> readJson() throws IOException
    {
        if (buffer == null)
        {
            buffer = new StringBuffer();
        }

        int size = 0;
        char[] read = new char[65536];
        // Reads up to 65536 chars per pass and retries parsing the whole accumulated text after
        // each append.
        while ((size = reader.read(read, 0, 65536)) != -1)
        {
            buffer.append(Arrays.copyOf(read, size));

            // A parse failure at the end of the text is treated as incomplete JSON: the text stays
            // buffered and reading goes on. Text that fails before its end is malformed and dropped.
            JSONTokener tokener = new JSONTokener(buffer.toString());
            try
            {
                JSONObject json = new JSONObject(tokener);
                Type type = new TypeToken<Map<String, Object>>()
                {
                }.getType();

                // Gson maps JSON numbers to Double in an Object-typed map.
                Map<String, Object> map = new Gson().fromJson(json.toString(), type);

                // Cleared only after a complete object, so the next call starts empty.
                buffer = null;

                return map;
            }
            catch (Exception e)
            {
                AppLogger.warning(tag, "Cannot create json");
                if (tokener.more())
                {
                    buffer.setLength(0);
                }
            }
        }

        // End of stream without a complete object gives null; unparsed text stays in the buffer.
        return null;
    }
}
