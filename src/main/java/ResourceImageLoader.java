/*
 * Rebuilds a decodable image from a packed .rsp resource. loadImage reads an 8-byte header, checks
 * a fixed marker and a payload length, and reads the payload into a buffer starting at offset 16.
 * It then reverses the transform on every eighth byte from offset 16, writes the stored 16-byte
 * header over the start and passes the buffer to Image.createImage. The stream, buffer, length and
 * position fields are reused by readInt and by each call.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceImageLoader
{
    private InputStream stream;

    private int length;

    private byte[] buffer;

    private int position;

    // Standard PNG signature followed by the start of the IHDR chunk
    private byte[] pngHeader = new byte[]
    {
        -119, 80, 78, 71, 13, 10, 26, 10, 
        0, 0, 0, 13, 73, 72, 68, 82
    };

    public ResourceImageLoader()
    {
        position = 0;
    }

    // Reads a little-endian 32-bit integer from the buffer
    private int readInt()
    {
        // Adding 256 and masking with 255 turns each signed byte into 0..255 before shifting, so
        // byte -1 becomes 255; position advances by 4.
        return (buffer[position++] + 256 & 255) + ((buffer[position++] + 256 & 255) << 8) + ((buffer[position++] + 256 & 255) << 16) + ((buffer[position++] + 256 & 255) << 24);
    }

    public final Image loadImage(String name)
    {
        // Any extension is dropped, so "title.png" and "title" both open "title.rsp".
        int dotIndex = name.indexOf(".");
        if (dotIndex > -1)
        {
            name = name.substring(0, dotIndex);
        }
        try
        {
            stream = getClass().getResourceAsStream(name + ".rsp");
            if (stream == null) return null;
            DataInputStream in = new DataInputStream(stream);
            buffer = new byte[8];
            in.readFully(buffer, 0, 8);
            position = 0;
            if (readInt() != 808594993) return null;
            // The payload is placed from index 16, leaving the first 16 slots for pngHeader; total
            // length is 16 plus the stored count.
            length = 16 + readInt();
            buffer = null;
            buffer = new byte[length];
            in.readFully(buffer, 16, length - 16);
            position = 0;
            stream.close();
        }
        catch (IOException e)
        {
            System.out.println("Resource() error:" + e);
        }
        // Undo the scrambling of every eighth byte after the header
        for (int i = 16; i < length; i += 8)
        {
            buffer[i] = (byte) ~(buffer[i] - 170);
        }
        for (int i = 0; i < 16; i++)
        {
            buffer[i] = pngHeader[i];
        }
        return Image.createImage(buffer, 0, length);
    }
}
