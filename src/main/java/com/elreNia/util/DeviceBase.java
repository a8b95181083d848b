/*
 * Finds the names of the mobile and Wi-Fi network interfaces and caches them for the counter
 * readers in Device. Each lookup tries, in order, the static cache, a name saved in Preference, a
 * scan of known candidate names through SysClassNet.isUp, and, when a stored flag equals "C", a
 * read of /proc/net/dev. A found name is saved so later runs skip the scans, while a failed lookup
 * leaves the cache null and is retried on the next call.
 */
package com.elreNia.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

public abstract class DeviceBase {
    /**
     * Candidate mobile interface names, used by both scans.
     */
    private final String MOBILE_INTERFACES[] = {
            "rmnet0", "pdp0", "ppp0", "gre0", "vsnet0", "hsi0"
    };
    private final String WIFI_INTERFACES[] = {
            "wlan0", "tiwlan0", "eth0", "athwlan0", "eth1"
    };
    /**
     * Static, so one cached name is shared by all instances for the life of the process, and the
     * saved preference is not re-read once this is set.
     */
    private static String mobile = null;
    private static String wifi = null;

    /**
     * With a null context nothing can be looked up and null is returned, unless a name is already
     * cached.
     */
    public String getMobileInterface (Context context){
        if (mobile == null) {
            if (context != null) {
                Preference pref = new Preference(context);

                String savedInterface = pref.readString("GSM_INT");
                // An empty saved string counts as nothing saved.
                if (savedInterface != null && savedInterface.length() > 0) {
                    mobile = savedInterface;
                } else {
                    // The last interface found up wins
                    for (String name: MOBILE_INTERFACES) {
                        if (SysClassNet.isUp(name)) {
                            pref.writeString("GSM_INT", name);
                            pref.writeInt("KAA",
                                    Build.VERSION.SDK_INT);
                            mobile = name;
                        }
                    }
                }

                String mobileSavedValue = pref.readString("MS");
                // Fallback only when every earlier step found nothing and the stored "MS" value is
                // exactly "C".
                if ((mobile == null)&&mobileSavedValue.equals("C")) {
                    File dev = new File("/proc/net/dev");

                    if (dev.exists() && dev.canRead()) {
                        LineNumberReader lnr = null;
                        FileReader fr = null;
                        try {
                            fr = new FileReader(dev);

                            lnr = new LineNumberReader(fr);

                            // The first line is the header and is skipped
                            String str = lnr.readLine();
                            while (str != null) {
                                str = lnr.readLine();
                                // Lines without ':' are passed over. Example: "  rmnet0: 1234 56
                                // ..." gives "rmnet0" after cutting at the first ':' and trimming.
                                if (str != null && str.contains(":")) {
                                    int i = str.indexOf(":");
                                    str = str.substring(0, i).trim();
                                    for (String name: MOBILE_INTERFACES) {
                                        if (str!=null && str.equals(name)) {
                                            pref.writeString("GSM_INT", name);
                                            mobile = name;
                                            break;
                                        }
                                    }
                                    // Stops at the first line whose name is a candidate, so file
                                    // order decides here, unlike the isUp scan.
                                    if (mobile != null) break;
                                }
                            }
                            lnr.close();
                            fr.close();
                        } catch (FileNotFoundException exc) {
                            exc.printStackTrace();
                        } catch (IOException exc) {
                            exc.printStackTrace();
                        } finally {
                            // On success the streams were already closed in the try; closing here
                            // covers the exception paths.
                            try {
                                if (lnr != null) lnr.close();
                                if (fr != null) fr.close();
                            } catch (IOException exc) {
                                exc.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                return null;
            }
        }
        // Null when every step failed; Device then uses 0 for the file-based counts.
        return mobile;
    }

    /**
     * Same steps as getMobileInterface with the Wi-Fi candidates, the "WIFI_INT" key and the "WS"
     * flag; both lookups write the same "KAA" key.
     */
    public String getWifiInterface (Context context){
        if (wifi == null) {
            if (context != null) {
                Preference pref = new Preference(context);
                String savedInterface = pref.readString("WIFI_INT");
                if (savedInterface != null && savedInterface.length() > 0) {
                    wifi = savedInterface;
                } else {
                    // The last interface found up wins
                    for (String name: WIFI_INTERFACES) {
                        if (SysClassNet.isUp(name)) {
                            pref.writeString("WIFI_INT", name);
                            pref.writeInt("KAA",
                                    Build.VERSION.SDK_INT);
                            wifi = name;
                        }
                    }
                }
                String wifiSavedValue = pref.readString("WS");
                // As for mobile, the /proc fallback runs only when the stored "WS" value is
                // exactly "C".
                if ((wifi == null)&&wifiSavedValue.equals("C")){
                    File dev = new File("/proc/net/dev");

                    if (dev.exists() && dev.canRead()) {
                        LineNumberReader lnr = null;
                        FileReader fr = null;
                        try {
                            fr = new FileReader(dev);

                            lnr = new LineNumberReader(fr);

                            // The first line is the header and is skipped
                            String str = lnr.readLine();
                            while (str != null) {
                                str = lnr.readLine();
                                if (str != null && str.contains(":")) {
                                    int i = str.indexOf(":");
                                    str = str.substring(0, i).trim();
                                    for (String name: WIFI_INTERFACES) {
                                        if (str!=null && str.equals(name)) {
                                            pref.writeString("WIFI_INT", name);
                                            wifi = name;
                                            break;
                                        }
                                    }
                                    // The first matching line in the file wins.
                                    if (wifi != null) break;
                                }
                            }
                            lnr.close();
                            fr.close();
                        } catch (FileNotFoundException exc) {
                            exc.printStackTrace();
                        } catch (IOException exc) {
                            exc.printStackTrace();
                        } finally {
                            try {
                                if (lnr != null) lnr.close();
                                if (fr != null) fr.close();
                            } catch (IOException exc) {
                                exc.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                return null;
            }
        }

        return wifi;
    }

}
