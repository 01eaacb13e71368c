/*
 * Handles HTTP content encodings on both sides of a request. It decompresses gzip request bodies
 * and can read them as text in the request charset, picks gzip or identity for the response from
 * Accept-Encoding, and wraps the response stream to match. An unsupported request encoding gives
 * 415, and an unacceptable response encoding gives 406.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.yfc.util.YFCCommon;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Utilities to support encoded data to and from the server.
 * 
 */
public class EncodingUtil {

  public static InputStream getInputStream(HttpServletRequest req) throws IOException {
    final String type = req.getHeader("Content-Encoding");
    // A missing, empty or "identity" Content-Encoding means the body is read as sent; "gzip" and
    // "x-gzip" are matched ignoring case.
    if (YFCCommon.isVoid(type) || "identity".equalsIgnoreCase(type)) {
      return req.getInputStream();
    } else if ("gzip".equalsIgnoreCase(type)||"x-gzip".equalsIgnoreCase(type)) {
      return new GZIPInputStream(req.getInputStream());
    } else {
      // Unsupported encoding
      throw new ServletResponseException(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
    }
  }

  public static String getInputString(HttpServletRequest req) throws IOException {
    String encoding = req.getCharacterEncoding();
    if (YFCCommon.isVoid(encoding)) {
      encoding = "UTF-8";
    }
    final StringBuilder sb = new StringBuilder();
    final InputStreamReader in = new InputStreamReader(getInputStream(req), encoding);
    final char[] buff = new char[1024];
    int len;
    // Reads chunks of up to 1024 chars until read returns -1, so the whole body is held in memory.
    while ((len=in.read(buff))>=0) {
      sb.append(buff,0,len);
    }
    return sb.toString();
  }

  /**
   * The acceptable encodings.
   */
  public static enum Encoding {
    /**
     * IDENTITY has no HTTP name, so getHttpName returns null for it.
     */
    IDENTITY(null), // no encoding
    GZIP("gzip");

    private final String httpName;
    Encoding(String httpName) {
      this.httpName = httpName;
    }

    public String getHttpName() {
      return httpName;
    }
  }

  /**
   * Determine which Encoding should be used on the output stream, honoring
   * Accept-Encoding.
   */
  public static Encoding getOutputEncoding(HttpServletRequest req) {
    HeaderUtil.AcceptValues vals = HeaderUtil.getAcceptHeaders(req, "Accept-Encoding");
    final HeaderUtil.MediaType type = vals.findBest("gzip", "identity");
    if (type != null) {
      for (Encoding e : Encoding.values()) {
        // Matched by enum name ignoring case, so a best value named "gzip" yields GZIP and
        // "identity" yields IDENTITY.
        if (e.name().equalsIgnoreCase(type.getName())) {
          return e;
        }
      }
    }
    // When neither name is preferred, identity is still used unless the header forbids it; only
    // then is 406 thrown.
    if (!vals.isForbidden("identity")) {
      return Encoding.IDENTITY;
    }
    throw new ServletResponseException(HttpServletResponse.SC_NOT_ACCEPTABLE);
  }
  /**
   * Get the output stream for the selected encoding.
   * @param fmt the encoding to use, may be null, implying Encoding.IDENTITY
   */
  public static OutputStream getOutputStream(Encoding fmt,HttpServletResponse resp) throws IOException {
    // A null encoding is treated the same as IDENTITY.
    if (fmt==null) {
      return resp.getOutputStream();
    }
    switch (fmt) {
    case IDENTITY:
      return resp.getOutputStream();
    case GZIP:
      // The caller must finish or close this GZIPOutputStream, or the gzip trailer is never
      // written.
      return new GZIPOutputStream(resp.getOutputStream());
    default:
      throw new IllegalArgumentException(fmt.toString());
    }
  }

}
