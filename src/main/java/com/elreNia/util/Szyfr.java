/*
 * Decrypts hex-encoded Triple DES data. getDataEncrypt builds an instance that sets up a
 * DESede/ECB/NoPadding cipher and a key from TDKEY. decrypt turns the hex text into bytes,
 * decrypts them and strips a leading marker with getUnpaddedBuffer, and bytesToString makes text
 * of the result.
 */
package com.elreNia.util;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Szyfr {
  /**
   * DESede needs exactly 24 bytes, and initialization checks the length before building the key.
   */
  private static byte []   TDKEY = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
      ,0,0,0,0,0,0,0,0,0};

  static String ret1 	= 
    "8A278AAD5AA0D2D2056E0933612B77D59DFA897CBC232B5BCA4BC31A5D69A8FFCAF3F8142ABF799ABBCC1C204EE2EE74611A599315CDE744A841E9D4364D9A9160A3D51CF70066D9E9583FDDF22DA186536FD6D03FE281B22742B9BDED0C1B001D3C347AAB90B058";
  static String ret2 	= 
    "6F2655F06A56F9363AF7531D4B7219527CE2A28E1CB19626E88BEA0DA18DC50EFDA0127700225691638943F54644B0B453149E40E8BC4A77CE52891A0E4EDDC7A0AFFEF71B711AE6E1E44740531E1EE0A02D252D68F6E4E92B4DC7B8FD1A797A4E33974885C2BC63";
  static String ret3 	= 
    "98E36E21663D5CA10A425ABCF250AB5A047B67BD526E3CC7A054837AC6E2B8629F18C5117F1A5CE7D6EB300AC742D37C2AF4A1BA70A9D87AAEFA5A3A366AC64EC87C0685800C0EF272F69AB99FE319B2CB0C982B723CA04D3ECFBD4462BEC1D095906D48E5E70AE3";
  static String ret4 = 
    "A6EF814EE035B01678E4602D469961ED854B147EEA0C0AF6158C30733E142A956F2D57AF070261E16BA1EE50B8C15523A2B137A17EE3E4F848EADF38039930B516CA7C0951F4BB05847D5A2239F73E014A526A612145A9FD1A2EB290E0A58720";

  private Cipher cipher = null;
  private SecretKey secretKey = null;

  private Szyfr(){
    this.initialization();
  }

  private void initialization(){
    try {
      if (TDKEY.length != 24)
        throw new Exception("length of the key must be 24 bytes");

      this.cipher = Cipher.getInstance("DESede/ECB/NoPadding");
      this.secretKey = new SecretKeySpec(TDKEY, "DESede");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public byte [] decrypt(String encryptedString){
    byte encrypted[] = this.hexToByte(encryptedString);

    try {
      this.cipher.init(Cipher.DECRYPT_MODE, this.secretKey);
      // With NoPadding the byte count must be a multiple of 8; otherwise doFinal throws
      // IllegalBlockSizeException and decrypt returns null.
      return getUnpaddedBuffer(this.cipher.doFinal(encrypted));

    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    }
    return null;
  }




  public static Szyfr getDataEncrypt(){
    return new Szyfr();
  }



  public byte[] hexToByte(String hex){
    // Two hex digits make one byte, so "0AFF" gives {10, -1}; an odd trailing digit is ignored,
    // and a non-hex pair throws NumberFormatException.
    byte bytearray[] = new byte[hex.length()/2];
    for(int i=0;i<bytearray.length;i++)
    {
      String hx = hex.substring(i*2, i*2+2);
      int ival = Integer.parseInt(hx, 16);
      bytearray[i] = (byte) ival;
    }
    return bytearray;
  }

  /**
   * buffer[0] counts the filler bytes after it, so a 16-byte buffer with buffer[0] = 3 yields the
   * 12 bytes at indexes 4 to 15.
   */
  public byte[] getUnpaddedBuffer(byte[] buffer){
    // the first byte is a marker of the data start.
    byte [] unpaddedBuffer = new byte[(byte) (buffer.length-1 - buffer[0])];

    for(int i = 0, j = buffer[0] + 1 ; i< unpaddedBuffer.length;  i++, j++)
      unpaddedBuffer[i] = buffer[j];

    return unpaddedBuffer;
  }


  public static String bytesToString(byte[] bytes){
    // Decodes with the platform default charset.
    return new String(bytes);
  }

}
