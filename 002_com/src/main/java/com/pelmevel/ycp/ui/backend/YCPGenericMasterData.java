package com.pelmevel.ycp.ui.backend;

import com.pelmevel.util.YFSServlet;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;

/**
 * The configurator's master data servlet (posted to as ...ycp.ui.backend.YCPGenericMasterData):
 * the theme of the signed-in user, the model document of the screens built on it and the
 * definitions of the generic screens.
 */
public class YCPGenericMasterData extends YFSServlet {

    public static final String DEFAULT_THEME = "sapphire";

    /**
     * getThemeXML: the theme (a &lt;Theme&gt; XML of the console's themes, yfcui/&lt;theme&gt;.xml)
     * of the user, else sapphire.
     */
    public YFCDocument getThemeXML(YFCDocument inDoc) {
        String theme = UIApplication.getInstance(YFCContextParams.getInstance(getRequest()).getConsoleApplicationId())
                .getTheme(getSession());
        if (YFCCommon.isVoid(theme)) {
            // An empty theme for the session falls back to sapphire.
            theme = DEFAULT_THEME;
        }
        // The theme name is put into the resource path as it is; a theme with no file there fails
        // with YCP_NO_THEME, which carries the theme.
        InputStream in = getClass().getResourceAsStream("/com/pelmevel/yfc/ui/exui/web/yfcui/" + theme + ".xml");
        if (in == null) {
            YFCException ex = new YFCException("YCP_NO_THEME");
            ex.setAttribute("Theme", theme);
            throw ex;
        }
        try {
            return YFCDocument.parse(in);
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    /**
     * getGenericScreenXML: the generic list and detail screens (&lt;Screens&gt;, per entity the
     * screens by form id), YCPGenericScreens.xml beside this class.
     */
    public YFCDocument getGenericScreenXML(YFCDocument inDoc) {
        try {
            // A relative name, so the file is looked up in this class's package.
            return YFCDocument.parse(YCPGenericMasterData.class.getResourceAsStream("YCPGenericScreens.xml"));
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    /** The document a screen's model starts from: by default its input. */
    public YFCDocument getModelDocument(YFCDocument inDoc) {
        // The input itself is returned; a subclass may override this to build a different model.
        return inDoc;
    }
}
