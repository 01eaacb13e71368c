package com.obbenor.ui.web.platform.utils;

import com.ibm.sterling.G11N;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.ISCUIValidationConstants;
import com.obbenor.ui.web.platform.extensions.ISCUIValidator;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @see ISCUIValidationConstants
 *
 *
 */
public class SCUIValidationUtils implements ISCUIValidationConstants {
	
	/**
	 * All maps and validators below are static and unsynchronised, so they are shared by every
	 * caller.
	 */
	private static YFCLogCategory logger=YFCLogCategory.instance(SCUIValidationUtils.class);
	
	/**
	 * Created lazily with no synchronisation, so concurrent first calls may build more than one
	 * instance; the validators hold no state, so any of them works.
	 */
	private static ISCUIValidator emailValidator;
	
	private static ISCUIValidator phoneValidator;
	
	private static ISCUIValidator creditcardValidator;
	
	private static HashMap attrMap = new HashMap();
	
	private static HashMap validatorMap = new HashMap();
	
	/** <p>This HashMap is meant for the get & put of the validation constants like the max_length.
	 * This constants are being used by the SCUIValidation Inner Classes
	 ** </p>
	 */
	public static HashMap validatorConstantsMap = new HashMap();
	
	private static final String emailRegex = "^[a-z]{1}[\\w-\\.]+@[\\w-]+(\\.[\\w-]+)+$";
	
	/**
	 * The \4 backreference forces both separators to match. For example, "(123)-456-7890" passes
	 * and "123-456.7890" fails.
	 */
	private static final String phoneRegex = "((\\(\\d{3}\\))|(\\d{3}))([-\\/\\s\\.])\\d{3}\\4\\d{4}";
	
	/**
	 * <p>Inner Class for Validating Credit Card numbers
	 * </p>
	 */
	static class SCUIEmailValidator implements ISCUIValidator {
		
		/**
		 * This class validates card numbers despite its name. The default of 16 is set only if no
		 * length was registered earlier.
		 */
		public SCUIEmailValidator() {
			//handling for the max length of the credit card number
			if(!validatorConstantsMap.containsKey("CREDIT_CARD_VALIDATION_MAX_LENGTH")) {
				//Making 16 as the default length for the G11N rules for CreditCard 
				validatorConstantsMap.put("CREDIT_CARD_VALIDATION_MAX_LENGTH", 16);
			}
			
		}

		public SCUIValidationResponse isValid(String value) {
			
			return (valideLuhnAlgo(value) ? getValidResponse() : getInvalidResponse("invalid credit card"));
		}
	}
	
	/**
	 * to get the validator for email
	 * @return validator for emails
	 */
	public static ISCUIValidator getEmailValidator() {
		
		if(emailValidator==null){
			
			emailValidator = new ISCUIValidator() {
				public SCUIValidationResponse isValid(String value) {
					// Throws on a null value, unlike the phone validator.
					value = value.toLowerCase();
					return (value.matches(emailRegex) ? getValidResponse() : getInvalidResponse("Invalid emailId"));
				}
			};
		}
		return emailValidator;
	}
	
	/**
	 * to get the validator for Phone Number
	 * @return validator for Phone numebers
	 */
	public static ISCUIValidator getPhoneValidator() {
		
		if(phoneValidator==null){
	
			phoneValidator = new ISCUIValidator() {
	
					public SCUIValidationResponse isValid(String value) {					
						if(value == null){
							return getInvalidResponse("value should not be null");
						}
						//Checking 'Continuous String Strategy' first,so that proper error comes through SCUIValidation Utils
						try{
							// A purely numeric value passes only with exactly 10 digits; anything
							// non-numeric falls through to the regex.
							Long.parseLong(value);
							if(value.length() == 10){  								
								return getValidResponse();
							}else {
								return getInvalidResponse("invalid phone number");
							}	
						}catch(NumberFormatException e){
							return value.matches(phoneRegex) ? getValidResponse() : getInvalidResponse("invalid phone number");
						}	
					}
				};
		}
		return phoneValidator;
	}

	/**
	 * to get the valiator for credit cards
	 * @return validator for CC
	 */
	public static ISCUIValidator getCreditCardValidator() {
		
		if (creditcardValidator == null) {
			
			creditcardValidator = new SCUIEmailValidator();
		
		}
		return creditcardValidator;
	}

	/**
	 * To register the list of field attributes for a single validation type 
	 */
	public static void registerFieldAttributes(String type, List list) {
		
		// Each attribute goes through the single-attribute overload, which throws on the first
		// unregistered type.
		for (Iterator iterator = list.iterator(); iterator.hasNext(); registerFieldAttributes(type, (String) iterator.next()));

	}

	/**
	 * To register a field attribute for a single validation type
	 */
	public static void registerFieldAttributes(String type, String attr) {
		
		// Validators must be registered before attributes can be bound to their type.
		if (!validatorMap.containsKey(type))
		{
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc", "SCUIValidationUtils: no validator registerd for validation type ''{1}''.",new String[] {type}));
				logger.error(G11N.getString("resources/afc", "SCUIValidationUtils: Throwing Exception"));
			}
			throw new SCUIException("no validator registerd for validation type '" + type + "'.");
		}
					
		ArrayList typesList;
		
		if (attrMap.containsKey(attr))
		{
			typesList = (ArrayList) attrMap.get(attr);
		}
		else {
			
			typesList = new ArrayList();
			attrMap.put(attr, typesList);
		}
		
		// Duplicates are not filtered, so the same type can be run twice for an attribute.
		typesList.add(type);
	}

	/**
	 * To register a validation rule 
	 */
	public static void registerValidator(String type, ISCUIValidator val) {
		validatorMap.put(type, val);
	}

	/**
	 * Checks the validation policy for this attribute and applies one or several rules.
	 */
	public static SCUIValidationResponse isValid(String attr,String val) {
		boolean hasValidator = false;
		String type = null;
		
		// Types without a validator are skipped. The first failing validator's response is
		// returned, and an attribute with no usable validator is invalid.
		if (attrMap.containsKey(attr))
		{
			ArrayList typesList = (ArrayList) attrMap.get(attr);		
			
			Iterator itr = typesList.iterator();
			
			while(itr.hasNext())
			{
				type = (String) itr.next();
				ISCUIValidator validator = (ISCUIValidator) validatorMap.get(type);
				if (validator != null)
				{
					hasValidator=true;
					SCUIValidationResponse res = validator.isValid(val);
					if (!res.isValid()) return res;
				} 
			}
		}
		return hasValidator ? getValidResponse() : getInvalidResponse("validator not defined");
	}

	/**
	 * @return SCUIValidationResponse with valid set to 'true'
	 */
	private static SCUIValidationResponse getValidResponse() {
		
		SCUIValidationResponse res = new SCUIValidationResponse();
		res.setValid(true);
		return res;
	}

	/**
	 * @return SCUIValidationResponse with valid set to 'false'
	 */
	private static SCUIValidationResponse getInvalidResponse(String status) {
		
		SCUIValidationResponse res = new SCUIValidationResponse();
		res.setValid(false);
		
		if (!SCUIUtils.isVoid(status))
		{
			res.setValidationResponse(status);
		}
		
		return res;
	}
	
	/**
	 * To validate the credit card number 
	 * implementation of luhn algorithm 
	 * @param value the card number to check
	 * @return true if the number passes the luhn check
	 */
	private static boolean valideLuhnAlgo(String value) {
		if(value == null){
			return false;
		}
		
		boolean isValid = false;
		
		Object temp = validatorConstantsMap.get("CREDIT_CARD_VALIDATION_MAX_LENGTH"); 
		if( temp instanceof Number ) {
			int maxLength = ((Number)temp).intValue();
			
			// Digits are stored reversed, so index 0 is the check digit and every odd index is
			// doubled.
			int number[] = new int[maxLength];
	        char [] ccNumArray = value.toCharArray();
	        
	        // fetching the length of the ccNumArray to be checked for luhn algo
	        int len1 = ccNumArray.length;
	       
	        // An empty value (no check digit) and longer values fail; shorter ones are checked.
	        if(len1 == 0 || len1 > maxLength){
	        	return false;
	        }
	        for(int i=0;i<len1;i++){
	        	try{
	        		int parse = Integer.parseInt(ccNumArray[i]+"");
	        		number[len1-1-i] = parse;
	        	}catch(NumberFormatException e){
	        		return false;
	        	}
	        }//for
	        
	        int sum=0;
	        for(int i=0;i<len1;i++){
	        	
	        	int num = number[i];
	        	
	        	if(i == 0){
	        		sum+=num;
	        	}else if(i % 2 != 0){
	        		num = 2*num;
	        		// Folds a doubled digit into the sum of its digits, for example 7 -> 14 -> 1+4
	        		// = 5.
	        		sum+= num/10 + num%10;
	        	}else {
	        		sum+=num;
	        	}
	        }//for
	        
	        if(sum%10 == 0){
	        	isValid = true;
	        }
			return isValid;	
		}else {
			throw new SCUIException("The value in the HashMap pointed by key SCUIValidationUtils.CREDIT_CARD_VALIDATION_MAX_LENGTH is not a Number ");
		}
	}
}
