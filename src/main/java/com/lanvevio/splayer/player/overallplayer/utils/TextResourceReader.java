/*
 * Loads a raw Android resource as text by reading it line by line and appending a newline after
 * each line, so the result ends with '\n' unless the resource is empty. Read failures and missing
 * resources are rethrown as unchecked RuntimeExceptions carrying the resource id.
 */
package com.lanvevio.splayer.player.overallplayer.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextResourceReader {
    /**
     * Reads a text file from a RAW resource by resource id.
     */
    public static String readTextFileFromResource(Context context, int resourceId)
    {
        StringBuilder body = new StringBuilder();
        try
        {
            InputStream inputStream =
            		context.getResources().openRawResource(resourceId);
            // The reader decodes with the platform default charset.
            InputStreamReader inputStreamReader = 
            		new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try
            {
                String nextLine;
                // readLine strips \n, \r\n or \r terminators, so every line comes back ending in a
                // plain '\n'.
                while ((nextLine = bufferedReader.readLine()) != null)
                {
                	body.append(nextLine);
                    body.append('\n');
                }
            }
            finally
            {
                // Closing the BufferedReader also closes the wrapped reader and the resource
                // stream.
                bufferedReader.close();
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException("Could not open resource: " + resourceId, e);
        }
        catch (Resources.NotFoundException nfe)
        {
            throw new RuntimeException("Resource not found: " + resourceId, nfe);
        }
        return body.toString();
    }
}
