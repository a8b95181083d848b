/*
 * Caches traffic counters, start values, elapsed and plan dates, a rounding value and two IEntity
 * objects, each backed by a Preference key. Construction reads all of them through initizalize;
 * while isNull is true, getters reread their key from preferences, and once initizalize finishes
 * they return the in-memory field. Setters write through, updating the field and the preference
 * together. Date getters parse "yyyy-MM-dd" and fall back to one day before now when the stored
 * string is too short or unparsable.
 */
package com.elreNia.base;

import android.content.Context;
import android.os.Build;

import com.elreNia.beans.Entity;
import com.elreNia.interfaces.IEntity;
import com.elreNia.util.Preference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MasterDataContext extends AppMasterDataContext {

    private IEntity wirelessEntity;
    private IEntity mobileEntity;
    private long WIRELESS_SESSION_DATA = 0L;
    private long MOBILE_SESSION_DATA = 0L;
    private long MOBILE_SESSION_TX_DATA = 0L;
    private long MOBILE_SESSION_RX_DATA = 0L;
    private long MOBILE_START_TRANSFER = 0L;
    private long MOBILE_START_TX_TRANSFER = 0L;
    private long MOBILE_START_RX_TRANSFER = 0L;

    private long WIRELESS_START_TRANSFER = 0L;
    private String ROUND_VALUE = "1";

    private long MOBILE_ELAPSED_SAVED_TRANSFER = 0L;
    private long MOBILE_ELAPSED_SAVED_TRANSFER_WIFI = 0L;

    private long mobileNetworksStartTime = 0L;
    private long wirelessNetworkStartTime = 0L;
    private String MOBILE_DATE_ELAPSED_TRANSFER = "";
    private String MOBILE_DATE_ELAPSED_TRANSFER_WIFI = "";
    private long MOBILE_ORIGINAL_ELAPSED_TRANSFER = 0L;
    private long MOBILE_ORIGINAL_ELAPSED_TRANSFER_WIFI = 0L;
    private String MOBILE_DATE_ACCOUNT_PERIOD = "";
    /**
     * True until initizalize completes; getters check it to choose between rereading preferences
     * and returning the cached field.
     */
    private boolean isNull = true;

    /**
     * prefsettings holds scalar values and prefEntity, opened under the "entity" name, holds the
     * two serialized entities; both stay null when no context is passed.
     */
    Preference prefsettings;
    Preference prefEntity;

    /**
     * Package-private; DataContext.getInstance creates it. initizalize runs last and reads through
     * prefsettings, so it needs a non-null context to complete.
     */
    MasterDataContext(Context... contexts) {
        super();
        if (contexts != null && contexts.length > 0) {
            if (contexts[0] != null) {
                prefsettings = new Preference(contexts[0]);
                prefEntity = new Preference(contexts[0], "entity");
            }
        }
        initizalize();
    }

    public boolean isNull() {
        return isNull;
    }

    /**
     * Loads every field from its key, then clears GSM_INT and WIFI_INT when the stored KAA value
     * differs from the running SDK level. The entity loads must run before isNull turns false,
     * because initMobileEntity and initWirelessEntity read prefEntity only while isNull is true.
     */
    public void initizalize() {
        MOBILE_SESSION_TX_DATA = prefsettings.readLong("MTXS");
        MOBILE_SESSION_RX_DATA = prefsettings.readLong("MRXS");
        MOBILE_START_TX_TRANSFER = prefsettings.readLong("MSTX");
        MOBILE_START_RX_TRANSFER = prefsettings.readLong("MSRX");
        WIRELESS_SESSION_DATA = prefsettings.readLong("WSTT");
        MOBILE_SESSION_DATA = prefsettings.readLong("MSTT");
        MOBILE_START_TRANSFER = prefsettings.readLong("MST");
        WIRELESS_START_TRANSFER = prefsettings.readLong("WST");
        MOBILE_DATE_ELAPSED_TRANSFER = prefsettings.readString("MEDA");
        MOBILE_ORIGINAL_ELAPSED_TRANSFER = prefsettings.readLong("MEO");
        ROUND_VALUE = prefsettings.readString("MRD");
        MOBILE_ELAPSED_SAVED_TRANSFER = prefsettings.readLong("MED");
        MOBILE_DATE_ACCOUNT_PERIOD = prefsettings.readString("APD");
        MOBILE_ELAPSED_SAVED_TRANSFER_WIFI = prefsettings.readLong("MEDFI");
        MOBILE_ORIGINAL_ELAPSED_TRANSFER_WIFI = prefsettings.readLong("MEODFI");
        MOBILE_DATE_ELAPSED_TRANSFER_WIFI = prefsettings.readString("MEDAFI");
        int version = Build.VERSION.SDK_INT;
        // Example: KAA stored as 30 on a device at SDK 33 empties both strings; equal values leave
        // them untouched.
        if (prefsettings.readInt("KAA") != version) {
            prefsettings.writeString("GSM_INT", "");
            prefsettings.writeString("WIFI_INT", "");
        }
        initMobileEntity();
        initWirelessEntity();
        // From here on, getters serve cached fields and no longer reread preferences.
        isNull = false;
    }

    /**
     * While isNull is true, loads ENWR from prefEntity, creating a "W" entity if none is stored
     * and setting type "W" if the stored one has none; afterwards it returns the cached field.
     */
    public IEntity getWirelessEntity() {
        if (isNull()) {
            wirelessEntity = (Entity) prefEntity.readObject("ENWR", Entity.class);
            if (wirelessEntity == null)
                wirelessEntity = new Entity("W");
            else {
                if (wirelessEntity != null) {
                    if (wirelessEntity.getType() == null)
                        wirelessEntity.setType("W");
                }
            }
        }
        return wirelessEntity;
    }

    /**
     * Same steps as the wireless getter, using key ENMO and type "M".
     */
    public IEntity getMobileEntity() {
        if (isNull()) {
            mobileEntity = (Entity) prefEntity.readObject("ENMO", Entity.class);
            if (mobileEntity == null)
                mobileEntity = new Entity("M");
            else {
                if (mobileEntity != null) {
                    if (mobileEntity.getType() == null)
                        mobileEntity.setType("M");
                }
            }
        }
        return mobileEntity;
    }

    /**
     * The argument is cast to Entity before storing, so it must be an Entity; the field and ENMO
     * change together.
     */
    public void setMobileEntity(IEntity entity) {
        this.mobileEntity = entity;
        prefEntity.writeObject("ENMO", (Entity) entity);
    }

    public void setWirelessEntity(IEntity entity) {
        this.wirelessEntity = entity;
        prefEntity.writeObject("ENWR", (Entity) entity);
    }

    /**
     * Loads while isNull is true, then substitutes a new "M" entity if still null, so the result
     * is never null.
     */
    public IEntity initMobileEntity() {
        if (isNull()) {
            mobileEntity = getMobileEntity();
        }
        if (mobileEntity == null)
            mobileEntity = new Entity("M");
        return mobileEntity;
    }

    public IEntity initWirelessEntity() {
        if (isNull()) {
            wirelessEntity = getWirelessEntity();
        }
        if (wirelessEntity == null)
            wirelessEntity = new Entity("W");
        return wirelessEntity;
    }

    /**
     * Rereads WSTT only before initizalize finishes; after that it returns the cached value.
     */
    public long getWirelessSessionData() {
        if (isNull())
            WIRELESS_SESSION_DATA = prefsettings.readLong("WSTT");
        return WIRELESS_SESSION_DATA;
    }

    public long getMobileStartTransfer() {
        if (isNull())
            MOBILE_START_TRANSFER = prefsettings.readLong("MST");
        return MOBILE_START_TRANSFER;
    }

    public long getWirelessStartTransfer() {
        if (isNull())
            WIRELESS_START_TRANSFER = prefsettings.readLong("WST");
        return WIRELESS_START_TRANSFER;
    }

    /**
     * Setters in this group write the field and its key together, so cache and storage agree.
     */
    public void setWirelessSessionData(long wirelessSessionData) {
        WIRELESS_SESSION_DATA = wirelessSessionData;
        prefsettings.writeLong("WSTT", WIRELESS_SESSION_DATA);
    }

    public void setMobileSessionData(long mobileSessionData) {
        MOBILE_SESSION_DATA = mobileSessionData;
        prefsettings.writeLong("MSTT", MOBILE_SESSION_DATA);
    }

    public void setMobileStartTransfer(long startTransfer) {
        MOBILE_START_TRANSFER = startTransfer;
        prefsettings.writeLong("MST", MOBILE_START_TRANSFER);
    }

    public void setWirelessStartTransfer(long startTransfer) {
        WIRELESS_START_TRANSFER = startTransfer;
        prefsettings.writeLong("WST", WIRELESS_START_TRANSFER);
    }

    public void setMobileDateElapsedTransfer(String date) {
        MOBILE_DATE_ELAPSED_TRANSFER = date;
        prefsettings.writeString("MEDA", MOBILE_DATE_ELAPSED_TRANSFER);
    }

    public void setWifiDateElapsedTransfer(String date) {
        MOBILE_DATE_ELAPSED_TRANSFER_WIFI = date;
        prefsettings.writeString("MEDAFI", MOBILE_DATE_ELAPSED_TRANSFER_WIFI);
    }

    /**
     * Rereads MEDA only while isNull is true and the cached string is empty; a non-empty cached
     * value is kept.
     */
    public String getMobileDateElapsedTransfer() {
        if (isNull()) {
            if (MOBILE_DATE_ELAPSED_TRANSFER.equals(""))
                MOBILE_DATE_ELAPSED_TRANSFER = prefsettings.readString("MEDA");
        }
        return MOBILE_DATE_ELAPSED_TRANSFER;
    }

    public String getWifiDateElapsedTransfer() {
        if (isNull()) {
            if (MOBILE_DATE_ELAPSED_TRANSFER_WIFI.equals(""))
                MOBILE_DATE_ELAPSED_TRANSFER_WIFI = prefsettings.readString("MEDAFI");
        }
        return MOBILE_DATE_ELAPSED_TRANSFER_WIFI;
    }

    /**
     * Strings of length 0 or 1 skip parsing. A parsed date lands at local midnight, while the
     * fallback keeps the current time of day one calendar day back; an empty MEDA read at 15:30
     * gives yesterday at 15:30.
     */
    public Date getMobileParsedDateElapsedTransfer() {
        Date date = null;
        if (getMobileDateElapsedTransfer().length() > 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(getMobileDateElapsedTransfer());
            } catch (ParseException e) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_MONTH, -1);
                date = cal.getTime();
            }
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_MONTH, -1);
            date = cal.getTime();
        }
        return date;
    }

    /**
     * Wi-Fi twin of the mobile parser, reading MEDAFI through getWifiDateElapsedTransfer.
     */
    public Date getWifiParsedDateElapsedTransfer() {
        Date date = null;
        if (getWifiDateElapsedTransfer().length() > 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(getWifiDateElapsedTransfer());
            } catch (ParseException e) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_MONTH, -1);
                date = cal.getTime();
            }
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_MONTH, -1);
            date = cal.getTime();
        }
        return date;
    }

    /**
     * Reads MEDAO straight from preferences each call; setMobileDateForPlan keeps no field.
     */
    public Date getPlanParsedOriginalDate() {
        String planDate = prefsettings.readString("MEDAO");
        Date date = null;
        if (planDate.length() > 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(planDate);
            } catch (ParseException e) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_MONTH, -1);
                date = cal.getTime();
            }
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_MONTH, -1);
            date = cal.getTime();
        }
        return date;
    }

    /**
     * Same parsing and fallback for MEDOFI, read from preferences on every call.
     */
    public Date getWifiPlanParsedOriginalDate() {
        String planDate = prefsettings.readString("MEDOFI");
        Date date = null;
        if (planDate.length() > 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(planDate);
            } catch (ParseException e) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_MONTH, -1);
                date = cal.getTime();
            }
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_MONTH, -1);
            date = cal.getTime();
        }
        return date;
    }

    /**
     * Writes MEDAO only; the elapsed date (MEDA) in memory and on disk is left as it is.
     */
    public void setMobileDateForPlan(String date) {
        prefsettings.writeString("MEDAO", date);
    }

    /**
     * Same for Wi-Fi: writes MEDOFI only, the Wi-Fi elapsed date is left as it is.
     */
    public void setWifiDateForPlan(String date) {
        prefsettings.writeString("MEDOFI", date);
    }

    public void setMobileDateAccountPeriod(String date) {
        MOBILE_DATE_ACCOUNT_PERIOD = date;
        prefsettings.writeString("APD", MOBILE_DATE_ACCOUNT_PERIOD);
    }

    /**
     * Rereads APD only while isNull is true and the cached string is empty.
     */
    public String getMobileDateAccountPeriod() {
        if (isNull()) {
            if (MOBILE_DATE_ACCOUNT_PERIOD.equals("")) {
                MOBILE_DATE_ACCOUNT_PERIOD = prefsettings.readString("APD");
            }
        }
        return MOBILE_DATE_ACCOUNT_PERIOD;
    }

    /**
     * Keeps the text only if Integer.parseInt accepts it; empty or non-numeric input becomes "1".
     * Example: "5" is stored as "5", while "2.5" and "" are stored as "1". The value stays a
     * String, both in the field and under MRD.
     */
    public void setRoundValue(String roundValue) {

        if (roundValue.length() > 0)
            try {
                Integer.parseInt(roundValue);
            } catch (Exception e) {
                roundValue = "1";
            }
        else
            roundValue = "1";

        ROUND_VALUE = roundValue;
        prefsettings.writeString("MRD", ROUND_VALUE);
    }

    public void setMobileOriginalElapsedTransfer(long value) {
        MOBILE_ORIGINAL_ELAPSED_TRANSFER = value;
        prefsettings.writeLong("MEO", value);
    }

    public long getMobileOriginalElapsedTransfer() {
        if (isNull())
            MOBILE_ORIGINAL_ELAPSED_TRANSFER = prefsettings.readLong("MEO");
        return MOBILE_ORIGINAL_ELAPSED_TRANSFER;
    }

    public void setWifiOriginalElapsedTransfer(long value) {
        MOBILE_ORIGINAL_ELAPSED_TRANSFER_WIFI = value;
        prefsettings.writeLong("MEODFI", value);
    }

    public long getWifiOriginalElapsedTransfer() {
        if (isNull())
            MOBILE_ORIGINAL_ELAPSED_TRANSFER_WIFI = prefsettings.readLong("MEODFI");
        return MOBILE_ORIGINAL_ELAPSED_TRANSFER_WIFI;
    }

    public long getElapsedSavedTransfer() {
        if (isNull()) {
            MOBILE_ELAPSED_SAVED_TRANSFER = prefsettings.readLong("MED");
        }
        return MOBILE_ELAPSED_SAVED_TRANSFER;
    }

    public void setElapsedSavedTransfer(long savedTransfer) {
        MOBILE_ELAPSED_SAVED_TRANSFER = savedTransfer;
        prefsettings.writeLong("MED", MOBILE_ELAPSED_SAVED_TRANSFER);
    }


    /**
     * Sets MEDFI, the same key initizalize reads into this field.
     */
    public void setWifiElapsedSavedTransfer( long savedTransfer) {
        MOBILE_ELAPSED_SAVED_TRANSFER_WIFI = savedTransfer;
        prefsettings.writeLong("MEDFI",MOBILE_ELAPSED_SAVED_TRANSFER_WIFI);
    }

    /**
     * Writes KWSN and the field; initizalize does not load this field, so it starts at 0 in each
     * new instance.
     */
    public void setWirelessNetworkStartTime(long wirelessNetworkStartTime) {
        prefsettings.writeLong("KWSN", wirelessNetworkStartTime);
        this.wirelessNetworkStartTime = wirelessNetworkStartTime;
    }

}
