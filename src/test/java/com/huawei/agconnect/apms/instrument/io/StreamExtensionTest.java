package com.huawei.agconnect.apms.instrument.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StreamExtensionTest {

    // Records each end as "complete N" or "error N".
    private static class Ends implements StreamStateListener {
        final List<String> seen = new ArrayList<String>();
        Exception exception;

        @Override
        public void onStreamComplete(StreamStateEvent event) {
            seen.add("complete " + event.getBytes());
        }

        @Override
        public void onStreamError(StreamStateEvent event) {
            seen.add("error " + event.getBytes());
            exception = event.getException();
        }
    }

    @Test
    public void outputCountsBytesAndCompletesOnce() throws Exception {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        OutputStreamExtension out = new OutputStreamExtension(target);
        Ends ends = new Ends();
        out.addStreamStateListener(ends);
        out.write('a');
        out.write(new byte[]{1, 2, 3});
        // 1 + 3 + 10 = 14 bytes. Only the slice of the array is counted, not its 64-byte length.
        out.write(new byte[64], 4, 10);
        out.close();
        // The second close must not report completion again.
        out.close();
        assertEquals(14, target.size());
        assertEquals(14, out.getCount());
        assertEquals("[complete 14]", ends.seen.toString());
    }

    @Test
    public void inputCountsBytesAndCompletesOnceAtEnd() throws Exception {
        InputStreamExtension in = new InputStreamExtension(new ByteArrayInputStream(new byte[10]));
        Ends ends = new Ends();
        in.addStreamStateListener(ends);
        assertEquals(0, in.read());
        // Skipped bytes count as consumed: 1 read + 2 skipped + 7 read = 10.
        assertEquals(2, in.skip(2));
        assertEquals(7, in.read(new byte[16]));
        // Reaching the last byte is not the end. Completion comes only when a read returns -1.
        assertEquals("[]", ends.seen.toString());
        assertEquals(-1, in.read());
        // A close after the end adds no second report.
        in.close();
        assertEquals("[complete 10]", ends.seen.toString());
    }

    @Test
    public void errorsAreReportedOnceAndEndTheStream() throws Exception {
        final IOException failure = new IOException("broken");
        InputStream broken = new InputStream() {
            private int left = 3;

            @Override
            public int read() throws IOException {
                if (left-- > 0) {
                    return 1;
                }
                throw failure;
            }
        };
        InputStreamExtension in = new InputStreamExtension(broken);
        Ends ends = new Ends();
        in.addStreamStateListener(ends);
        // The bulk read stops at the failure and returns the 3 bytes it already got.
        assertEquals(3, in.read(new byte[8]));
        try {
            in.read();
            fail();
        } catch (IOException e) {
            // The original exception is rethrown unchanged.
            assertSame(failure, e);
        }
        // Once an error has been reported, close reports nothing more.
        in.close();
        assertEquals("[error 3]", ends.seen.toString());
        assertSame(failure, ends.exception);

        OutputStreamExtension out = new OutputStreamExtension(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw failure;
            }
        });
        Ends outEnds = new Ends();
        out.addStreamStateListener(outEnds);
        try {
            out.write(1);
            fail();
        } catch (IOException e) {
            assertSame(failure, e);
        }
        out.close();
        // A failed write is not counted.
        assertEquals(0, out.getCount());
        assertEquals("[error 0]", outEnds.seen.toString());
    }

    @Test
    public void bufferedInputTellsWhatIsLeft() throws Exception {
        InputStream source = new InputStream() {
            private int left = 5;

            @Override
            public int read() {
                return left-- > 0 ? 'x' : -1;
            }
        };
        // The true flag buffers the source, so available() can report 5 even though the source's
        // own available() is 0.
        InputStreamExtension in = new InputStreamExtension(source, true);
        Ends ends = new Ends();
        in.addStreamStateListener(ends);
        assertEquals(5, in.available());
        assertEquals(5, in.read(new byte[8]));
        assertEquals(0, in.available());
        assertEquals(-1, in.read());
        assertEquals("[complete 5]", ends.seen.toString());
    }
}
