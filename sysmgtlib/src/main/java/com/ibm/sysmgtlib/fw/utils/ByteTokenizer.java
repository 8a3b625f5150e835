package com.ibm.sysmgtlib.fw.utils;

/**
 * Special-case tokenizer class that parses a string as bytes.
 * A delimiter string is used to indicate byte values of interest;
 * often this is a newline ("\n"), but sometimes will indicate a particular
 * terminator byte value, depending on the context. This class
 * contains only the methods needed for parsing a line-oriented output.
 */
public class ByteTokenizer
{

	//////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////


	/**
	 * Construct a byte tokenizer with the specified string. The default
	 * delimiter value is "\n".
	 * @param s		the string to be parsed.
	 */
	public ByteTokenizer(String s)
	{
		fullString = s;
	} // end ByteTokenizer


	/**
	 * Construct a byte tokenizer with the specified string.
	 * @param s				the string to be parsed.
	 * @param delimiters	a list of delimiters to break the string into tokens.
	 */
	public ByteTokenizer(String s, String delimiters)
	{
		fullString = s;
		this.delimiters = delimiters;
	} // end ByteTokenizer


	//////////////////////////////////////////////////////////////////////
	// Method
	/////////////////////////////////////////////////////////////////////


	/**
	 * Locate the next token in the full string. The token characters,
	 * including the terminating delimiter, are retrieved with a
	 * separate method.
	 * @return 			true if a new token exists in the string;
	 *					false if the end of the string has been reached.
	 */
	public boolean locateNextToken()
	{
		// Do not move past the end of the string
		if (startIndex >= fullString.length())
			return (false);

		// Need to accumulate byte values until a new line character
		// is reached.
		tokenLength = 0;
		while (startIndex < fullString.length())
		{
			char ch = fullString.charAt(startIndex);

			// Grow the target buffer if necessary
			if (tokenLength >= token.length)
			{
				char[] tempToken = new char[token.length * 2];
				System.arraycopy(token, 0, tempToken, 0, token.length);
				token = tempToken;
			} // end if

			// Place the current character in the array
			token[tokenLength] = ch;
			tokenLength++;

			// Did the final character equal a delimiter?
			if (delimiters.indexOf(ch) >= 0)
			{
				startIndex++;
				break;
			} // end if
			startIndex++;
		} // end while

		return (true);
	} // end locateNextToken


	/**
	 * Get the current token as a character array starting at index 0.
	 * @return			the characters in the current token.
	 */
	public char[] getTokenChars()
	{
		return (token);
	} // end getTokenChars


	/**
	 * Return the number of character in token buffer.
	 * @return 			the token length.
	 */
	public int getTokenLength()
	{
		return (tokenLength);
	} // end getTokenLength


	/**
	 * Set the base string that is tokenized.
	 * @param s			the new string utilized.
	 */
	public void setString(String s)
	{
		fullString = s;
		tokenLength = 0;
		startIndex = 0;
	}


	/**
	 * Set the delimiter list that specifies the characters flagging
	 * the end of each token.
	 * @param s 		the delimiter characters.
	 */
	public void setDelimiters(String s)
	{
		delimiters = s;
	}


	//////////////////////////////////////////////////////////////////////
	// Private Member Data
	/////////////////////////////////////////////////////////////////////

	private final static int DEFAULT_TOKEN_SIZE = 1;
	String delimiters = "\n";
	String fullString = "";
	char[] token =  new char[DEFAULT_TOKEN_SIZE];
	int tokenLength = 0;
	int startIndex = 0;


	public static void main(String args[])
	{
		ByteTokenizer tokenizer = new ByteTokenizer("first line\nsecond line\nthirdlineasdkjfljasdfljasdlfjasldkfjlasdjflasjdflajsfdlkjasdlkfjaslkdfjlasdjflasdjflasjdflasjdflasjdflkasjdflasjdflakjsfdlakjsfd\nfourth");
		while (tokenizer.locateNextToken())
		{
			String token = new String(tokenizer.getTokenChars(), 0, tokenizer.getTokenLength());
			System.out.println("-->" + token + "<--");
		} // end while

	} // end main

} // end ByteTokenizer
