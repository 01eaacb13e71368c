/*
 * Swing panel for an About box. init builds a fixed 420 by 620 layout holding a card panel, puts
 * an image icon with a translated caption on its label, runs the superclass init and sets the
 * title. initComponents must run first because init then uses lblAbout.
 */
package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.util.YCPIconWithText;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class YHMAbout extends YFCPanel {
    
    public YHMAbout() {
    }
    
    public void init(Object obj) {
        this.initComponents();
          // The icon combines the background image, looked up through the frame, with the caption
          // text taken from the resource strings.
          YCPIconWithText newIcon = new YCPIconWithText((ImageIcon)getFrame().getIcon("/com/pelmevel/ycp/ui/icons/new_about_box_back.gif"),getString("Yantra_System_Management"));        
         lblAbout.setIcon(newIcon);
        super.init(obj);
        this.setTitle(getString("About_System_Management"));
       
    }
    /** This method is called from within the init() method to
     * initialize the form.
     */
    private void initComponents() {
        pnlAbout = new JPanel();
        lblAbout = new JLabel();
        pnlFiller = new JPanel();
        
        setLayout(new GridBagLayout());
        
        setMinimumSize(new java.awt.Dimension(420, 620));
        setPreferredSize(new java.awt.Dimension(420, 620));
        pnlAbout.setLayout(new CardLayout());
        
        pnlAbout.setMinimumSize(new java.awt.Dimension(420, 620));
        pnlAbout.setPreferredSize(new java.awt.Dimension(420, 620));
        pnlFiller.setPreferredSize(new java.awt.Dimension(420, 620));
        lblAbout.setVerticalAlignment(SwingConstants.TOP);
        
        // CardLayout shows the first card added, so the label is visible and the filler panel
        // stays hidden unless the cards are switched.
        pnlAbout.add(lblAbout, "card2");
        pnlAbout.add(pnlFiller, "card3");
        GridBagConstraints gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(pnlAbout, gridBagConstraints);
        
    }
    
    public JLabel lblAbout;
    public JPanel pnlAbout;
    public JPanel pnlFiller;
    
}
