/*
 * Compresses and decompresses string and byte column values, tagging each compressed value with a
 * four-character header "|C" + type + "|" so that reads can tell compressed data from plain data
 * and pick the matching codec. Writes go through getCompressor, which wraps either a configured
 * SCICustomDataCompressor or the built-in GZip codec in CompressorWrapper. The wrapper writes the
 * header and, for text, adds the BlobHelper B64 stream layer when the codec asks for default
 * binary coding. Reads parse the header type, map it back through getDecompressor, skip the header
 * and stream the rest through the same layers in reverse. The custom codec and the size threshold
 * are static state loaded from configuration by init.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.ycp.japi.SCICustomDataCompressor;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class PLTCompressionHelper {
	
	private static final YFCLogCategory cat = YFCLogCategory.instance(PLTCompressionHelper.class);
	
	/**
	 * Null when db.compression.class is not configured; then only the GZip types '0' and '1' can
	 * be written or read.
	 */
	private static SCICustomDataCompressor customCompressor;
	
	/**
	 * Minimum length (characters for strings, bytes for arrays) at or above which values are
	 * compressed; defaults to 500.
	 */
	private static int compressionThreshold;
	
	static {
		init();
	}
	
	/**
	 * Package-private so the settings can be reloaded; a class name that cannot be loaded,
	 * instantiated or cast to SCICustomDataCompressor raises YFCException instead of falling back
	 * to GZip.
	 */
	static void init() {
		String compressor = YFCConfigurator.getInstance().getProperty("db.compression.class");
		if( !YFCCommon.isVoid(compressor) ) {
			try {
				customCompressor = (SCICustomDataCompressor) Class.forName(compressor).newInstance();
			} catch (Exception ex) {
				throw new YFCException(ex, "YFSJ10001");
			}
		} else {
			customCompressor = null;
		}

		compressionThreshold = YFCConfigurator.getInstance().getIntProperty("db.compression.threshold", 500);
	}
	
	static int getCompressionThreshold() {
		return compressionThreshold;
	}
	
	/**
	 * The wrapper's isTextData field is not used for writing: compress takes the text flag as a
	 * parameter and writes outputType for text or outputType+1 for binary, so GZip yields '0' or
	 * '1' and a custom codec 'Y' or 'Z'.
	 */
	private static CompressorWrapper getCompressor() {
        if( customCompressor != null ) {
            return new CompressorWrapper(customCompressor, false, 'Y');
        }
        return new CompressorWrapper( new GZipDataCompressor(), false, '0');
	}
	
	// Text data is marked with the base type char, binary data with the char after it
	private static CompressorWrapper getDecompressor( int type ) {
		SCICustomDataCompressor delegate;
		boolean isText;
		
		switch( type ) {
		  case '0': isText=true; delegate=new GZipDataCompressor(); break;
		  case '1': isText=false; delegate=new GZipDataCompressor(); break;
		  case 'Y': isText=true; delegate=customCompressor; break;
		  case 'Z': isText=false; delegate=customCompressor; break;
		  default: isText=false; delegate=null;
		}

		// Any other type, and 'Y' or 'Z' when no custom codec is configured, gives a null
		// delegate, so callers log a warning and return the data unchanged.
		if( delegate == null )
			return null;
		return new CompressorWrapper( delegate, isText, (char)type );
	}

	/**
	 * With the default threshold of 500, a 499-character string is compressed only if it already
	 * starts with a "|C?|" header; null also goes to forceCompression and so gives false.
	 */
	static boolean requiresCompression( String data ) {
		if( data == null || data.length() < getCompressionThreshold() ) {
            return forceCompression( data );
        } else {
            return true;
        }
	}

	/**
	 * Returns the header's type character, e.g. 'Y' for "|CY|...", or -1 when the string is
	 * shorter than four characters or has no header.
	 */
	static int getDecompressionType( String data ) {
		if( data != null && data.length() >= 4 )
			return getDecompressionType( data.substring(0,4).getBytes() );
		return -1;
	}
	
	/**
	 * Matches '|', 'C', any third character and '|'; the third character is not checked, so any
	 * header of that shape counts.
	 */
	public static boolean forceCompression(String data) {
	    boolean forceStringCompression =  data != null && data.length() >= 4 && data.charAt(0) == '|' && 
                                                                                data.charAt(1) == 'C' &&
                                                                                data.charAt(3) == '|';  
	    return forceStringCompression;
	}
	
	 public static boolean forceCompression(byte[] bytes) {
	        boolean forceBytesCompression = bytes != null && bytes.length >= 4 && bytes[0] == '|' && 
                                                                                 bytes[1] == 'C' &&
                                                                                 bytes[3] == '|';
	        return forceBytesCompression;
	 }
	 
	/**
	 * Unlike the string form, null returns false directly; arrays at or above the threshold are
	 * always compressed.
	 */
	static boolean requiresCompression( byte[] bytes ) {
		if( bytes == null )
			return false;
		if( bytes.length >= getCompressionThreshold() ){
		     return true;
		} else {
		  return forceCompression(bytes);
		}
	}
	
	/**
	 * The type is the third byte as an int, so '0' yields 48; callers compare it with -1 and pass
	 * it to getDecompressor as a char code.
	 */
	static int getDecompressionType( byte[] bytes ) {
		int ret = -1;
		if( bytes != null && bytes.length >= 4 && bytes[0] == '|' && bytes[1] == 'C' && bytes[3] == '|' )
			ret = bytes[2];
		return ret;
	}
	
	/**
	 * Returns the same array when compression is not needed or does not pay off; a null array
	 * comes back as null.
	 */
	public static byte[] compress( String tableName, String columnName, byte[] data ) {
		if( !requiresCompression(data) )
			return data;
		try {
            InputStream in = new ByteArrayInputStream( data );
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // False marks binary data, so the header type is outputType+1, e.g. '1' for GZip.
            OutputStream newout = getCompressor().compress( tableName, columnName, false, out );
            BlobHelper.dumpInputToOutput(in, newout);
            // Closing finishes the compressed stream (for GZip, writes its trailer) before the
            // bytes are taken; reading them out first would give incomplete data.
            newout.close();
            byte[] ret = out.toByteArray();
            // If the compressed form, header included, is longer than the input, the input is
            // kept; e.g. 600 bytes that compress to 620 stay as the original 600. Input already
            // starting with a header is kept compressed whatever its size.
            if( ret.length > data.length && !forceCompression(data)) {
                cat.debug( "Discarding compressed data, it is larger than the uncompressed version." );
            	return data;
            }
			return ret;
		} catch( IOException e ) {
			throw new YFCException(e);
		}
	}
	
	public static String compress( String tableName, String columnName, String data ) {
		if( !requiresCompression(data) )
			return data;
		try {
			// The string is turned into bytes with the XML encoding, and the compressed bytes come
			// back as characters through AsciiOutputStream so the result can be stored as a
			// String.
			InputStream in = BlobHelper.getInputStream( data, BlobHelper.getXMLEncoding() );
			StringWriter sw = new StringWriter();
			OutputStream out = new BlobHelper.AsciiOutputStream( sw );
			// True marks text: the header type is outputType itself, and with GZip the stream is
			// also wrapped in B64OutputStream and handed to the codec as binary.
			OutputStream newout = getCompressor().compress( tableName, columnName, true, out );
			BlobHelper.dumpInputToOutput(in, newout);
			newout.close();
			String ret = sw.toString();
			if( ret.length() > data.length() && !forceCompression(data)) {
		        cat.debug( "Discarding compressed data, it is larger than the uncompressed version." );
				return data;
			}
			return ret;
		} catch( YFCException e ) {
		    throw e;
		} catch( Exception e ) {
			throw new YFCException(e);
		}
	}
	
	/**
	 * Strings without a header and null are returned unchanged, as are strings whose type has no
	 * available codec.
	 */
	public static String decompress( String tableName, String columnName, String data ) {
		int dataType = getDecompressionType(data);
		if( dataType == -1 )
			return data;
		
		CompressorWrapper decompressor = getDecompressor( dataType );
		if( decompressor == null ) {
			cat.warn( "Unknown compression type: " + (char)dataType );
			return data;
		}
		
		try {
			InputStream in = BlobHelper.getInputStream( data, BlobHelper.getXMLEncoding() );
			//skip the 4-char header that marks the data as compressed and holds the compression type
			in.read();
			in.read();
			in.read();
			in.read();
		
			in = decompressor.decompress( tableName, columnName, decompressor.isTextData, in );
			// Decodes the decompressed bytes with the same XML encoding used when compressing, one
			// character at a time into the writer.
			InputStreamReader reader = new InputStreamReader( in, BlobHelper.getXMLEncoding() );
			StringWriter sw = new StringWriter();
			int c;
			while( (c=reader.read()) != -1 )
				sw.write(c);
			reader.close();
			sw.close();
			return sw.toString();
		} catch( IOException e ) {
			throw new YFCException(e);
		}
	}
	
	/**
	 * Mirrors the string form but copies raw bytes out, so a value written by the byte compress
	 * with header type '1' or 'Z' comes back as the original array.
	 */
	public static byte[] decompress( String tableName, String columnName, byte[] data ) {
		int dataType = getDecompressionType(data);
		if( dataType == -1 )
			return data;
		
		CompressorWrapper decompressor = getDecompressor( dataType );
		if( decompressor == null ) {
			cat.warn( "Unknown compression type: " + (char)dataType );
			return data;
		}
		
		try {
			InputStream in = new ByteArrayInputStream( data );
			//skip the first 4 chars which specify compression type and encoding
			in.read();
			in.read();
			in.read();
			in.read();
		
			in = decompressor.decompress( tableName, columnName, decompressor.isTextData, in );
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			BlobHelper.dumpInputToOutput(in, out);
			
			return out.toByteArray();
		} catch( IOException e ) {
			throw new YFCException(e);
		}
	}
	
	/**
	 * Built-in codec around the java.util.zip GZIP streams; it ignores table, column and text
	 * flag, and returns true from useDefaultBinaryCoding so the wrapper adds the B64 layer for
	 * text.
	 */
	private static class GZipDataCompressor implements SCICustomDataCompressor {
		@Override public boolean useDefaultBinaryCoding() {
			return true;
		}
		@Override public OutputStream compress(String tableName, String columnName, boolean isTextData, OutputStream outStream) throws IOException {
			return new GZIPOutputStream(outStream);
		}
		@Override public InputStream decompress(String tableName, String columnName, boolean isTextData, InputStream inStream) throws IOException {
			return new GZIPInputStream(inStream);
		}
	}
	
	/**
	 * Adds the header on write and the optional B64 layer on both sides around a delegate codec;
	 * the layer sits outside the codec, so text is compressed first and then encoded.
	 */
	private static class CompressorWrapper implements SCICustomDataCompressor {
		private final SCICustomDataCompressor delegate;
		private final boolean isTextData;
		private final char outputType;
		
		public CompressorWrapper( SCICustomDataCompressor delegate, boolean isTextData , char outputType) {
			this.delegate = delegate;
			this.isTextData = isTextData;
			this.outputType = outputType;
		}
		
		/**
		 * The header goes straight to outStream before any wrapping, so it stays readable as plain
		 * characters, e.g. "|C0|" for GZip text.
		 */
		@Override public OutputStream compress( String tableName, String columnName, boolean isTextData, OutputStream outStream) throws IOException {
			outStream.write('|');
			outStream.write('C');
            outStream.write( isTextData ? (int)outputType : outputType+1 );
			outStream.write('|');
			OutputStream out = outStream;
			boolean setTextData = isTextData;
			if( delegate.useDefaultBinaryCoding() && isTextData ) {
				out = new BlobHelper.B64OutputStream( out );
				setTextData = false;
			}
			return delegate.compress( tableName, columnName, setTextData, out );
		}
		
		/**
		 * The text flag comes from the field that getDecompressor set from the header type, not
		 * from the ignored parameter, so decoding follows what the stored header says.
		 */
		@Override public InputStream decompress( String tableName, String columnName, boolean notused, InputStream inStream) throws IOException {
			InputStream in = inStream;
			boolean getTextData = isTextData;
			if( delegate.useDefaultBinaryCoding() && isTextData ) {
				in = new BlobHelper.B64InputStream( in );
				getTextData = false;
			}
			return delegate.decompress( tableName, columnName, getTextData, in );
		}

		/**
		 * The wrapper applies the B64 layer itself, so it reports false.
		 */
		@Override
		public boolean useDefaultBinaryCoding() {
			return false;
		}
	}
	
}
