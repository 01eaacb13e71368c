/*
 * Builds a Swing form for editing one locale: code, description, country, variant, language,
 * currency, three units of measure, a time zone and nine date and time format choices. init builds
 * every component first and then passes inputObject to the inherited init. Each input is named
 * with an xml:/Locale path and tagged with YFCXMLBinding client properties. These give its data
 * type, its paired JLabel and a mandatory flag, and for lookups and the combo box also a list path
 * plus code and description attributes. Components sit in nested GridBagLayout panels, with an
 * empty filler panel below that takes leftover height.
 */
package com.pelmevel.ycp.pm.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * All fields are public and have no initializers, so each one stays null until init has run
 * initComponents. Code that reaches into them before init gets null. This class adds no listeners
 * or data handling of its own; what it shows or edits depends on the names and client properties
 * set on its components.
 */
public class YCPLocaleDetails extends YFCPanel
{
	/**
	 * cmbTimeZone is the only JComboBox input. The other choice inputs are the fifteen
	 * YCPLookupField fields below, and the free-text inputs are the three JTextFields.
	 */
	public JComboBox cmbTimeZone;

	/**
	 * Each label is tied to one input through that input's YFCXMLBinding.associatedLabel property,
	 * which holds the JLabel object itself rather than its text. Label text is set from getString
	 * with a key.
	 */
	public JLabel lblClientDateTimeFormat;
	public JLabel lblClientTimeFormat;
	public JLabel lblCountry;
	public JLabel lblCurrency;
	public JLabel lblDateFormat;
	public JLabel lblDateHourMinuteFormat;
	public JLabel lblDateTimeFormat;
	public JLabel lblDayDisplayDateFormat;
	public JLabel lblDimensionUOM;
	public JLabel lblHourMinuteTimeFormat;
	public JLabel lblLanguage;
	public JLabel lblLocaleCode;
	public JLabel lblLocaleDesc;
	public JLabel lblMonthDisplayDateFormat;
	public JLabel lblTimeFormat;
	public JLabel lblTimeZone;
	public JLabel lblVolumeUOM;
	public JLabel lblWeightUOM;
	/**
	 * By create form id the lookups split into three groups: CommonCode lists (country, language
	 * and all nine formats) use YCPPM048, currency uses YCPPM058, and the three UOM lookups use
	 * YCPPM086.
	 */
	public YCPLookupField lkpClientDateTimeFormat;
	public YCPLookupField lkpClientTimeFormat;
	public YCPLookupField lkpCountry;
	public YCPLookupField lkpCurrency;
	public YCPLookupField lkpDateFormat;
	public YCPLookupField lkpDateHourMinuteFormat;
	public YCPLookupField lkpDateTimeFormat;
	public YCPLookupField lkpDayDisplayDateFormat;
	public YCPLookupField lkpDimensionUOM;
	public YCPLookupField lkpHourMinuteTimeFormat;
	public YCPLookupField lkpLanguage;
	public YCPLookupField lkpMonthDisplayDateFormat;
	public YCPLookupField lkpTimeFormat;
	public YCPLookupField lkpVolumeUOM;
	public YCPLookupField lkpWeightUOM;
	/**
	 * Nesting order is this panel > pnlMain > pnlLocaleDetails > pnlDateAndTimeFormats, with
	 * pnlFiller as a second child of this panel below pnlMain.
	 */
	public JPanel pnlDateAndTimeFormats;
	/**
	 * pnlFiller never gets children. Its only role is the vertical weight it receives when added
	 * below pnlMain.
	 */
	public JPanel pnlFiller;
	public JPanel pnlLocaleDetails;
	public JPanel pnlMain;
	public JTextField txtLocaleCode;
	public JTextField txtLocaleDesc;
	/**
	 * The variant label and text field sit in row 1, columns 0 and 1 of pnlLocaleDetails, under
	 * the locale code pair.
	 */
	public javax.swing.JLabel lblVariant;
	public javax.swing.JTextField txtVariant;

	/**
	 * Components are built before super.init receives inputObject, so anything the inherited init
	 * does finds built, named components instead of null fields. initComponents adds to this panel
	 * without removing existing children, so each extra call to init adds another complete set of
	 * panels.
	 */
	@Override
	public void init(Object inputObject) 
	{
		initComponents();
		super.init(inputObject);
	}

	/**
	 * Builds the tree top-down. First pnlMain, then pnlLocaleDetails with four rows of label/input
	 * pairs, then the formats sub-panel added as row 4. After that, pnlLocaleDetails goes into
	 * pnlMain, pnlMain into this panel, and last the filler. GridBagLayout copies the constraints
	 * object when a component is added, so reassigning the local gridBagConstraints afterwards
	 * does not move components already placed.
	 */
	private void initComponents()
	{
		setLayout( new GridBagLayout() );
		// Preferred and minimum size are both 800 by 310 pixels, so a container that honours
		// minimum size will not squeeze the form below that.
		setPreferredSize(new Dimension(800, 310));
		setMinimumSize(new Dimension(800, 310));
		pnlMain = new JPanel();
		pnlMain.setLayout( new GridBagLayout() );
		{
			pnlLocaleDetails = new JPanel();
			pnlLocaleDetails.setLayout( new GridBagLayout() );
			pnlLocaleDetails.setBorder(new EtchedBorder());
			{
				lblLocaleCode = new JLabel();
				lblLocaleCode.setText( getString( "Locale_Code" ));
				// Row 0 of pnlLocaleDetails holds code (columns 0 and 1), description (2 and 3)
				// and country (4 and 5). Rows 1 and 2 repeat the same three-pair pattern. Labels
				// fill BOTH with no weight, so their columns keep their preferred width.
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				// Only column 0 labels get a left inset of 5; labels in columns 2 and 4 get 0. The
				// form therefore has a left margin once per row, and between pairs only the
				// 5-pixel right inset of the previous cell separates them.
				gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
				pnlLocaleDetails.add( lblLocaleCode,gridBagConstraints);
				
				txtLocaleCode = new JTextField();
				// The component name is an xml:/ path of element Locale, with the attribute after
				// the @. Here that attribute is Localecode, with a lowercase c.
				txtLocaleCode.setName("xml:/Locale@Localecode");
				// Three properties on a plain text field: a data type token (Locale here, Text-100
				// for the description), the associated JLabel, and the mandatory flag as the
				// string "true" rather than a Boolean.
				txtLocaleCode.putClientProperty("YFCXMLBinding.dataType", "Locale");
				txtLocaleCode.putClientProperty("YFCXMLBinding.associatedLabel", lblLocaleCode);
				txtLocaleCode.putClientProperty("YFCXMLBinding.isMandatory", "true");
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				// Input columns 1, 3 and 5 each carry weightx 1 while label columns carry 0, so
				// spare width is split evenly among the three input columns. For example, 90 spare
				// pixels add 30 to each input and none to the labels.
				gridBagConstraints.weightx = 1;
				gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
				pnlLocaleDetails.add( txtLocaleCode,gridBagConstraints);
			}
			{
				lblLocaleDesc = new JLabel();
				lblLocaleDesc.setText( getString( "Locale_Description" ));
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 2;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
				pnlLocaleDetails.add( lblLocaleDesc,gridBagConstraints);

				txtLocaleDesc = new JTextField();
				// The description is bound to LocaleDescription as Text-100 and, like the code, is
				// marked mandatory.
				txtLocaleDesc.setName("xml:/Locale@LocaleDescription");
				txtLocaleDesc.putClientProperty("YFCXMLBinding.dataType", "Text-100");
				txtLocaleDesc.putClientProperty("YFCXMLBinding.associatedLabel", lblLocaleDesc);
				txtLocaleDesc.putClientProperty("YFCXMLBinding.isMandatory", "true");
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 3;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints.weightx = 1;
				gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
				pnlLocaleDetails.add( txtLocaleDesc,gridBagConstraints);
			}
			{
				lblCountry = new JLabel();
				lblCountry.setText( getString( "Country" ));
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 4;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
				pnlLocaleDetails.add( lblCountry,gridBagConstraints);

				lkpCountry = new YCPLookupField();
				// Each lookup's create action id is its search action id with an A01 suffix, and
				// its search form id equals its search action id. Country uses YCPPM061 and
				// YCPPM061A01; every lookup in this form follows both patterns.
				lkpCountry.setCreateNewActionId( "YCPPM061A01" );
				lkpCountry.setSearchActionId( "YCPPM061" );
				lkpCountry.setUseGenericSearch( true );
				lkpCountry.setName("xml:/Locale@Country");
				// The list path points at the CommonCode entries under Locale/MasterData/Countrys.
				// CodeValue is named as the code attribute and CodeShortDescription as the
				// description attribute read from each entry.
				lkpCountry.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
				lkpCountry.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/Countrys@CommonCode");
				lkpCountry.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeShortDescription");
				lkpCountry.putClientProperty("YFCXMLBinding.dataType", "Text-40");
				lkpCountry.putClientProperty("YFCXMLBinding.associatedLabel", lblCountry);
				// Country is optional, unlike the code and description on the same row. The flag
				// is the string "false".
				lkpCountry.putClientProperty("YFCXMLBinding.isMandatory", "false");
				// The search element fixes CodeType COUNTRY and three MeantFor flags as static
				// attributes. Its dynamic attribute CallingOrganizationCode gets the
				// @CallingOrganizationCode token rather than a literal value. The create element
				// repeats the static set, adds SystemDefinedCode="N", and uses the key
				// OrganizationCode instead, so the two strings are not interchangeable.
				lkpCountry.setLookupSearchElement("<SearchElement>\n<StaticAttributes CodeType=\"COUNTRY\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
				lkpCountry.setLookupCreateElement("<CreateElement>\n<StaticAttributes CodeType=\"COUNTRY\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
				lkpCountry.setSearchFormId( "YCPPM061" );
				lkpCountry.setCreateNewFormId( "YCPPM048" );
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 5;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				gridBagConstraints.weightx = 1;
				gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
				pnlLocaleDetails.add( lkpCountry,gridBagConstraints);
			}
			{
				lblVariant = new JLabel();
				// The variant label text comes from getString with the key Variant.
				lblVariant.setText( getString("Variant") );
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 1;
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				gridBagConstraints.insets = new java.awt.Insets( 5, 5, 0, 5 );
				pnlLocaleDetails.add( lblVariant,gridBagConstraints );

				txtVariant = new JTextField();
				// The variant is free text bound to Locale@Variant with type Text-100 and is not
				// mandatory. It is the only optional input besides country and the two client
				// format lookups.
				txtVariant.setName("xml:/Locale@Variant");
				txtVariant.putClientProperty("YFCXMLBinding.dataType", "Text-100");
				txtVariant.putClientProperty("YFCXMLBinding.associatedLabel", lblVariant);
				txtVariant.putClientProperty("YFCXMLBinding.isMandatory", "false");				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 1;
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints.weightx = 1;
				gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
				pnlLocaleDetails.add( txtVariant,gridBagConstraints);
			}
				{
					lblLanguage = new JLabel();
					lblLanguage.setText( getString( "Language" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 2;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlLocaleDetails.add( lblLanguage,gridBagConstraints);

					// Language has the same structure as country but uses code type LANGUAGE, the
					// Languages list and action ids YCPPM063. Unlike country it is marked
					// mandatory.
					lkpLanguage = new YCPLookupField();
					lkpLanguage.setCreateNewActionId( "YCPPM063A01" );
					lkpLanguage.setSearchActionId( "YCPPM063" );
					lkpLanguage.setUseGenericSearch( true );
					lkpLanguage.setName("xml:/Locale@Language");
					lkpLanguage.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
					lkpLanguage.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/Languages@CommonCode");
					lkpLanguage.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeShortDescription");
					lkpLanguage.putClientProperty("YFCXMLBinding.dataType", "Text-40");
					lkpLanguage.putClientProperty("YFCXMLBinding.associatedLabel", lblLanguage);
					lkpLanguage.putClientProperty("YFCXMLBinding.isMandatory", "true");
					lkpLanguage.setLookupSearchElement("<SearchElement>\n<StaticAttributes CodeType=\"LANGUAGE\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
					lkpLanguage.setLookupCreateElement("<CreateElement>\n<StaticAttributes CodeType=\"LANGUAGE\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
					lkpLanguage.setSearchFormId( "YCPPM063" );
					lkpLanguage.setCreateNewFormId( "YCPPM048" );
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 3;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.insets = new java.awt.Insets( 5, 0, 0, 5 );
					pnlLocaleDetails.add( lkpLanguage,gridBagConstraints );
				}
				{
					lblCurrency = new JLabel();
					lblCurrency.setText( getString( "Currency" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 4;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlLocaleDetails.add( lblCurrency,gridBagConstraints);
					
					// Currency differs from the CommonCode lookups. The code attribute and the
					// list attribute are both named Currency, the description comes from
					// CurrencyDescription, and the data type is Currency. Its search and create
					// elements carry only the organization token with no StaticAttributes. Its
					// create form YCPPM058 is used by no other lookup here.
					lkpCurrency = new YCPLookupField();
					lkpCurrency.setCreateNewActionId( "YCPPM031A01" );
					lkpCurrency.setSearchActionId( "YCPPM031" );
					lkpCurrency.setUseGenericSearch( true );
					lkpCurrency.setName("xml:/Locale@Currency");
					lkpCurrency.putClientProperty("YFCXMLBinding.codeAttribute", "Currency");
					lkpCurrency.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/Currencys@Currency");
					lkpCurrency.putClientProperty("YFCXMLBinding.descriptionAttribute", "CurrencyDescription");
					lkpCurrency.putClientProperty("YFCXMLBinding.dataType", "Currency");
					lkpCurrency.putClientProperty("YFCXMLBinding.associatedLabel", lblCurrency);
					lkpCurrency.putClientProperty("YFCXMLBinding.isMandatory", "true");
					lkpCurrency.setLookupSearchElement("<SearchElement>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
					lkpCurrency.setLookupCreateElement("<CreateElement>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
					lkpCurrency.setSearchFormId( "YCPPM031" );
					lkpCurrency.setCreateNewFormId( "YCPPM058" );
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 5;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlLocaleDetails.add( lkpCurrency,gridBagConstraints);
				}
				{
					lblDimensionUOM = new JLabel();
					lblDimensionUOM.setText( getString( "Dimension_UOM" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
					pnlLocaleDetails.add( lblDimensionUOM,gridBagConstraints);
					
					// The three UOM lookups share code attribute Uom, description attribute
					// UomDescription, data type UOM and create form YCPPM086, and all three are
					// mandatory. They differ only in the UomType static attribute, the MasterData
					// list, the bound Locale attribute and the action ids (075, 076 and 077).
					lkpDimensionUOM = new YCPLookupField();
					lkpDimensionUOM.setCreateNewActionId( "YCPPM075A01" );
					lkpDimensionUOM.setSearchActionId( "YCPPM075" );
					lkpDimensionUOM.setUseGenericSearch( true );
					lkpDimensionUOM.setName("xml:/Locale@DimensionUom");
					lkpDimensionUOM.putClientProperty("YFCXMLBinding.codeAttribute", "Uom");
					lkpDimensionUOM.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/UOMDimensions@Uom");
					lkpDimensionUOM.putClientProperty("YFCXMLBinding.descriptionAttribute", "UomDescription");
					lkpDimensionUOM.putClientProperty("YFCXMLBinding.dataType", "UOM");
					lkpDimensionUOM.putClientProperty("YFCXMLBinding.associatedLabel", lblDimensionUOM);
					lkpDimensionUOM.putClientProperty("YFCXMLBinding.isMandatory", "true");
					// UomType DIMENSION in both XML strings goes with the UOMDimensions list path
					// above. A change to one of them needs a matching change in the other two
					// places.
					lkpDimensionUOM.setLookupSearchElement("<SearchElement>\n<StaticAttributes UomType=\"DIMENSION\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
					lkpDimensionUOM.setLookupCreateElement("<CreateElement>\n<StaticAttributes UomType=\"DIMENSION\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
					lkpDimensionUOM.setSearchFormId("YCPPM075");
					lkpDimensionUOM.setCreateNewFormId( "YCPPM086" );	
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 1;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlLocaleDetails.add( lkpDimensionUOM,gridBagConstraints);
				}
				{
					lblVolumeUOM = new JLabel();
					lblVolumeUOM.setText( getString( "Volume_UOM" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 2;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlLocaleDetails.add( lblVolumeUOM,gridBagConstraints);
					
					// Volume UOM takes row 2, columns 2 and 3, with UomType VOLUME in both XML
					// strings and the UOMVolumes list.
					lkpVolumeUOM = new YCPLookupField();
					lkpVolumeUOM.setCreateNewActionId( "YCPPM076A01" );
					lkpVolumeUOM.setSearchActionId( "YCPPM076" );
					lkpVolumeUOM.setUseGenericSearch( true );
					lkpVolumeUOM.setName("xml:/Locale@VolumeUom");
					lkpVolumeUOM.putClientProperty("YFCXMLBinding.codeAttribute", "Uom");
					lkpVolumeUOM.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/UOMVolumes@Uom");
					lkpVolumeUOM.putClientProperty("YFCXMLBinding.descriptionAttribute", "UomDescription");
					lkpVolumeUOM.putClientProperty("YFCXMLBinding.dataType", "UOM");
					lkpVolumeUOM.putClientProperty("YFCXMLBinding.associatedLabel", lblVolumeUOM);
					lkpVolumeUOM.putClientProperty("YFCXMLBinding.isMandatory", "true");
					lkpVolumeUOM.setLookupSearchElement("<SearchElement>\n<StaticAttributes UomType=\"VOLUME\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
					lkpVolumeUOM.setLookupCreateElement("<CreateElement>\n<StaticAttributes UomType=\"VOLUME\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
					lkpVolumeUOM.setSearchFormId("YCPPM076");
					lkpVolumeUOM.setCreateNewFormId( "YCPPM086" );	
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 3;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlLocaleDetails.add( lkpVolumeUOM,gridBagConstraints);
				}
				{
					lblWeightUOM = new JLabel();
					lblWeightUOM.setText( getString( "Weight_UOM" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 4;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlLocaleDetails.add( lblWeightUOM,gridBagConstraints);
					
					// Weight UOM closes row 2 at columns 4 and 5, with UomType WEIGHT and the
					// UOMWeights list.
					lkpWeightUOM = new YCPLookupField();
					lkpWeightUOM.setCreateNewActionId( "YCPPM077A01" );
					lkpWeightUOM.setSearchActionId( "YCPPM077" );
					lkpWeightUOM.setUseGenericSearch( true );
					lkpWeightUOM.setName("xml:/Locale@WeightUom");
					lkpWeightUOM.putClientProperty("YFCXMLBinding.codeAttribute", "Uom");
					lkpWeightUOM.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/UOMWeights@Uom");
					lkpWeightUOM.putClientProperty("YFCXMLBinding.descriptionAttribute", "UomDescription");
					lkpWeightUOM.putClientProperty("YFCXMLBinding.dataType", "UOM");
					lkpWeightUOM.putClientProperty("YFCXMLBinding.associatedLabel", lblWeightUOM);
					lkpWeightUOM.putClientProperty("YFCXMLBinding.isMandatory", "true");
					lkpWeightUOM.setLookupSearchElement("<SearchElement>\n<StaticAttributes UomType=\"WEIGHT\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
					lkpWeightUOM.setLookupCreateElement("<CreateElement>\n<StaticAttributes UomType=\"WEIGHT\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
					lkpWeightUOM.setSearchFormId("YCPPM077");
					lkpWeightUOM.setCreateNewFormId( "YCPPM086" );
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 5;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlLocaleDetails.add( lkpWeightUOM,gridBagConstraints);
				}
				{
					// Time zone is the only pair in row 3, at columns 0 and 1, so columns 2 to 5
					// of that row stay empty.
					lblTimeZone = new JLabel();
					lblTimeZone.setText( getString( "Time_Zone" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 3;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
					pnlLocaleDetails.add( lblTimeZone,gridBagConstraints);
					
					// No items are added to the combo box here, so it starts empty. Its choices
					// are described only by the list path and the code (timeZoneValue) and
					// description (timeZone) attributes. Unlike the lookups, it has no dataType
					// property and no search or create ids.
					cmbTimeZone = new JComboBox();
					cmbTimeZone.setName("xml:/Locale@Timezone");
					cmbTimeZone.putClientProperty("YFCXMLBinding.codeAttribute", "timeZoneValue");
					cmbTimeZone.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/TimeZones/@TimeZone");
					cmbTimeZone.putClientProperty("YFCXMLBinding.descriptionAttribute", "timeZone");
					cmbTimeZone.putClientProperty("YFCXMLBinding.isMandatory", "true");
					cmbTimeZone.putClientProperty("YFCXMLBinding.associatedLabel", lblTimeZone);
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 1;
					gridBagConstraints.gridy = 3;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlLocaleDetails.add( cmbTimeZone,gridBagConstraints);
				}
				{
					lblTimeZone.setText( getString( "Time_Zone" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 3;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
					pnlLocaleDetails.add( lblTimeZone,gridBagConstraints);
					
					cmbTimeZone.setName("xml:/Locale@Timezone");
					cmbTimeZone.putClientProperty("YFCXMLBinding.codeAttribute", "timeZoneValue");
					cmbTimeZone.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/TimeZones/@TimeZone");
					cmbTimeZone.putClientProperty("YFCXMLBinding.descriptionAttribute", "timeZone");
					cmbTimeZone.putClientProperty("YFCXMLBinding.isMandatory", "true");
					cmbTimeZone.putClientProperty("YFCXMLBinding.associatedLabel", lblTimeZone);
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 1;
					gridBagConstraints.gridy = 3;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlLocaleDetails.add( cmbTimeZone,gridBagConstraints);
				}
				{
					// The sub-panel has its own GridBagLayout, so its columns 0 to 5 are sized
					// independently of the outer grid's columns. The titled border text comes from
					// getString with the key Date_and_Time_Formats.
					pnlDateAndTimeFormats = new JPanel();
					pnlDateAndTimeFormats.setLayout( new GridBagLayout() );
					pnlDateAndTimeFormats.setBorder(new TitledBorder(getString( "Date_and_Time_Formats" )));
					{
						lblDateTimeFormat = new JLabel();
						lblDateTimeFormat.setText( getString( "Date_Time_Format" ));
						GridBagConstraints gridBagConstraints = new GridBagConstraints();
						gridBagConstraints.gridx = 0;
						gridBagConstraints.gridy = 0;
						gridBagConstraints.fill = GridBagConstraints.BOTH;
						gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
						pnlDateAndTimeFormats.add( lblDateTimeFormat,gridBagConstraints);
						
						// This lookup, DateHourMinute and ClientDateTime share code type
						// DATE_TIME_FORMAT, the DateTimeFormats list and ids YCPPM067. They differ
						// only in the Locale attribute each is named after; this one writes
						// TimestampFormat.
						lkpDateTimeFormat = new YCPLookupField();
						lkpDateTimeFormat.setCreateNewActionId( "YCPPM067A01" );
						lkpDateTimeFormat.setCreateNewFormId( "YCPPM048" );
						lkpDateTimeFormat.setLookupCreateElement("<CreateElement>\n<StaticAttributes CodeType=\"DATE_TIME_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
						lkpDateTimeFormat.setLookupSearchElement("<SearchElement>\n<StaticAttributes CodeType=\"DATE_TIME_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
						lkpDateTimeFormat.setName("xml:/Locale@TimestampFormat");
						lkpDateTimeFormat.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
						lkpDateTimeFormat.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/DateTimeFormats@CommonCode");
						// In every format lookup the description attribute equals the code
						// attribute, CodeValue, so the text shown for a choice is the code value
						// itself.
						lkpDateTimeFormat.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeValue");
						lkpDateTimeFormat.putClientProperty("YFCXMLBinding.dataType", "Text-40");
						lkpDateTimeFormat.putClientProperty("YFCXMLBinding.associatedLabel", lblDateTimeFormat);
						lkpDateTimeFormat.putClientProperty("YFCXMLBinding.isMandatory", "true");
						lkpDateTimeFormat.setSearchActionId( "YCPPM067" );
						lkpDateTimeFormat.setSearchFormId( "YCPPM067" );
						lkpDateTimeFormat.setUseGenericSearch( true );
						gridBagConstraints = new GridBagConstraints();
						gridBagConstraints.gridx = 1;
						gridBagConstraints.gridy = 0;
						gridBagConstraints.fill = GridBagConstraints.BOTH;
						gridBagConstraints.weightx = 1;
						gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
						pnlDateAndTimeFormats.add( lkpDateTimeFormat,gridBagConstraints);
					}
					{
						lblDateFormat = new JLabel();
						lblDateFormat.setText( getString( "Date_Format" ));
						GridBagConstraints gridBagConstraints = new GridBagConstraints();
						gridBagConstraints.gridx = 2;
						gridBagConstraints.gridy = 0;
						gridBagConstraints.fill = GridBagConstraints.BOTH;
						gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
						pnlDateAndTimeFormats.add( lblDateFormat,gridBagConstraints);
						
						// Date, month display and day display formats share code type DATE_FORMAT,
						// the DateFormats list and ids YCPPM065. Editing one of these blocks means
						// checking the other two.
						lkpDateFormat = new YCPLookupField();
						lkpDateFormat.setCreateNewActionId( "YCPPM065A01" );
						lkpDateFormat.setCreateNewFormId( "YCPPM048" );
						
						lkpDateFormat.setLookupCreateElement("<CreateElement>\n<StaticAttributes CodeType=\"DATE_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
						lkpDateFormat.setLookupSearchElement("<SearchElement>\n<StaticAttributes CodeType=\"DATE_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
						
						// Bound to Locale@DateFormat, the attribute that distinguishes this lookup
						// from the two display-format lookups on the same list.
						lkpDateFormat.setName("xml:/Locale@DateFormat");
						lkpDateFormat.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
						lkpDateFormat.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/DateFormats@CommonCode");
						lkpDateFormat.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeValue");
						lkpDateFormat.putClientProperty("YFCXMLBinding.dataType", "Text-40");
						lkpDateFormat.putClientProperty("YFCXMLBinding.associatedLabel", lblDateFormat);
						lkpDateFormat.putClientProperty("YFCXMLBinding.isMandatory", "true");
						lkpDateFormat.setSearchActionId( "YCPPM065" );
						lkpDateFormat.setSearchFormId( "YCPPM065" );
						lkpDateFormat.setUseGenericSearch( true );
						gridBagConstraints = new GridBagConstraints();
						gridBagConstraints.gridx = 3;
						gridBagConstraints.gridy = 0;
						gridBagConstraints.fill = GridBagConstraints.BOTH;
						gridBagConstraints.weightx = 1;
						gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
						pnlDateAndTimeFormats.add( lkpDateFormat,gridBagConstraints);
					}
					{
						lblMonthDisplayDateFormat = new JLabel();
						lblMonthDisplayDateFormat.setText( getString( "Month_Display_Date_Format" ));
						GridBagConstraints gridBagConstraints = new GridBagConstraints();
						gridBagConstraints.gridx = 4;
						gridBagConstraints.gridy = 0;
						gridBagConstraints.fill = GridBagConstraints.BOTH;
						gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
						pnlDateAndTimeFormats.add( lblMonthDisplayDateFormat,gridBagConstraints);
						
						// The month display format fills row 0, columns 4 and 5, and writes
						// MonthDisplayDateFormat.
						lkpMonthDisplayDateFormat = new YCPLookupField();
						lkpMonthDisplayDateFormat.setCreateNewActionId( "YCPPM065A01" );
						lkpMonthDisplayDateFormat.setCreateNewFormId( "YCPPM048" );
						lkpMonthDisplayDateFormat.setLookupCreateElement("<CreateElement>\n<StaticAttributes CodeType=\"DATE_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
						lkpMonthDisplayDateFormat.setLookupSearchElement("<SearchElement>\n<StaticAttributes CodeType=\"DATE_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
						
						lkpMonthDisplayDateFormat.setName("xml:/Locale@MonthDisplayDateFormat");
						lkpMonthDisplayDateFormat.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
						lkpMonthDisplayDateFormat.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/DateFormats@CommonCode");
						lkpMonthDisplayDateFormat.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeValue");
						lkpMonthDisplayDateFormat.putClientProperty("YFCXMLBinding.dataType", "Text-40");
						lkpMonthDisplayDateFormat.putClientProperty("YFCXMLBinding.associatedLabel", lblMonthDisplayDateFormat);
						lkpMonthDisplayDateFormat.putClientProperty("YFCXMLBinding.isMandatory", "true");
						lkpMonthDisplayDateFormat.setSearchActionId( "YCPPM065" );
						lkpMonthDisplayDateFormat.setSearchFormId( "YCPPM065" );
						lkpMonthDisplayDateFormat.setUseGenericSearch( true );
						gridBagConstraints = new GridBagConstraints();
						gridBagConstraints.gridx = 5;
						gridBagConstraints.gridy = 0;
						gridBagConstraints.fill = GridBagConstraints.BOTH;
						gridBagConstraints.weightx = 1;
						gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
						pnlDateAndTimeFormats.add( lkpMonthDisplayDateFormat,gridBagConstraints);
					}
				{
					// Row 1 of the sub-panel starts with the day display format. Its label has a
					// left inset of 5 like the other column 0 labels.
					lblDayDisplayDateFormat = new JLabel();
					lblDayDisplayDateFormat.setText( getString( "Day_Display_Date_Format" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
					pnlDateAndTimeFormats.add( lblDayDisplayDateFormat,gridBagConstraints);
					
					lkpDayDisplayDateFormat = new YCPLookupField();
					lkpDayDisplayDateFormat.setCreateNewActionId( "YCPPM065A01" );
					lkpDayDisplayDateFormat.setCreateNewFormId( "YCPPM048" );
					lkpDayDisplayDateFormat.setLookupCreateElement("<CreateElement>\n<StaticAttributes CodeType=\"DATE_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
					lkpDayDisplayDateFormat.setLookupSearchElement("<SearchElement>\n<StaticAttributes CodeType=\"DATE_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
					
					// Bound to Locale@DayDisplayDateFormat, drawing on the same DateFormats list
					// and DATE_FORMAT code type as the two date lookups before it.
					lkpDayDisplayDateFormat.setName("xml:/Locale@DayDisplayDateFormat");
					lkpDayDisplayDateFormat.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
					lkpDayDisplayDateFormat.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/DateFormats@CommonCode");
					lkpDayDisplayDateFormat.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeValue");
					lkpDayDisplayDateFormat.putClientProperty("YFCXMLBinding.dataType", "Text-40");
					lkpDayDisplayDateFormat.putClientProperty("YFCXMLBinding.associatedLabel", lblDayDisplayDateFormat);
					lkpDayDisplayDateFormat.putClientProperty("YFCXMLBinding.isMandatory", "true");
					lkpDayDisplayDateFormat.setSearchActionId( "YCPPM065" );
					lkpDayDisplayDateFormat.setSearchFormId( "YCPPM065" );
					lkpDayDisplayDateFormat.setUseGenericSearch( true );
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 1;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlDateAndTimeFormats.add( lkpDayDisplayDateFormat,gridBagConstraints);
				}
				{
					lblTimeFormat = new JLabel();
					lblTimeFormat.setText( getString( "Time_Format" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 2;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlDateAndTimeFormats.add( lblTimeFormat,gridBagConstraints);
					
					// Time, hour-minute and client time formats share code type TIME_FORMAT, the
					// TimeFormats list and ids YCPPM520.
					lkpTimeFormat = new YCPLookupField();
					lkpTimeFormat.setCreateNewActionId( "YCPPM520A01" );
					lkpTimeFormat.setCreateNewFormId( "YCPPM048" );
					lkpTimeFormat.setLookupCreateElement("<CreateElement>\n<StaticAttributes CodeType=\"TIME_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
					lkpTimeFormat.setLookupSearchElement("<SearchElement>\n<StaticAttributes CodeType=\"TIME_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
					
					lkpTimeFormat.setName("xml:/Locale@TimeFormat");
					lkpTimeFormat.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
					lkpTimeFormat.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/TimeFormats@CommonCode");
					lkpTimeFormat.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeValue");
					lkpTimeFormat.putClientProperty("YFCXMLBinding.dataType", "Text-40");
					lkpTimeFormat.putClientProperty("YFCXMLBinding.associatedLabel", lblTimeFormat);
					lkpTimeFormat.putClientProperty("YFCXMLBinding.isMandatory", "true");
					lkpTimeFormat.setSearchActionId( "YCPPM520" );
					lkpTimeFormat.setSearchFormId( "YCPPM520" );
					lkpTimeFormat.setUseGenericSearch( true );
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 3;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					// Here weightx is set after insets. The order of assignments on a
					// GridBagConstraints does not matter, only the values it holds when add is
					// called.
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					gridBagConstraints.weightx = 1;
					pnlDateAndTimeFormats.add( lkpTimeFormat,gridBagConstraints);
				}
				{
					lblHourMinuteTimeFormat = new JLabel();
					lblHourMinuteTimeFormat.setText( getString( "Hour_Minute_Time_Format" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 4;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlDateAndTimeFormats.add( lblHourMinuteTimeFormat,gridBagConstraints);
					
					// The hour-minute time format fills row 1, columns 4 and 5, and writes
					// HourMinuteTimeFormat.
					lkpHourMinuteTimeFormat = new YCPLookupField();
					lkpHourMinuteTimeFormat.setCreateNewActionId( "YCPPM520A01" );
					lkpHourMinuteTimeFormat.setCreateNewFormId( "YCPPM048" );
					lkpHourMinuteTimeFormat.setLookupCreateElement("<CreateElement>\n<StaticAttributes CodeType=\"TIME_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
					lkpHourMinuteTimeFormat.setLookupSearchElement("<SearchElement>\n<StaticAttributes CodeType=\"TIME_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
					
					lkpHourMinuteTimeFormat.setName("xml:/Locale@HourMinuteTimeFormat");
					lkpHourMinuteTimeFormat.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
					lkpHourMinuteTimeFormat.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/TimeFormats@CommonCode");
					lkpHourMinuteTimeFormat.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeValue");
					lkpHourMinuteTimeFormat.putClientProperty("YFCXMLBinding.dataType", "Text-40");
					lkpHourMinuteTimeFormat.putClientProperty("YFCXMLBinding.associatedLabel", lblHourMinuteTimeFormat);
					lkpHourMinuteTimeFormat.putClientProperty("YFCXMLBinding.isMandatory", "true");
					lkpHourMinuteTimeFormat.setSearchActionId( "YCPPM520" );
					lkpHourMinuteTimeFormat.setSearchFormId( "YCPPM520" );
					lkpHourMinuteTimeFormat.setUseGenericSearch( true );
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 5;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlDateAndTimeFormats.add( lkpHourMinuteTimeFormat,gridBagConstraints);
				}
				{
					lblDateHourMinuteFormat = new JLabel();
					lblDateHourMinuteFormat.setText( getString( "Date_Hour_Minute_Format" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					// In row 2 only this label and its lookup have a bottom inset of 5. The other
					// pairs in that row have a bottom inset of 0.
					gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
					pnlDateAndTimeFormats.add( lblDateHourMinuteFormat,gridBagConstraints);
					
					// Bound to Locale@DateHourMinuteFormat from the DateTimeFormats list, with the
					// same YCPPM067 ids as the date/time format lookup in row 0.
					lkpDateHourMinuteFormat = new YCPLookupField();
					lkpDateHourMinuteFormat.setCreateNewActionId( "YCPPM067A01" );
					lkpDateHourMinuteFormat.setCreateNewFormId( "YCPPM048" );
					lkpDateHourMinuteFormat.setLookupCreateElement("<CreateElement>\n<StaticAttributes CodeType=\"DATE_TIME_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
					lkpDateHourMinuteFormat.setLookupSearchElement("<SearchElement>\n<StaticAttributes CodeType=\"DATE_TIME_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
					
					lkpDateHourMinuteFormat.setName("xml:/Locale@DateHourMinuteFormat");
					lkpDateHourMinuteFormat.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
					lkpDateHourMinuteFormat.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/DateTimeFormats@CommonCode");
					lkpDateHourMinuteFormat.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeValue");
					lkpDateHourMinuteFormat.putClientProperty("YFCXMLBinding.dataType", "Text-40");
					lkpDateHourMinuteFormat.putClientProperty("YFCXMLBinding.associatedLabel", lblDateHourMinuteFormat);
					lkpDateHourMinuteFormat.putClientProperty("YFCXMLBinding.isMandatory", "true");
					lkpDateHourMinuteFormat.setSearchActionId( "YCPPM067" );
					lkpDateHourMinuteFormat.setSearchFormId( "YCPPM067" );
					lkpDateHourMinuteFormat.setUseGenericSearch( true );
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 1;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
					pnlDateAndTimeFormats.add( lkpDateHourMinuteFormat,gridBagConstraints);
				}
				{
					// The client time format writes ClientTimeFormat from the TimeFormats list and
					// puts no YCPPM YFCXMLBinding.isMandatory property, whereas the six format
					// lookups above set it to "true".
					lblClientTimeFormat = new JLabel();
					lblClientTimeFormat.setText( getString( "Client_Time_Format" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 2;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					pnlDateAndTimeFormats.add( lblClientTimeFormat,gridBagConstraints);
					
					lkpClientTimeFormat = new YCPLookupField();
					lkpClientTimeFormat.setCreateNewActionId( "YCPPM520A01" );
					lkpClientTimeFormat.setCreateNewFormId( "YCPPM048" );
					lkpClientTimeFormat.setLookupCreateElement("<CreateElement>\n<StaticAttributes CodeType=\"TIME_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
					lkpClientTimeFormat.setLookupSearchElement("<SearchElement>\n<StaticAttributes CodeType=\"TIME_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
					
					lkpClientTimeFormat.setName("xml:/Locale@ClientTimeFormat");
					lkpClientTimeFormat.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
					lkpClientTimeFormat.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/TimeFormats@CommonCode");
					lkpClientTimeFormat.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeValue");
					lkpClientTimeFormat.putClientProperty("YFCXMLBinding.dataType", "Text-40");
					lkpClientTimeFormat.putClientProperty("YFCXMLBinding.associatedLabel", lblClientTimeFormat);				
					lkpClientTimeFormat.setSearchActionId( "YCPPM520" );
					lkpClientTimeFormat.setSearchFormId( "YCPPM520" );
					lkpClientTimeFormat.setUseGenericSearch( true );
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 3;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					gridBagConstraints.weightx = 1;
					pnlDateAndTimeFormats.add( lkpClientTimeFormat,gridBagConstraints);
				}
				{
					// This column 4 label gets a left inset of 5, unlike the other labels in
					// columns 2 and 4.
					lblClientDateTimeFormat = new JLabel();
					lblClientDateTimeFormat.setText( getString( "Client_Date_Time_Format" ));
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 4;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
					pnlDateAndTimeFormats.add( lblClientDateTimeFormat,gridBagConstraints);
					
					// The client date/time format writes ClientTimestampFormat from the
					// DateTimeFormats list and, like the client time format, puts no isMandatory
					// property.
					lkpClientDateTimeFormat = new YCPLookupField();
					lkpClientDateTimeFormat.setCreateNewActionId( "YCPPM067A01" );
					lkpClientDateTimeFormat.setCreateNewFormId( "YCPPM048" );
					lkpClientDateTimeFormat.setLookupCreateElement("<CreateElement>\n<StaticAttributes CodeType=\"DATE_TIME_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n\t<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
					lkpClientDateTimeFormat.setLookupSearchElement("<SearchElement>\n<StaticAttributes CodeType=\"DATE_TIME_FORMAT\" MeantForEnterprise=\"Y\" MeantForSupplier=\"N\" MeantForInternal=\"Y\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
					
					lkpClientDateTimeFormat.setName("xml:/Locale@ClientTimestampFormat");
					lkpClientDateTimeFormat.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
					lkpClientDateTimeFormat.putClientProperty("YFCXMLBinding.listName", "xml:/Locale/MasterData/DateTimeFormats@CommonCode");
					lkpClientDateTimeFormat.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeValue");
					lkpClientDateTimeFormat.putClientProperty("YFCXMLBinding.dataType", "Text-40");
					lkpClientDateTimeFormat.putClientProperty("YFCXMLBinding.associatedLabel", lblClientDateTimeFormat);
					lkpClientDateTimeFormat.setSearchActionId( "YCPPM067" );
					lkpClientDateTimeFormat.setSearchFormId( "YCPPM067" );
					lkpClientDateTimeFormat.setUseGenericSearch( true );
					gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 5;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
					gridBagConstraints.weightx = 1;
					pnlDateAndTimeFormats.add( lkpClientDateTimeFormat,gridBagConstraints);
				}
				{
					// Rows 0 to 3 of pnlLocaleDetails hold the label/input pairs, so gridy 4
					// places the formats sub-panel directly below the time zone row. gridwidth 6
					// spans all six columns, and fill BOTH stretches it across them.
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 4;
					gridBagConstraints.gridwidth = 6;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
					pnlLocaleDetails.add( pnlDateAndTimeFormats,gridBagConstraints);
				}
			}
			{
				// pnlLocaleDetails is pnlMain's only child. The 17-pixel left and right insets and
				// the 5-pixel top inset give the etched border its margin inside pnlMain.
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				gridBagConstraints.weightx = 1;
				gridBagConstraints.insets = new java.awt.Insets(5, 17, 0, 17);
				pnlMain.add( pnlLocaleDetails,gridBagConstraints);
			}
		}
		{
			// pnlMain gets weightx 1 but no weighty and no insets, so it takes the full width of
			// this panel but only its preferred height.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1;
			add( pnlMain,gridBagConstraints);
		}
		// The filler is created after pnlMain is added, but its gridy of 1 places it below pnlMain
		// regardless of the order of adding.
		pnlFiller = new JPanel();
		pnlFiller.setLayout( new GridBagLayout() );
		{
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			// The filler is the only child of this panel with weighty, so all spare height goes to
			// it and the form stays at the top. For example, if this panel is 400 pixels tall and
			// pnlMain's preferred height is 300, the filler receives the remaining 100.
			gridBagConstraints.weighty = 1;
			add( pnlFiller,gridBagConstraints);
		}
	}
}
