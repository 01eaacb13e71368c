package com.pelmevel.yfc.util;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashMap;

public class YFCI18NDBUtils extends YFCObject {
    private static HashMap i18nDBGlobalMap = new HashMap();
    private static String baseLocaleStr = null;

    public static void loadLocalizedStrings(final HashMap globalMap) {
        if (globalMap != null) {
            // A null map leaves the current one in place; a non-null map is used as given, not
            // copied.
            i18nDBGlobalMap = globalMap;
        }
    }

    public static void setBaseLocaleStr(final String aLocaleStr) {
        baseLocaleStr = aLocaleStr;
    }

    /**
     * Lookup order: lang_ctry_var, lang_ctry, lang for the given locale, then the same for the JVM
     * default ULocale, then the input itself. A null input gives an empty string.
     */
    public static String getString(final String inputString, final YFCLocale locale) {
        String localizedString = null;
        String localeName = null;
        if (inputString == null) {
            return ""; //$NON-NLS-1$
        }
        if (isVoid(inputString)) {
            return inputString;
        }
        if (locale != null) {
            localeName = getLocaleName(locale.getLanguage(), locale.getCountry(), locale.getVariant());

            // check for input locale equals base locale, if so return input
            // string itself
            if (localeName != null && localeName.equals(baseLocaleStr)) {
                return inputString;
            }

            // check if user's locale is present in map with lang_ctry_var
            localizedString = getLocalizedString(localeName, inputString);

            // if not present, then check in map with lang_ctry
            if (localizedString == null) {
                localeName = getLocaleName(locale.getLanguage(), locale.getCountry(), ""); //$NON-NLS-1$
                localizedString = getLocalizedString(localeName, inputString);

                // if not present, then check in map with lang
                if (localizedString == null) {
                    localeName = getLocaleName(locale.getLanguage(), "", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    localizedString = getLocalizedString(localeName, inputString);
                }
            }
        }

        // If we find the string in user's specified locale, we return it.
        // otherwise we try in system default locale
        if (localizedString != null) {
            return localizedString;
        } else {
            final ULocale defLocale = ULocale.getDefault();
            localeName = getLocaleName(defLocale.getLanguage(), defLocale.getCountry(), defLocale.getVariant());
            localizedString = getLocalizedString(localeName, inputString);

            // if not present, then check in map with lang_ctry
            if (localizedString == null) {
                localeName = getLocaleName(defLocale.getLanguage(), defLocale.getCountry(), ""); //$NON-NLS-1$
                localizedString = getLocalizedString(localeName, inputString);

                // if not present, then check in map with lang
                if (localizedString == null) {
                    localeName = getLocaleName(defLocale.getLanguage(), "", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    localizedString = getLocalizedString(localeName, inputString);
                }
            }
        }

        if (localizedString != null) {
            return localizedString;
        } else {
            // If localized string is not found, return the passed in String
            return inputString;
        }
    }

    public static String getString(final String inputString, final String locale) {
        if (YFCCommon.isVoid(inputString)) {
            return ""; //$NON-NLS-1$
        }
        if (YFCCommon.isVoid(locale)) {
            return inputString;
        }
        // Example: "en_US_POSIX" gives Language en, Country US, Variant POSIX; parts past the
        // third are ignored.
        final String[] aLocale = locale.split("_"); //$NON-NLS-1$
        final int len = aLocale.length;
        final YFCElement eleLocale = YFCDocument.getDocumentFor("<Locale/>").getDocumentElement(); //$NON-NLS-1$
        eleLocale.setAttribute("LocaleCode", locale); //$NON-NLS-1$
        if (len == 1) {
            eleLocale.setAttribute("Language", aLocale[0]); //$NON-NLS-1$
        } else if (len == 2) {
            eleLocale.setAttribute("Language", aLocale[0]); //$NON-NLS-1$
            eleLocale.setAttribute("Country", aLocale[1]); //$NON-NLS-1$
        } else {
            eleLocale.setAttribute("Language", aLocale[0]); //$NON-NLS-1$
            eleLocale.setAttribute("Country", aLocale[1]); //$NON-NLS-1$
            eleLocale.setAttribute("Variant", aLocale[2]); //$NON-NLS-1$
        }
        final YFCLocale yfcLocale = new YFCLocale(eleLocale);
        return getString(inputString, yfcLocale);
    }

    /**
     * A part is added only when all earlier parts are set, so a void country drops the variant; a
     * void language gives "".
     */
    private static String getLocaleName(final String language, final String country, final String variant) {
        String localName = ""; //$NON-NLS-1$
        if (!isVoid(language)) {
            localName = language;
            if (!isVoid(country)) {
                localName += ("_" + country); //$NON-NLS-1$
                if (!isVoid(variant)) {
                    localName += ("_" + variant); //$NON-NLS-1$
                }
            }
        }
        return localName;
    }

    private static String getLocalizedString(final String localeName, final String inputString) {
        final HashMap retVal = (HashMap) i18nDBGlobalMap.get(localeName);
        if (retVal != null) {
            return (String) retVal.get(inputString);
        }
        return null;
    }

    /**
     * Unlike getString, this does not fall back to the default locale; it returns null when no map
     * matches.
     */
    public static HashMap getLocalizedMap(final YFCLocale locale) {
        if (locale == null) {
            return null;
        }
        HashMap retVal = null;
        String localeName = getLocaleName(locale.getLanguage(), locale.getCountry(), locale.getVariant());
        retVal = (HashMap) i18nDBGlobalMap.get(localeName);

        // if not present, then check in map with lang_ctry
        if (retVal == null) {
            localeName = getLocaleName(locale.getLanguage(), locale.getCountry(), ""); //$NON-NLS-1$
            retVal = (HashMap) i18nDBGlobalMap.get(localeName);

            // if not present, then check in map with lang
            if (retVal == null) {
                localeName = getLocaleName(locale.getLanguage(), "", ""); //$NON-NLS-1$ //$NON-NLS-2$
                retVal = (HashMap) i18nDBGlobalMap.get(localeName);
            }
        }
        return retVal;
    }

}
