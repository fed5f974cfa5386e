/*
 * Holds the settings and outcome of one payment as mutable fields, and converts them to and from a
 * flat map of strings. The map constructor sends each known key to its setter, parsing numbers
 * where needed, and keeps any other key in payExtras. toMap writes every field back under a key
 * and then copies the extras. applyPayInfo copies the type and attribute from a BasePayHandler.
 * setPayCode can overwrite payMessage, so the order in which code and message are set decides
 * which message remains.
 */
package app.ui.dialog2;

import com.sdk.pay.agent.BasePayHandler;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

public class PayConfig {
    public int    version       = 1;
    public int    payType       = 0;
    /**
     * Starts at -1. The map constructor has no key for it, so a config built from a map keeps -1
     * until applyPayInfo runs.
     */
    public int    payAttribute  = -1;
    public String payUrl        = "";
    public int    payRetries    = 0;
    public String payChannel    = "";

    public String  payTitle    = "";
    /**
     * The switch in setPayCode ignores -4, so a fresh config keeps its empty message.
     */
    public int     payCode     = -4;
    public String  payDesc     = "";
    public String  payMessage  = "";
    public int     payState    = 0;
    public String  payOrderId  = "";

    public float payAmount   = 0.00f;
    public float payRate     = 1.00f;

    public String payTip      = "";
    public String payReturnUrl      = "";

    /**
     * Holds entries whose key matches none of the known keys; toMap adds them after the fixed
     * fields.
     */
    public HashMap<String, String> payExtras = new HashMap<>();


    public PayConfig() {
    }

    /**
     * Entries with a null key or a null value are skipped. Numeric fields go through
     * Integer.parseInt or Float.parseFloat, so a value such as "abc" throws NumberFormatException
     * and no config is returned. HashMap fixes no iteration order, so when _data holds both the
     * pay code key and the message key, the message kept is whichever setter runs last.
     */
    public PayConfig(HashMap<String, String> _data) {
        for (Map.Entry<String,String> entry : _data.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (null == key || null == value) {
                continue;
            }
            if (key.equals(StringDecryptor.decryptString(new byte[]{}, 41))) {
                setVersion(Integer.parseInt(value));
            } else if (key.equals(StringDecryptor.decryptString(new byte[]{}, 43))) {
                setPayType(Integer.parseInt(value));
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 122))) {
                setPayUrl(value);
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 28))) {
                setPayRetries(Integer.parseInt(value));
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 32))) {
                setPayChannel(value);
            } else if (key.equals(StringDecoder.decode(new byte[]{}, 145))) {
                setPayTitle(value);
            } else if (key.equals(StringDecryptor.decryptString(new byte[]{}, 165))) {
                setPayCode(Integer.parseInt(value));
            } else if (key.equals(StringDecryptor.decryptString(new byte[]{}, 100))) {
                setPayDesc(value);
            } else if (key.equals(StringDecryptor.decryptString(new byte[]{}, 193))) {
                setPayMessage(value);
            } else if (key.equals(StringDecryptor.decryptString(new byte[]{}, 186))) {
                setPayOrderId(value);
            } else if (key.equals(StringDecryptor.decryptString(new byte[]{}, 11))) {
                setPayState(Integer.parseInt(value));
            } else if (key.equals(StringDecryptor.decryptString(new byte[]{}, 39))) {
                setPayAmount(Float.parseFloat(value));
            } else if (key.equals(StringDecryptor.decryptString(new byte[]{}, 5))) {
                setPayRate(Float.parseFloat(value));
            } else if (key.equals(StringDecryptor.decryptString(new byte[]{}, 4))) {
                setPayTip(value);
            } else if (key.equals(StringDecryptor.decryptString(new byte[]{}, 75))) {
                setPayReturnUrl(value);
            } else {
                // Any key not matched above is kept unchanged as an extra.
                putExtra(key, value);
            }
        }
    }

    /**
     * Builds a fresh map on each call. Numbers are rendered with String.valueOf, so a payAmount of
     * 9.5f becomes "9.5" and the default payRate of 1.00f becomes "1.0". Title, description, order
     * id, tip and return URL are put as they are, so a null tip or return URL is stored as null.
     */
    public static HashMap<String, String> toMap(final PayConfig config) {
        HashMap<String, String> _map = new HashMap<String, String>() {{
            put(StringDecoder.decode(new byte[]{}, 63), String.valueOf(config.getVersion()));
            put(StringDecryptor.decryptString(new byte[]{}, 12), String.valueOf(config.getPayType()));
            put(StringDecoder.decode(new byte[]{}, 255), String.valueOf(config.getPayAttribute()));
            put(StringDecryptor.decryptString(new byte[]{}, 97), String.valueOf(config.getPayUrl()));
            put(StringDecoder.decode(new byte[]{}, 91), String.valueOf(config.getPayRetries()));
            put(StringDecryptor.decryptString(new byte[]{}, 133), String.valueOf(config.getPayChannel()));
            put(StringDecryptor.decryptString(new byte[]{}, 183), config.getPayTitle());
            put(StringDecoder.decode(new byte[]{}, 177), String.valueOf(config.getPayCode()));
            put(StringDecryptor.decryptString(new byte[]{}, 4), config.getPayDesc());
            put(StringDecoder.decode(new byte[]{}, 223), String.valueOf(config.getPayMessage()));
            put(StringDecryptor.decryptString(new byte[]{}, 143), config.getPayOrderId());
            put(StringDecoder.decode(new byte[]{}, 186), String.valueOf(config.getPayState()));
            put(StringDecoder.decode(new byte[]{}, 152), String.valueOf(config.getPayAmount()));
            put(StringDecryptor.decryptString(new byte[]{}, 198), String.valueOf(config.getPayRate()));
            put(StringDecryptor.decryptString(new byte[]{}, 214), config.getPayTip());
            put(StringDecryptor.decryptString(new byte[]{}, 226), config.getPayReturnUrl());
        }};
        // Extras are copied last, so an extra whose key equals a fixed key replaces that field's
        // value in the result. Extras with a null or empty key, or a null value, are left out.
        for (Map.Entry<String,String> entry : config.getPayExtras().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (null != key
                    && !key.equals("")
                    && null != value) {
                _map.put(key, value);
            }
        }
        return _map;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayAttribute() {
        return payAttribute;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public int getPayRetries() {
        return payRetries;
    }

    public void setPayRetries(int payRetries) {
        this.payRetries = payRetries;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayTitle() {
        return payTitle;
    }

    public void setPayTitle(String payTitle) {
        this.payTitle = payTitle;
    }

    public int getPayCode() {
        return payCode;
    }

    // codes -1, -2 and -3 also replace the pay message
    public void setPayCode(int payCode) {
        this.payCode = payCode;
        // Any other code, including 0 or the initial -4, leaves payMessage as it was.
        switch (payCode) {
            case -1:
                this.payMessage = StringDecryptor.decryptString(new byte[]{}, 254);
                break;
            case -2:
                this.payMessage = StringDecryptor.decryptString(new byte[]{}, 219);
                break;
            case -3:
                this.payMessage = StringDecryptor.decryptString(new byte[]{}, 89);
                break;
            default:
                break;
        }
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        // Null becomes the empty string here, and also in setPayMessage and setPayOrderId, so
        // these setters never store null.
        this.payDesc = null == payDesc ? "" : payDesc;
    }

    public String getPayMessage() {
        return payMessage;
    }

    public void setPayMessage(String payMessage) {
        this.payMessage = null == payMessage ? "" : payMessage;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = null == payOrderId ? "" : payOrderId;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int state) {
        this.payState = state;
    }

    public float getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public float getPayRate() {
        return payRate;
    }

    public void setPayRate(float payRate) {
        this.payRate = payRate;
    }

    public HashMap<String, String> getPayExtras() {
        return payExtras;
    }

    public void putExtra(String key, String value) {
        // There is no null check, so null keys or values are stored, but toMap leaves them out
        // later.
        this.payExtras.put(key, value);
    }

    /**
     * payAttribute has no setter, so this is the only method that changes it. Call it before toMap
     * so the handler's type and attribute reach the map.
     */
    public void applyPayInfo(BasePayHandler payHandler) {
        setPayType(payHandler.getPayType());
        this.payAttribute = payHandler.getPayAttribute();
    }

    public String getPayTip() {
        return payTip;
    }

    public void setPayTip(String tip) {
        // Unlike the description, message and order id setters, this one stores null as is, and so
        // does setPayReturnUrl.
        payTip = tip;
    }

    public String getPayReturnUrl() {
        return payReturnUrl;
    }

    public void setPayReturnUrl(String url) {
        this.payReturnUrl = url;
    }
}
