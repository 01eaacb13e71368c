package com.obbenor.security.dv;

/**
 * Per-context encoding and decoding for HTML, HTML attributes, CSS, JavaScript and URLs, plus
 * canonicalization. Only canonicalize, encodeForURL and decodeFromURL declare SCEncodingException,
 * so they are the only methods whose failures callers must handle. The shared instance comes from
 * SCEncoder.getEncoder(), and SCEncoder.setEncoder can replace it.
 */
public interface ISCEncoder {
	/**
	 * Canonicalize the input using ESAPI's canonicalize functionality.
	 * 
	 * @param input 	Input string to canonicalize
	 * @param strict  	 See: org.owasp.esapi.Encoder.canonicalize(String, boolean)
	 * @return
	 * @throws SCEncodingException
	 */
	public String canonicalize(String input, boolean strict) throws SCEncodingException;
	/**
	 * Canonicalize the input using ESAPI's canonicalize functionality.
	 * 
	 * @param input Input string to canonicalize
	 * @return
	 * @throws SCEncodingException
	 */
	public String canonicalize(String input) throws SCEncodingException;	
	
	/**
	 * 
	 * Normalize the input. See implementation for more details.
	 *
	 * @param input
	 * @return
	 */
	public String normalize(String input);
	
	/**
	 * CSS Encode the input.
	 * @param input
	 * @return
	 */
	public String encodeForCSS(String input);
	/**
	 * Decode the encoded CSS value.
	 * @param input
	 * @return
	 */
	public String decodeForCSS(String input);
	
	/**
	 * HTML entity encode the input.
	 * @param input
	 * @return
	 */
	public String encodeForHTML(String input);
	/**
	 * Decode the HTML entity encoded input.
	 * @param input
	 * @return
	 */
	public String decodeForHTML(String input);
	
	/**
	 * HTML Attribute encode the input.
	 * @param input
	 * @return
	 */
	public String encodeForHTMLAttribute(String input);
	/**
	 * Decode the HTML Attribute encoded input.
	 * @param input
	 * @return
	 */
	public String decodeForHTMLAttribute(String input);
	
	/**
	 * JavaScript encode the input.
	 * @param input
	 * @return
	 */
	public String encodeForJavaScript(String input);
	/**
	 * Decode the JavaScript encoded input.
	 * @param input
	 * @return
	 */
	public String decodeForJavaScript(String input);

	/**
	 * URL encode the input.
	 * @param input
	 * @return
	 * @throws SCEncodingException
	 */
	public String encodeForURL(String input) throws SCEncodingException;
	/**
	 * Decode the URL encoded input.
	 * @param input
	 * @return
	 * @throws SCEncodingException
	 */
	public String decodeFromURL(String input) throws SCEncodingException;
}
