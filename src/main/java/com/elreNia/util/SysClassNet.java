/*
 * Reads network interface state from sysfs and /proc/net/dev: isUp checks the carrier file, and
 * the rx/tx getters read a counter either from the interface's statistics directory or from its
 * row in /proc/net/dev. The two private readers share one pattern: open a buffered reader, parse
 * the first relevant value, then close both readers in finally. Every failure to find, read or
 * parse becomes a neutral result, false or 0, rather than an exception, so callers cannot tell a
 * missing interface from a zero counter.
 */
package com.elreNia.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

public class SysClassNet {

  private SysClassNet() {}

  /**
   * Returns true only when the first line of /sys/class/net/<iface>/carrier is exactly "1"; a
   * missing or unreadable file, an empty file, "0" or any read error all give false.
   */
  public static boolean isUp(String iface) {
    File carrier = new File("/sys/class/net/" + iface + "/carrier");
    boolean up = false;

    if (!carrier.exists())
      return up;
    if (!carrier.canRead())
      return up;

    LineNumberReader lnr = null;
    FileReader fr = null;
		
    try {
      fr = new FileReader(carrier);
      lnr = new LineNumberReader(fr, 4096);
			
      String line = lnr.readLine();

      if (line != null && line.length() > 0) {
        // compareTo equal to 0 means an exact match, so a line such as "10" does not count as up.
        if (line.compareTo("1") == 0) {
          up = true;
        } 
      }
    } catch (FileNotFoundException ex) {
      return up;
    } catch (IOException ex) {
      return up;
    } finally {
     // Each reader is closed on its own, and a close failure is only logged, so it cannot replace
     // the result.
     if (fr != null) 
       try {
        fr.close();	
       }
       catch (IOException ex){ Log.d("SysClassNet:isUp", ex.getMessage());}
     if (lnr != null)
      try {
        lnr.close();
      }
      catch (IOException ex){Log.d("SysClassNet:isUp", ex.getMessage());}
   }
		
   return up;
  }

  /**
  * return downloaded bytes from /sys/class/net/iface/statistics/rx_bytes
  */
  public static long getRxBytes(String iface) throws IOException {
    // readLong catches its own failures, so a missing or unparsable counter comes back as 0 rather
    // than as an exception.
    return readLong(iface, "/statistics/rx_bytes");
  }

  /**
  * return uploaded bytes /sys/class/net/iface/statistics/tx_bytes
  */
  public static long getTxBytes(String iface) throws IOException {
    return readLong(iface, "/statistics/tx_bytes");
  }
	
  /**
  * return downloaded bytes from /proc/net/dev
  */
  public static long getProcRxBytes(String iface) throws IOException {
    // Column 1 after the colon in /proc/net/dev is the received byte count.
    return readProcLong(iface, 1);
  }

  /**
  * return uploaded bytes from /proc/net/dev
  */  
  public static long getProcTxBytes(String iface) throws IOException {
    // Column 9 is the transmitted byte count, which follows the eight receive columns.
    return readProcLong(iface, 9);
  }

  /**
   * Reads the first line of /sys/class/net/<iface><filename> as a decimal long, so "1048576" gives
   * 1048576; a null iface, a missing or unreadable file, an empty file or non-numeric text all
   * give 0.
   */
  private static long readLong(String iface, String filename) {
    long statVal = 0;
    
    if (iface == null) {
      return statVal;
    }

    StringBuilder sb = new StringBuilder();

    sb.append("/sys/class/net/").append(iface).append(filename);

    FileReader fr = null;
    LineNumberReader lnr = null;

    try {
      String line;
      File statFile = new File(sb.toString());
      if ((!statFile.exists()) || (!statFile.canRead()))
        return statVal;
      
      fr = new FileReader(statFile);
				
      lnr = new LineNumberReader(fr, 4096);
      line = lnr.readLine();
				
      // An empty file makes line null, so Long.valueOf throws NumberFormatException, which the
      // general catch turns into 0.
      statVal = Long.valueOf(line);
    }
    catch (IOException ex) {
      Log.d("SysClassNet:readLine", ex.getMessage());
    }
    catch (Exception ex) {
    }
    finally {
      if (fr != null)
        try {
          fr.close();
        }
        catch (IOException ex) {
          Log.d("SysClassNet:readLong", ex.getMessage());
        }
        
        if (lnr != null)
          try {
            lnr.close();
          }
          catch (IOException ex) {
            Log.d("SysClassNet:readLong", ex.getMessage());
          }
    }

    return statVal;
  }
  
  /**
   * Finds the /proc/net/dev row of the interface named iface and returns its column-th
   * whitespace-separated field after the colon, counting from 1. Returns 0 when no row matches or
   * parsing fails.
   */
  private static long readProcLong(String iface, int column) {
    long statVal = 0;
    
    if (iface == null) {
      return statVal;
    }

    StringBuilder sb = new StringBuilder();

    sb.append("/proc/net/dev");

    FileReader fr = null;
    LineNumberReader lnr = null;

    try {
      File statFile = new File(sb.toString());
      if ((!statFile.exists()) || (!statFile.canRead()))
        return statVal;
      
      fr = new FileReader(statFile);
          
      lnr = new LineNumberReader(fr, 4096);
      String line;
      // This first line is a header, and the loop reads the next line before testing, so the
      // header is never matched.
      line = lnr.readLine();
      
      // Stays "0" when no row matches, so an absent interface yields 0.
      String val = "0";

      // Only the row whose name before the colon is iface matches, so "wlan0" does not take the
      // row of "wlan01" or of "p2p-wlan0-0".
      while (line != null) {
        line = lnr.readLine();
        if (line != null)
          if (line.trim().startsWith(iface + ":")) {
            line = line.substring(line.indexOf(":")+1, line.length()); //ignore interface
            String outputString = "";
            int columnCnt = 0;
            char lastMark=' ';
            
            // Splits the fields by hand: non-space characters build up in outputString, and each
            // space that follows a non-space ends a field and counts it. For " 1500 20 0" with
            // column 1, the leading space is skipped, "1500" builds up, and the next space makes
            // columnCnt 1, so val becomes "1500".
            for (int i = 0;i<=line.length();i++) {
              if((line.charAt(i)==' ')&&(lastMark!=' ')){ 
                lastMark=line.charAt(i);
                columnCnt = columnCnt + 1;
                // break leaves only this character loop; the outer loop keeps reading to end of
                // file, so a later matching row would overwrite val.
                if (columnCnt==column) {
                  val = outputString;
                  break;
                } 
                outputString = "";
              }
              else if ((line.charAt(i)=='0')&&(lastMark != ' ')){
                outputString = outputString + line.charAt(i);
                lastMark=line.charAt(i);
              }
              else if (line.charAt(i)==' '){
                lastMark=line.charAt(i);
              }
              else if (line.charAt(i)!=' '){
                outputString = outputString + line.charAt(i);
                lastMark=line.charAt(i);
              }
              else if ((line.charAt(i)=='0')&&(lastMark==' ')){
                outputString = outputString + line.charAt(i);
                lastMark=line.charAt(i);
                columnCnt = columnCnt + 1;
              }
            } 
          }
      }    
      // A non-numeric field, or any exception raised in the loop, goes to the general catch and
      // leaves the result at 0.
      statVal = Long.valueOf(val);
    }
    catch (IOException ex) {
      Log.d("SysClassNet:readProcLong", ex.getMessage());
    }
    catch (Exception ex) {
    }
    finally {
      if (fr != null)
       try {
        fr.close();
       }
      catch (IOException ex) {
        Log.d("IOException:readProcLong", ex.getMessage());
      }
     if (lnr != null)
      try {
        lnr.close();
      }
      catch (IOException ex) {
        Log.d("IOException:readProcLong", ex.getMessage());
      }
    }

    return statVal;
  }	
}
