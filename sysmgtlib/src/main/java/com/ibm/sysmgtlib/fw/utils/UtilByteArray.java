package com.ibm.sysmgtlib.fw.utils;

import java.io.Serializable;

/**
 * This is a simple ByteArray class. It start with a buffer with a
 * default (or passed in) byte size, and automatically expands to
 * a larger size as needed. Countrary to the name, this is not an
 * extension of Java byte[], it is a wrapper object allowing for
 * auto growth.
 *
 * Auto grow uses the System.arrayCopy() method to pad out the
 * new array.
 *
 * Note that when appending, the buffer grows by twice the size of the new
 * data (at least 1024 bytes) if the new data would not fit. This saves many
 * copies in memory. However, it also means that the size of the internal
 * buffer may not match exactly with the data in the buffer. This is why a
 * "usedLength" out of the mBytes.length is needed.
 *
 * Note that when the data is fetched out of the buffer, it will only
 * return data up to the "usedLength-1" position in the internal buffer.
 */
public class UtilByteArray implements Serializable {
    /**
     * The bytes are stored in this mBytes.
     */
    private byte[] mBytes = null;

    /**
     * This is the true length of the data in the buffer. We do not use the
     * mBytes.length due to the auto grow factor of the buffer. The mBytes.length
     * may be larger that the actual data size.
     */
    int mUsedLength = 0;


    /**
     * Simple constructor. Specify the default buffer.
     */
    public UtilByteArray() {
        this(1024);
    }


    /**
     * Specify the buffer size.
     */
    public UtilByteArray( int bufferSize ) {
        // A buffer size of 0 is allowed, because the first append grows the buffer by at least
        // 1024. A negative size throws NegativeArraySizeException.
        mBytes = new byte[bufferSize];
    }


    /**
     * Append the new bytes to the end of the byte array.
     */
    public void append( byte newBytes[] ) {
        if ( newBytes == null ) {
            return;
        }

        append( newBytes, newBytes.length );
    }


    /**
     * Append the specified number of new bytes to the end of the byte array.
     * This method is provided so that data does not need to be entirely copied
     * into a buffer before being added to the stream.
     */
    public void append( byte newBytes[], int newBytesSize ) {
        // A size larger than newBytes.length makes arraycopy throw, after the buffer may already
        // have grown.
        if ( newBytes == null || newBytesSize == 0 ) {
            return;
        }

        // If we can not fit the data, then grow the buffer.
        if ( mBytes.length - mUsedLength < newBytesSize ) {
            // Grow by twice the new data size. At least 1024 bytes.
            int increase = Math.max( newBytesSize*2, 1024 );
            // Example: if 10 bytes are free and 20 bytes are appended, the capacity grows by
            // max(40, 1024) = 1024. One growth always fits the new data, because the increase is
            // at least newBytesSize.
            byte[] expandedBuffer = new byte[mBytes.length+increase];

            // Copy the data into the new bytes buffer.
            System.arraycopy( mBytes, 0, expandedBuffer, 0, mBytes.length);
            mBytes = expandedBuffer;
        }

        // Now copy the new bytes into the buffer.
        System.arraycopy( newBytes, 0, mBytes, mUsedLength, newBytesSize );
        mUsedLength += newBytesSize;
    }


    /**
     * Clear our the data of the UtilByteArray.  Note that we do not
     * deallocate any bytes, we just reset this to look like the object
     * just been created.
     */
    public void clear() {
        // Old bytes stay in the buffer, but getBytes and getString never read past mUsedLength.
        mUsedLength = 0;
    }


    /**
     * Get a copy of the data. Note that the bytes are copied, so we get
     * the full data up to this point in time.
     */
    public byte[] getBytes() {
        // Create the byte[] that has all the data in it.
        byte[] returnBytes = new byte[mUsedLength];

        // Now copy into the new buffer.
        System.arraycopy( mBytes, 0, returnBytes, 0, mUsedLength );

        return returnBytes;
    }


    public String getString() {
        // Decodes the bytes with the platform default charset, so multi-byte text can differ
        // between machines.
        return new String( mBytes, 0, mUsedLength );
    }


    /**
     * This is for testing.
     */
    public static void main( String args[] ) throws Exception {
        // The small start size of 10 forces a growth on the second append of b10.
        UtilByteArray uba = new UtilByteArray( 10 );

        // Initialize the test data byte buffers.
        byte[] b10 = new byte[] {(byte)'1',(byte)'2',(byte)'3',(byte)'4',(byte)'5',(byte)'6',(byte)'7',(byte)'8',(byte)'\n'};
        byte[] b9  = new byte[] {(byte)'a',(byte)'b',(byte)'c',(byte)'d',(byte)'e',(byte)'f',(byte)'g',(byte)'\n'};
        byte[] b1  = new byte[] {(byte)'X'};

        uba.append( b10 );
        uba.append( b10 );

        // Autogrow should take care of this (at least)
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );
        uba.append( b9 );

        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );
        uba.append( b1 );

        System.out.println( uba.getString() );

        uba.clear();

        uba.append( b10 );
        uba.append( b9 );
        uba.append( b1 );
        System.out.println( uba.getString() );
    }
}
