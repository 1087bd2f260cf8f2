/*
 * Turns the fields of a RecordData into a flat sequence of tagged headers, and parses such a byte
 * array back into a RecordData. Each header starts with a one-byte id whose top two bits choose
 * its layout. For 0 the value is UTF-16 text and for 64 a byte sequence, and both carry a two-byte
 * big-endian length that counts the three leading bytes; for 128 one value byte follows, and for
 * 192 a four-byte big-endian number. encode walks a fixed list of ids plus four ranges of sixteen,
 * writing only the values that are set, and decode stores each value back under its id. The
 * private helpers convert big-endian numbers and null-terminated UTF-16 text.
 */
package app.bluetooth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 编码解码
 */
final class RecordCodec {
   private RecordCodec() {
   }

   /**
    * Reads the bytes as an unsigned big-endian number: the last byte lands in the lowest 8 bits,
    * and each earlier one 8 bits higher. Example: 00 00 01 2C gives 300, and FF FF FF FF gives
    * 4294967295, never a negative value.
    */
   private static long bytesToLong(byte[] bytes) {
      long shift = 0L;
      long result = 0L;

      for(int i = bytes.length - 1; i >= 0; --i) {
         long value = (long)bytes[i];
         // Java bytes are signed, so -1 becomes 255 before it is shifted.
         if(value < 0L) {
            value += 256L;
         }

         result |= value << (int)shift;
         shift += 8L;
      }

      return result;
   }

   /**
    * Keeps only the low 32 bits, most significant byte first: 300 becomes 00 00 01 2C, and any
    * higher bits of the long are lost.
    */
   private static byte[] longToBytes(long value) {
      return new byte[]{(byte)(int)(value >> 24 & 255L), (byte)(int)(value >> 16 & 255L), (byte)(int)(value >> 8 & 255L), (byte)(int)(value & 255L)};
   }

   /**
    * Writes each char as two bytes, high byte first, then appends a 00 00 terminator, so "ab"
    * becomes 00 61 00 62 00 00, six bytes. Returns null for null text; encode only calls it after
    * a null check.
    */
   private static byte[] encodeUtf16(String text) {
      if(text != null) {
         char[] chars = text.toCharArray();
         byte[] bytes = new byte[chars.length * 2 + 2];

         for(int i = 0; i < chars.length; ++i) {
            bytes[i * 2] = (byte)(chars[i] >> 8);
            bytes[i * 2 + 1] = (byte)chars[i];
         }

         bytes[bytes.length - 2] = (byte)0;
         bytes[bytes.length - 1] = (byte)0;
         return bytes;
      } else {
         return null;
      }
   }

   /**
    * Appends the headers in a fixed order and returns the bytes. When clear is true, each value
    * that was written is removed from the record afterwards, but connectionId is kept. If a write
    * fails, the bytes written so far are returned.
    */
   public static byte[] encode(RecordData record, boolean clear) {
      byte[] header = new byte[2];
      ByteArrayOutputStream stream = new ByteArrayOutputStream();

      byte[] data;
      try {
         // The four-byte connection id goes first, with no length field, but only when the record
         // holds no value under 70.
         if(record.connectionId != null && record.get(70) == null) {
            stream.write(203);
            stream.write(record.connectionId);
         }

         // Number ids write the id byte and then four bytes from longToBytes, with no length
         // field.
         Long number = (Long)record.get(192);
         if(number != null) {
            stream.write(192);
            stream.write(longToBytes(number.longValue()));
            if(clear) {
               record.set(192, (Object)null);
            }
         }

         String text = (String)record.get(1);
         if(text != null) {
            data = encodeUtf16(text);
            // The length counts the id byte, the two length bytes and the encoded text with its
            // terminator: "ab" gives 6 + 3 = 9, so the header is 00 09. Only the low 16 bits of
            // the length go into the header.
            int length = data.length + 3;
            header[0] = (byte)(length >> 8 & 255);
            header[1] = (byte)(length & 255);
            stream.write(1);
            stream.write(header);
            stream.write(data);
            if(clear) {
               record.set(1, (Object)null);
            }
         }

         // Text under 66 is written as one byte per char rather than UTF-16, followed by a single
         // zero byte.
         text = (String)record.get(66);
         if(text != null) {
            byte[] asciiBytes;
            try {
               asciiBytes = text.getBytes("ISO8859_1");
            } catch (UnsupportedEncodingException e) {
               throw e;
            }

            data = asciiBytes;
            // 长度包含结尾的 0 字节
            int length = asciiBytes.length + 4;
            header[0] = (byte)(length >> 8 & 255);
            header[1] = (byte)(length & 255);
            stream.write(66);
            stream.write(header);
            stream.write(asciiBytes);
            stream.write(0);
            if(clear) {
               record.set(66, (Object)null);
            }
         }

         number = (Long)record.get(195);
         if(number != null) {
            stream.write(195);
            stream.write(longToBytes(number.longValue()));
            if(clear) {
               record.set(195, (Object)null);
            }
         }

         Calendar calendar = (Calendar)record.get(68);
         if(calendar != null) {
            // Builds yyyyMMddTHHmmss from the calendar's fields in its own zone, with a trailing Z
            // only when the zone id is exactly UTC. That gives 15 or 16 characters, and decode
            // reads them at fixed positions.
            StringBuffer buffer = new StringBuffer();
            int year = calendar.get(Calendar.YEAR);

            // 年份补足四位
            for(int scale = year; scale < 1000; scale *= 10) {
               buffer.append("0");
            }

            // The loop above adds one zero for each missing digit: year 987 gets one and becomes
            // 0987, and year 5 gets three and becomes 0005.
            buffer.append(year);
            // Calendar months start at 0, so 1 is added.
            int field = calendar.get(Calendar.MONTH) + 1;
            if(field < 10) {
               buffer.append("0");
            }

            buffer.append(field);
            field = calendar.get(Calendar.DAY_OF_MONTH);
            if(field < 10) {
               buffer.append("0");
            }

            buffer.append(field);
            buffer.append("T");
            field = calendar.get(Calendar.HOUR_OF_DAY);
            if(field < 10) {
               buffer.append("0");
            }

            buffer.append(field);
            field = calendar.get(Calendar.MINUTE);
            if(field < 10) {
               buffer.append("0");
            }

            buffer.append(field);
            field = calendar.get(Calendar.SECOND);
            if(field < 10) {
               buffer.append("0");
            }

            buffer.append(field);
            // A zone with a different id, even one with a zero offset, gets no Z.
            if(calendar.getTimeZone().getID().equals("UTC")) {
               buffer.append("Z");
            }

            byte[] dateBytes;
            try {
               dateBytes = buffer.toString().getBytes("ISO8859_1");
            } catch (UnsupportedEncodingException e) {
               throw e;
            }

            data = dateBytes;
            // There is no terminator here, so the length is the string plus the three header
            // bytes: 18 or 19.
            int length = dateBytes.length + 3;
            header[0] = (byte)(length >> 8 & 255);
            header[1] = (byte)(length & 255);
            stream.write(68);
            stream.write(header);
            stream.write(dateBytes);
            if(clear) {
               record.set(68, (Object)null);
            }
         }

         calendar = (Calendar)record.get(196);
         if(calendar != null) {
            stream.write(196);
            // Stored as whole seconds since the epoch with milliseconds dropped, then cut to 32
            // bits by longToBytes.
            stream.write(longToBytes(calendar.getTime().getTime() / 1000L));
            if(clear) {
               record.set(196, (Object)null);
            }
         }

         text = (String)record.get(5);
         if(text != null) {
            data = encodeUtf16(text);
            int length = data.length + 3;
            header[0] = (byte)(length >> 8 & 255);
            header[1] = (byte)(length & 255);
            stream.write(5);
            stream.write(header);
            stream.write(data);
            if(clear) {
               record.set(5, (Object)null);
            }
         }

         // Ids 70, 71, 74, 76 and 79 carry raw byte arrays, copied unchanged behind the same
         // three-byte header.
         data = (byte[])record.get(70);
         if(data != null) {
            int length = data.length + 3;
            header[0] = (byte)(length >> 8 & 255);
            header[1] = (byte)(length & 255);
            stream.write(70);
            stream.write(header);
            stream.write(data);
            if(clear) {
               record.set(70, (Object)null);
            }
         }

         data = (byte[])record.get(71);
         if(data != null) {
            int length = data.length + 3;
            header[0] = (byte)(length >> 8 & 255);
            header[1] = (byte)(length & 255);
            stream.write(71);
            stream.write(header);
            stream.write(data);
            if(clear) {
               record.set(71, (Object)null);
            }
         }

         data = (byte[])record.get(74);
         if(data != null) {
            int length = data.length + 3;
            header[0] = (byte)(length >> 8 & 255);
            header[1] = (byte)(length & 255);
            stream.write(74);
            stream.write(header);
            stream.write(data);
            if(clear) {
               record.set(74, (Object)null);
            }
         }

         data = (byte[])record.get(76);
         if(data != null) {
            int length = data.length + 3;
            header[0] = (byte)(length >> 8 & 255);
            header[1] = (byte)(length & 255);
            stream.write(76);
            stream.write(header);
            stream.write(data);
            if(clear) {
               record.set(76, (Object)null);
            }
         }

         data = (byte[])record.get(79);
         if(data != null) {
            int length = data.length + 3;
            header[0] = (byte)(length >> 8 & 255);
            header[1] = (byte)(length & 255);
            stream.write(79);
            stream.write(header);
            stream.write(data);
            if(clear) {
               record.set(79, (Object)null);
            }
         }

         // Four ranges of sixteen ids are handled at each index: 48 to 63 as text, 112 to 127 as
         // byte arrays, 176 to 191 as single bytes, and 240 to 255 as four-byte numbers. These are
         // the layouts decode picks from the top two bits.
         for(int index = 0; index < 16; ++index) {
            text = (String)record.get(index + 48);
            if(text != null) {
               data = encodeUtf16(text);
               int length = data.length + 3;
               header[0] = (byte)(length >> 8 & 255);
               header[1] = (byte)(length & 255);
               // (byte)index is 0 to 15, so adding 48 gives the int id, and write keeps its low
               // byte.
               stream.write((byte)index + 48);
               stream.write(header);
               stream.write(data);
               if(clear) {
                  record.set(index + 48, (Object)null);
               }
            }

            data = (byte[])record.get(index + 112);
            if(data != null) {
               int length = data.length + 3;
               header[0] = (byte)(length >> 8 & 255);
               header[1] = (byte)(length & 255);
               stream.write((byte)index + 112);
               stream.write(header);
               stream.write(data);
               if(clear) {
                  record.set(index + 112, (Object)null);
               }
            }

            Byte byteValue = (Byte)record.get(index + 176);
            if(byteValue != null) {
               stream.write((byte)index + 176);
               // A single-byte value has no length field, so the header is two bytes: the id and
               // the value.
               stream.write(byteValue.byteValue());
               if(clear) {
                  record.set(index + 176, (Object)null);
               }
            }

            number = (Long)record.get(index + 240);
            if(number != null) {
               stream.write((byte)index + 240);
               stream.write(longToBytes(number.longValue()));
               if(clear) {
                  record.set(index + 240, (Object)null);
               }
            }
         }

         // The two auth fields come last and follow the byte-array length rule; when clear is set
         // they are removed by nulling the fields.
         if(record.authChallenge != null) {
            stream.write(77);
            int length = record.authChallenge.length + 3;
            header[0] = (byte)(length >> 8 & 255);
            header[1] = (byte)(length & 255);
            stream.write(header);
            stream.write(record.authChallenge);
            if(clear) {
               record.authChallenge = null;
            }
         }

         if(record.authResponse != null) {
            stream.write(78);
            int length = record.authResponse.length + 3;
            header[0] = (byte)(length >> 8 & 255);
            header[1] = (byte)(length & 255);
            stream.write(header);
            stream.write(record.authResponse);
            if(clear) {
               record.authResponse = null;
            }
         }
      } catch (IOException e) {
         // On a write failure the partial bytes are returned from here, and the finally block
         // still runs and closes the stream.
         data = stream.toByteArray();

         try {
            stream.close();
            return data;
         } catch (Exception closeError) {
            return data;
         }
      } finally {
         stream.toByteArray();
         try {
            stream.close();
         } catch (Exception closeError) {
         }

      }

      // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after the
      // finally block.
      data = stream.toByteArray();

      try {
         stream.close();
      } catch (Exception closeError) {
      }

      return data;
   }

   /**
    * Parses headers one after another until the array ends and stores each value into the record
    * under its id. Returns a copy of the last header with id 72 or 73, prefixed with its id byte,
    * or null if there was none. Any IOException inside, including a bad length or date, comes out
    * as an IOException with the same message, thrown through rethrow although this method declares
    * none.
    */
   public static byte[] decode(RecordData record, byte[] bytes) {
      try {
         byte[] result = null;
         int pos = 0;

         while(pos < bytes.length) {
            // The top two bits of the id select the layout.
            int id = bytes[pos] & 255;
            switch(id & 192) {
            case 0:
            case 64: {
               // 两字节长度，包含标识和长度字段本身
               if(bytes.length - pos < 3) {
                  throw new IOException("Header was not formatted properly");
               }

               // Example: length bytes 00 09 give a value of 6 bytes, and the next header starts
               // at pos + 9. A negative length or one that runs past the end of the array throws.
               int length = ((bytes[pos + 1] & 255) << 8) + (bytes[pos + 2] & 255) - 3;
               int start = pos + 3;
               if(length < 0 || length > bytes.length - start) {
                  throw new IOException("Header was not formatted properly");
               }

               byte[] value = new byte[length];
               System.arraycopy(bytes, start, value, 0, length);
               boolean terminated = length != 0 && value[length - 1] == 0;

               switch(id) {
               // Text under 66 loses its last byte only when that byte is zero, which undoes the
               // zero that encode appends; an empty value is kept as it is.
               case 66:
                  if(!terminated) {
                     try {
                        record.set(id, new String(value, 0, value.length, "ISO8859_1"));
                        break;
                     } catch (UnsupportedEncodingException e) {
                        throw e;
                     }
                  }

                  record.set(id, new String(value, 0, value.length - 1, "ISO8859_1"));
                  break;
               case 68:
                  try {
                     String text = new String(value, "ISO8859_1");
                     Calendar calendar = Calendar.getInstance();
                     calendar.set(Calendar.MILLISECOND, 0);
                     // Only a 16-character string ending in Z switches to UTC. The zone is set
                     // before the fields, so they are read in that zone; otherwise the default
                     // zone applies. Milliseconds are zeroed and every other field is set from the
                     // text.
                     if(text.length() == 16 && text.charAt(15) == 'Z') {
                        TimeZone utc = TimeZone.getTimeZone("UTC");
                        calendar.setTimeZone(utc);
                     }

                     calendar.set(Calendar.YEAR, Integer.parseInt(text.substring(0, 4)));
                     calendar.set(Calendar.MONTH, Integer.parseInt(text.substring(4, 6)) - 1);
                     calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text.substring(6, 8)));
                     calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text.substring(9, 11)));
                     calendar.set(Calendar.MINUTE, Integer.parseInt(text.substring(11, 13)));
                     calendar.set(Calendar.SECOND, Integer.parseInt(text.substring(13, 15)));
                     record.set(68, calendar);
                     break;
                  } catch (UnsupportedEncodingException e) {
                     throw e;
                  } catch (RuntimeException e) {
                     // A string that is too short, or has a non-digit at one of the fixed
                     // positions, becomes a format IOException.
                     throw new IOException("Header was not formatted properly");
                  }
               case 72:
               case 73:
                  // The copy starts with the id byte, so the caller can tell 72 from 73; a later
                  // header of either id replaces an earlier one.
                  result = new byte[length + 1];
                  result[0] = (byte)id;
                  System.arraycopy(bytes, start, result, 1, length);
                  break;
               case 77:
                  // Auth values are kept raw in their own fields, not stored under an id.
                  record.authChallenge = new byte[length];
                  System.arraycopy(bytes, start, record.authChallenge, 0, length);
                  break;
               case 78:
                  record.authResponse = new byte[length];
                  System.arraycopy(bytes, start, record.authResponse, 0, length);
                  break;
               default:
                  // Other text-layout ids must have an even length and are decoded by decodeUtf16;
                  // byte-sequence ids keep the raw copy.
                  if((id & 192) == 0) {
                     if(value.length % 2 != 0) {
                        throw new IOException("Header was not formatted properly");
                     }

                     record.set(id, decodeUtf16(value));
                  } else {
                     record.set(id, value);
                  }
               }

               pos = start + length;
               continue;
            }
            case 128:
               // Skips the id to reach the value byte. If the array ends right after the id, the
               // index error is swallowed and the loop stops, because pos is then past the end.
               ++pos;

               try {
                  record.set(id, Byte.valueOf(bytes[pos]));
               } catch (Exception e) {
                  // 忽略
               }

               ++pos;
               continue;
            case 192: {
               ++pos;
               // Four value bytes must follow the id, or the header is malformed.
               if(bytes.length - pos < 4) {
                  throw new IOException("Header was not formatted properly");
               }

               byte[] fourBytes = new byte[4];
               System.arraycopy(bytes, pos, fourBytes, 0, 4);

               try {
                  // 203 fills record.connectionId. 196 is seconds since the epoch, turned back into a
                  // Calendar in the default zone. Other ids are stored as unsigned 32-bit numbers.
                  if(id != 196) {
                     if(id == 203) {
                        record.connectionId = new byte[4];
                        System.arraycopy(fourBytes, 0, record.connectionId, 0, 4);
                     } else {
                        record.set(id, Long.valueOf(bytesToLong(fourBytes)));
                     }
                  } else {
                     Calendar calendar = Calendar.getInstance();
                     calendar.setTime(new Date(bytesToLong(fourBytes) * 1000L));
                     record.set(196, calendar);
                  }

                  pos += 4;
                  continue;
               } catch (Exception e) {
                  throw new IOException("Header was not formatted properly");
               }
            }
            default:
               continue;
            }
         }

         return result;
      } catch (IOException e) {
         // rethrow is declared to return a RuntimeException only so that this line can be a throw
         // statement; it never returns, and the checked IOException escapes undeclared.
         throw rethrow(new IOException("Header was not formatted properly"));
      }
   }

   /**
    * Reads big-endian char pairs into an array one char shorter than the number of pairs, treating
    * the last pair as the terminator, which is never read. It stops early at the first 00 00 pair.
    * Example: 00 61 00 62 00 00 gives "ab". Null or empty input returns null, and an odd length
    * throws.
    */
   private static String decodeUtf16(byte[] bytes) {
      if(bytes != null && bytes.length != 0) {
         int length = bytes.length;
         if(length % 2 != 0) {
            throw new IllegalArgumentException("Byte array not of a valid form");
         } else {
            char[] chars = new char[(length >> 1) - 1];

            int i;
            for(i = 0; i < chars.length; ++i) {
               int high = bytes[i * 2];
               int low = bytes[i * 2 + 1];
               if(high < 0) {
                  high += 256;
               }

               if(low < 0) {
                  low += 256;
               }

               if(high == 0 && low == 0) {
                  return new String(chars, 0, i);
               }

               chars[i] = (char)(high << 8 | low);
            }

            return new String(chars);
         }
      } else {
         return null;
      }
   }

   // 不声明受检异常而将其抛出
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the Throwable is thrown unchanged while the
      // compiler sees only T, which callers infer as an unchecked type.
      throw (T) thrown;
   }
}
