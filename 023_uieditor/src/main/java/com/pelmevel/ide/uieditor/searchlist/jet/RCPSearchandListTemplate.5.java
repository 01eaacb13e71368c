package com.pelmevel.ide.uieditor.searchlist.jet;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

// Text fragments that the generator joins into the binding and table code of a search list screen.
public class RCPSearchandListTemplate implements IJetGenerator {

  /**
   * NL takes the field nl when it is non-null and otherwise the JVM line separator, so every
   * fragment below that embeds NL picks up the same line ending; nl is not declared in this file,
   * so it comes from the class or interface that supplies it.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * Fragments ending in a trailing space or tab only affect the layout of the generated source, so
   * changing that whitespace does not change the generated code.
   */
  protected final String TEXT_871 = ");  ";
  protected final String TEXT_872 = NL + "\t   \t";
  protected final String TEXT_873 = ".setText(";
  protected final String TEXT_874 = "); \t";
  protected final String TEXT_875 = NL + "\t   \t";
  protected final String TEXT_876 = ".setText(\"";
  protected final String TEXT_877 = "\"); ";
  /**
   * The advanced query type combo uses advbdqrytype plus an inserted suffix as its binding
   * variable, and the source and target bindings both end in "QryType" after the inserted name, so
   * a base name of Order gives a binding of "OrderQryType".
   */
  protected final String TEXT_878 = NL + "\t\t\t" + NL + "\t\tYRCComboBindingData advbdqrytype";
  protected final String TEXT_879 = " = new YRCComboBindingData();" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_880 = ".setName(\"advbdqrytype";
  protected final String TEXT_881 = "\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_882 = ".setSourceBinding(\"";
  protected final String TEXT_883 = "QryType\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_884 = ".setTargetBinding(\"";
  protected final String TEXT_885 = "QryType\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_886 = ".setListBinding(\"";
  protected final String TEXT_887 = "\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_888 = ".setCodeBinding(\"";
  protected final String TEXT_889 = "\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_890 = ".setDescriptionBinding(\"";
  /**
   * This switches from the advbdqrytype binding variable to the advqrytype control, and the
   * control receives the binding through YRC_COMBO_BINDING_DEFINATION in the next fragment.
   */
  protected final String TEXT_891 = "\");" + NL + "\t\tadvqrytype";
  protected final String TEXT_892 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, advbdqrytype";
  protected final String TEXT_893 = ");" + NL + "\t\t\t";
  /**
   * Each combo binding variable is named bd followed by an inserted suffix, and the same suffix
   * has to be repeated in every following bd fragment and in the setData call in TEXT_912, or the
   * generated code names a variable that does not exist.
   */
  protected final String TEXT_894 = NL + "        YRCComboBindingData bd";
  protected final String TEXT_895 = " = new YRCComboBindingData();" + NL + "        bd";
  protected final String TEXT_896 = ".setDescriptionBinding(\"";
  protected final String TEXT_897 = "\");" + NL + "  \t\tbd";
  protected final String TEXT_898 = ".setListBinding(\"";
  protected final String TEXT_899 = "\");" + NL + "       \tbd";
  protected final String TEXT_900 = ".setTargetBinding(\"";
  protected final String TEXT_901 = "\");" + NL + "        bd";
  protected final String TEXT_902 = ".setCodeBinding(\"";
  protected final String TEXT_903 = "\");" + NL + "        bd";
  protected final String TEXT_904 = ".setSourceBinding(\"";
  protected final String TEXT_905 = "\");" + NL + "        bd";
  protected final String TEXT_906 = ".setName(\"";
  protected final String TEXT_907 = "\");" + NL + "\t    bd";
  protected final String TEXT_908 = ".setLocalized(";
  protected final String TEXT_909 = ");" + NL + "\t\t";
  protected final String TEXT_910 = ".setVisible(";
  protected final String TEXT_911 = ");" + NL + "\t    ";
  protected final String TEXT_912 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";
  protected final String TEXT_913 = ");";
  protected final String TEXT_914 = NL + "        ";
  protected final String TEXT_915 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_916 = "\");   ";
  /**
   * The button, text and combo blocks below all declare bd followed by a suffix in the same
   * method, so the suffixes have to be distinct across controls of every kind.
   */
  protected final String TEXT_917 = NL + "\t\t" + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_918 = " = new YRCButtonBindingData();" + NL + "       \tbd";
  protected final String TEXT_919 = ".setCheckedBinding(\"";
  protected final String TEXT_920 = "\");" + NL + "        bd";
  protected final String TEXT_921 = ".setTargetBinding(\"";
  protected final String TEXT_922 = "\");" + NL + "        bd";
  protected final String TEXT_923 = ".setSourceBinding(\"";
  protected final String TEXT_924 = "\"); " + NL + "        bd";
  protected final String TEXT_925 = ".setName(\"";
  /**
   * The two setSelection fragments that follow are alternatives for a checked or unchecked initial
   * state; normally only one of them is emitted for a control.
   */
  protected final String TEXT_926 = "\"); ";
  protected final String TEXT_927 = NL + "        ";
  protected final String TEXT_928 = ".setSelection(";
  protected final String TEXT_929 = ");  ";
  protected final String TEXT_930 = NL + "        ";
  protected final String TEXT_931 = ".setSelection(";
  protected final String TEXT_932 = "); ";
  protected final String TEXT_933 = NL + "        ";
  protected final String TEXT_934 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_935 = ");";
  protected final String TEXT_936 = NL + "        ";
  protected final String TEXT_937 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_938 = "\");  ";
  protected final String TEXT_939 = NL + "        " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_940 = " = new YRCButtonBindingData();" + NL + "       \tbd";
  protected final String TEXT_941 = ".setCheckedBinding(\"";
  protected final String TEXT_942 = "\");" + NL + "        bd";
  protected final String TEXT_943 = ".setTargetBinding(\"";
  protected final String TEXT_944 = "\");" + NL + "        bd";
  protected final String TEXT_945 = ".setSourceBinding(\"";
  protected final String TEXT_946 = "\"); " + NL + "        bd";
  protected final String TEXT_947 = ".setName(\"";
  protected final String TEXT_948 = "\"); ";
  protected final String TEXT_949 = NL + "        ";
  protected final String TEXT_950 = ".setSelection(";
  protected final String TEXT_951 = "); ";
  protected final String TEXT_952 = NL + "        ";
  protected final String TEXT_953 = ".setSelection(";
  protected final String TEXT_954 = ");  ";
  protected final String TEXT_955 = NL + "        ";
  protected final String TEXT_956 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_957 = ");";
  protected final String TEXT_958 = NL + "        ";
  protected final String TEXT_959 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_960 = "\");  ";
  protected final String TEXT_961 = NL + "\t\t" + NL + "        YRCTextBindingData bd";
  protected final String TEXT_962 = " = new YRCTextBindingData();" + NL + "        bd";
  protected final String TEXT_963 = ".setName(\"";
  protected final String TEXT_964 = "\");" + NL + "        bd";
  protected final String TEXT_965 = ".setTargetBinding(\"";
  protected final String TEXT_966 = "\");";
  protected final String TEXT_967 = NL + "        ";
  protected final String TEXT_968 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
  protected final String TEXT_969 = ");";
  protected final String TEXT_970 = NL + "        ";
  protected final String TEXT_971 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  /**
   * The text binding stores YRC_CONTROL_NAME before the data type, currency XPath and DB
   * localization setters, so those optional fragments can only follow it.
   */
  protected final String TEXT_972 = "\");" + NL + "        bd";
  protected final String TEXT_973 = ".setDataType(\"";
  protected final String TEXT_974 = "\");";
  protected final String TEXT_975 = NL + "        bd";
  protected final String TEXT_976 = ".setCurrencyXPath(\"";
  protected final String TEXT_977 = "\");";
  protected final String TEXT_978 = NL + "        bd";
  protected final String TEXT_979 = ".setDBLocalized(";
  protected final String TEXT_980 = ");" + NL + "\t\t";
  protected final String TEXT_981 = ".setEnabled(";
  protected final String TEXT_982 = ");" + NL + "\t   \t";
  protected final String TEXT_983 = ".setVisible(";
  protected final String TEXT_984 = "); ";
  protected final String TEXT_985 = NL + "\t   \t";
  protected final String TEXT_986 = ".setText(";
  protected final String TEXT_987 = "); ";
  protected final String TEXT_988 = NL + "\t   \t";
  protected final String TEXT_989 = ".setText(\"";
  protected final String TEXT_990 = "\"); ";
  protected final String TEXT_991 = NL + "\t\t" + NL + "        YRCComboBindingData bd";
  protected final String TEXT_992 = " = new YRCComboBindingData();" + NL + "        bd";
  protected final String TEXT_993 = ".setDescriptionBinding(\"";
  protected final String TEXT_994 = "\");" + NL + "  \t\tbd";
  protected final String TEXT_995 = ".setListBinding(\"";
  protected final String TEXT_996 = "\");" + NL + "        bd";
  protected final String TEXT_997 = ".setTargetBinding(\"";
  protected final String TEXT_998 = "\");" + NL + "        bd";
  protected final String TEXT_999 = ".setCodeBinding(\"";
  protected final String TEXT_1000 = "\");" + NL + "        bd";
  protected final String TEXT_1001 = ".setSourceBinding(\"";
  protected final String TEXT_1002 = "\");" + NL + "        bd";
  protected final String TEXT_1003 = ".setName(\"";
  protected final String TEXT_1004 = "\");" + NL + "        bd";
  protected final String TEXT_1005 = ".setLocalized(";
  protected final String TEXT_1006 = ");" + NL + "\t\t";
  protected final String TEXT_1007 = ".setVisible(";
  protected final String TEXT_1008 = ");" + NL + "\t    ";
  protected final String TEXT_1009 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";
  protected final String TEXT_1010 = ");";
  protected final String TEXT_1011 = NL + "        ";
  protected final String TEXT_1012 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_1013 = "\"); ";
  protected final String TEXT_1014 = NL + "\t\t" + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_1015 = " = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_1016 = ".setCheckedBinding(\"";
  protected final String TEXT_1017 = "\");" + NL + "        bd";
  protected final String TEXT_1018 = ".setTargetBinding(\"";
  protected final String TEXT_1019 = "\");" + NL + "        bd";
  protected final String TEXT_1020 = ".setSourceBinding(\"";
  protected final String TEXT_1021 = "\"); " + NL + "        bd";
  protected final String TEXT_1022 = ".setName(\"";
  protected final String TEXT_1023 = "\"); ";
  protected final String TEXT_1024 = NL + "        ";
  protected final String TEXT_1025 = ".setSelection(";
  protected final String TEXT_1026 = "); ";
  protected final String TEXT_1027 = NL + "        ";
  protected final String TEXT_1028 = ".setSelection(";
  protected final String TEXT_1029 = "); ";
  protected final String TEXT_1030 = NL + "        ";
  protected final String TEXT_1031 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_1032 = ");";
  protected final String TEXT_1033 = NL + "        ";
  protected final String TEXT_1034 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_1035 = "\"); ";
  protected final String TEXT_1036 = NL + "         " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_1037 = " = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_1038 = ".setCheckedBinding(\"";
  protected final String TEXT_1039 = "\");" + NL + "        bd";
  protected final String TEXT_1040 = ".setTargetBinding(\"";
  protected final String TEXT_1041 = "\");" + NL + "        bd";
  protected final String TEXT_1042 = ".setSourceBinding(\"";
  protected final String TEXT_1043 = "\"); " + NL + "        bd";
  protected final String TEXT_1044 = ".setName(\"";
  protected final String TEXT_1045 = "\"); ";
  protected final String TEXT_1046 = NL + "        ";
  protected final String TEXT_1047 = ".setSelection(";
  protected final String TEXT_1048 = "); ";
  protected final String TEXT_1049 = NL + "        ";
  protected final String TEXT_1050 = ".setSelection(";
  protected final String TEXT_1051 = "); ";
  protected final String TEXT_1052 = NL + "        ";
  protected final String TEXT_1053 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_1054 = ");";
  protected final String TEXT_1055 = NL + "        ";
  protected final String TEXT_1056 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_1057 = "\"); ";
  /**
   * This fragment closes the method whose body the earlier fragments fill, then opens
   * setBindingForSearchResults, so it has to come after the last control binding and before any
   * column fragment.
   */
  protected final String TEXT_1058 = NL + "    }" + NL + "    " + NL + "    private void setBindingForSearchResults(){" + NL + "  \t\tYRCTableBindingData bindingData = new YRCTableBindingData(); ";
  /**
   * Both arrays are sized from tblList.getColumnCount(), so every column index placed between the
   * following fragments has to be below that count or the generated code fails at run time.
   */
  protected final String TEXT_1059 = NL + "        YRCTblClmBindingData colBindings[] = new YRCTblClmBindingData[tblList.getColumnCount()]; " + NL + " \t\tString [] editors = new String [tblList.getColumnCount()];         ";
  protected final String TEXT_1060 = NL + "       \t" + NL + "       \tcolBindings[";
  protected final String TEXT_1061 = "] = new YRCTblClmBindingData();" + NL + "       \t\t\t";
  protected final String TEXT_1062 = NL + "       \tcolBindings[";
  protected final String TEXT_1063 = "].setLinkReqd(true);" + NL + "       \t\t\t";
  protected final String TEXT_1064 = NL + "        colBindings[";
  protected final String TEXT_1065 = "] = new YRCTblClmBindingData();" + NL + "        colBindings[";
  protected final String TEXT_1066 = "].setAttributeBinding(\"";
  protected final String TEXT_1067 = "\");" + NL + "        colBindings[";
  protected final String TEXT_1068 = "].setColumnBinding(\"";
  protected final String TEXT_1069 = "\");" + NL + "        colBindings[";
  protected final String TEXT_1070 = "].setSortReqd(";
  protected final String TEXT_1071 = ");   ";
  protected final String TEXT_1072 = NL + "        colBindings[";
  /**
   * The generated label provider calls myBehavior.getCalculated followed by the text inserted
   * next, so the name placed here and the quoted argument in TEXT_1074 together have to match a
   * method on the behavior class.
   */
  protected final String TEXT_1073 = "].setLabelProvider(new IYRCTableColumnTextProvider() {" + NL + "\t \t\tpublic String getColumnText(Element element) {" + NL + "\t \t\t return myBehavior.getCalculated";
  protected final String TEXT_1074 = "(element,\"";
  protected final String TEXT_1075 = "\");" + NL + "\t\t\t}" + NL + "\t\t}); ";
  protected final String TEXT_1076 = NL + "       \tcolBindings[";
  protected final String TEXT_1077 = "].setCurrencyXPath(\"";
  protected final String TEXT_1078 = "\");";
  protected final String TEXT_1079 = NL + "     \tcolBindings[";
  protected final String TEXT_1080 = "].setLinkReqd(true); ";
  protected final String TEXT_1081 = NL + "        editors[";
  protected final String TEXT_1082 = "] = YRCConstants.YRC_TEXT_BOX_CELL_EDITOR; ";
  protected final String TEXT_1083 = NL + "        editors[";
  /**
   * A combo cell editor also emits a colCombo variable whose name ends in the inserted suffix, so
   * that suffix has to differ for each combo column or the generated method declares the same
   * variable twice.
   */
  protected final String TEXT_1084 = "] = YRCConstants.YRC_COMBO_BOX_CELL_EDITOR;" + NL + "" + NL + " \t\tYRCComboBindingData colCombo";
  protected final String TEXT_1085 = "= new YRCComboBindingData();" + NL + "\t\tcolCombo";
  protected final String TEXT_1086 = ".setListBinding(\"";
  protected final String TEXT_1087 = "\");" + NL + "\t\tcolCombo";
  protected final String TEXT_1088 = ".setCodeBinding(\"";
  protected final String TEXT_1089 = "\");" + NL + "\t\tcolCombo";
  protected final String TEXT_1090 = ".setDescriptionBinding(\"";
  protected final String TEXT_1091 = "\");" + NL + "\t\tcolBindings[";
  protected final String TEXT_1092 = "].setBindingData(colCombo";
  protected final String TEXT_1093 = ");";
  protected final String TEXT_1094 = NL + "        editors[";
  protected final String TEXT_1095 = "] = YRCConstants.YRC_CHECK_BOX_CELL_EDITOR;";
  protected final String TEXT_1096 = NL + "     \t";
  /**
   * The generated image provider compares columnIndex against each inserted index in turn and
   * returns that column's theme string; any column it does not name falls through to the return
   * null in TEXT_1103.
   */
  protected final String TEXT_1097 = NL + "     \tbindingData.setImageProvider(new IYRCTableImageProvider(){" + NL + "\t\t\tpublic String getImageThemeForColumn(Object element, int columnIndex) {" + NL + "\t\t\t\tif(columnIndex==";
  protected final String TEXT_1098 = "){" + NL + "\t\t\t\t\treturn \"";
  protected final String TEXT_1099 = "\";" + NL + "\t\t\t\t}";
  protected final String TEXT_1100 = NL + "\t\t\t\telse if(columnIndex==";
  protected final String TEXT_1101 = "){" + NL + "\t\t\t\t\treturn \"";
  protected final String TEXT_1102 = "\";" + NL + "\t\t\t\t}";
  protected final String TEXT_1103 = NL + "\t\t\t\treturn null;" + NL + "\t\t\t}" + NL + "        });" + NL + "      \t";
  /**
   * createLinkForSearchTable is called before the source binding and name are set, and the call is
   * only valid in the generated class because TEXT_1108 emits that private method.
   */
  protected final String TEXT_1104 = NL + "\t\tcreateLinkForSearchTable(bindingData);" + NL + "        bindingData.setSortRequired(true);" + NL + "        bindingData.setSourceBinding(\"";
  protected final String TEXT_1105 = "\");" + NL + "        bindingData.setName(\"";
  /**
   * The table binding is attached to tblList last, after the column bindings and cell editor array
   * are stored on it, so every column fragment has to be emitted before this one.
   */
  protected final String TEXT_1106 = "\");" + NL + "        bindingData.setTblClmBindings(colBindings);" + NL + "        bindingData.setCellTypes(editors);" + NL + "        bindingData.setCellModifierRequired(true);" + NL + "        bindingData.setKeyNavigationRequired(true);" + NL + "        " + NL + "       \ttblList.setData(YRCConstants.YRC_TABLE_BINDING_DEFINATION, bindingData); ";
  /**
   * The generated getPanelHolder and getHelpId return null, getFormId returns FORM_ID and
   * getRootPanel returns pnlRoot, so the screen class being generated has to declare FORM_ID and
   * pnlRoot; the text placed right after this fragment becomes the start of the Behavior type
   * name.
   */
  protected final String TEXT_1107 = NL + "  \t}" + NL + "    " + NL + "    public IYRCPanelHolder getPanelHolder(){" + NL + "    \t// TODO Complete return getPanelHolder" + NL + "        return null;" + NL + "    }" + NL + "    " + NL + "    public String getHelpId(){" + NL + "\t\t// TODO Complete geHelpId" + NL + "\t\treturn null;" + NL + "\t}" + NL + "\t" + NL + "\tpublic String getFormId(){" + NL + "\t\treturn FORM_ID;" + NL + "\t}" + NL + "" + NL + "\tpublic Composite getRootPanel(){" + NL + "\t\treturn pnlRoot;" + NL + "\t}" + NL + "\t" + NL + "\tpublic ";
  /**
   * In the generated getEntityDetails the lines that read the selected table row are commented
   * out, and that comment block is only closed by the "//}" in TEXT_1118, so the column checks
   * placed between these two fragments run inside an unguarded method body.
   */
  protected final String TEXT_1108 = "Behavior getBehavior(){" + NL + "\t\treturn myBehavior;" + NL + "\t}" + NL + "\t" + NL + "\tpublic void setWizBehavior(YRCWizardBehavior behavior) {" + NL + "        // TODO Auto-generated method stub" + NL + "    }" + NL + "\t" + NL + "\tprivate void createLinkForSearchTable(YRCTableBindingData tableBindingData){" + NL + "\t\ttableBindingData.setLinkProvider(new IYRCTableLinkProvider(){" + NL + "\t\t\tpublic String getLinkTheme(Object element, int columnIndex){" + NL + "\t\t\t\treturn \"TableLink\";" + NL + "\t\t\t}" + NL + "\t\t\tpublic void linkSelected(Object element, int columnIndex){" + NL + "\t\t\t\tgetEntityDetails((Element)element, columnIndex);" + NL + "\t\t\t}" + NL + "\t\t}); " + NL + "\t}" + NL + "\t" + NL + "\tprivate void getEntityDetails(Element element,int columnIndex){" + NL + "\t\t//TableItem ti = tblList.getItem(tblList.getSelectionIndex());" + NL + "\t\t//if(!YRCPlatformUI.isVoid(ti)){" + NL + "\t\t//\tElement selectedTableElement = (Element)ti.getData();" + NL + "\t\t";
  protected final String TEXT_1109 = NL + "  \t\t\tif(columnIndex == ";
  protected final String TEXT_1110 = "){" + NL + "  \t\t\t\tmyBehavior.on";
  /**
   * This branch passes selectedTableElement, which is declared only inside the commented-out lines
   * of TEXT_1108, while the other two branches pass the element parameter.
   */
  protected final String TEXT_1111 = "IconLinkExecute(selectedTableElement); " + NL + "  \t\t\t}\t";
  protected final String TEXT_1112 = NL + "  \t\t\tif(columnIndex == ";
  protected final String TEXT_1113 = "){" + NL + "\t\t\t\tmyBehavior.on";
  protected final String TEXT_1114 = "LinkExecute(element); " + NL + "\t\t\t}" + NL + "  \t\t\t\t";
  protected final String TEXT_1115 = NL + "  \t\t\tif(columnIndex == ";
  protected final String TEXT_1116 = "){" + NL + "\t\t\t\tmyBehavior.on";
  protected final String TEXT_1117 = "LinkExecute(element); " + NL + "\t\t\t}" + NL + "\t\t\t";
  protected final String TEXT_1118 = NL + "\t\t//}" + NL + "\t}" + NL + "        " + NL + "}  //  @jve:decl-index=0:visual-constraint=\"10,10\"" + NL;
  protected final String TEXT_1119 = NL;

  /**
   * This always returns an empty string and ignores both arguments, so none of the fragments in
   * this class reach the output through this method.
   */
  public String generate(Object argument, Object extra) {
    return "";
  }
}
