/*
 * Checks a GET method's sample XML response against that method's output template and reports,
 * through a Callback, each element or attribute the template lacks. validate decodes the sample
 * and builds the template with SampleDocUtil. validateSample then walks both trees together,
 * matching children by tag name. union fans each report out to several callbacks, and
 * SysoutCallback prints each report, with the element's slash path, to standard error.
 */
package com.ibm.sterling.afc.restdocgen;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Map;

public class DocValidator {

    /**
     * Callbacks run in array order, and a null entry is replaced by the shared default printer. So
     * union(null, cb) prints each report and also forwards it to cb.
     */
    public static Callback union( final Callback ... cblist ) {
        return new Callback() {
            
            public void unknownElement( YFCElement elem ) {
                for( Callback cb : cblist ) {
                    if( cb == null ) {
                        DEFAULT_CALLBACK.unknownElement( elem );
                    }
                    else {
                        cb.unknownElement( elem );
                    }
                }
            }
            
            public void unknownAttribute( YFCElement elem, String attr ) {
                for( Callback cb : cblist ) {
                    if( cb == null ) {
                        DEFAULT_CALLBACK.unknownAttribute( elem, attr );
                    }
                    else {
                        cb.unknownAttribute( elem, attr );
                    }
                    
                }
            }
        };
    }
    
    public static interface Callback {
        void unknownElement( YFCElement elem );
        void unknownAttribute( YFCElement elem, String attr );
    }
    
    public static class SysoutCallback implements Callback {
        
        /**
         * Recurses up the tree until getParentElement returns null, giving "/Order/OrderLine" for
         * an OrderLine element under Order.
         */
        private String getPath( YFCElement elem ) {
            if( elem == null ) {
                return "";
            }
            return getPath( elem.getParentElement() ) + "/" + elem.getTagName();
        }

        public void unknownElement( YFCElement elem ) {
            System.err.println( "Unknown element: " + getPath( elem ) );
        }

        
        public void unknownAttribute( YFCElement elem, String attr ) {
            System.err.println( "Unknown attribute: " + getPath( elem ) + "/@" + attr );
        }
        
    }
    
    private static Callback DEFAULT_CALLBACK = new SysoutCallback();
    
    /**
     * Methods other than GET are not checked, and neither are samples that are empty after
     * decoding.
     */
    public void validate( Callback cb, RestMethod m ) {
        if( cb == null ) {
            cb = new SysoutCallback();
        }
        
        if( m.getHttpMethod().equals( "GET" ) ) {
            String html = m.getSampleXmlResponse();
            String xml = dehtmlize( html ).trim();
            if( ! xml.isEmpty() ) {
                YFCDocument sample = YFCDocument.getDocumentFor( xml );
                YFCElement template = YFCDocument.getDocumentFor( SampleDocUtil.getXmlOutput( m ) ).getDocumentElement();
                
                validateSample( cb, sample.getDocumentElement(), template );
            }
        }
    }
    
    private void validateSample( Callback cb, YFCElement sample, YFCElement template ) {
        // When no template element matches, the whole sample element is reported once and its
        // subtree is not walked.
        if( template == null ) {
            cb.unknownElement( sample );
            return;
        }
        
        for( Map.Entry<String,String> entry : sample.getAttributes().entrySet() ) {
            // Only extra attributes are reported; template attributes missing from the sample are
            // not.
            if( ! template.hasAttribute( entry.getKey() ) ) {
                cb.unknownAttribute( sample, entry.getKey() );
            }
        }
        
        for( YFCElement child : sample.getChildren() ) {
            validateSample( cb, child, template.getChildElement( child.getTagName() ) );
        }
    }
    
    private String dehtmlize( String s ) {
        // "&lt;" is replaced before "&amp;", so "&amp;lt;" becomes "&lt;" and not "<".
        return s.replace( "&lt;", "<" ).replace( "&amp;", "&" );
    }

}
