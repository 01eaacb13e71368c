package com.obbenor.security.dv;

import com.ibm.icu.lang.UCharacter;
import com.obbenor.security.dv.regex.SCRegularExpression;
import com.obbenor.security.dv.regex.SCRegularExpressionHelper;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.owasp.esapi.EncoderConstants;

/**
 * Default implementation of a parameter validator. 
 *
 */
public class SCStringValidationRule <T extends SCValidationContext> extends SCBaseValidationRule<T>
{
    
    /** List of safe 'whitelist' patterns imposed on the input. */
    protected ArrayList<Pattern> whitelistPatterns = new ArrayList<Pattern>();
    
    /** List of unsafe 'blacklist' patterns imposed on the input. */
    protected ArrayList<Pattern> blacklistPatterns = new ArrayList<Pattern>();
    
    /** List of safe 'whitelist' regular expressions imposed on the input. */
    protected ArrayList<SCRegularExpression> whitelistRegularExpressionsList = new ArrayList<SCRegularExpression>();
    
    /** List of unsafe 'blacklist' regular expressions imposed on the input. */
    protected ArrayList<SCRegularExpression> blacklistRegularExpressionsList = new ArrayList<SCRegularExpression>();

    /** Minimum length the input must be to pass properly. */
    protected int minLength = 0;
    
    /** Maximum length the input may be to pass properly. */
    protected int maxLength = Integer.MAX_VALUE;
    
    /** Switch indicating whether this field must always have an input to be valid. */
    protected boolean allowNull = true;

    /**
     * Returns a safe version of the input String, keeping only its digit
     * characters.
     * 
     * @param context String describing the context of this input, e.g. CSRFToken, principle, http parameter. Used for exception reporting.
     * @param input String to be made safe.
     */
    @Override
    public String getSafe( String context, String input ) {
        // The list argument is passed on but whitelist() keeps only digits, so "ab12-3" becomes
        // "123". Error formatters show this digits-only form instead of the raw input.
        return this.whitelist( input, EncoderConstants.CHAR_ALPHANUMERICS );
    }
    
    /**
     * Adds a whitelist pattern to impose on the input when calling getValid().
     * 
     * @param pattern Pattern that must be matched. Chosen by the user, but care must be taken to prevent malicious Patterns 
     * from being added to filter list.
     */
    public void addWhitelistPattern( Pattern pattern ) {
        whitelistPatterns.add( pattern );
    }

    /**
     * Adds a whitelist pattern to impose on the input when calling getValid().
     * 
     * @param pattern String containing the Java Regular Expression pattern to apply, e.g. "0[1-9]|2[0-9]|3[0-1]"
     */
    public void addWhitelistPattern(String pattern) {
        try {
            // Any failure while compiling becomes an unchecked exception at configuration time,
            // carrying the pattern text and the original cause.
            Pattern p = SCRegularExpressionHelper.compileRegularExpression(pattern);
            whitelistPatterns.add( p );
        } catch( Exception e ) {
            throw new RuntimeException( "Validation misconfiguration, problem with specified pattern: " + pattern,e);
        }
    }
    
    
    /**
     * Adds an unacceptable blacklist pattern to impose on the input when calling getValid(). 
     * 
     * @param pattern Pattern that must not be matched. Chosen by the user, but care must be taken to prevent malicious Patterns 
     * from being added to filter list.
     */
    public void addBlacklistPattern( Pattern pattern ) {
        blacklistPatterns.add( pattern );
    }

    /**
     * Adds an unacceptable blacklist pattern to impose on the input when calling getValid().
     * 
     * @param regularExpressionObject String containing the Java Regular Expression pattern to apply, e.g. "0[1-9]|2[0-9]|3[0-1]"
     */
    public void addBlacklistPattern( String regularExpressionObject ) {
        
        try {
            // Any failure while compiling becomes an unchecked exception at configuration time,
            // carrying the pattern text and the original cause.
            Pattern p = SCRegularExpressionHelper.compileRegularExpression(regularExpressionObject);
            blacklistPatterns.add( p );
        } catch( Exception e ) {
            throw new RuntimeException( "Validation misconfiguration, problem with specified pattern: " + regularExpressionObject,e);
        }
    }
    
    
    /**
     * Sets whether this input must or must not be present to be considered valid. True indicates that this field will be accepted
     * as valid if the user submits a null value for this field. Null by default is True, and input is optional.
     * 
     * @param allowNull Switch that indicates whether this field should be accepted as valid if input is not provided.
     */
    public void setAllowNull( boolean allowNull ) {
        // With false, null or blank input throws with the "error_input_required" key instead of
        // being returned.
        this.allowNull = allowNull;
    }
    
    
    /**
     * Wrapper for getValid().
     * 
     * @param context Parameter used for reporting exceptions.
     * @param input String that is to be validated.
     * @return String a valid version of the input according to impositions placed by the validator.
     * @throws SCValidationException if the string is invalid in some way.
     */
    public String getValidValue( String context, String input ) throws SCValidationException {
        return this.getValid(context, input );
    }
    
    
    /**
     * Returns the canonicalized String if it passes all impositions by the validator. 
     * 
     * @param context Parameter used for reporting exceptions.
     * @param input String that is to be validated.
     * @return String a valid version of the input according to impositions placed by the validator.
     * @throws SCValidationException if the string is invalid in some way.
     */
    @Override
	public String getValid( String context, String input ) throws SCValidationException {
        
        String canonical = null;

        //If empty and null is allowed, just return the input as validated.
        if( input == null || input.trim().length() == 0 ) {
            if ( allowNull )     
                return input;
            else {
                SCValidationException ex = new SCValidationException( "error_input_required", "Input required: context=" + context + ", input=" + input, context );
	            // The single formatter is the input itself, which is null or blank here.
	            String[] str = { input };
	            ex.setUserMessageForammters(str);
	            throw ex;
            }
        } 
        
        //Canonicalize before running any checks
        canonical = this.canonicalize(context, input);
        
        //Test against length
        if( canonical.length() < minLength ) {
            SCValidationException ex = new SCValidationException( "error_input_length_lesser_than_expected", "Input does not have minimum allowed length of " + minLength + " by " + (minLength - canonical.length()) + 
                    " characters: context=" + context + ", type=" + this.getName() + ", input=" + input, context );
            // The formatters hold the limit first, then the digits-only form of the input.
            String[] str = { Integer.toString(minLength), this.getSafe(context, input) };
            ex.setUserMessageForammters(str);
            throw ex;            
        }
        if( canonical.length() > maxLength ) {
            SCValidationException ex =  new SCValidationException( "error_input_length_exceeded_maximum_limit", "Input exceeds maximum allowed length of " + maxLength + " by " + (canonical.length() - maxLength) +
                    " characters: context=" + context + ", type=" + this.getName() + ", input=" + input, context );
            String[] str = { Integer.toString(maxLength), this.getSafe(context, input)};
            ex.setUserMessageForammters(str);
            throw ex;        
        }
        
        //This field must match every whitelist pattern.
        String applicationId = getValidationContext().getApplicationId();        
        // Each pattern must match the whole canonical string, because matches() is used rather
        // than find(). The first failure throws, and later patterns and the blacklist are not
        // checked.
        for( Pattern p : whitelistPatterns ) {            
            if( !p.matcher( canonical ).matches() ) {
            	String errorMsg = SCRegularExpressionHelper.getWhitelistErrorMessage(p.pattern(), applicationId);
            	SCValidationException ex = new SCValidationException( errorMsg, "Input does not conform to pattern: context=" + context + ", pattern=" + p.pattern() + ", Input=" + input, context );
	            String[] str = { p.pattern(), this.getSafe(context, input)};
	            ex.setUserMessageForammters(str);
	            throw ex;
            }
        }
        
        for(SCRegularExpression regularExpression : whitelistRegularExpressionsList)
        {
        	Pattern p = regularExpression.getCompiledJavaPattern();
        	// A regular expression with no compiled pattern is skipped rather than treated as a
        	// failure.
        	if (p == null || p.matcher( canonical ).matches())
        	{
        		continue;
        	}
        	
        	String errorMsg = SCRegularExpressionHelper.getWhitelistErrorMessage(regularExpression, applicationId);
        	SCValidationException ex = new SCValidationException( errorMsg, "Input does not conform to pattern: context=" + context + ", pattern=" + p.pattern() + ", Input=" + input, context );
            String[] str = { p.pattern(), this.getSafe(context, input)};
            ex.setUserMessageForammters(str);
            throw ex;
        }
           
        //This field must not match any blacklist patterns.
        for( Pattern p : blacklistPatterns ) {
            if( p.matcher( canonical ).matches() ) {
            	String errorMsg = SCRegularExpressionHelper.getBlacklistErrorMessage(p.pattern(), applicationId);
            	SCValidationException ex = new SCValidationException( errorMsg, "Input matches black list pattern: context=" + context + ", pattern=" + p.pattern() + ", Input=" + input, context );
            	String[] str = { p.pattern(), this.getSafe(context, input)};
                ex.setUserMessageForammters(str);
                throw ex;
            }
        }
        
        for(SCRegularExpression regularExpression : blacklistRegularExpressionsList)
        {
        	Pattern p = regularExpression.getCompiledJavaPattern();
        	// A regular expression with no compiled pattern is skipped. Only a full match of the
        	// canonical string rejects the input.
        	if (p == null || !p.matcher( canonical ).matches())
        	{
        		continue;
        	}
        	
        	String errorMsg = SCRegularExpressionHelper.getBlacklistErrorMessage(regularExpression, applicationId);
        	SCValidationException ex = new SCValidationException( errorMsg, "Input matches black list pattern: context=" + context + ", pattern=" + p.pattern() + ", Input=" + input, context );
            String[] str = { p.pattern(), this.getSafe(context, input)};
            ex.setUserMessageForammters(str);
            throw ex;
        }
        
         //The string representation of the input is returned.    
        return canonical;
    }    
    
    
    /**
     * Sets the minimum length this input must be in order to be considered valid.
     * <br><br>
     * 
     * @param length Number of String length required for this input to be considered valid.
     */
    public void setMinimumLength( int length ) {
        // Nothing checks this against maxLength. If minLength is greater than maxLength, every
        // non-blank input fails one of the two length checks.
        minLength = length;
    }    
    
    /**
     * Sets the maximum length this input may be in order to be considered valid.
     * <br><br>
     * 
     * @param length Number of String length permitted for this input to be considered valid.
     */
    public void setMaximumLength( int length ) {
        // Compared against the canonical length. The default Integer.MAX_VALUE places no limit.
        maxLength = length;
    }
    
    
    // Keeps only the digit characters of the input; the list argument is not consulted.
    protected String whitelist(String input, char[] list) {
        
        StringBuffer stripped = new StringBuffer();
        
        for( int i = 0; i < input.length(); i++ ) {
            char c = input.charAt( i );
            
            if( UCharacter.isDigit( c ) ) {
                stripped.append( c );
            } 
        }
        return stripped.toString();
    }

	public void addBlacklistRegularExpression(
			SCRegularExpression regularExpression) 
	{
		// Regular expressions are checked in the order they are added, after all blacklist
		// Patterns.
		this.blacklistRegularExpressionsList.add(regularExpression);
	}

	public void addWhitelistRegularExpression(
			SCRegularExpression regularExpression) 
	{
		// Regular expressions are checked in the order they are added, after all whitelist
		// Patterns.
		this.whitelistRegularExpressionsList.add(regularExpression);
	}

}
