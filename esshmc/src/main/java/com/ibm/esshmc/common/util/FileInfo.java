package com.ibm.esshmc.common.util;

import java.io.BufferedWriter;
import java.io.RandomAccessFile;

/**
 * The two open handles TraceWriter keeps for one trace file during a batch.
 */
class FileInfo
{
    private final RandomAccessFile _randomAccessFile;
    private final BufferedWriter _bufferedWriter;

    FileInfo(RandomAccessFile randomAccessFile, BufferedWriter bufferedWriter)
    {
        _randomAccessFile = randomAccessFile;
        _bufferedWriter = bufferedWriter;
    }

    RandomAccessFile getRandomAccessFile()
    {
        return _randomAccessFile;
    }

    BufferedWriter getBufferedWriter()
    {
        return _bufferedWriter;
    }
}
