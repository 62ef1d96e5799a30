/*
 * Holds, as a single shared object, the details of the card in use and the JavaScript snippets and
 * button flags that drive its bank's OTP and password pages. loadCardDetails fills the issuer,
 * card type and scheme from a card JSON and maps the issuer name to an internal key, enum and CID.
 * loadJsConfig, called from CardSettings.configureCard, fills the scripts and flags.
 * buildOtpScript and buildPasswordScript then put user input into the loaded set-scripts after
 * escaping it for a JavaScript string literal. reset drops the singleton, so the next getInstance
 * starts empty.
 */
package com.fenrorio.citrusbrowser.core;

import android.text.TextUtils;

import com.fenrorio.graphics.AssetsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardConfig {

    private static CardConfig instance = null;
    private String otpTxnJs = "";
    private String passwordTxnJs = "";
    private String enterPasswordJs = "";
    private String setPasswordJs = "";
    private String sendOtpJs = "";
    private String setOtpJs = "";
    private String resendOtpJs = "";
    private boolean showPassword;

    private String issuerLabel = null;
    private String cardLabel = null;
    private String issuingBank = null;
    private String bankKey = null;
    private String cardType = null;

    private JSONArray cardList = null;
    private CardScheme cardScheme = null;
    private BankName bank = null;
    private boolean bypassSendOtpButton = false;
    private boolean bypassEnterPasswordButton = false;
    private boolean hideResendButton = false;
    String bankCid = null;
    String cardImage = null;

    private CardConfig() {

    }

    /**
     * Creates the instance lazily. The second null check inside the class lock stops two threads
     * that both saw null from each making an object.
     */
    public static CardConfig getInstance() {
        if (instance == null) {
            synchronized (CardConfig.class) {
                if (instance == null) {
                    instance = new CardConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Compares the name case-insensitively against several spellings per issuer and sets bankKey,
     * bank and bankCid together. A name that matches none of them leaves the three fields as they
     * were, which may hold values from an earlier card.
     */
    private void mapIssuingBank(String bankName) {
        if (bankName.equalsIgnoreCase("SBI BANK") || bankName.equalsIgnoreCase("SBI(Maestro)") || bankName.equalsIgnoreCase("SBI CARDS & PAYMENTS") || bankName.equalsIgnoreCase("State Bank of India")) {
            bankKey = "sbi";
            bank = BankName.SBI_BANK;
            bankCid = "CID005";
        } else if (bankName.equalsIgnoreCase("ICICI BANK") || bankName.equalsIgnoreCase("ICICI BANK LTD")) {
            bankKey = "icici";
            bank = BankName.ICICI_BANK;
            bankCid = "CID001";
        } else if (bankName.equalsIgnoreCase("HDFC BANK") || bankName.equalsIgnoreCase("HDFC BANK LIMITED") || bankName.equalsIgnoreCase("HDFC BANK LIMITED(Maestro)")) {
            bankKey = "hdfc";
            bank = BankName.HDFC_BANK;
            bankCid = "CID010";
        } else if (bankName.equalsIgnoreCase("AXIS BANK") || bankName.equalsIgnoreCase("Axis Bank Limited")) {
            bankKey = "axis";
            bank = BankName.AXIS;
            bankCid = "CID002";
        } else if (bankName.equalsIgnoreCase("KOTAK MAHINDRA BANK") || bankName.equalsIgnoreCase("Kotak Mahindra Bank Ltd")) {
            bankKey = "kotak";
            bank = BankName.KOTAK_MAHINDRA_BANK;
            bankCid = "CID033";
        } else if (bankName.equalsIgnoreCase("CITI BANK") || bankName.equalsIgnoreCase("CITI BANK LTD") || bankName.equalsIgnoreCase("CITI BANK LTD(Maestro)")) {
            bankKey = "citi";
            bank = BankName.CITI_BANK;
            bankCid = "CID003";
        }
    }

    /**
     * Stores the result in the cardImage field as well as returning it. cardScheme must not be
     * null, because its code is read directly.
     */
    public String getCardImage(CardScheme cardScheme) {
        cardImage = AssetsHelper.getCard(cardScheme.getCode());
        return cardImage;
    }

    // The set-OTP script carries "123456" as a placeholder for the OTP
    public String buildOtpScript(String otp) {
        // String.replace substitutes every occurrence of the placeholder. For example, an OTP of
        // 12'3 is inserted as 12\'3, so a single-quoted literal in the script stays intact.
        return setOtpJs.replace("123456", escapeJsString(otp));
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                // Escaping angle brackets keeps a value such as </script> from closing an
                // enclosing script block when the snippet sits inside HTML.
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                // These two characters end a line inside string literals in older JavaScript
                // engines, so they are escaped even though they are not below 0x20.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * optString returns an empty string for a missing key. An absent issuingbank therefore skips
     * the issuer mapping and leaves the previous bank fields in place, while issuingBank and
     * cardType become empty.
     */
    public void loadCardDetails(JSONObject cardJson) {


        issuingBank = cardJson.optString("issuingbank");
        cardType = cardJson.optString("cardtype");
        cardScheme = CardScheme.fromCode(cardJson.optString("cardscheme"));

        if (!TextUtils.isEmpty(issuingBank)) {
            mapIssuingBank(issuingBank);
        }

    }

    // The set-password script carries "password" as a placeholder for the password
    public String buildPasswordScript(String password) {
        // Every occurrence of the literal word is replaced, so the script must use that word only
        // where the password belongs.
        return setPasswordJs.replace("password", escapeJsString(password));
    }


    /**
     * Clears instance so the next getInstance builds a new object. cardScheme and bank are also
     * nulled on this object for callers still holding it, but its scripts and flags keep their
     * values.
     */
    public void reset() {
        instance = null;
        cardScheme = null;
        bank = null;
    }

    /**
     * A missing Config or js object leaves its group of fields unchanged. A present one overwrites
     * every field in its group, and absent keys give false or an empty string. For example,
     * {"Config":{"hideResendBtn":true}} sets hideResendButton to true, clears the other three
     * flags and leaves all the scripts as they were.
     */
    public void loadJsConfig(JSONObject jsJson) {
        if (jsJson != null) {
            try {
                JSONObject configJson = jsJson.optJSONObject("Config");

                if (configJson != null) {
                    bypassSendOtpButton = configJson.optBoolean("BypassSendOTPBtn");
                    bypassEnterPasswordButton = configJson.optBoolean("BypassEnterPasswordBtn");
                    hideResendButton = configJson.optBoolean("hideResendBtn");
                    showPassword = configJson.optBoolean("showEnterPassword");
                }

                JSONObject jsConfigJson = jsJson.optJSONObject("js");
                if (jsConfigJson != null) {
                    otpTxnJs = jsConfigJson.optString("OTPTxnJS");
                    passwordTxnJs = jsConfigJson.optString("PasswordTxnJS");
                    enterPasswordJs = jsConfigJson.optString("EnterPasswordJS");
                    setPasswordJs = jsConfigJson.optString("SetPasswordJS");
                    sendOtpJs = jsConfigJson.optString("SendOTPJS");
                    setOtpJs = jsConfigJson.optString("SetOTPJS");
                    resendOtpJs = jsConfigJson.optString("ResendOTPJS");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isHideResendButton() {
        return hideResendButton;
    }

    public boolean isBypassEnterPasswordButton() {
        return bypassEnterPasswordButton;
    }

    public boolean isBypassSendOtpButton() {
        return bypassSendOtpButton;
    }

    /**
     * @return String
     */
    public String getIssuingBank() {
        return issuingBank;
    }

    /**
     * @return String
     */
    public String getResendOtpJs() {
        return resendOtpJs;
    }

    /**
     * @return String
     */
    public String getSendOtpJs() {
        return sendOtpJs;
    }

    /**
     * @return String
     */
    public String getEnterPasswordJs() {
        return enterPasswordJs;
    }

    /**
     * @return boolean
     */
    public boolean isShowPassword() {
        return showPassword;
    }

    /**
     * @return String
     */
    public String getPasswordTxnJs() {
        return passwordTxnJs;
    }

    /**
     * @return String
     */
    public String getOtpTxnJs() {
        return otpTxnJs;
    }

    /**
     * @return String
     */
    public String getCardType() {
        return cardType;
    }

    /**
     * @return CardScheme
     */
    public CardScheme getCardScheme() {
        return cardScheme;
    }

    /**
     * @return String
     */
    public String getBankCid() {
        return bankCid;
    }


}
