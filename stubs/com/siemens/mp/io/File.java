// Stand-in for the Siemens phone's file API, which only the device has. It holds just the members
// CalvoTec calls and writes the bytes to a real file of that name in the working folder.
package com.siemens.mp.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class File {
    private static final Hashtable streams = new Hashtable();
    private static int lastHandle = 0;

    public int open(String fileName) throws IOException {
        FileOutputStream out = new FileOutputStream(fileName);
        synchronized (streams) {
            streams.put(new Integer(++lastHandle), out);
            return lastHandle;
        }
    }

    public int write(int fileDescriptor, byte[] buf, int offset, int numBytes) throws IOException {
        stream(fileDescriptor).write(buf, offset, numBytes);
        return numBytes;
    }

    public int close(int fileDescriptor) throws IOException {
        stream(fileDescriptor).close();
        streams.remove(new Integer(fileDescriptor));
        return 0;
    }

    private static FileOutputStream stream(int fileDescriptor) {
        return (FileOutputStream) streams.get(new Integer(fileDescriptor));
    }
}
