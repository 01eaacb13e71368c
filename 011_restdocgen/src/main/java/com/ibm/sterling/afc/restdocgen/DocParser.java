/*
 * Splits a plain-text description into trimmed paragraphs and allows only <p> and </p> as markup.
 * A blank line, or a line holding only <p> or </p>, closes the current paragraph. Lines inside one
 * paragraph are joined with the platform line separator.
 */
package com.ibm.sterling.afc.restdocgen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class DocParser {
    
    private static final String EOL = System.getProperty( "line.separator" );

    /**
     * Any IOException from reading the string is wrapped, so callers see only unchecked
     * exceptions.
     */
    public String[] getDoc( String input ) {
        try {
            return getParagraphs( input ).toArray( new String[0] );
        }
        catch( IOException e ) {
            throw new RuntimeException( e );
        }
    }

    private void addParagraph( List<String> retList, StringBuilder para ) {
        String s = para.toString();
        // Whitespace-only paragraphs are dropped, so runs of blank lines yield no empty entries.
        // The builder is cleared either way.
        if( ! s.trim().isEmpty() ) {
            retList.add( s.trim() );
        }
        para.setLength( 0 );
    }
    
    private List<String> getParagraphs( String input ) throws IOException {
        BufferedReader in = new BufferedReader( new StringReader( input ) );
        List<String> ret = new ArrayList<String>();
        StringBuilder para = new StringBuilder();
        String line;
        while( ( line = in.readLine() ) != null ) {
            String trim = line.replace( "</p>", "" ).trim();
            if( trim.isEmpty() || "<p>".equals( trim ) || "</p>".equals( trim ) ) {
                addParagraph( ret, para );
            }
            else {
                // The whole line is checked and kept after "</p>" has been removed from it, so a
                // trailing </p> is allowed but any other "<" is rejected.
                if( trim.contains( "<" ) ) {
                    throw new IllegalArgumentException( "Descriptions for REST APIs cannot contain HTML tags (except <p> on its own line)" );
                }
                para.append( line.replace( "</p>", "" ) ).append( EOL );
            }
        }
        
        // Flushes the last paragraph when the input ends without a blank line.
        addParagraph( ret, para );
        
        return ret;
    }
}
