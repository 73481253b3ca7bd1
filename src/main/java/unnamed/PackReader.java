/*
 * Reads resources either from inside a packed archive listed by readIndex or straight from the
 * classpath. readIndex must run first to fill the shared static entries list. open matches the
 * last path segment against those entries, opens the archive through the class named "ay" and
 * skips to the entry's offset; otherwise it falls back to the MIDlet class's getResourceAsStream
 * with a leading slash. For packed files, available reports the entry's stored length.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class PackReader extends DataInputStream {

  /**
   * Shared by all readers; each Attribute keeps the index resource in name, the packed file name
   * in value, its byte offset in start and its length in end.
   */
  private static Vector entries;

  static {
    entries = new Vector(0, 1);
  }

  /**
   * The packed entry this reader came from, or null for a plain resource.
   */
  private Attribute entry = null;

  private static Class loaderClass;

  private static Class midletClass;

  private PackReader(InputStream inStream) {
    super(inStream);
    entry = null;
  }

  public static PackReader open(String res) {
    PackReader info = null;
    InputStream source = null;
    Attribute entry = null;
    String target = res;
    String[] names = null;
    // local path
    if ((names = ArabicStringUtil.explode('/', res)) != null && names.length > 0) target = names[names.length - 1];
    // find the packed file
    for (int i = 0; i < entries.size(); i++)
      if (((Attribute) entries.elementAt(i)).value.compareTo(target) == 0) {
        // Only the last path segment is compared, so "a/x.png" and "b/x.png" both resolve to the
        // first entry named "x.png".
        entry = (Attribute) entries.elementAt(i);
        break;
      }
    // packed file
    if (entry != null) try {
      source = (loaderClass == null ? loaderClass = loadClass("ay") : loaderClass).getResourceAsStream(entry.name);
      source.skip(new Integer(entry.start).longValue());
    } catch (Exception error) {
      error.printStackTrace();
    }
    // unpacked file
    if (source == null) try {
      // An empty res makes charAt throw; the catch leaves source null, so open returns null.
      if (res.charAt(0) == '/') source = (midletClass == null ? midletClass = loadClass("jo.mrd.microedition.midlet.MIDlet") : midletClass).getResourceAsStream(res);
      else source = (midletClass == null ? midletClass = loadClass("jo.mrd.microedition.midlet.MIDlet") : midletClass).getResourceAsStream("/" + res);
    } catch (Exception error) {
      error.printStackTrace();
    }
    // open data stream for entry
    if (source != null) {
      info = new PackReader(source);
      if (entry != null) info.entry = entry;
    }
    // return the reader, or null if nothing was found
    return info;
  }

  public int available() throws IOException {
    // Gives the entry's stored length no matter how much has already been read.
    if (entry != null) return entry.end;
    else return super.available();
  }

  public static void readIndex(String index) {
    try {
      InputStream in = (midletClass == null ? midletClass = loadClass("jo.mrd.microedition.midlet.MIDlet") : midletClass).getResourceAsStream(index);
      int ident, start, length;
      // The header holds three little-endian ints: ident, directory offset and directory length.
      byte[] nameHeader = new byte[3 * 4];
      in.read(nameHeader);
      // header info
      ident = PackReader.readIntLE(nameHeader, 0);
      start = PackReader.readIntLE(nameHeader, 4);
      length = PackReader.readIntLE(nameHeader, 8);
      // Any other ident throws, and the empty catch below leaves entries unchanged.
      if (ident != 1397905257 && ident != 1262698832) throw new NullPointerException("no ident");
      // directory of 64-byte records
      int packages = length / 64;
      byte[] packInfo = new byte[length];
      // reopen to read all of it
      in.close();
      in = (midletClass == null ? midletClass = loadClass("jo.mrd.microedition.midlet.MIDlet") : midletClass).getResourceAsStream(index);
      in.skip(new Integer(start).longValue());
      new DataInputStream(in).readFully(packInfo);
      in.close();
      // register every named record
      for (int i = 0; i < packages; i++) {
        // get the name from the pack info
        int next;
        // Each record holds a zero-terminated name from byte 0, the start offset at byte 56 and
        // the length at byte 60.
        for (next = 0; packInfo[(i << 6) + next] != 0; next++)
          ;
        // pack name
        if (next > 0) {
          String name = new String(packInfo, i << 6, next);
          // offset and length of the packed file
          start = PackReader.readIntLE(packInfo, (i << 6) + 56);
          length = PackReader.readIntLE(packInfo, (i << 6) + 60);
          // A bad record stops the loop, but records registered before it stay in entries.
          if (length <= 0 || start <= 0) throw new NullPointerException("bad pak info");
          Attribute pak = new Attribute();
          pak.name = index;
          pak.value = name;
          pak.start = start;
          pak.end = length;
          entries.addElement(pak);
        }
      }
    } catch (Exception error) {
    }
  }

  private static int readIntLE(byte[] istring, int offset) {
    // Reads the lowest byte first: the bytes 01 02 00 00 give 0x0201 = 513.
    return ((istring[offset + 3] & 0xff) << 24) | ((istring[offset + 2] & 0xff) << 16) | ((istring[offset + 1] & 0xff) << 8) | (istring[offset] & 0xff);
  }

  private static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      // Turns the failure into an Error, which the catch (Exception) blocks in open and readIndex
      // do not catch.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
