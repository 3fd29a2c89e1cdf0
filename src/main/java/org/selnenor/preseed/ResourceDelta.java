/*
 * Rebuilds a target file from a base file and a binary delta, and checks sizes and SHA-256 hashes
 * before, during and after the rebuild. apply validates its arguments and both inputs, then parses
 * the delta header against the expected values. It then replays copy and literal operations into a
 * newly created target while hashing the output. The helpers read fixed-width little-endian
 * integers and exact byte runs, and format digests as lowercase hex for comparison. Any failure
 * after the target is created deletes it.
 */
package org.selnenor.preseed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.Arrays;

public final class ResourceDelta {
    /**
     * Format marker that every delta must begin with.
     */
    private static final byte[] MAGIC =
        {'L', 'L', 'Z', 'B', 'D', 'L', 'T', '1'};
    private static final long MAX_FILE = Integer.MAX_VALUE;

    /**
     * Reads width bytes as an unsigned little-endian number, least significant byte first; for
     * example, bytes 05 01 with width 2 give 0x0105 = 261. A missing byte throws EOFException. A
     * set top bit in the eighth byte is rejected, so an 8-byte value never goes negative.
     */
    private static long readInteger(InputStream in, int width) throws IOException {
        long value = 0L;
        for (int i = 0; i < width; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("Truncated delta");
            }
            if (i == 7 && (b & 0x80) != 0) {
                throw new IOException("Delta integer overflow");
            }
            value |= ((long) b) << (8 * i);
        }
        return value;
    }

    private static byte[] readExact(InputStream in, int length) throws IOException {
        byte[] result = new byte[length];
        new DataInputStream(in).readFully(result);
        return result;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte value : bytes) {
            result.append(String.format("%02x", value & 0xff));
        }
        return result.toString();
    }

    /**
     * Only 64 lowercase hex characters pass, which is the form toHex gives a SHA-256 digest, so
     * plain string equality works.
     */
    private static void checkHash(String value) throws IOException {
        if (value == null || !value.matches("[a-f0-9]{64}")) {
            throw new IOException("Invalid delta hash");
        }
    }

    private static String sha256Hex(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    private static void require(boolean ok, String message) throws IOException {
        if (!ok) {
            throw new IOException(message);
        }
    }

    /**
     * The 101-byte delta minimum is the 92-byte header plus the smallest operation. The header
     * holds 8 marker bytes, two 8-byte sizes, two 32-byte hashes and a 4-byte count. The smallest
     * operation is a 1-byte opcode and an 8-byte length.
     */
    public static void apply(File sourceFile, File deltaFile, File targetFile,
            String sourceHash, String targetHash, String deltaHash,
            long sourceBytes, long targetBytes, long deltaBytes) throws Exception {
        checkHash(sourceHash);
        checkHash(targetHash);
        checkHash(deltaHash);
        require(sourceBytes > 0L && sourceBytes <= MAX_FILE
            && targetBytes > 0L && targetBytes <= MAX_FILE
            && deltaBytes >= 101L && deltaBytes <= MAX_FILE,
            "Delta size out of range");
        require(sourceFile.isFile() && sourceFile.length() == sourceBytes
            && deltaFile.isFile() && deltaFile.length() == deltaBytes,
            "Delta source size mismatch");
        require(!targetFile.exists()
            && !targetFile.getCanonicalFile().equals(sourceFile.getCanonicalFile())
            && !targetFile.getCanonicalFile().equals(deltaFile.getCanonicalFile()),
            "Delta destination already exists");
        // Both inputs are hashed in full before parsing, so the header and operations are only
        // read from a delta whose bytes match deltaHash.
        require(sha256Hex(sourceFile).equals(sourceHash)
            && sha256Hex(deltaFile).equals(deltaHash),
            "Delta source hash mismatch");

        InputStream delta = new BufferedInputStream(new FileInputStream(deltaFile), 65536);
        FileOutputStream output = null;
        RandomAccessFile source = null;
        boolean createdTarget = false;
        boolean completed = false;
        try {
            // The header fields are read in a fixed order: marker, source size, target size,
            // source hash, target hash, operation count.
            require(Arrays.equals(readExact(delta, 8), MAGIC), "Unknown delta format");
            require(readInteger(delta, 8) == sourceBytes
                && readInteger(delta, 8) == targetBytes, "Delta header size mismatch");
            require(toHex(readExact(delta, 32)).equals(sourceHash)
                && toHex(readExact(delta, 32)).equals(targetHash),
                "Delta header hash mismatch");
            long opCount = readInteger(delta, 4);
            // Every operation takes at least 9 bytes after the 92-byte header. A 101-byte delta
            // therefore allows one operation, and a 200-byte delta allows at most (200 - 92) / 9 =
            // 12.
            require(opCount > 0L && opCount <= 1000000L
                && opCount <= (deltaBytes - 92L) / 9L,
                "Invalid delta operation count");

            // Fails if something appeared at the path after the earlier exists check. Only after
            // this succeeds may cleanup delete the file.
            require(targetFile.createNewFile(), "Delta destination changed");
            createdTarget = true;
            output = new FileOutputStream(targetFile);
            source = new RandomAccessFile(sourceFile, "r");
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[65536];
            long produced = 0L;
            for (long i = 0; i < opCount; i++) {
                // Opcode 0 copies a range of the base file, opcode 1 carries literal bytes in the delta.
                int opcode = delta.read();
                require(opcode == 0 || opcode == 1, "Unknown delta operation");
                long offset = opcode == 0 ? readInteger(delta, 8) : 0L;
                long length = readInteger(delta, 8);
                // The length must be positive and fit in the bytes still owed, so produced can
                // never exceed targetBytes.
                require(length > 0L && length <= targetBytes - produced,
                    "Delta output bounds");
                if (opcode == 0) {
                    // Written as a subtraction so that offset + length cannot overflow.
                    require(offset <= sourceBytes && length <= sourceBytes - offset,
                        "Delta base bounds");
                    source.seek(offset);
                }
                // A read may return fewer bytes than requested, so the loop continues until length
                // reaches zero. A zero or negative read means the input ended early.
                while (length > 0L) {
                    int chunk = (int) Math.min(buffer.length, length);
                    int read = opcode == 0 ? source.read(buffer, 0, chunk)
                        : delta.read(buffer, 0, chunk);
                    if (read <= 0) {
                        throw new EOFException("Truncated delta content");
                    }
                    output.write(buffer, 0, read);
                    digest.update(buffer, 0, read);
                    length -= read;
                    produced += read;
                }
            }
            // The delta must end right after the last operation, the output must reach the
            // declared size, and its streamed hash must match.
            require(delta.read() == -1 && produced == targetBytes
                && toHex(digest.digest()).equals(targetHash), "Delta target validation failed");
            output.getFD().sync();
            completed = true;
        } finally {
            try {
                delta.close();
            } finally {
                try {
                    if (source != null) {
                        source.close();
                    }
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } finally {
                        if (!completed && createdTarget && targetFile.exists() && !targetFile.delete()) {
                            throw new IOException("Cannot remove failed delta staging file");
                        }
                    }
                }
            }
        }
    }
}
