package com.obbenor.ui.web.framework.servlets;

import com.ibm.icu.util.Calendar;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that is used to retrieve server date information. 
 * Currently it return server date time Offset and 
 * server date time DST offset.
 *
 */
public class SCUIServerDateFetchServlet extends SCUIBaseServlet {

	
	private static final long serialVersionUID = 3858979129417517524L;

	@Override
	public void processRequest(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			// Both values are written as quoted JavaScript string literals, not numbers.
			out.write("var serverDateTimeOffset = '"+this.getServerOffset()+"';\n");
			out.write("var serverDateTimeDstOffset = '"+this.getServerDSTOffset()+"';\n");
		} catch (IOException e) {
		}
	}
	
	/**
	 * Gets the server date time offset
	 * 
	 * @return the server date time offset
	 */
	private float getServerOffset(){
		Calendar cal = Calendar.getInstance();
		// ZONE_OFFSET is in milliseconds, so dividing by 3600000 gives hours; for example,
		// 19800000 becomes 5.5.
		Float val = new Float(cal.get(Calendar.ZONE_OFFSET));
		float return_val=val/3600000;
		// The sign is flipped, so a zone east of UTC gives a negative value, such as 5.5 becoming
		// -5.5.
		return_val = return_val * -1;
		return return_val;
	}
	
	/**
	 * Gets the server date time DST offset
	 * 
	 * @return the server date time DST offset
	 */
	private float getServerDSTOffset(){
		Calendar cal = Calendar.getInstance();
		Float val = new Float(cal.get(Calendar.DST_OFFSET));
		// A zero DST offset returns early. Otherwise it goes through the same millisecond-to-hour
		// conversion and sign flip, so 3600000 becomes -1.0.
		if(val==0) return 0;
		else{
			float return_val=val/3600000;
			return_val = return_val * -1;
			return return_val;
		}
	}

}
