package com.ibm.esshmc.sfw.install;

import com.ibm.hwmca.fw.util.Trace;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Adds random access by field number on top of normal StringTokenizer iteration.
 */
public class FieldTokenizer extends StringTokenizer {
  String _str = null;

  /**
   * Mirrors StringTokenizer's default delimiters so getField can rebuild an equivalent tokenizer.
   */
  String _delim = " \t\n\r\f";

  boolean _returnDelims = false;

  /** True if we are using the default delimiter */
  boolean _defaultDelim = true;

  /** True if we are using the default returnDelim => false */
  boolean _defaultReturnDelims = true;

  private static final String TRACE_MASKT = "EISTFTOT"; // Enables info level tracing traces

  private static final String TRACE_MASKF = "EISTFTOF"; // Enables function enter exit tracing

  private static final String TRACE_MASKD = "EISTFTOD"; // Enables debug level tracing

  /**
   * Constructor for FieldTokenizer using default delimeters and false returnDelimiter
   */
  public FieldTokenizer(String str) {
    super(str);
    _str = str;

  }

  /**
   * Constructor for FieldTokenizer alternate delimeters and default returnDelimiter
   */
  public FieldTokenizer(String str, String delim) {
    super(str, delim);
    _str = str;
    _delim = delim;
    _defaultDelim = false;
  }

  /**
   * Constructor for FieldTokenizer alternate delimeters and alternate returnDelimiter
   */
  public FieldTokenizer(String str, String delim, boolean returnDelims) {
    super(str, delim, returnDelims);
    _str = str;
    _delim = delim;
    _returnDelims = returnDelims;
    _defaultDelim = false;
    _defaultReturnDelims = false;
  }

  /**
   * Return the string of characters matching the requested number of tokens. The parser will reinitiate parsing of the string at the start of
   * the syntax when the field number is requested. The default delimeters are whitespace. The default returnsDelimeters is set to false.
   * 
   * @param fieldNumber
   *          the number of fields to trasnverse before returning the token.
   * @return a String token corresponding to fieldNumber argument.
   * @exception NoSuchElementException
   *              if the token with the number of field positions does not exist.
   */
  public String getField(int fieldNumber) throws NoSuchElementException {
    // Every call starts from the beginning of the string, independent of this object's own
    // nextToken position.
    Trace.trace(TRACE_MASKT, "-> FieldTokenizer.getField()");
    Trace.trace(TRACE_MASKT, "       fieldNumber = " + fieldNumber);
    String s;
    StringTokenizer st;
    if (_defaultDelim && _defaultReturnDelims)
      st = new StringTokenizer(_str);
    else if (_defaultDelim)
      st = new StringTokenizer(_str, _delim);
    else
      st = new StringTokenizer(_str, _delim, _returnDelims);

    // Numbering starts at 1; a negative number skips no tokens and returns the first one.
    if (fieldNumber == 0) {
      Trace.trace(TRACE_MASKT, "       fieldNumber 0 is invalid throw exception");
      throw new NoSuchElementException("The field number of 0 is invalid");
    }
    for (int i = 1; i < fieldNumber; i++) {
      // Fewer tokens than fieldNumber throws NoSuchElementException.
      st.nextToken();
    }
    s = st.nextToken();
    Trace.trace(TRACE_MASKT, "<- FieldTokenizer.getField() token = " + s);
    return s;
  }

  /**
   * getField- Return the string of characters matching field number with a specific delimeter. The parser will reinitiate parsing of the string
   * at the start of the syntax when the field number is requested.
   * 
   * 
   * @param fieldNumber
   *          - number of the field to return
   * @param delim
   *          - the delimeton to search the string for. This overwrites the standard delimeter initialized in the
   *          constructor for the class.
   * @return Stringof characters indicating the match to the field
   * @exception NoSuchElementException
   *              if the token with the number of field positions does not exist.
   */
  public String getField(int fieldNumber, String delim) throws NoSuchElementException {
    // Same as getField(int) but using delim; the nextToken(delim) call also keeps delim for the
    // rest of this local tokenizer.
    Trace.trace(TRACE_MASKT, "-> FieldTokenizer.getField()");
    Trace.trace(TRACE_MASKT, "   fieldNumber=" + fieldNumber + "delim=|" + delim + "|");
    String s = null;
    StringTokenizer st;
    if (_defaultDelim && _defaultReturnDelims)
      st = new StringTokenizer(_str);
    else if (_defaultDelim)
      st = new StringTokenizer(_str, _delim);
    else
      st = new StringTokenizer(_str, _delim, _returnDelims);

    if (fieldNumber == 0) {
      throw new NoSuchElementException("The field number of 0 is invalid");
    }
    for (int i = 1; i < fieldNumber; i++) {
      // The tokenizer's own delimiters are replaced by delim from the first call.
      st.nextToken(delim);
    }
    s = st.nextToken(delim);
    Trace.trace(TRACE_MASKT, "<- FieldTokenizer.getField()");
    Trace.trace(TRACE_MASKT, "   return token=" + s);
    return s;
  }

}
