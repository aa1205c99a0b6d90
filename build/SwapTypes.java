/*
 * Rewrites a packaged resource archive in place so that app resource ids of type 0x01 and 0x03
 * trade places, then rewrites literal ids in the generated Java sources the same way. main copies
 * every zip entry into a sibling temporary archive, patching the resource table through table and
 * pkg and each binary XML document through xml. All id rewriting goes through swapId, either
 * directly via swapAt or through value for typed values. The archive is finished and moved into
 * place before any source file is touched.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Swaps the app package's resource types 0x01 and 0x03 in an .ap_ built by aapt 1 and in the R.java
 * files beside it: aapt 1 insists on attr as type 0x01, while the code's anim ids are 0x7f01.....
 * Usage: java SwapTypes.java app.ap_ genDir
 */
public class SwapTypes {
    /**
     * The two type ids being exchanged; swapId, pkg and the type-name swap all use them, and the
     * name swap needs both to be at least 1.
     */
    static final int A = 0x01, B = 0x03;

    public static void main(String[] args) throws IOException {
        Path apk = Path.of(args[0]);
        // The new archive is written next to the original and replaces it only after every entry
        // is copied, so an exception leaves the input as it was.
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile zip = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                byte[] data;
                try (InputStream in = zip.getInputStream(entry)) {
                    data = in.readAllBytes();
                }
                // Wrapping shares the array, so table and xml edit data in place and the bytes
                // written below already carry the swaps; Android binary resources are
                // little-endian.
                ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                // resources.arsc is the resource table; other .xml entries are patched only if
                // they start with the binary XML chunk type 0x0003 and are longer than the 8-byte
                // document header, so text XML passes through unchanged.
                if (entry.getName().equals("resources.arsc")) {
                    table(buf);
                } else if (entry.getName().endsWith(".xml") && data.length > 8 && buf.getShort(0) == 0x0003) {
                    xml(buf);
                }
                // A new entry carries over only the name and method; reusing the read entry would
                // carry its old compressed size, which ZipOutputStream rejects when it deflates
                // again.
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getMethod());
                // ZipOutputStream needs the size, compressed size and CRC of a STORED entry before
                // putNextEntry; data is final by now, so they are computed from the patched bytes.
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        // Matches literal app ids of type 01 or 03 plus four hex digits, e.g. 0x7f010005 becomes
        // 0x7f030005 and back; the 0x7f0 prefix must be lowercase.
        Pattern id = Pattern.compile("0x7f0([13])([0-9a-fA-F]{4})");
        List<Path> sources = new ArrayList<>();
        // Paths are collected first and rewritten afterwards, once the walk stream is closed.
        try (Stream<Path> walk = Files.walk(Path.of(args[1]))) {
            walk.filter(p -> p.toString().endsWith(".java")).forEach(sources::add);
        }
        for (Path source : sources) {
            Matcher m = id.matcher(Files.readString(source, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                // The replacement holds only hex digits and letters, so appendReplacement sees no
                // group references; the type digit is flipped and the entry digits kept.
                m.appendReplacement(sb, "0x7f0" + (m.group(1).equals("1") ? "3" : "1") + m.group(2));
            }
            m.appendTail(sb);
            // Every .java file is written back, even one with no match, whose text is then
            // unchanged.
            Files.writeString(source, sb.toString(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Swaps the type byte of an app id (package byte 0x7f) when it is A or B and returns any other
     * value unchanged: 0x7f010042 masks to 0x7f000042, then ORs in 0x03 << 16 to give 0x7f030042;
     * a framework id such as 0x01010000 fails the package test.
     */
    static int swapId(int ref) {
        if ((ref >>> 24) == 0x7f) {
            int type = (ref >>> 16) & 0xff;
            if (type == A || type == B) {
                return (ref & 0xff00ffff) | ((type == A ? B : A) << 16);
            }
        }
        return ref;
    }

    /**
     * Reads the 32-bit id at pos and writes back its swapped form; pos needs four bytes after it
     * inside the buffer.
     */
    static void swapAt(ByteBuffer buf, int pos) {
        buf.putInt(pos, swapId(buf.getInt(pos)));
    }

    /** A Res_value at pos: size(2), res0(1), dataType(1), data(4). */
    static void value(ByteBuffer buf, int pos) {
        int type = buf.get(pos + 3) & 0xff;
        // Data types 1, 2, 7 and 8 are the reference, attribute and their dynamic forms, whose
        // data word is a resource id; strings, integers and other types hold no id and are left
        // alone.
        if (type == 1 || type == 2 || type == 7 || type == 8) {
            swapAt(buf, pos + 4);
        }
    }

    /**
     * Walks the table's top-level chunks: the header size at offset 2 is where the first chunk
     * begins, and each chunk's 32-bit size at offset 4 leads to the next. Only package chunks
     * (0x0200) are patched; others, such as the global string pool, are skipped.
     */
    static void table(ByteBuffer buf) {
        int pos = buf.getShort(2) & 0xffff;
        while (pos < buf.limit()) {
            int type = buf.getShort(pos) & 0xffff;
            int size = buf.getInt(pos + 4);
            if (type == 0x0200) {
                pkg(buf, pos, size);
            }
            pos += size;
        }
    }

    static void pkg(ByteBuffer buf, int start, int size) {
        int headerSize = buf.getShort(start + 2) & 0xffff;
        // Only the app package, id 0x7f, is renumbered.
        if (buf.getInt(start + 8) != 0x7f) {
            return;
        }
        // The type names: string i names type i + 1.
        int typeStrings = start + buf.getInt(start + 268);
        // The offset array follows the type string pool header, whose size is at offset 2; entry i
        // gives where string i begins, so exchanging entries A-1 and B-1 (0 and 2) swaps the names
        // of types 1 and 3 without moving string data.
        int offsets = typeStrings + (buf.getShort(typeStrings + 2) & 0xffff);
        int first = buf.getInt(offsets + 4 * (A - 1));
        buf.putInt(offsets + 4 * (A - 1), buf.getInt(offsets + 4 * (B - 1)));
        buf.putInt(offsets + 4 * (B - 1), first);
        // Offset 16 of the pool header holds its flags; the lowest bit, the sorted flag, is
        // cleared because the names are no longer in their original order.
        buf.putInt(typeStrings + 16, buf.getInt(typeStrings + 16) & ~1);

        // The walk is bounded by this package's own size, so it stops before the next top-level
        // chunk.
        int pos = start + headerSize;
        while (pos < start + size) {
            int type = buf.getShort(pos) & 0xffff;
            int chunkHeader = buf.getShort(pos + 2) & 0xffff;
            int chunkSize = buf.getInt(pos + 4);
            // Type (0x0201) and type spec (0x0202) chunks keep their type id in the byte at offset
            // 8; both are renumbered so the ids match the swapped names.
            if (type == 0x0201 || type == 0x0202) {
                int id = buf.get(pos + 8) & 0xff;
                if (id == A || id == B) {
                    buf.put(pos + 8, (byte) (id == A ? B : A));
                }
            }
            if (type == 0x0201) {
                // A type chunk holds count 32-bit entry offsets right after its header, each
                // relative to the entries start stored at offset 16; -1 marks a missing entry.
                int count = buf.getInt(pos + 12);
                int entries = pos + buf.getInt(pos + 16);
                for (int i = 0; i < count; i++) {
                    int offset = buf.getInt(pos + chunkHeader + 4 * i);
                    if (offset == -1) {
                        continue;
                    }
                    int entry = entries + offset;
                    int entrySize = buf.getShort(entry) & 0xffff;
                    int flags = buf.getShort(entry + 2) & 0xffff;
                    // Flag bit 1 marks a complex entry: its parent id at +8 and map count at +12
                    // follow the key, and the 12-byte maps (a name id, then an 8-byte Res_value)
                    // follow the entry header, whose size is its first field; with entrySize 16
                    // and 2 maps they start at entry + 16 and entry + 28.
                    if ((flags & 1) != 0) {
                        swapAt(buf, entry + 8);
                        int maps = buf.getInt(entry + 12);
                        int map = entry + entrySize;
                        for (int m = 0; m < maps; m++, map += 12) {
                            swapAt(buf, map);
                            value(buf, map + 4);
                        }
                    } else {
                        // A simple entry's Res_value comes right after its header.
                        value(buf, entry + entrySize);
                    }
                }
            }
            pos += chunkSize;
        }
    }

    /**
     * Walks a binary XML document's chunks like table does, starting past the document header. The
     * resource map (0x0180) is a flat list of 32-bit attribute ids, swapped one by one; start
     * elements (0x0102) and CDATA (0x0104) carry typed values.
     */
    static void xml(ByteBuffer buf) {
        int pos = buf.getShort(2) & 0xffff;
        while (pos < buf.limit()) {
            int type = buf.getShort(pos) & 0xffff;
            int headerSize = buf.getShort(pos + 2) & 0xffff;
            int size = buf.getInt(pos + 4);
            if (type == 0x0180) {
                for (int p = pos + headerSize; p < pos + size; p += 4) {
                    swapAt(buf, p);
                }
            } else if (type == 0x0102) {
                // The attribute extension follows the node header; attributeStart at +8 is
                // relative to it, attributeSize at +10 is the stride and the count is at +12. Each
                // attribute's Res_value sits at offset 12, after its namespace, name and raw
                // value.
                int ext = pos + headerSize;
                int attrStart = buf.getShort(ext + 8) & 0xffff;
                int attrSize = buf.getShort(ext + 10) & 0xffff;
                int attrCount = buf.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < attrCount; i++) {
                    value(buf, ext + attrStart + i * attrSize + 12);
                }
            } else if (type == 0x0104) {
                // A CDATA extension has a 4-byte data index before its Res_value.
                value(buf, pos + headerSize + 4);
            }
            pos += size;
        }
    }
}
