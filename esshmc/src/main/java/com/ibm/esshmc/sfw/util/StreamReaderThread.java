package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedOutputStream;

/**
 * This class pulls out the out put from an input stream. The out put is put into two buffers. This
 * same class can be used for getting the error stream as well.
 */
public class StreamReaderThread extends Thread {

    // Constants for tracing
    //
    private static final String TRACE_MASKT = "EUTLSRTT";

    private static final String TRACE_MASKF = "EUTLSRTF";

    private static final String TRACE_MASKD = "EUTLSRTD";

    /** this is where the information from the input stream is outputed to */
    private StringBuffer _out1 = null;

    /** output stream 2 */
    private StringBuffer _out2 = null;

    private java.io.PipedOutputStream _pipedOut1 = null;

    private java.io.PipedOutputStream _pipedOut2 = null;

    private java.io.OutputStream _outStream1 = null;

    private java.io.OutputStream _outStream2 = null;

    /** information from here is outputed to the streams above. */
    private java.io.InputStreamReader _in;

    /**
     * constructor
     * 
     * @param stdout
     *            input stream.
     * @param buf1
     *            where the information is put to from the input stream.
     */
    public StreamReaderThread(InputStream stdout, StringBuffer buf1) {
        // Each constructor wraps the stream in a reader with the platform default charset, so
        // bytes are decoded before they reach any target.
        _out1 = buf1;
        _in = new InputStreamReader(stdout);
    }

    /**
     * constructor
     * 
     * @param stdout
     *            input stream.
     * @param buf1
     *            where the information from the input stream is put to.
     * @param buf2
     *            where the information from the input stream is put to.
     */
    public StreamReaderThread(InputStream stdout, StringBuffer buf1, StringBuffer buf2) {
        _out1 = buf1;
        _out2 = buf2;
        _in = new InputStreamReader(stdout);
    }

    /**
     * constructor
     * 
     * @param stdout
     *            input stream.
     * @param buf1
     *            where the information is put to from the input stream.
     */
    public StreamReaderThread(InputStream stdout, PipedOutputStream buf1) {
        _pipedOut1 = buf1;
        _in = new InputStreamReader(stdout);
    }

    /**
     * constructor
     * 
     * @param stdout
     *            input stream.
     * @param buf1
     *            where the information from the input stream is put to.
     * @param buf2
     *            where the information from the input stream is put to.
     */
    public StreamReaderThread(InputStream stdout, PipedOutputStream buf1, PipedOutputStream buf2) {
        _pipedOut1 = buf1;
        _pipedOut2 = buf2;
        _in = new InputStreamReader(stdout);
    }

    /**
     * constructor
     * 
     * @param stdout
     *            input stream.
     * @param buf1
     *            where the information is put to from the input stream.
     */
    public StreamReaderThread(InputStream stdout, OutputStream buf1) {
        _outStream1 = buf1;
        _in = new InputStreamReader(stdout);
    }

    /**
     * constructor
     * 
     * @param stdout
     *            input stream.
     * @param buf1
     *            where the information is put to from the input stream.
     * @param buf2
     *            where the information from the input stream is put to.
     */
    public StreamReaderThread(InputStream stdout, OutputStream buf1, OutputStream buf2) {
        _outStream1 = buf1;
        _outStream2 = buf2;
        _in = new InputStreamReader(stdout);
    }

    /**
     * puts the information from the input stream to the buffers.
     * 
     */
    public void run() {
        int c = 0;
        try {
            // The loop reads one character at a time until end of stream, so targets fill as the
            // producer writes rather than only at the end.
            while (-1 != (c = _in.read())) {
                String s = String.valueOf((char) c);
                if (Character.isHighSurrogate((char) c) && -1 != (c = _in.read()))
                    s += (char) c;
                byte[] b = s.getBytes();
                if (_out1 != null)
                    _out1.append(s);
                if (_out2 != null)
                    _out2.append(s);
                // The byte streams get the character encoded again with the platform default
                // charset.
                if (_pipedOut1 != null)
                    _pipedOut1.write(b, 0, b.length);
                if (_pipedOut2 != null)
                    _pipedOut2.write(b, 0, b.length);
                if (_outStream1 != null)
                    _outStream1.write(b, 0, b.length);
                if (_outStream2 != null)
                    _outStream2.write(b, 0, b.length);
            }
        } catch (Exception ex) {
            // On a read or write failure the loop stops and this message goes only to the first
            // target of each kind; a second buffer or stream never receives it.
            String msg = new String("\nError Reading input stream:" + ex.getMessage());
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- StreamReaderThread.run Exception caught: ");
                Trace.trace(TRACE_MASKF, ex);
            }
            if (_out1 != null)
                _out1.append(msg);
            if (_pipedOut1 != null) {
                try {
                    // A failure writing the error message is only traced, so run() always ends
                    // without throwing. Neither the reader nor the targets are closed here; the
                    // caller owns them.
                    _pipedOut1.write(msg.getBytes(), 0, msg.getBytes().length);
                } catch (IOException ioex) {
                    if (Trace.LEVEL >= 2) {
                        Trace.trace(TRACE_MASKF, "!- StreamReaderThread.run Exception caught: ");
                        Trace.trace(TRACE_MASKF, ioex);
                    }
                }
            }
            if (_outStream1 != null) {
                try {
                    _outStream1.write(msg.getBytes(), 0, msg.getBytes().length);
                } catch (IOException ioex) {
                    if (Trace.LEVEL >= 2) {
                        Trace.trace(TRACE_MASKF, "!- StreamReaderThread.run Exception caught: ");
                        Trace.trace(TRACE_MASKF, ioex);
                    }
                }
            }
        }
    }

}
