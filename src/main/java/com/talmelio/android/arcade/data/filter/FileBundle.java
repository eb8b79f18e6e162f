/*
 * Holds a list of file paths and sizes in a compact form. It is built from a JSON array, a
 * streaming JSON array, or a string of fields separated by \0, and toString turns it back into
 * that string. One file is stored as an Object[] of path bytes and an Integer size, any other
 * count as a trimmed Vector of FileEntry, and no input as null. getFiles expands each of these
 * forms back into a Vector. When a main file name is given and found, the JSON builders move it to
 * index 0.
 */
package com.talmelio.android.arcade.data.filter;

import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileBundle {

    private final Object value;

    public FileBundle( org.json.JSONArray files, String mainFile ) {
        this( fromJsonArray( files, mainFile ) );
    }

    public FileBundle( org.codehaus.jackson.JsonParser json, String mainFile ) {
        this( fromStreamParser( json, mainFile ) );
    }

    public FileBundle( String bundleString ) {
        this( fromBundleString( bundleString ) );
    }

    /**
     * Only exactly one file drops the Vector wrapper; an empty Vector is kept as it is, and a null
     * list leaves the value null.
     */
    private FileBundle(Vector fileList) {
        if (fileList != null) {
            switch (fileList.size()) {
               case 1:
                    FileEntry fe = (FileEntry)fileList.get( 0);
                    // The int size is boxed to Integer here, and getFiles casts it back.
                    value = new Object[]{ fe.path, fe.size };
                    break;

                default:
                    fileList.trimToSize();
                    value = fileList;
            }
        }
        else
            value = null;
    }

    /**
     * Returns null for a null or empty array. An array whose entries are all skipped yields an
     * empty Vector, because non-objects and entries without both a non-empty path and a size are
     * dropped.
     */
    private static Vector fromJsonArray( org.json.JSONArray jsonFiles, String mainFile ) {
        Vector fileList = null;

        if (jsonFiles != null  &&  jsonFiles.length() > 0) {
            fileList = new Vector( jsonFiles.length() );

            String   path;
            Integer  size;
            int      mainFileIndex = -1;
            org.json.JSONObject  jsonFile;
            for ( int i = 0 ; i < jsonFiles.length() ; ++i ) {
                jsonFile = jsonFiles.optJSONObject( i );

                if (jsonFile == null)
                    continue;

                path = jsonFile.optString( "path", null );
                // optInt defaults to -1 so that a missing size can be detected; an explicit size
                // of -1 is rejected in the same way.
                size = jsonFile.optInt( "size", -1 );

                if (StringUtils.isNotEmpty( path ) && size != -1) {
                    // The index is taken before the add, so it is the position where this entry
                    // lands, counting only entries that were kept.
                    if (mainFile != null  &&  mainFile.equals( path ))
                        mainFileIndex = fileList.size();

                    fileList.add( new FileEntry( StringUtils.toBytes( path ), size.intValue() ) );
                }
            }

            swapMainFile( fileList, mainFile, mainFileIndex );
        }

        return fileList;
    }

    /**
     * Walks each object's fields in the array. It remembers the last path and adds an entry only
     * when a size field follows a non-blank path, so path must come before size inside each
     * object. A null parser, or one not on START_ARRAY, gives null.
     */
    private static Vector fromStreamParser( org.codehaus.jackson.JsonParser json, String mainFile ) {
        Vector fileList = null;

        if (json != null  &&  json.getCurrentToken() == org.codehaus.jackson.JsonToken.START_ARRAY) {

            try {
                String path = null;
                int size;
                fileList = new Vector(1);

                int mainFileIndex = -1;
                while (json.nextToken() != org.codehaus.jackson.JsonToken.END_ARRAY) {
                    // Object boundaries are passed over, so the next token handled is always a
                    // field name.
                    if (json.getCurrentToken() == org.codehaus.jackson.JsonToken.START_OBJECT  || 
                        json.getCurrentToken() == org.codehaus.jackson.JsonToken.END_OBJECT)
                        continue;
                    
                    String fieldName = json.getCurrentName();
                    json.nextToken();  // move to value or START/END_ARRAY

                    if ("path".equals( fieldName )) {
                        path = json.getText();

                        // Records the count of entries added so far, which is the slot this file
                        // takes once its size is read.
                        if (mainFile != null  &&  mainFile.equals( path ))
                            mainFileIndex = fileList.size();
                    }
                    else if ("size".equals( fieldName )) {
                        size = json.getIntValue();

                        // Blank paths are rejected here, whereas fromJsonArray rejects only empty
                        // ones.
                        if (StringUtils.isNotBlank( path ) && size != -1)
                            fileList.add( new FileEntry( StringUtils.toBytes( path ), size ) );
                    }
                    else
                        json.skipChildren();
                }

                swapMainFile( fileList, mainFile, mainFileIndex );
            }
            catch (IOException ex) {
                Logger.error( "Exception while parsing", ex );
                fileList = null;  // discard any partial results
            }
        }
        else
            Logger.warn( "No files in files array" );

        return fileList;
    }

    /**
     * Parses alternating paths and sizes, so "a.js\0120\0b.png\0300" gives two entries, a.js with
     * size 120 and b.png with size 300. Null or empty input gives null rather than an empty
     * Vector.
     */
    private static Vector fromBundleString( String filenamesAndSizes ) {

        if (StringUtils.isNotEmpty( filenamesAndSizes )) {
            Vector fileList = new Vector(2);
                
            // StringTokenizer returns no empty tokens, so runs of \0 count as one separator.
            StringTokenizer tokenizer = new StringTokenizer( filenamesAndSizes, "\0" );
            String path;
            int    size;

            while (tokenizer.hasMoreElements()) {
                path = tokenizer.nextToken();

                if (StringUtils.isEmpty( path ))
                    break;

                // A path with no following token ends parsing. A size that is not an integer is
                // logged and that pair is dropped, and the token after it is then read as a path.
                if (tokenizer.hasMoreTokens()) {
                    try {
                        size = Integer.parseInt( tokenizer.nextToken() );
                        fileList.add( new FileEntry( StringUtils.toBytes( path ), size ) );
                    }
                    catch (NumberFormatException ex) {
                        Logger.error( "NumberFormatException while parsing file bundle", ex );
                    }
                }
                else
                    break;
            }
            fileList.trimToSize();
            return fileList;
        }

        return null;
    }

    /**
     * Swaps the main file with the first entry, so the former first entry takes the main file's
     * old slot; for example, [a, b, main] with index 2 becomes [main, b, a]. An index of 0 or -1
     * (not found) leaves the order unchanged.
     */
    private static void swapMainFile( Vector fileList, String mainFile, int mainFileIndex ) {

        if (fileList != null  &&  fileList.size() > 1  &&  mainFileIndex > 0) {
            Logger.info( "Swapping main file (" + mainFile + ") from position " + mainFileIndex );
            Collections.swap( fileList, 0, mainFileIndex );
        }

    }

    /**
     * Returns the stored Vector itself, not a copy, when that is the stored form. A single file is
     * rebuilt into a new one-entry Vector, and a null value gives an empty Vector.
     */
    public Collection getFiles() {
        Vector fileList;

        if (value instanceof Vector) {
            fileList = (Vector)value;
        }
        else if (value instanceof Object[]) {
            Object[] s = (Object[])value;
            fileList = new Vector( 1 );
            fileList.add( new FileEntry( (byte[])s[0], ((Integer)s[1]).intValue() ) );
        }
        else
            fileList = new Vector();

        return fileList;
    }

    @Override
    public String toString() {
        StringBuilder sb;

        Collection files = getFiles();
        if (files == null  ||  files.isEmpty())
            return "";

        sb = new StringBuilder( 64 );

        boolean needSeparator = false;
        for (Iterator i = files.iterator() ; i.hasNext() ; ) {
            FileEntry fe = (FileEntry)i.next();

            // The separator goes only between entries, so the output has no trailing \0 and has
            // the layout fromBundleString parses; two files give "a\0120\0b\0300".
            if (needSeparator)
                sb.append( "\0" );
            else
                needSeparator = true;
            sb.append( StringUtils.fromBytes( fe.path ) ).append( "\0" ).append( String.valueOf( fe.size ) );
        }

        return sb.toString();
    }
}
