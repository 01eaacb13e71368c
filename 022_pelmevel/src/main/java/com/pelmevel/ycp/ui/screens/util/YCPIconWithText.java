package com.pelmevel.ycp.ui.screens.util;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.common.VersionManager;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.laf.YFCLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Custom Icon that paints the about text and version descriptions over an image.
 */

public class YCPIconWithText extends ImageIcon {
    /**
     * A localized-string key resolved at paint time; the one-argument and no-argument constructors
     * keep this default.
     */
    private String appName = "About_Configurator_Title";

    public YCPIconWithText() {
    }

    public YCPIconWithText(ImageIcon x, String application) {
        // Scaled to 420x512 to match the bounds that paintIcon sets; the one-argument constructor
        // keeps the image's own size.
        super(x.getImage().getScaledInstance(420,512,Image.SCALE_SMOOTH));
        appName = application;
    }
    
    public YCPIconWithText(ImageIcon x) {
        super(x.getImage());
    }


    public void paintIcon(Component c, Graphics g, int x, int y) {
        c.setBounds(x, y, 420,512);
        super.paintIcon(c, g, x,y);
        // The cast throws ClassCastException when the installed look and feel is not a
        // YFCLookAndFeel.
        YFCLookAndFeel laf = (YFCLookAndFeel)UIManager.getLookAndFeel();
        g.setColor(UIManager.getLookAndFeelDefaults().getColor("About.foreground"));
        Font thisFont = new Font(g.getFont().getName(), Font.BOLD, 16);
        g.setFont(thisFont);
        int xAppNameLocation = 200;
        YCPUISystem.getFrame();
        String sAbout = YFCFrame.getString(appName);
        // Rough centering at 5 pixels per character: a 20-character title starts at 200 - 100 =
        // 100 pixels from x, at y + 170.
        xAppNameLocation = xAppNameLocation - (sAbout.length() * 5);
        g.drawString(sAbout, x + xAppNameLocation, y + 170);
        thisFont = new Font(g.getFont().getName(), Font.BOLD, 11);
        g.setFont(thisFont);
        String sVersions = VersionManager.getVersionDescriptions();
        // Each '$'-separated token becomes one line, starting at y + 200 and 20 pixels lower each
        // time. It is shifted left 3 pixels per character from x + 190, and clamped to 1 when
        // negative. With x = 0, a 70-character token gives 190 - 210 = -20, so it is drawn at 1.
        StringTokenizer st = new StringTokenizer(sVersions.toString(),"$");
        int versionX = (x+ 190), versionY = (y+ 200);
        int newVersionX = 0;
        while (st.hasMoreTokens()) {
            String sNextVersion = st.nextToken();
            newVersionX = versionX - (sNextVersion.length() * 3);
            if (newVersionX < 0) {
                newVersionX = 1;
            }
            g.drawString(sNextVersion, newVersionX, versionY);
            versionY += 20;
        }
        g.setColor(Color.black);
        thisFont = new Font(g.getFont().getName(), Font.PLAIN, 11);
        g.setFont(thisFont);
        YCPUISystem.getFrame();
        YCPUISystem.getFrame();
        
        StringBuilder builder = new StringBuilder();
        sAbout = builder.append( YFCFrame.getString("Copyright_Title") ).append( " " ).append( YFCFrame.getString("All_rights_reserved") ).toString();
        g.drawString(sAbout, x + 15, y + 423);
    }

}
