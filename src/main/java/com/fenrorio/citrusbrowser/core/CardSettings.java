/*
 * Parses a settings JSON into lookup tables and, for a given card, chooses which bank-page scripts
 * and password code apply. load stores the BIN-to-CID map, the per-CID card configs and the flash
 * card configs, sets the shared scheme keys and builds the password codes. It must run before
 * configureCard, which relies on those tables, on the scheme keys and on passwordConfig.
 * configureCard maps a BIN to a CID, wraps that CID's config in an IssuerConfig and picks its
 * debit or credit code table. It then takes the entry for the card's scheme, records the scheme's
 * password code and hands the matching flash config to the CardConfig singleton.
 */
package com.fenrorio.citrusbrowser.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to manage settings for identification of card, its issuer, system settings etc
 */
public class CardSettings {

    private static CardSettings instance = null;
    private IssuerConfig issuerConfig = null;
    private PasswordConfig passwordConfig = null;

    private JSONObject binCid = null;
    private JSONObject acsPages = null;
    private JSONObject cards = null;
    private JSONObject flashCardConfigs = null;

    private CardSettings() {

    }

    /**
     * Lazily creates the single instance under the class lock, checking for null again so that
     * concurrent first calls share one object.
     */
    public static CardSettings getInstance() {
        if (instance == null) {
            synchronized (CardSettings.class) {
                if (instance == null) {
                    instance = new CardSettings();
                }
            }
        }

        return instance;
    }

    /**
     * Obtain CID for given BIN
     */
    private String getCidForBin(String bin) {
        String cid = null;

        if (binCid != null)
            cid = binCid.optString(bin);

        return cid;
    }

    /**
     * Get configuration JsonObject for given CID
     */
    private JSONObject getCardsConfig(String cid) {
        JSONObject config = null;

        if (cards != null)
            config = cards.optJSONObject(cid);

        return config;
    }

    /**
     * A PasswordConfig is created even when Card-Pwd is absent, so configureCard can call its
     * setters after load. Its codes then stay null. If the object is present, each missing key
     * gives an empty string.
     */
    private void parsePasswordConfig(JSONObject jsonObject) {
        passwordConfig = new PasswordConfig();
        if (jsonObject != null) {
            passwordConfig.setDefaultCode(jsonObject.optString("Default"));
            passwordConfig.setAmexCode(jsonObject.optString("Amex"));
            passwordConfig.setVisaCode(jsonObject.optString("Visa"));
            passwordConfig.setCitiCode(jsonObject.optString("Citi"));
        }
    }


    /**
     * Inner class bound to the outer settings. The constructor parses the CID config at once, and
     * the cc and dc tables are read through the current SchemeKeys, so the scheme keys must be
     * loaded first.
     */
    public class IssuerConfig {

        private JSONObject configJson;

        private String cardType = null;
        private String cardScheme = null;
        private String country = null;
        private int otpLength = -1;

        private JSONObject creditCardConfig;
        private JSONObject debitCardConfig;
        private JSONObject netBankingConfig;

        private CardCodes creditCard = null;
        private CardCodes debitCard = null;
        private CardCodes netBanking = null;
        private JSONArray bankSmsNames;

        IssuerConfig(JSONObject jsonObject) {
            this.configJson = jsonObject;

            load(this.configJson);
        }

        /**
         * Reads, for each scheme, the value stored under that scheme's configured key. For
         * example, if SchemeKeys.visaKey is "V" and cc is {"V":"F1"}, the Visa code is "F1". A
         * null object yields null, and keys missing from the object give empty strings.
         */
        private CardCodes parseCreditCard(JSONObject jsonObject) {
            CardCodes cardCodes = null;

            if (jsonObject != null) {
                String master = jsonObject.optString(SchemeKeys.masterCardKey);
                String maestro = jsonObject.optString(SchemeKeys.maestroKey);
                String visa = jsonObject.optString(SchemeKeys.visaKey);
                String amex = jsonObject.optString(SchemeKeys.amexKey);
                String rupay = jsonObject.optString(SchemeKeys.rupayKey);
                String diners = jsonObject.optString(SchemeKeys.dinersKey);
                String discover = jsonObject.optString(SchemeKeys.discoverKey);

                cardCodes = new CardCodes(master, maestro, visa, amex, rupay, diners, discover);
            }

            return cardCodes;
        }

        /**
         * Does the same lookup as the credit table, applied to the dc object.
         */
        private CardCodes parseDebitCard(JSONObject jsonObject) {
            CardCodes cardCodes = null;

            if (jsonObject != null) {
                String master = jsonObject.optString(SchemeKeys.masterCardKey);
                String maestro = jsonObject.optString(SchemeKeys.maestroKey);
                String visa = jsonObject.optString(SchemeKeys.visaKey);
                String amex = jsonObject.optString(SchemeKeys.amexKey);
                String rupay = jsonObject.optString(SchemeKeys.rupayKey);
                String diners = jsonObject.optString(SchemeKeys.dinersKey);
                String discover = jsonObject.optString(SchemeKeys.discoverKey);

                cardCodes = new CardCodes(master, maestro, visa, amex, rupay, diners, discover);
            }

            return cardCodes;
        }

        private CardCodes parseNetBanking(JSONObject jsonObject) {
            return null;
        }

        public CardCodes getCreditCard() {
            return creditCard;
        }

        /**
         * optInt gives 0 for a missing otplength, so otpLength keeps its starting value of -1 only
         * when load receives null. Calling load again replaces every field from the new object.
         */
        public void load(JSONObject jsonObject) {

            if (jsonObject != null) {
                otpLength = jsonObject.optInt("otplength");
                bankSmsNames = jsonObject.optJSONArray("BankSMSName");
                cardType = jsonObject.optString("cardtype");
                cardScheme = jsonObject.optString("cardscheme");
                country = jsonObject.optString("country");

                creditCardConfig = jsonObject.optJSONObject("cc");
                debitCardConfig = jsonObject.optJSONObject("dc");
                netBankingConfig = jsonObject.optJSONObject("nb");

                creditCard = parseCreditCard(creditCardConfig);
                debitCard = parseDebitCard(debitCardConfig);
                netBanking = parseNetBanking(netBankingConfig);

            }
        }

        public CardCodes getDebitCard() {
            return debitCard;
        }


        public JSONArray getBankSmsNames() {
            return bankSmsNames;
        }

        public int getOtpLength() {
            return otpLength;
        }
    }

    /**
     * Sets the static SchemeKeys, which are shared by all instances and survive reset. A null
     * object leaves them as they were.
     */
    private void parseSchemeKeys(JSONObject jsonObject) {

        if (jsonObject != null) {
            SchemeKeys.masterCardKey = jsonObject.optString("master");
            SchemeKeys.masterCardKey = jsonObject.optString("mastercard");
            SchemeKeys.maestroKey = jsonObject.optString("maestro");
            SchemeKeys.visaKey = jsonObject.optString("visa");
            SchemeKeys.amexKey = jsonObject.optString("amex");
            SchemeKeys.rupayKey = jsonObject.optString("rupay");
            SchemeKeys.dinersKey = jsonObject.optString("diners");
            SchemeKeys.discoverKey = jsonObject.optString("discover");
        }


    }

    /**
     * Nothing happens when the BIN maps to no card config. The card type is matched as a
     * case-sensitive substring, with Debit tested before Credit. So "Debit Card" uses the dc
     * table, while a value such as "CC" matches neither and stops processing.
     */
    public void configureCard(String bin, String cardType, CardScheme cardScheme) {
        String cid = this.getCidForBin(bin);
        JSONObject cardsConfig = this.getCardsConfig(cid);
        if (cardsConfig != null) {
            issuerConfig = new IssuerConfig(cardsConfig);
            CardCodes cardCodes = null;
            String cardCode = "";

            if (cardType.contains("Debit")) {
                cardCodes = issuerConfig.getDebitCard();
            } else if (cardType.contains("Credit")) {
                cardCodes = issuerConfig.getCreditCard();
            }

            // For Visa and Amex, the scheme's own password code is recorded as otherCode, and
            // every other listed scheme uses the default code. A scheme with no case here leaves
            // cardCode empty and otherCode as it was.
            if (cardCodes != null) {
                switch (cardScheme) {
                    case MASTER_CARD:
                        cardCode = cardCodes.getMaster();
                        passwordConfig.setOtherCode(passwordConfig.getDefaultCode());

                        break;
                    case MAESTRO:
                        cardCode = cardCodes.getMaestro();
                        passwordConfig.setOtherCode(passwordConfig.getDefaultCode());

                        break;
                    case VISA:
                        cardCode = cardCodes.getVisa();
                        passwordConfig.setOtherCode(passwordConfig.getVisaCode());

                        break;
                    case AMEX:
                        cardCode = cardCodes.getAmex();
                        passwordConfig.setOtherCode(passwordConfig.getAmexCode());
                        break;
                    case RUPAY:
                        cardCode = cardCodes.getRupay();
                        passwordConfig.setOtherCode(passwordConfig.getDefaultCode());

                        break;
                    case DINERS:
                        cardCode = cardCodes.getDiners();
                        passwordConfig.setOtherCode(passwordConfig.getDefaultCode());

                        break;
                    case DISCOVER:
                        cardCode = cardCodes.getDiscover();
                        passwordConfig.setOtherCode(passwordConfig.getDefaultCode());

                        break;
                    default:
                        break;
                }

                // Citi Bank cards use their own password code
                if (cid.equalsIgnoreCase("CID003")) {
                    // This runs after the switch, so it replaces whatever code the scheme chose.
                    passwordConfig.setOtherCode(passwordConfig.getCitiCode());
                }

                // The scheme's code from the card table names an entry in flash-card-configs. When
                // that entry is found it overwrites the scripts and flags of the CardConfig
                // singleton; when it is absent, CardConfig keeps what it held.
                JSONObject cardConfig = flashCardConfigs.optJSONObject(cardCode);
                if (cardConfig != null) {
                    CardConfig.getInstance().loadJsConfig(cardConfig);
                }
            }

        }
    }

    /**
     * Each call replaces all the tables and sets to null any section the new JSON lacks. The
     * scheme keys change only when SEARCH-KEYWORDS-CARD is present, while passwordConfig is always
     * rebuilt.
     */
    public void load(JSONObject jsonObject) {
        binCid = jsonObject.optJSONObject("BIN-CID");

        JSONObject searchKeywordsJson = jsonObject.optJSONObject("SEARCH-KEYWORDS-CARD");
        acsPages = jsonObject.optJSONObject("acs-pages");
        cards = jsonObject.optJSONObject("cards");
        flashCardConfigs = jsonObject.optJSONObject("flash-card-configs");
        JSONObject passwordJson = jsonObject.optJSONObject("Card-Pwd");

        parseSchemeKeys(searchKeywordsJson);
        parsePasswordConfig(passwordJson);
    }

    /**
     * Clears the tables and the instance reference, so the next getInstance starts afresh. The
     * static SchemeKeys are left untouched.
     */
    public void reset() {
        issuerConfig = null;
        passwordConfig = null;
        instance = null;
        binCid = null;
        acsPages = null;
        cards = null;
        flashCardConfigs = null;
    }

    /**
     * @return PasswordConfig
     */
    public PasswordConfig getPasswordConfig() {
        return passwordConfig;
    }

    /**
     * @return IssuerConfig
     */
    public IssuerConfig getIssuerConfig() {
        return issuerConfig;
    }

    /**
     * otherCode holds the code that configureCard chose for the current card: the default, Visa,
     * Amex or Citi code loaded from Card-Pwd.
     */
    public class PasswordConfig {
        String otherCode;
        String defaultCode;
        String amexCode;
        String citiCode;
        String visaCode;


        public String getOtherCode() {
            return otherCode;
        }

        public void setOtherCode(String otherCode) {
            this.otherCode = otherCode;
        }

        /**
         * @return String
         */
        public String getDefaultCode() {
            return defaultCode;
        }

        public void setDefaultCode(String defaultCode) {
            this.defaultCode = defaultCode;
        }

        public String getAmexCode() {
            return amexCode;
        }

        public void setCitiCode(String citiCode) {
            this.citiCode = citiCode;
        }

        public String getVisaCode() {
            return visaCode;
        }

        public void setAmexCode(String amexCode) {
            this.amexCode = amexCode;
        }

        public String getCitiCode() {
            return citiCode;
        }

        public void setVisaCode(String visaCode) {
            this.visaCode = visaCode;
        }
    }

    /**
     * Static, so one set of keys serves every IssuerConfig and persists across reset. Each field
     * holds the JSON key under which a scheme's code is stored in the cc and dc objects, and
     * starts empty until parseSchemeKeys runs.
     */
    static class SchemeKeys {
        static String masterCardKey = "";
        static String maestroKey = "";
        static String visaKey = "";
        static String rupayKey = "";
        static String amexKey = "";
        static String dinersKey = "";
        static String discoverKey = "";
    }

    /**
     * Holds the per-scheme codes for one card type of one issuer; configureCard uses each code to
     * look up an entry in flash-card-configs.
     */
    private class CardCodes {
        private String master = "";
        private String maestro = "";
        private String visa = "";
        private String amex = "";
        private String rupay = "";
        private String diners = "";
        private String discover = "";

        CardCodes(String master, String maestro, String visa, String amex, String rupay, String diners, String discover) {

            this.master = master;
            this.maestro = maestro;
            this.visa = visa;
            this.amex = amex;
            this.rupay = rupay;
            this.diners = diners;
            this.discover = discover;
        }

        public String getMaster() {
            return master;
        }

        public String getMaestro() {
            return maestro;
        }

        public String getVisa() {
            return visa;
        }

        public String getAmex() {
            return amex;
        }

        public String getRupay() {
            return rupay;
        }

        public String getDiners() {
            return diners;
        }

        public String getDiscover() {
            return discover;
        }
    }
}
