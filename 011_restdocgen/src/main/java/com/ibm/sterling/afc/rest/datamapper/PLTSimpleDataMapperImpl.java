/*
 * Serializes the DOM document through an identity Transformer into a string and turns any
 * transform failure into an unchecked exception.
 */
package com.ibm.sterling.afc.rest.datamapper;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a document as the XML text of a REST body: indented, without the XML declaration.
 */
public class PLTSimpleDataMapperImpl {

    public String transformToDocument( Document doc ) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
            t.setOutputProperty( OutputKeys.INDENT, "yes" );
            // INDENT alone does not fix a width, so this Apache XSLT output property asks for four
            // spaces per level; being namespace-qualified, it is ignored rather than rejected by a
            // transformer that does not know it.
            t.setOutputProperty( "{http://xml.apache.org/xslt}indent-amount", "4" );
            StringWriter out = new StringWriter();
            t.transform( new DOMSource( doc ), new StreamResult( out ) );
            // Trimming drops surrounding whitespace, such as a line end that indenting may add
            // after the root element.
            return out.toString().trim();
        } catch( TransformerException e ) {
            // TransformerException is checked, so it is wrapped with its cause kept.
            throw new RuntimeException( e );
        }
    }
}
