// Replacement for the UpYun upload utilities' com.upyun.api.utils.SimpleMultipartEntity (not served by Maven
// Central): a multipart/form-data request body of text fields and files, for org.apache.http's HttpPost.
package com.upyun.api.utils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SimpleMultipartEntity implements HttpEntity {

    private static final String CRLF = "\r\n";

    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    /** Each part: its header bytes, then either a byte[] value or a File. */
    private final List<Object[]> parts = new ArrayList<Object[]>();

    public void addPart(String name, String value) {
        parts.add(new Object[]{bytes("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
                + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF), bytes(value)});
    }

    public void addPart(String name, File file) {
        parts.add(new Object[]{bytes("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + CRLF
                + "Content-Type: application/octet-stream" + CRLF + CRLF), file});
    }

    private static byte[] bytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] closing() {
        return bytes("--" + boundary + "--" + CRLF);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Object[] part : parts) {
            out.write((byte[]) part[0]);
            if (part[1] instanceof File) {
                InputStream in = new FileInputStream((File) part[1]);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write((byte[]) part[1]);
            }
            out.write(bytes(CRLF));
        }
        out.write(closing());
        out.flush();
    }

    @Override
    public long getContentLength() {
        long length = closing().length;
        for (Object[] part : parts) {
            length += ((byte[]) part[0]).length + CRLF.length()
                    + (part[1] instanceof File ? ((File) part[1]).length() : ((byte[]) part[1]).length);
        }
        return length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    @Deprecated
    public void consumeContent() {
    }
}
