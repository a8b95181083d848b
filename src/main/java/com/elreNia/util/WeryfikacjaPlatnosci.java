/*
 * Builds a key string and answers feature checks. The constructor decrypts four hex parts with
 * Szyfr, choosing the Light set or the default set by package name, and joins them into
 * license_key. The checks read "Y" flags from Preference and pass only under two listed package
 * names.
 */
package com.elreNia.util;

import android.content.Context;

public class WeryfikacjaPlatnosci
{
  Context m_context;
  Preference pref;
  
  /**
   * Hex ciphertext for Szyfr.decrypt; the four decrypted parts are joined in order 1 to 4.
   */
  private String encodedDefaultKeyPart1 	= 
      "8A278AAD5AA0D2D2056E0933612B77D59DFA897CBC232B5BCA4BC31A5D69A8FFCAF3F8142ABF799ABBCC1C204EE2EE74611A599315CDE744A841E9D4364D9A9160A3D51CF70066D9E9583FDDF22DA186536FD6D03FE281B22742B9BDED0C1B001D3C347AAB90B058";
  private String encodedDefaultKeyPart2 	= 
      "6F2655F06A56F9363AF7531D4B7219527CE2A28E1CB19626E88BEA0DA18DC50EFDA0127700225691638943F54644B0B453149E40E8BC4A77CE52891A0E4EDDC7A0AFFEF71B711AE6E1E44740531E1EE0A02D252D68F6E4E92B4DC7B8FD1A797A4E33974885C2BC63";
  private String encodedDefaultKeyPart3 	= 
      "98E36E21663D5CA10A425ABCF250AB5A047B67BD526E3CC7A054837AC6E2B8629F18C5117F1A5CE7D6EB300AC742D37C2AF4A1BA70A9D87AAEFA5A3A366AC64EC87C0685800C0EF272F69AB99FE319B2CB0C982B723CA04D3ECFBD4462BEC1D095906D48E5E70AE3";
  private String encodedDefaultKeyPart4 = 
      "A6EF814EE035B01678E4602D469961ED854B147EEA0C0AF6158C30733E142A956F2D57AF070261E16BA1EE50B8C15523A2B137A17EE3E4F848EADF38039930B516CA7C0951F4BB05847D5A2239F73E014A526A612145A9FD1A2EB290E0A58720";
  
  /**
   * Used instead of the default parts only when the package name matches the one tested in the
   * constructor.
   */
  private String encodedLightKeyPart1 	= 
      "D26E195E05DAD626D511FC7560BF0AE20F20C86FF9C256966A48B060045A867B2DFBA4DAC0BFB6EB136A6F2DB7F97301C38A899D7BB4158B4BA50E180397DF0859703563C001A86B2AAA3DB05AC67FC76B651F90E2D4DA2C5868F618B93D49D9E30FEA8FED02F3B9247D0EC8FCF99D5D0C84B0DBB83D37C0";
  private String encodedLightKeyPart2 	= 
      "D15A9D8554EEF62827407C474EDDD81EE4866D485598D47F43B6E86974D75FD33B4F18090CCAADDC3FF0F8BA0D51E59FE8462B63D93D914815418ABBEFC6C707811FE1E8379FDD89714F28BACAE423F7E7A2E16625A78BE554C395C74A2399D8";
  private String encodedLightKeyPart3 	= 
      "5495FDFFE9188E6BCDE7C9DA77F05A205873F7A8C57553837DD533A26FE83970CD232C2393DE7F4C7748D8D783FE838AEE7BAA87E879F0AFDAF53F850C2C17805AA88AAE968B3E5ACB14B03CCD0B7FD33B96AEFA88D96687C3A9AE1BCD88B683FEC0621A0EA2DCD825C5EDE3EE2008CA";
  private String encodedLightKeyPart4 = 
      "F8A4269D78862F7ED8AC313B7886784483E9E4CC4DD27051B805A0E0200FED64325FBFE2F90CAAE5E351CA35E835299EA6A89331936F41802D8B6369C8E48D89781A48A223CB0CF7F8B5CC826FE8D0AECE7A90F141ED14BF";


  /**
   * Stays null if any decryption in the constructor failed.
   */
  private String license_key;
  
  public WeryfikacjaPlatnosci(Context context)
  {
    m_context = context;
    pref = new Preference(m_context);
    
    Szyfr dataEncrypt = Szyfr.getDataEncrypt();
    
    try {
    // The application context's package name chooses which set of four parts is decrypted.
    if(context.getApplicationContext().getPackageName().equals("com.mobileCounterLight"))
    {
      byte encryptedKeyPart1[] = dataEncrypt.decrypt(encodedLightKeyPart1);
      byte encryptedKeyPart2[] = dataEncrypt.decrypt(encodedLightKeyPart2);
      byte encryptedKeyPart3[] = dataEncrypt.decrypt(encodedLightKeyPart3);
      byte encryptedKeyPart4[] = dataEncrypt.decrypt(encodedLightKeyPart4);
      // If any part fails to decrypt, decrypt throws or returns null and bytesToString throws;
      // the catch below then leaves license_key null.
      license_key = Szyfr.bytesToString(encryptedKeyPart1) + Szyfr.bytesToString(encryptedKeyPart2)
                    + Szyfr.bytesToString(encryptedKeyPart3) + Szyfr.bytesToString(encryptedKeyPart4);
    }   
    else
    {
      byte encryptedKeyPart1[] = dataEncrypt.decrypt(encodedDefaultKeyPart1);
      byte encryptedKeyPart2[] = dataEncrypt.decrypt(encodedDefaultKeyPart2);
      byte encryptedKeyPart3[] = dataEncrypt.decrypt(encodedDefaultKeyPart3);
      byte encryptedKeyPart4[] = dataEncrypt.decrypt(encodedDefaultKeyPart4);
      license_key = Szyfr.bytesToString(encryptedKeyPart1) + Szyfr.bytesToString(encryptedKeyPart2)
                    + Szyfr.bytesToString(encryptedKeyPart3) + Szyfr.bytesToString(encryptedKeyPart4);
    }
    } catch (RuntimeException e) {
    }
  }

  /**
   * May return null, because the constructor leaves license_key unset on failure.
   */
  public String getKey()
  {
    return license_key;
  }
  
  
  /**
   * True only for the exact stored string "Y" under key "KSAPR".
   */
  private boolean aktywowanoPro()
  {
    String aktywowano = pref.readString("KSAPR");
    if(aktywowano.equals("Y"))
      return true;
    
    return false;
  }

  /**
   * Premium also counts here, so ad removal is granted when "KSAP" is "Y" even without the "KSAPA"
   * flag.
   */
  private boolean usunReklamy()
  {
    String aktywowano = pref.readString("KSAPA");
    if(aktywowano.equals("Y") || aktywowanoPremium())
      return true;
    
    return false;
  }
  
  /**
   * For example, premium set under either listed package gives true, while the same flags under
   * any other package name give false.
   */
  public boolean jestRozszerzona()
  {
    if((m_context.getApplicationContext().getPackageName().equals("com.solvoRix") ||
        m_context.getApplicationContext().getPackageName().equals("com.mobileCounterLight")) && 
       (aktywowanoPremium() || aktywowanoPro()))
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Uses the same package gate as jestRozszerzona, with usunReklamy supplying the flag test.
   */
  public boolean jestBezReklam()
  {
    if((m_context.getApplicationContext().getPackageName().equals("com.solvoRix") ||
        m_context.getApplicationContext().getPackageName().equals("com.mobileCounterLight")) && usunReklamy())
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Read from Preference on each call; this class keeps no copy of the flag.
   */
  private boolean aktywowanoPremium()
  {
    String aktywowano = pref.readString("KSAP");
    if(aktywowano.equals("Y"))
      return true;
    
    return false;
  }
}
