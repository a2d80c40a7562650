package unnamed;

/**
 * Replaces the placeholders #0 to #3 in a string template with parameter strings.
 */
public class TemplateFormatter {

	public EntitySerializer largeImages;
	public EntitySerializer smallImages;
	public int keepRange;

	protected TemplateFormatter(CardView ignored) {}

	private TemplateFormatter() { super(); }

	/**
	 * @param stringTemplate containing params like #0 #1 #2, etc.
	 * @param param0 value for #0
	 * @return the formatted string
	 */
	public static String format(String stringTemplate, Object param0) {
		return format(stringTemplate, param0, null, null, null);
	}

	/**
	 * @param stringTemplate containing params like #0 #1 #2, etc.
	 * @param param0 value for #0
	 * @param param1 value for #1
	 * @return the formatted string
	 */
	public static String format(String stringTemplate, Object param0, Object param1) {
		return format(stringTemplate, param0, param1, null, null);
	}

	/**
	 * @param stringTemplate containing params like #0 #1 #2, etc.
	 * @param param0 value for #0
	 * @param param1 value for #1
	 * @param param2 value for #2
	 * @return the formatted string
	 */
	public static String format(String stringTemplate, Object param0, Object param1, Object param2) {
		return format(stringTemplate, param0, param1, param2, null);
	}

	/**
	 * A null parameter leaves its placeholder unchanged.
	 * @param nStringTemplate containing params like #0 #1 #2, etc.
	 * @param np0 value for #0
	 * @param np1 value for #1
	 * @param np2 value for #2
	 * @param np3 value for #3
	 * @return the formatted string
	 */
	public static String format(String nStringTemplate, Object np0, Object np1, Object np2, Object np3) {
		ArgumentChecks.checkNotNull(nStringTemplate, "stringTemplate");
		
		// A null parameter becomes its own placeholder, so the placeholder is written back
		// unchanged.
		if (np0 == null) { np0 = "#0"; }			
		if (np1 == null) { np1 = "#1"; }
		if (np2 == null) { np2 = "#2"; }
		if (np3 == null) { np3 = "#3"; }
		
		String stringTemplate = nStringTemplate;
		Object[] params = new Object[] { np0, np1, np2, np3 };
		 
		String[] allParams = new String[params.length];
		
		// all parameters will be converted to strings
		for (int paramIndex = 0; paramIndex < params.length; paramIndex++) {
			// Each parameter is converted with toString() once, before the scan starts.
			String current = params[paramIndex].toString();
			allParams[paramIndex] = current;
		}
		
		String parsedTemplate = null;
		int beginSegment = 0;
		int currentCharIndex = 0;
		int templateLength = stringTemplate.length();
		char[] stringChars = stringTemplate.toCharArray();
		int endSegment;
		
		StringBuffer result = new StringBuffer();
		// Each pass finds the next '#' at or after beginSegment, then moves beginSegment past it
		// and its digits.
		for (
				; 
				currentCharIndex >= 0 && currentCharIndex < templateLength 
					&& (currentCharIndex = stringTemplate.indexOf('#', beginSegment)) >= 0
				;
				beginSegment = endSegment)
			{

			int paramlength = 0; 
			int currentParameterIndex = currentCharIndex;
			
			//count the digits following the '#'
			for ( ; 
					(++currentParameterIndex < templateLength) 
						&& Character.isDigit(stringChars[currentParameterIndex]) ; 
					paramlength++
					) {
			}
			
			boolean isSubstituted = false;
			
			endSegment = currentCharIndex + 1 +paramlength;//the '#' and its digits
			int paramNumber = 0;
			// All digits after '#' are read as one number, and only 0 to 3 are replaced. Example:
			// "#10" stays as it is rather than becoming #1 followed by 0, and "#01" is replaced by
			// param 1.
			if (paramlength > 0 && (paramNumber = Integer.parseInt(
					stringTemplate.substring(currentCharIndex+1,endSegment))) >= 0
					&& paramNumber < allParams.length)
                {
				
				isSubstituted = true;
				
				parsedTemplate = stringTemplate.substring(beginSegment, currentCharIndex);
				result.append(parsedTemplate);//append string before.
				result.append(allParams[paramNumber]);
				
			}
			
			if (isSubstituted == false) {//not a param, keep the text as it is
				result.append(stringTemplate.substring(beginSegment, endSegment));
			}
		}
		
		//grab last string at end 
		if (beginSegment < templateLength) 
			result.append(stringTemplate.substring(beginSegment, templateLength));
			
				
		return result.toString();
	}
	
}
