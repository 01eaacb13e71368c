/*
 * Negotiates, per request, which shared JSON or XML handler parses the request body and which
 * renders the response, along with the response compression. get applies the explicit _format and
 * _informat parameters first, then the Accept and Content-Type headers, and finally defaults both
 * directions to JSON. It returns an instance that delegates to the chosen handlers. That instance
 * adds optional info logging of the input and output documents, maps parse failures to HTTP 400
 * and applies the negotiated encoding to single responses.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ContentTypeHandler implements XapiResource.TypeHandler {

  private static final YFCLogCategory cat = YFCLogCategory.instance(ContentTypeHandler.class);

  /**
   * Read once at class load, so later changes to rest.infoApiInputXML or rest.infoApiOutputXML
   * take no effect while the class stays loaded.
   */
  private static final boolean infoApiInputXML = YFCConfigurator.getInstance().getBooleanProperty("rest.infoApiInputXML",false);
  private static final boolean infoApiOutputXML = YFCConfigurator.getInstance().getBooleanProperty("rest.infoApiOutputXML",false);
  
  /**
   * Shared base handlers; configure is called on them with an Accept media type to get the handler
   * used for a request.
   */
  static final XapiResource.TypeHandler JSON = new JSONTypeHandler(-1);
  static final XapiResource.TypeHandler XML = new XMLTypeHandler();

  private final EncodingUtil.Encoding outputEncoding;
  private final XapiResource.TypeHandler inputFormat;
  private final XapiResource.TypeHandler outputFormat;

  public static XapiResource.TypeHandler get(HttpServletRequest req) {
    final ServletUtils util = ServletUtils.get(req);
    XapiResource.TypeHandler inputFormat = null;
    XapiResource.TypeHandler outputFormat = null;
    String fmt = util.getParameter("_format");
    // Only the exact lowercase values "xml" and "json" count; any other value falls through to
    // header negotiation.
    if ("xml".equals(fmt)) {
      outputFormat = XML;
    } else if ("json".equals(fmt)) {
      outputFormat = JSON;
    }
    fmt = util.getParameter("_informat");
    if ("xml".equals(fmt)) {
      inputFormat = XML;
    } else if ("json".equals(fmt)) {
      inputFormat = JSON;
    }
    if (outputFormat == null) {
      // Look for JSON or XML in Accept header; with no Accept header, outputFormat will remain null.
      HeaderUtil.AcceptValues values = HeaderUtil.getAcceptHeaders(req, "Accept");
      if (!values.isEmpty()) {
        int jsonPos = values.find("application/json");
        int xmlPos = values.find("application/xml");
        // A type's branch is taken only when its position is not after the other's and isValid
        // accepts it, with JSON winning a tie. If neither branch applies, the request gets 406.
        if ((jsonPos<=xmlPos)&&values.isValid(jsonPos)) {
          outputFormat = JSON.configure(values.get(jsonPos));
        } else if ((xmlPos<=jsonPos)&&values.isValid(xmlPos)) {
          outputFormat = XML.configure(values.get(xmlPos));
        } else {
          // Neither json nor xml was acceptable.
          throw new ServletResponseException(406);
        }
      }
    }
    if (inputFormat == null) {
      // Look at Content-Type for JSON or XML
      String type = req.getContentType();
      if (type != null && !type.trim().isEmpty()) {
        type = ServletUtils.getMediaType(type);
        // Support application/json and text/plain (not ideal)
        if ("application/json".equals(type) || "text/plain".equals(type)) {
          inputFormat = JSON;
        } else if ("application/xml".equals(type)) {
          inputFormat = XML;
        } else {
          // If the request is unable to provide valid input, return error
          String method = ServletUtils.getEffectiveMethod(req);
          // An unrecognised content type is tolerated only when the effective method is not PUT,
          // POST or PATCH and ServletUtils.isForm accepts the request. For example, a form GET
          // passes and its input handler then defaults to JSON, while a PUT with text/csv gets
          // 415.
          if ("PUT".equals(method) || "POST".equals(method) || "PATCH".equals(method) || !ServletUtils.isForm(req)) {
              throw new ServletResponseException(415);
          }
        }
      }
    }

    if (inputFormat == null) {     
    	inputFormat = JSON; // Default to JSON so it can throw JSON exceptions. There might be an Accept header but no Content-Type.
    }

    if (outputFormat == null) {
      outputFormat = JSON; // Default to JSON for errors and connection testing
    }
    final EncodingUtil.Encoding outputEncoding = EncodingUtil.getOutputEncoding(req);
    return new ContentTypeHandler(inputFormat,outputFormat,outputEncoding);
  }

  private ContentTypeHandler(XapiResource.TypeHandler inputFormat,XapiResource.TypeHandler outputFormat,EncodingUtil.Encoding outputEncoding) {
    this.inputFormat = inputFormat;
    this.outputFormat = outputFormat;
    this.outputEncoding = outputEncoding;
  }

  @Override
  public YFCDocument toXML(HttpServletRequest req,String baseApi) throws Exception {
    try {
      YFCDocument inDoc = inputFormat.toXML(req, baseApi);
      if (infoApiInputXML) {
        cat.info("InputXML for "+baseApi+": "+inDoc);
      }
      return inDoc;
    } catch (ServletResponseException e) {
      // Rethrown unchanged so a status chosen by the input handler survives; any other parse error
      // becomes 400.
      throw e;
    } catch (Exception e) {
      throw new ServletResponseException(400, e);
    }
  }

  @Override
  public ServletResponse toOutput(YFCDocument output) throws Exception {
    if (infoApiOutputXML) {
      cat.info("OutputXML: "+output);
    }

    // A null document gives 204 with no body, and no output encoding is set on it.
    if (output == null) {
      return new ServletResponse(204); // NO Content
    }

    ServletResponse resp = outputFormat.toOutput(output);
    // The encoding negotiated in get is recorded on the response object rather than applied here.
    resp.setOutputEncoding(outputEncoding);
    return resp;
  }

  @Override
  public ServletResponse toListOutput(HttpServletRequest req,
      Map<String, String> respHeaders, YFCDocument output) throws Exception {
    if (infoApiOutputXML) {
      cat.info("OutputListXML: "+output);
    }
    return outputFormat.toListOutput(req, respHeaders, output);
  }

  @Override
  public String getName() {
    // Joins the input and output handler names with "|", so XML input with JSON output gives the
    // XML name, "|", then the JSON name.
    return inputFormat.getName()+"|"+outputFormat.getName();
  }

  @Override
  public ServletResponse toOutput(ServletResponseException e) {
    ServletResponse resp = outputFormat.toOutput(e);
    resp.setOutputEncoding(outputEncoding);
    return resp;
  }

  @Override
  public XapiResource.TypeHandler configure(HeaderUtil.MediaType cfg) {
    // Negotiation is already done, so the media type passed here is ignored and this instance is
    // returned.
    return this;
  }

}
