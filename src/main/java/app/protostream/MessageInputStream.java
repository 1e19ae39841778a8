package app.protostream;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.grpc.Drainable;
import io.grpc.KnownLength;

/**
 * Holds either the unserialized message or a buffer of its bytes. Once it is drained or read,
 * message is null and cannot be fetched again.
 */
public final class MessageInputStream extends InputStream implements Drainable, KnownLength {

    public MessageLite message;
    public final Parser<?> messageType;

    public MessageInputStream(MessageLite message, Parser<?> messageType) {
        this.message = message;
        this.messageType = messageType;
    }

    /** Gets the number of bytes that can be read from the input stream. */
    @Override
    public int available() {
        // Before any read this is the full serialized size.
        if (message != null) {
            return message.getSerializedSize();
        } else if (bufferedStream != null) {
            return bufferedStream.available();
        }

        return 0;
    }

    /**
     * If {@code message} is set, write it directly to the {@link OutputStream} and forego the copy
     * into a buffer.
     */
    @Override
    public int drainTo(OutputStream output) throws IOException {
        // Serializes straight to output without buffering. The stream is empty afterwards, and the
        // method returns the number of bytes written.
        int written;
        if (message != null) {
            int size = message.getSerializedSize();
            message.writeTo(output);
            message = null;
            written = size;
        } else if (bufferedStream != null) {
            written = (int) ByteStreams.copy(bufferedStream, output);
            bufferedStream = null;
        } else {
            written = 0;
        }
        return written;
    }

    /** Returns the message being carried by the InputStream if not yet serialized. */
    public MessageLite getMessage() {
        // Fails once any read or drain has started.
        if (message != null) {
            return message;
        }
        throw new IllegalStateException("message not available");
    }

    /** Returns the type of message being carried by the InputStream. */
    public Parser<?> getMessageType() {
        return messageType;
    }

    public ByteArrayInputStream bufferedStream;

    @Override
    public int read() {
        if (message != null) {
            // A single-byte read forces the whole message into a buffer.
            bufferedStream = new ByteArrayInputStream(message.toByteArray());
            message = null;
        }
        if (bufferedStream != null) {
            return bufferedStream.read();
        }
        return -1;
    }

    /** Reads a number of bytes from the input. */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (message != null) {
            int size = message.getSerializedSize();
            // An empty message ends the stream at once.
            if (size == 0) {
                message = null;
                bufferedStream = null;
                return -1;
            }

            // When the whole message fits, it is serialized directly into b. For example, size 10
            // and len 64 fill b[off..off+10) and return 10. checkNoSpaceLeft confirms that exactly
            // size bytes were written.
            if (len >= size) {
                CodedOutputStream cos = CodedOutputStream.newInstance(b, off, size);
                message.writeTo(cos);
                cos.flush();
                cos.checkNoSpaceLeft();

                message = null;
                bufferedStream = null;

                return size;
            } else {
                // Otherwise the bytes are buffered so that partial reads can continue.
                bufferedStream = new ByteArrayInputStream(message.toByteArray());
                message = null;
            }
        }

        if (bufferedStream != null) {
            return bufferedStream.read(b, off, len);
        }
        return -1;
    }
}
