package com.pelmevel.ide.uieditor.searchlist.jet;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

/**
 * Literal fragments of a JET template. Joined in order, with values written between them, they
 * produce the Java source that sets up a search list panel's control bindings, its result table,
 * and the end of the generated class.
 */
public class ModifiedSearchListPanelTemplate implements IJetGenerator
{
  /**
   * Must stay the first field. Every TEXT_ field below reads NL in its initializer, and Java
   * rejects a read of a field declared further down. When nl is null, the platform's
   * line.separator is used.
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * A fragment ending in "(" takes a Java expression. One ending in "(\"" takes text that becomes
   * a string literal, so that text must not contain an unescaped quote or a line break, or the
   * generated source will not compile.
   */
  protected final String TEXT_828 = ".setDBLocalized(";
  protected final String TEXT_829 = ");"+NL+"\t\t";
  protected final String TEXT_830 = ".setEnabled(";
  protected final String TEXT_831 = ");"+NL+"\t   \t";
  protected final String TEXT_832 = ".setVisible(";
  protected final String TEXT_833 = ");  ";
  protected final String TEXT_834 = NL+"\t   \t";
  protected final String TEXT_835 = ".setText(";
  protected final String TEXT_836 = "); \t";
  protected final String TEXT_837 = NL+"\t   \t";
  protected final String TEXT_838 = ".setText(\"";
  protected final String TEXT_839 = "\"); ";
  /**
   * Binding variables here are "advbdqrytype" plus the text written after this fragment. The same
   * text must follow every later "advbdqrytype" and "advqrytype" in this block, or the names in
   * the generated code will not match.
   */
  protected final String TEXT_840 = NL+"\t\t\t"+NL+"\t\tYRCComboBindingData advbdqrytype";
  protected final String TEXT_841 = " = new YRCComboBindingData();"+NL+"\t\tadvbdqrytype";
  protected final String TEXT_842 = ".setName(\"advbdqrytype";
  protected final String TEXT_843 = "\");"+NL+"\t\tadvbdqrytype";
  protected final String TEXT_844 = ".setSourceBinding(\"";
  /**
   * The generated binding gets "QryType" appended. For example, "OrderNo" becomes
   * "OrderNoQryType". The target binding in TEXT_847 gets the same suffix.
   */
  protected final String TEXT_845 = "QryType\");"+NL+"\t\tadvbdqrytype";
  protected final String TEXT_846 = ".setTargetBinding(\"";
  protected final String TEXT_847 = "QryType\");"+NL+"\t\tadvbdqrytype";
  protected final String TEXT_848 = ".setListBinding(\"";
  protected final String TEXT_849 = "\");"+NL+"\t\tadvbdqrytype";
  protected final String TEXT_850 = ".setCodeBinding(\"";
  protected final String TEXT_851 = "\");"+NL+"\t\tadvbdqrytype";
  protected final String TEXT_852 = ".setDescriptionBinding(\"";
  /**
   * The control variable uses the prefix "advqrytype", not "advbdqrytype". Both take the same
   * suffix, so the combo binding is attached to its own control.
   */
  protected final String TEXT_853 = "\");"+NL+"\t\tadvqrytype";
  protected final String TEXT_854 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, advbdqrytype";
  protected final String TEXT_855 = ");"+NL+"\t\t\t";
  /**
   * Each block declares a local "bd" plus the written suffix. Every block up to TEXT_1016 lands in
   * one method body, so a suffix used twice declares the same variable twice and the generated
   * code fails to compile.
   */
  protected final String TEXT_856 = NL+"        YRCComboBindingData bd";
  protected final String TEXT_857 = " = new YRCComboBindingData();"+NL+"        bd";
  protected final String TEXT_858 = ".setDescriptionBinding(\"";
  protected final String TEXT_859 = "\");"+NL+"  \t\tbd";
  protected final String TEXT_860 = ".setListBinding(\"";
  protected final String TEXT_861 = "\");"+NL+"       \tbd";
  protected final String TEXT_862 = ".setTargetBinding(\"";
  protected final String TEXT_863 = "\");"+NL+"        bd";
  protected final String TEXT_864 = ".setCodeBinding(\"";
  protected final String TEXT_865 = "\");"+NL+"        bd";
  protected final String TEXT_866 = ".setSourceBinding(\"";
  protected final String TEXT_867 = "\");"+NL+"        bd";
  protected final String TEXT_868 = ".setName(\"";
  protected final String TEXT_869 = "\");"+NL+"\t    bd";
  protected final String TEXT_870 = ".setLocalized(";
  protected final String TEXT_871 = ");"+NL+"\t\t";
  protected final String TEXT_872 = ".setVisible(";
  protected final String TEXT_873 = ");"+NL+"\t    ";
  protected final String TEXT_874 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";
  protected final String TEXT_875 = ");";
  protected final String TEXT_876 = NL+"        ";
  protected final String TEXT_877 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_878 = "\");   ";
  /**
   * Button block: the checked, target and source bindings and the name go on the binding object.
   * It is then attached under YRC_BUTTON_BINDING_DEFINATION, and the control name is stored as a
   * string literal.
   */
  protected final String TEXT_879 = NL+"\t\t"+NL+"        YRCButtonBindingData bd";
  protected final String TEXT_880 = " = new YRCButtonBindingData();"+NL+"       \tbd";
  protected final String TEXT_881 = ".setCheckedBinding(\"";
  protected final String TEXT_882 = "\");"+NL+"        bd";
  protected final String TEXT_883 = ".setTargetBinding(\"";
  protected final String TEXT_884 = "\");"+NL+"        bd";
  protected final String TEXT_885 = ".setSourceBinding(\"";
  protected final String TEXT_886 = "\"); "+NL+"        bd";
  protected final String TEXT_887 = ".setName(\"";
  protected final String TEXT_888 = "\"); ";
  protected final String TEXT_889 = NL+"        ";
  protected final String TEXT_890 = ".setSelection(";
  protected final String TEXT_891 = ");  ";
  protected final String TEXT_892 = NL+"        ";
  protected final String TEXT_893 = ".setSelection(";
  protected final String TEXT_894 = "); ";
  protected final String TEXT_895 = NL+"        ";
  protected final String TEXT_896 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_897 = ");";
  protected final String TEXT_898 = NL+"        ";
  protected final String TEXT_899 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_900 = "\");  ";
  protected final String TEXT_901 = NL+"        "+NL+"        YRCButtonBindingData bd";
  protected final String TEXT_902 = " = new YRCButtonBindingData();"+NL+"       \tbd";
  protected final String TEXT_903 = ".setCheckedBinding(\"";
  protected final String TEXT_904 = "\");"+NL+"        bd";
  protected final String TEXT_905 = ".setTargetBinding(\"";
  protected final String TEXT_906 = "\");"+NL+"        bd";
  protected final String TEXT_907 = ".setSourceBinding(\"";
  protected final String TEXT_908 = "\"); "+NL+"        bd";
  protected final String TEXT_909 = ".setName(\"";
  protected final String TEXT_910 = "\"); ";
  protected final String TEXT_911 = NL+"        ";
  protected final String TEXT_912 = ".setSelection(";
  protected final String TEXT_913 = "); ";
  protected final String TEXT_914 = NL+"        ";
  protected final String TEXT_915 = ".setSelection(";
  protected final String TEXT_916 = ");  ";
  protected final String TEXT_917 = NL+"        ";
  protected final String TEXT_918 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_919 = ");";
  protected final String TEXT_920 = NL+"        ";
  protected final String TEXT_921 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_922 = "\");  ";
  /**
   * Text block: the binding is attached under YRC_TEXT_BINDING_DEFINATION before its data type is
   * set. Both calls go to the same "bd" variable.
   */
  protected final String TEXT_923 = NL+"\t\t"+NL+"        YRCTextBindingData bd";
  protected final String TEXT_924 = " = new YRCTextBindingData();"+NL+"        bd";
  protected final String TEXT_925 = ".setName(\"";
  protected final String TEXT_926 = "\");"+NL+"        bd";
  protected final String TEXT_927 = ".setTargetBinding(\"";
  protected final String TEXT_928 = "\");";
  protected final String TEXT_929 = NL+"        ";
  protected final String TEXT_930 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
  protected final String TEXT_931 = ");";
  protected final String TEXT_932 = NL+"        ";
  protected final String TEXT_933 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_934 = "\");"+NL+"        bd";
  protected final String TEXT_935 = ".setDataType(\"";
  protected final String TEXT_936 = "\");"+NL+"        bd";
  protected final String TEXT_937 = ".setDBLocalized(";
  protected final String TEXT_938 = ");"+NL+"\t\t";
  protected final String TEXT_939 = ".setEnabled(";
  protected final String TEXT_940 = ");"+NL+"\t   \t";
  protected final String TEXT_941 = ".setVisible(";
  protected final String TEXT_942 = "); ";
  protected final String TEXT_943 = NL+"\t   \t";
  protected final String TEXT_944 = ".setText(";
  protected final String TEXT_945 = "); ";
  protected final String TEXT_946 = NL+"\t   \t";
  protected final String TEXT_947 = ".setText(\"";
  protected final String TEXT_948 = "\"); ";
  protected final String TEXT_949 = NL+"\t\t"+NL+"        YRCComboBindingData bd";
  protected final String TEXT_950 = " = new YRCComboBindingData();"+NL+"        bd";
  protected final String TEXT_951 = ".setDescriptionBinding(\"";
  protected final String TEXT_952 = "\");"+NL+"  \t\tbd";
  protected final String TEXT_953 = ".setListBinding(\"";
  protected final String TEXT_954 = "\");"+NL+"        bd";
  protected final String TEXT_955 = ".setTargetBinding(\"";
  protected final String TEXT_956 = "\");"+NL+"        bd";
  protected final String TEXT_957 = ".setCodeBinding(\"";
  protected final String TEXT_958 = "\");"+NL+"        bd";
  protected final String TEXT_959 = ".setSourceBinding(\"";
  protected final String TEXT_960 = "\");"+NL+"        bd";
  protected final String TEXT_961 = ".setName(\"";
  protected final String TEXT_962 = "\");"+NL+"        bd";
  protected final String TEXT_963 = ".setLocalized(";
  protected final String TEXT_964 = ");"+NL+"\t\t";
  protected final String TEXT_965 = ".setVisible(";
  protected final String TEXT_966 = ");"+NL+"\t    ";
  protected final String TEXT_967 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";
  protected final String TEXT_968 = ");";
  protected final String TEXT_969 = NL+"        ";
  protected final String TEXT_970 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_971 = "\"); ";
  protected final String TEXT_972 = NL+"\t\t"+NL+"        YRCButtonBindingData bd";
  protected final String TEXT_973 = " = new YRCButtonBindingData();"+NL+"        bd";
  protected final String TEXT_974 = ".setCheckedBinding(\"";
  protected final String TEXT_975 = "\");"+NL+"        bd";
  protected final String TEXT_976 = ".setTargetBinding(\"";
  protected final String TEXT_977 = "\");"+NL+"        bd";
  protected final String TEXT_978 = ".setSourceBinding(\"";
  protected final String TEXT_979 = "\"); "+NL+"        bd";
  protected final String TEXT_980 = ".setName(\"";
  protected final String TEXT_981 = "\"); ";
  protected final String TEXT_982 = NL+"        ";
  protected final String TEXT_983 = ".setSelection(";
  protected final String TEXT_984 = "); ";
  protected final String TEXT_985 = NL+"        ";
  protected final String TEXT_986 = ".setSelection(";
  protected final String TEXT_987 = "); ";
  protected final String TEXT_988 = NL+"        ";
  protected final String TEXT_989 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_990 = ");";
  protected final String TEXT_991 = NL+"        ";
  protected final String TEXT_992 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_993 = "\"); ";
  protected final String TEXT_994 = NL+"         "+NL+"        YRCButtonBindingData bd";
  protected final String TEXT_995 = " = new YRCButtonBindingData();"+NL+"        bd";
  protected final String TEXT_996 = ".setCheckedBinding(\"";
  protected final String TEXT_997 = "\");"+NL+"        bd";
  protected final String TEXT_998 = ".setTargetBinding(\"";
  protected final String TEXT_999 = "\");"+NL+"        bd";
  protected final String TEXT_1000 = ".setSourceBinding(\"";
  protected final String TEXT_1001 = "\"); "+NL+"        bd";
  protected final String TEXT_1002 = ".setName(\"";
  protected final String TEXT_1003 = "\"); ";
  protected final String TEXT_1004 = NL+"        ";
  protected final String TEXT_1005 = ".setSelection(";
  protected final String TEXT_1006 = "); ";
  protected final String TEXT_1007 = NL+"        ";
  protected final String TEXT_1008 = ".setSelection(";
  protected final String TEXT_1009 = "); ";
  protected final String TEXT_1010 = NL+"        ";
  protected final String TEXT_1011 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_1012 = ");";
  protected final String TEXT_1013 = NL+"        ";
  protected final String TEXT_1014 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_1015 = "\"); ";
  /**
   * Closes the method that holds all the control blocks above and opens
   * setBindingForSearchResults. It has to be written once, after the last control block.
   */
  protected final String TEXT_1016 = NL+"    }"+NL+"    "+NL+"    private void setBindingForSearchResults(){"+NL+"  \t\tYRCTableBindingData bindingData = new YRCTableBindingData(); ";
  /**
   * The written array size limits every index written after "colBindings[". For a size of 3, only
   * 0, 1 and 2 are valid. Any other index makes the generated panel throw
   * ArrayIndexOutOfBoundsException when the method runs.
   */
  protected final String TEXT_1017 = NL+"        YRCTblClmBindingData colBindings[] = new YRCTblClmBindingData[";
  protected final String TEXT_1018 = "]; ";
  protected final String TEXT_1019 = NL+"       \t"+NL+"       \tcolBindings[";
  protected final String TEXT_1020 = "] = new YRCTblClmBindingData();"+NL+"       \t\t\t";
  protected final String TEXT_1021 = NL+"       \tcolBindings[";
  protected final String TEXT_1022 = "].setLinkReqd(true);"+NL+"       \t\t\t";
  protected final String TEXT_1023 = NL+"        colBindings[";
  protected final String TEXT_1024 = "] = new YRCTblClmBindingData();"+NL+"        colBindings[";
  protected final String TEXT_1025 = "].setAttributeBinding(\"";
  protected final String TEXT_1026 = "\");"+NL+"        colBindings[";
  protected final String TEXT_1027 = "].setColumnBinding(\"";
  protected final String TEXT_1028 = "\");"+NL+"        colBindings[";
  protected final String TEXT_1029 = "].setSortReqd(";
  protected final String TEXT_1030 = ");   ";
  protected final String TEXT_1031 = NL+"        colBindings[";
  /**
   * The written text completes a method name on myBaseBehavior. For example, "Amount" produces
   * getCalculatedAmount(element,"attr").
   */
  protected final String TEXT_1032 = "].setLabelProvider(new IYRCTableColumnTextProvider() {"+NL+"\t \t\tpublic String getColumnText(Element element) {"+NL+"\t \t\t return myBaseBehavior.getCalculated";
  protected final String TEXT_1033 = "(element,\"";
  protected final String TEXT_1034 = "\");"+NL+"\t\t\t}"+NL+"\t\t}); ";
  protected final String TEXT_1035 = NL+"     \tcolBindings[";
  protected final String TEXT_1036 = "].setLinkReqd(true); ";
  protected final String TEXT_1037 = NL+"     \t";
  /**
   * Opens the image provider with a plain "if" for the first column. Further columns must use
   * TEXT_1041 after it, since an "else if" with no preceding "if" does not compile.
   */
  protected final String TEXT_1038 = NL+"     \tbindingData.setImageProvider(new IYRCTableImageProvider(){"+NL+"\t\t\tpublic String getImageThemeForColumn(Object element, int columnIndex) {"+NL+"\t\t\t\tif(columnIndex==";
  protected final String TEXT_1039 = "){"+NL+"\t\t\t\t\treturn \"";
  protected final String TEXT_1040 = "\";"+NL+"\t\t\t\t}";
  protected final String TEXT_1041 = NL+"\t\t\t\telse if(columnIndex==";
  protected final String TEXT_1042 = "){"+NL+"\t\t\t\t\treturn \"";
  protected final String TEXT_1043 = "\";"+NL+"\t\t\t\t}";
  /**
   * Closes the if/else-if chain. Columns it does not match return null, and the anonymous class
   * and setImageProvider call end here.
   */
  protected final String TEXT_1044 = NL+"\t\t\t\treturn null;"+NL+"\t\t\t}"+NL+"        });"+NL+"      \t";
  /**
   * The link provider is installed and sorting is switched on for every generated table, before
   * the column bindings are attached.
   */
  protected final String TEXT_1045 = NL+"\t\tcreateLinkForSearchTable(bindingData);"+NL+"        bindingData.setSortRequired(true);"+NL+"        bindingData.setSourceBinding(\"";
  protected final String TEXT_1046 = "\");"+NL+"        bindingData.setName(\"";
  /**
   * The finished table binding is stored on tblList under YRC_TABLE_BINDING_DEFINATION. This must
   * come after setTblClmBindings, so the stored object already holds its columns.
   */
  protected final String TEXT_1047 = "\");"+NL+"        bindingData.setTblClmBindings(colBindings);"+NL+"        "+NL+"       \ttblList.setData(YRCConstants.YRC_TABLE_BINDING_DEFINATION, bindingData); ";
  /**
   * Ends with "public ", followed by a name prefix. TEXT_1049 then appends "BaseBehavior", so
   * "Order" gives a return type of OrderBaseBehavior.
   */
  protected final String TEXT_1048 = NL+"  \t}"+NL+"    "+NL+"    public IYRCPanelHolder getPanelHolder(){"+NL+"    \t// TODO Complete return getPanelHolder"+NL+"        return null;"+NL+"    }"+NL+"    "+NL+"    public String getHelpId(){"+NL+"\t\t// TODO Complete geHelpId"+NL+"\t\treturn null;"+NL+"\t}"+NL+"\t"+NL+"\tpublic String getFormId(){"+NL+"\t\treturn FORM_ID;"+NL+"\t}"+NL+""+NL+"\tpublic Composite getRootPanel(){"+NL+"\t\treturn pnlRoot;"+NL+"\t}"+NL+"\t"+NL+"\tpublic ";
  /**
   * Closes the generated class. The link provider it emits returns "TableLink" as the theme for
   * every column and routes every link selection to myBaseBehavior.showLinkDialog().
   */
  protected final String TEXT_1049 = "BaseBehavior getBehavior(){"+NL+"\t\treturn myBaseBehavior;"+NL+"\t}"+NL+"\t"+NL+"\tprivate void createLinkForSearchTable(YRCTableBindingData tableBindingData){"+NL+"\t\ttableBindingData.setLinkProvider(new IYRCTableLinkProvider(){"+NL+"\t\t\tpublic String getLinkTheme(Object element, int columnIndex){"+NL+"\t\t\t\treturn \"TableLink\";"+NL+"\t\t\t}"+NL+"\t\t\tpublic void linkSelected(Object element, int columnIndex){"+NL+"\t\t\t\tmyBaseBehavior.showLinkDialog();"+NL+"\t\t\t\t// TODO Complete link provider."+NL+"\t\t\t}"+NL+"\t\t}); "+NL+"\t}"+NL+"        "+NL+"}  //  @jve:decl-index=0:visual-constraint=\"10,10\"" + NL;
  protected final String TEXT_1050 = NL;

  public String generate(Object argument, Object otherArgument)
  {
    return "";
  }
}
