package com.pelmevel.yfc.applet;

import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;

import java.applet.Applet;
import java.text.ParsePosition;
import java.util.Date;

public class YFCInputValidatorApplet extends Applet {
	
	

	
	public void init(){
		
	}
	
	/** The method validates date using given pattern
	 *  and returns a boolean.
	 *  For example, this method can be used to test
	 *  users input of date patterns. If a date string does not
	 *  parse fully it returns false
	 */
	public boolean validateDate(String aDateStr, String aDateFormat, String aCountry, String aLang, String aVariant){
		try{	
			ULocale aLcl = new ULocale(aLang,aCountry,aVariant);
			SimpleDateFormat formatter=new SimpleDateFormat(aDateFormat, aLcl);
			// Non-lenient parsing rejects out-of-range fields such as a 13th month instead of
			// rolling them over.
			formatter.setLenient(false);
			Date adt = formatter.parse(aDateStr);
  			// Formatting the parsed date and comparing it back to the input rejects input that
  			// parses only in part, or with unpadded fields, e.g. "1/5/2020" against pattern
  			// "MM/dd/yyyy"; the compare ignores case only.
  			String outStr = formatter.format(adt);
  			
		if(outStr.equalsIgnoreCase(aDateStr))
			return true;
		else
			return false;
		}
		catch(Exception ex){
			return false;
		}
	}

	
	/** This method compares two date strings both in the
	 *  same format
	 *  It returns
	 *  -1 if date aDateStr1 precedes aDateStr2
	 *  0  if date aDateStr1 matches aDateStr2
	 *  1  if date aDateStr1 comes after aDateStr2
	 *  -1 if anything goes wrong
	 */
	
	public int compareDates(String aDateStr1, String aDateStr2, String aDateFormat,
	String aCountry, String aLang, String aVariant){


		try{
			ULocale aLcl = new ULocale(aLang,aCountry,aVariant);
			SimpleDateFormat formatter=new SimpleDateFormat(aDateFormat, aLcl);
  			formatter.setLenient(false);
  			Date adt1 = formatter.parse(aDateStr1);
  			Date adt2 = formatter.parse(aDateStr2);
  			long a1 = adt1.getTime();
  			long a2 = adt2.getTime();
  			if(a1 == a2)
  				return 0;
  			else if (a1 <= a2)
  				return -1;
  			else
  				return 1;
		}
		catch(Exception ex){
			// The error value is the same as "precedes", so callers cannot tell a parse failure
			// from an earlier first date.
			return -1;
		}
	}
	
	/** this method return true if aDateStr is after oneMoreDate
	 *  otherwise false.
	 *  Both dates must be in the same aDateFormat
	 *  Otherwise it returns false
	 */
	public boolean afterDate(String aDateStr, String oneMoreDate,
	String aDateFormat, String aCountry, String aLang, String aVariant){
		try{
			ULocale aLcl = new ULocale(aLang,aCountry,aVariant);
			SimpleDateFormat formatter=new SimpleDateFormat(aDateFormat, aLcl);
			formatter.setLenient(false);
			Date adt = formatter.parse(aDateStr);
			Date aadt = formatter.parse(oneMoreDate);
			return adt.after(aadt);
		}
		catch(Exception ex){
			// Any parse failure reads as "not after".
			return false;
		}
		
	}
	
	
	
	/** This method returns a String which represents the current
	 * date in the given format
	 */
	public String getToday(String aDateFormat,
	String aCountry, String aLang, String aVariant){
		try{
			ULocale aLcl = new ULocale(aLang,aCountry,aVariant);
			Date curDate = new Date();
			SimpleDateFormat formatter=new SimpleDateFormat(aDateFormat, aLcl);
			formatter.setLenient(false);
			return formatter.format(curDate);
		}
		catch(Exception ex){
			// Any bad pattern or locale yields an empty string rather than an exception.
			return "";
		}
	}
	
	
	/** this method returns true if the supplied
	 *  string is a valid number in all ways
	 */
	public boolean validateNumber(String aNumberStr,
	String aCountry, String aLang, String aVariant) {
		try{
			ULocale aLcl = new ULocale(aLang,aCountry,aVariant);
			NumberFormat inf = NumberFormat.getInstance(aLcl);
			ParsePosition pos = new ParsePosition(0);
			Number num = inf.parse(aNumberStr,pos);
			// Parsing with a ParsePosition stops at the first character it cannot use, so only a
			// position at the end of the string proves the whole input is numeric; a null string
			// throws and is caught below.
			if (pos.getIndex() != aNumberStr.length())
				return false;
			// Values above ten trillion are refused, while negative values of any size pass.
			if(num.doubleValue() > 10000000000000d)
				return false;
		}
		catch(Exception ex){
			return false;
		}
		return true;
	}
	
	/** this method returns true if the supplied
	 *  string is a valid integer
	 */
	public boolean validateInteger(String aNumberStr,
	String aCountry, String aLang, String aVariant) {
		try{
			ULocale aLcl = new ULocale(aLang,aCountry,aVariant);
			NumberFormat inf = NumberFormat.getInstance(aLcl);
			ParsePosition pos = new ParsePosition(0);
			Number num = inf.parse(aNumberStr,pos);
			if (pos.getIndex() != aNumberStr.length())
				return false;
			double a1 = num.doubleValue();
			int a2 = num.intValue();
			// A nonzero difference means a fraction or a value outside the int range, since
			// intValue truncates; e.g. 3.5 gives 0.5 and 3000000000 gives a nonzero difference, so
			// both are rejected.
			double d = a1 - a2;
			if(d == 0)
				return true;
			else
				return false;
		}
		catch(Exception ex){
			return false;
		}
	}
	
	
	/** this method returns true if the supplied
	 *  string is a valid integer and is greater than zero
	 *  (or less than zero when checkPos is false)
	 */
	public boolean checkPositiveInt(String sNum,
	String aCountry, String aLang, String aVariant, boolean checkPos) {
		try{
			ULocale aLcl = new ULocale(aLang,aCountry,aVariant);
			NumberFormat inf = NumberFormat.getInstance(aLcl);
			ParsePosition pos = new ParsePosition(0);
			Number num = inf.parse(sNum,pos);
			if (pos.getIndex() != sNum.length())
				return false;
			double a1 = num.doubleValue();
			int a2 = num.intValue();
			double d = a1 - a2;
			if(d != 0)
				return false;
			// Zero is rejected in both modes.
			if(!checkPos){
				if(num.intValue() >= 0)
					return false;
			}
			else{
				if(num.intValue() <= 0)
					return false;
			}
		}
		catch(Exception ex){
			return false;
		}
		return true;
	}
	
	
	
	/** this method returns true if the supplied
	 *  string is a valid number and is greater than zero
	 *  (or less than zero when checkPos is false)
	 */
	public boolean checkPositiveDbl(String sNum,
	String aCountry, String aLang, String aVariant, boolean checkPos) {
		try{
			ULocale aLcl = new ULocale(aLang,aCountry,aVariant);
			NumberFormat inf = NumberFormat.getInstance(aLcl);
			ParsePosition pos = new ParsePosition(0);
			Number num = inf.parse(sNum,pos);
			if (pos.getIndex() != sNum.length())
				return false;
			if(!checkPos){
				// The negated comparisons also reject NaN, which fails both < 0 and > 0.
				if(!(num.doubleValue() < 0))
					return false;
			}
			else{
				if(!(num.doubleValue() > 0))
					return false;
			}
		}
		catch(Exception ex){
			return false;
		}
		return true;
	}
	
	/** this method returns a value of int if the supplied
	 *  string is a valid number, else it must return -1
	 */
	public int getInt(String aNumberStr,
	String aCountry, String aLang, String aVariant) {
		try{
			ULocale aLcl = new ULocale(aLang,aCountry,aVariant);
			NumberFormat inf = NumberFormat.getInstance(aLcl);
			// Unlike the validators, this parse accepts trailing text, e.g. "12abc" gives 12; a
			// real -1 cannot be told apart from the error value.
			Number num = inf.parse(aNumberStr);
			return num.intValue();
		}
		catch(Exception ex){
			return -1;
		}
	}
	
	
	/** this method returns a value of double if the supplied
	 *  string is a valid number, else it must return -1
	 */
	public double getDbl(String aNumberStr,
	String aCountry, String aLang, String aVariant) {
		try{
			ULocale aLcl = new ULocale(aLang,aCountry,aVariant);
			NumberFormat inf = NumberFormat.getInstance(aLcl);
			// Trailing text is accepted here too, and a parsed -1 looks like the error value.
			Number num = inf.parse(aNumberStr);
			return num.doubleValue();
		}
		catch(Exception ex){
			return -1;
		}
	}



	public int tempmethod()
	{
		return 99;
	}
}
