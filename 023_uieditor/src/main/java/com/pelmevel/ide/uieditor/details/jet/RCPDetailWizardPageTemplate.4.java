package com.pelmevel.ide.uieditor.details.jet;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

public class RCPDetailWizardPageTemplate implements IJetGenerator{
  
  /**
   * Every fragment below concatenates NL, so NL must stay declared above them all. Java runs
   * instance field initializers in textual order, and reading NL by simple name before its
   * declaration does not compile. When nl is null, the fragments use the system line separator, so
   * generated text gets "\r\n" on Windows and "\n" elsewhere.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * The fragments are pieces of Java source text emitted in sequence, with generated values
   * spliced between them. For example, TEXT_687, then a value "Chk", then TEXT_688 produce the
   * text .setCheckedBinding("Chk");, a newline, eight spaces and "bd", ready for the next bd
   * suffix. A fragment ending in an open quote must be followed by a value and then a fragment
   * starting with a closing quote, or the emitted source will not compile.
   */
  protected final String TEXT_687 = ".setCheckedBinding(\"";
  /**
   * The trailing "bd" is the start of the next statement's receiver. The value spliced next must
   * be the binding variable's suffix, and it must match the suffix used in the matching
   * declaration fragment.
   */
  protected final String TEXT_688 = "\");" + NL + "        bd";
  protected final String TEXT_689 = ".setTargetBinding(\"";
  protected final String TEXT_690 = "\");" + NL + "        bd";
  protected final String TEXT_691 = ".setSourceBinding(\"";
  protected final String TEXT_692 = "\");   ";
  protected final String TEXT_693 = NL + "        ";
  /**
   * TEXT_694 and TEXT_697 both emit .setSelection( with no quote, so the spliced value is written
   * as a raw expression such as true or false, not a string literal.
   */
  protected final String TEXT_694 = ".setSelection(";
  protected final String TEXT_695 = ");  ";
  protected final String TEXT_696 = NL + "        ";
  protected final String TEXT_697 = ".setSelection(";
  protected final String TEXT_698 = ");   ";
  protected final String TEXT_699 = NL + "        bd";
  protected final String TEXT_700 = ".setName(\"";
  protected final String TEXT_701 = "\");";
  protected final String TEXT_702 = NL + "        ";
  /**
   * The ",bd" followed by a suffix ties the control to the binding object declared earlier. That
   * suffix must equal the one used in the "YRCButtonBindingData bd" declaration, or the emitted
   * code refers to an undeclared variable.
   */
  protected final String TEXT_703 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_704 = " );";
  protected final String TEXT_705 = NL + "        ";
  protected final String TEXT_706 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_707 = "\"); ";
  /**
   * This starts a new button binding block: a blank line, then the declaration
   * "YRCButtonBindingData bd" followed by a suffix. The blocks at TEXT_731, TEXT_807 and TEXT_830
   * repeat the same shape and differ only in whitespace. An edit to one block's statement order
   * should be copied to the others so the generated pages stay consistent.
   */
  protected final String TEXT_708 = NL + "        " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_709 = "  = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_710 = ".setCheckedBinding(\"";
  protected final String TEXT_711 = "\");" + NL + "        bd";
  protected final String TEXT_712 = ".setTargetBinding(\"";
  protected final String TEXT_713 = "\");" + NL + "        bd";
  protected final String TEXT_714 = ".setSourceBinding(\"";
  protected final String TEXT_715 = "\");  ";
  protected final String TEXT_716 = NL + "        ";
  protected final String TEXT_717 = ".setSelection(";
  protected final String TEXT_718 = "); ";
  protected final String TEXT_719 = NL + "        ";
  protected final String TEXT_720 = ".setSelection(";
  protected final String TEXT_721 = ");   ";
  protected final String TEXT_722 = NL + "        bd";
  protected final String TEXT_723 = ".setName(\"";
  protected final String TEXT_724 = "\");";
  protected final String TEXT_725 = NL + "        ";
  protected final String TEXT_726 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_727 = " );";
  protected final String TEXT_728 = NL + "        ";
  protected final String TEXT_729 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_730 = "\"); ";
  protected final String TEXT_731 = NL + "        " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_732 = " = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_733 = ".setCheckedBinding(\"";
  protected final String TEXT_734 = "\");" + NL + "        bd";
  protected final String TEXT_735 = ".setTargetBinding(\"";
  protected final String TEXT_736 = "\");" + NL + "        bd";
  protected final String TEXT_737 = ".setSourceBinding(\"";
  protected final String TEXT_738 = "\");  ";
  protected final String TEXT_739 = NL + "        ";
  protected final String TEXT_740 = ".setSelection(";
  protected final String TEXT_741 = ");  ";
  protected final String TEXT_742 = NL + "        ";
  protected final String TEXT_743 = ".setSelection(";
  protected final String TEXT_744 = ");    ";
  protected final String TEXT_745 = NL + "        bd";
  protected final String TEXT_746 = ".setName(\"";
  protected final String TEXT_747 = "\");";
  protected final String TEXT_748 = NL + "        ";
  protected final String TEXT_749 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_750 = " );";
  protected final String TEXT_751 = NL + "        ";
  protected final String TEXT_752 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_753 = "\"); ";
  /**
   * Text binding block. Unlike the button blocks, the name is set first, and a currency XPath is
   * set before the binding is attached to the control.
   */
  protected final String TEXT_754 = NL + "\t\t" + NL + "        YRCTextBindingData bd";
  protected final String TEXT_755 = "  = new YRCTextBindingData();" + NL + "        bd";
  protected final String TEXT_756 = ".setName(\"";
  protected final String TEXT_757 = "\");" + NL + "        bd";
  protected final String TEXT_758 = ".setTargetBinding(\"";
  protected final String TEXT_759 = "\");" + NL + "        bd";
  protected final String TEXT_760 = ".setSourceBinding(\"";
  protected final String TEXT_761 = "\");" + NL + "        bd";
  protected final String TEXT_762 = ".setCurrencyXPath(\"";
  protected final String TEXT_763 = "\");";
  protected final String TEXT_764 = NL + "        ";
  protected final String TEXT_765 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
  protected final String TEXT_766 = " );";
  protected final String TEXT_767 = NL + "        ";
  protected final String TEXT_768 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_769 = "\");" + NL + "        bd";
  protected final String TEXT_770 = ".setDataType(\"";
  protected final String TEXT_771 = "\");" + NL + "        bd";
  /**
   * setDBLocalized, setEnabled and setVisible take unquoted values, so the spliced values must be
   * valid Java expressions.
   */
  protected final String TEXT_772 = ".setDBLocalized(";
  protected final String TEXT_773 = ");" + NL + "\t\t";
  protected final String TEXT_774 = ".setEnabled(";
  protected final String TEXT_775 = ");" + NL + "\t   \t";
  protected final String TEXT_776 = ".setVisible(";
  protected final String TEXT_777 = ");  ";
  protected final String TEXT_778 = NL + "\t   \t";
  /**
   * TEXT_779 emits setText( without quotes, so the value goes out as an expression. TEXT_782 wraps
   * it in quotes, so the value goes out as a literal. Splicing a value that contains a double
   * quote into the literal form breaks the emitted string.
   */
  protected final String TEXT_779 = ".setText(";
  protected final String TEXT_780 = ");  ";
  protected final String TEXT_781 = NL + "\t   \t";
  protected final String TEXT_782 = ".setText(\"";
  protected final String TEXT_783 = "\"); ";
  /**
   * Combo binding block. It sets the description, list, target, code and source bindings, then the
   * name and the localized flag, before attaching the binding with YRC_COMBO_BINDING_DEFINATION.
   */
  protected final String TEXT_784 = NL + "\t\t" + NL + "        YRCComboBindingData bd";
  protected final String TEXT_785 = "  = new YRCComboBindingData();" + NL + "        bd";
  protected final String TEXT_786 = ".setDescriptionBinding(\"";
  protected final String TEXT_787 = "\");" + NL + "  \t\tbd";
  protected final String TEXT_788 = ".setListBinding(\"";
  protected final String TEXT_789 = "\");" + NL + "        bd";
  protected final String TEXT_790 = ".setTargetBinding(\"";
  protected final String TEXT_791 = "\");" + NL + "        bd";
  protected final String TEXT_792 = ".setCodeBinding(\"";
  protected final String TEXT_793 = "\");" + NL + "        bd";
  protected final String TEXT_794 = ".setSourceBinding(\"";
  protected final String TEXT_795 = "\");" + NL + "        bd";
  protected final String TEXT_796 = ".setName(\"";
  protected final String TEXT_797 = "\");" + NL + "        bd";
  protected final String TEXT_798 = ".setLocalized(";
  protected final String TEXT_799 = ");" + NL + "\t\t";
  protected final String TEXT_800 = ".setVisible(";
  protected final String TEXT_801 = ");" + NL + "\t    ";
  protected final String TEXT_802 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";
  protected final String TEXT_803 = " );";
  protected final String TEXT_804 = NL + "        ";
  protected final String TEXT_805 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_806 = "\"); ";
  protected final String TEXT_807 = NL + "\t\t" + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_808 = "  = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_809 = ".setCheckedBinding(\"";
  protected final String TEXT_810 = "\");" + NL + "        bd";
  protected final String TEXT_811 = ".setTargetBinding(\"";
  protected final String TEXT_812 = "\");" + NL + "        bd";
  protected final String TEXT_813 = ".setSourceBinding(\"";
  protected final String TEXT_814 = "\"); ";
  protected final String TEXT_815 = NL + "        ";
  protected final String TEXT_816 = ".setSelection(";
  protected final String TEXT_817 = "); ";
  protected final String TEXT_818 = NL + "        ";
  protected final String TEXT_819 = ".setSelection(";
  protected final String TEXT_820 = "); ";
  protected final String TEXT_821 = NL + "        bd";
  protected final String TEXT_822 = ".setName(\"";
  protected final String TEXT_823 = "\");";
  protected final String TEXT_824 = NL + "        ";
  protected final String TEXT_825 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_826 = " );";
  protected final String TEXT_827 = NL + "        ";
  protected final String TEXT_828 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_829 = "\"); ";
  protected final String TEXT_830 = NL + "         " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_831 = "  = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_832 = ".setCheckedBinding(\"";
  protected final String TEXT_833 = "\");" + NL + "        bd";
  protected final String TEXT_834 = ".setTargetBinding(\"";
  protected final String TEXT_835 = "\");" + NL + "        bd";
  protected final String TEXT_836 = ".setSourceBinding(\"";
  protected final String TEXT_837 = "\"); ";
  protected final String TEXT_838 = NL + "        ";
  protected final String TEXT_839 = ".setSelection(";
  protected final String TEXT_840 = "); ";
  protected final String TEXT_841 = NL + "        ";
  protected final String TEXT_842 = ".setSelection(";
  protected final String TEXT_843 = "); ";
  protected final String TEXT_844 = NL + "        bd";
  protected final String TEXT_845 = ".setName(\"";
  protected final String TEXT_846 = "\");";
  protected final String TEXT_847 = NL + "        ";
  protected final String TEXT_848 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION, bd";
  protected final String TEXT_849 = ");";
  protected final String TEXT_850 = NL + "        ";
  protected final String TEXT_851 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_852 = "\"); ";
  /**
   * This text binding has no prefix of its own for the control. TEXT_861 and TEXT_863 prepend a
   * value to "textArea", so the spliced prefix and "textArea" together form the control's variable
   * name.
   */
  protected final String TEXT_853 = NL + "\t\t\t\t\t" + NL + "        YRCTextBindingData bd";
  protected final String TEXT_854 = " = new YRCTextBindingData();" + NL + "        bd";
  protected final String TEXT_855 = ".setName(\"";
  protected final String TEXT_856 = "\");" + NL + "        bd";
  protected final String TEXT_857 = ".setTargetBinding(\"";
  protected final String TEXT_858 = "\");" + NL + "        bd";
  protected final String TEXT_859 = ".setSourceBinding(\"";
  protected final String TEXT_860 = "\");" + NL + "\t\t";
  protected final String TEXT_861 = "textArea.setEnabled(";
  protected final String TEXT_862 = ");" + NL + "\t\t";
  protected final String TEXT_863 = "textArea.setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
  protected final String TEXT_864 = "); ";
  /**
   * This fragment closes the method being emitted with "}" and opens setBindingForLists.
   * Everything emitted after it lands in the table binding method, so it must come after the last
   * control binding.
   */
  protected final String TEXT_865 = NL + "    }" + NL + "    " + NL + "    private void setBindingForLists(){" + NL + "  \t\t";
  protected final String TEXT_866 = NL + "        YRCTableBindingData bindingData";
  protected final String TEXT_867 = " = new YRCTableBindingData(); " + NL + "        YRCTblClmBindingData col";
  /**
   * The column bindings array and the editors array are sized from
   * list<prefix>table.getColumnCount(). Each column index spliced later must therefore be between
   * 0 and the column count minus 1, or the emitted code throws ArrayIndexOutOfBoundsException at
   * run time.
   */
  protected final String TEXT_868 = "Bindings[] = new YRCTblClmBindingData[list";
  protected final String TEXT_869 = "table.getColumnCount()]; " + NL + "        String [] ";
  protected final String TEXT_870 = "editors = new String [list";
  protected final String TEXT_871 = "table.getColumnCount()]; ";
  /**
   * The first column slot gets a bare binding marked only as a link. Every other column gets the
   * full attribute, column and sort bindings from TEXT_878 onward.
   */
  protected final String TEXT_872 = NL + "       \t\t\t\t\t\t" + NL + "       \tcol";
  protected final String TEXT_873 = "Bindings[";
  protected final String TEXT_874 = "] = new YRCTblClmBindingData(); ";
  protected final String TEXT_875 = NL + "       \tcol";
  protected final String TEXT_876 = "Bindings[";
  protected final String TEXT_877 = "].setLinkReqd(true); ";
  protected final String TEXT_878 = NL + "       \t\t\t\t\t" + NL + "        col";
  protected final String TEXT_879 = "Bindings[";
  protected final String TEXT_880 = "] = new YRCTblClmBindingData();" + NL + "        col";
  /**
   * The setter calls on a slot must come after its "new YRCTblClmBindingData()" fragment for the
   * same index, or the emitted code calls methods on a null array element.
   */
  protected final String TEXT_881 = "Bindings[";
  protected final String TEXT_882 = "].setAttributeBinding(\"";
  protected final String TEXT_883 = "\");" + NL + "        col";
  protected final String TEXT_884 = "Bindings[";
  protected final String TEXT_885 = "].setColumnBinding(\"";
  protected final String TEXT_886 = "\");" + NL + "        col";
  protected final String TEXT_887 = "Bindings[";
  protected final String TEXT_888 = "].setSortReqd(";
  protected final String TEXT_889 = ");   ";
  protected final String TEXT_890 = NL + "       \tcol";
  protected final String TEXT_891 = "Bindings[";
  protected final String TEXT_892 = "].setCurrencyXPath(\"";
  protected final String TEXT_893 = "\");";
  protected final String TEXT_894 = NL + "     \tcol";
  protected final String TEXT_895 = "Bindings[";
  protected final String TEXT_896 = "].setLinkReqd(true);";
  protected final String TEXT_897 = NL + "        ";
  /**
   * Each column's editor is one of three kinds: a text box (TEXT_899), a combo box (TEXT_902) or a
   * check box (TEXT_916). The combo case also declares a colCombo variable per column suffix,
   * which is attached to that column through setBindingData.
   */
  protected final String TEXT_898 = "editors[";
  protected final String TEXT_899 = "] = YRCConstants.YRC_TEXT_BOX_CELL_EDITOR; ";
  protected final String TEXT_900 = NL + "        ";
  protected final String TEXT_901 = "editors[";
  protected final String TEXT_902 = "] = YRCConstants.YRC_COMBO_BOX_CELL_EDITOR;" + NL + "" + NL + " \t\tYRCComboBindingData colCombo";
  protected final String TEXT_903 = "= new YRCComboBindingData();" + NL + "\t\tcolCombo";
  protected final String TEXT_904 = ".setLocalized(true);" + NL + "\t\tcolCombo";
  protected final String TEXT_905 = ".setListBinding(\"";
  protected final String TEXT_906 = "\");" + NL + "\t\tcolCombo";
  protected final String TEXT_907 = ".setCodeBinding(\"";
  protected final String TEXT_908 = "\");" + NL + "\t\tcolCombo";
  protected final String TEXT_909 = ".setDescriptionBinding(\"";
  protected final String TEXT_910 = "\");" + NL + "\t\tcol";
  protected final String TEXT_911 = "Bindings[";
  protected final String TEXT_912 = "].setBindingData(colCombo";
  protected final String TEXT_913 = ");";
  protected final String TEXT_914 = NL + "        ";
  protected final String TEXT_915 = "editors[";
  protected final String TEXT_916 = "] = YRCConstants.YRC_CHECK_BOX_CELL_EDITOR;";
  protected final String TEXT_917 = NL + "        col";
  protected final String TEXT_918 = "Bindings[";
  /**
   * The emitted label provider calls myBehavior.getCalculated followed by a spliced name, passing
   * the element and a quoted key. The spliced name completes the method name in the emitted code.
   */
  protected final String TEXT_919 = "].setLabelProvider(new IYRCTableColumnTextProvider() {" + NL + " \t\tpublic String getColumnText(Element element) {" + NL + " \t\t\treturn myBehavior.getCalculated";
  protected final String TEXT_920 = "(element,\"";
  protected final String TEXT_921 = "\");" + NL + "\t\t\t\t//TODO" + NL + "\t\t\t}" + NL + "\t\t}); \t\t\t";
  protected final String TEXT_922 = NL + "    \t \t\t\t" + NL + "     \tbindingData";
  /**
   * The emitted image provider is an if / else-if chain on columnIndex. TEXT_923 must come first,
   * TEXT_926 may repeat once per extra column, and TEXT_929 closes it with a default of null.
   * Emitting TEXT_926 before TEXT_923 yields an else without an if.
   */
  protected final String TEXT_923 = ".setImageProvider(new IYRCTableImageProvider(){" + NL + "\t\t\tpublic String getImageThemeForColumn(Object element, int columnIndex) {" + NL + "\t\t\t\tif(columnIndex==";
  protected final String TEXT_924 = "){" + NL + "\t\t\t\t\treturn \"";
  protected final String TEXT_925 = "\";" + NL + "\t\t\t\t}\t";
  protected final String TEXT_926 = NL + "\t\t\t\telse if(columnIndex==";
  protected final String TEXT_927 = "){" + NL + "\t\t\t\t\treturn \"";
  protected final String TEXT_928 = "\";" + NL + "\t\t\t\t}\t";
  protected final String TEXT_929 = NL + "\t\t\t\treturn null;" + NL + "\t\t\t}" + NL + "        });\t";
  /**
   * The link provider is installed before sorting and the column arrays are set.
   * createLinkFor<prefix>table, emitted by TEXT_947, must use the same prefix as this call.
   */
  protected final String TEXT_930 = NL + "        " + NL + "\t\tcreateLinkForlist";
  protected final String TEXT_931 = "table(bindingData";
  protected final String TEXT_932 = ");" + NL + "        bindingData";
  protected final String TEXT_933 = ".setSortRequired(true);" + NL + "        bindingData";
  protected final String TEXT_934 = ".setSourceBinding(\"";
  protected final String TEXT_935 = "\");" + NL + "        bindingData";
  protected final String TEXT_936 = ".setName(\"";
  protected final String TEXT_937 = "\");" + NL + "        bindingData";
  protected final String TEXT_938 = ".setTblClmBindings(col";
  protected final String TEXT_939 = "Bindings);" + NL + "        bindingData";
  protected final String TEXT_940 = ".setCellTypes(";
  protected final String TEXT_941 = "editors);" + NL + "        bindingData";
  protected final String TEXT_942 = ".setCellModifierRequired(true);" + NL + "        bindingData";
  protected final String TEXT_943 = ".setKeyNavigationRequired(true);" + NL + "       \tlist";
  /**
   * The table binding is attached to the control last, after all its properties are set.
   */
  protected final String TEXT_944 = "table.setData(YRCConstants.YRC_TABLE_BINDING_DEFINATION, bindingData";
  protected final String TEXT_945 = ");  ";
  /**
   * This closes setBindingForLists. The fragments after it emit whole methods at class level.
   */
  protected final String TEXT_946 = NL + "  \t}" + NL + "  \t";
  protected final String TEXT_947 = NL + "  \tprivate void createLinkForlist";
  protected final String TEXT_948 = "table(YRCTableBindingData tableBindingData){" + NL + "\t\ttableBindingData.setLinkProvider(new IYRCTableLinkProvider(){" + NL + "\t\t\tpublic String getLinkTheme(Object element, int columnIndex){" + NL + "\t\t\t\treturn \"TableLink\";" + NL + "\t\t\t}" + NL + "\t\t\tpublic void linkSelected(Object element, int columnIndex){" + NL + "\t\t\t\tmyBehavior.showLinkDialog();" + NL + "\t\t\t\t// TODO Complete link provider." + NL + "\t\t\t}" + NL + "\t\t}); " + NL + "\t} ";
  /**
   * Emits the remaining panel methods. getFormId and getRootPanel in the emitted code rely on
   * FORM_ID and pnlRoot existing in the generated class.
   */
  protected final String TEXT_949 = NL + "\t" + NL + "\tpublic IYRCPanelHolder getPanelHolder(){" + NL + "    \t// TODO Complete return getPanelHolder" + NL + "        return null;" + NL + "    }" + NL + "    " + NL + "    public String getHelpId(){" + NL + "\t\t// TODO Complete geHelpId" + NL + "\t\treturn null;" + NL + "\t}" + NL + "\t" + NL + "\tpublic String getFormId(){" + NL + "\t\treturn FORM_ID;" + NL + "\t}" + NL + "" + NL + "\tpublic Composite getRootPanel(){" + NL + "\t\treturn pnlRoot;" + NL + "\t}" + NL + "\t" + NL + "\tpublic ";
  /**
   * The spliced value before "Behavior" is the class name prefix of the generated behavior, and
   * myBehavior must be declared with that type. The final "}" closes the generated class, so this
   * fragment must be emitted last.
   */
  protected final String TEXT_950 = "Behavior getBehavior(){" + NL + "\t\treturn myBehavior;" + NL + "\t}" + NL + "\t" + NL + "\tpublic void setWizBehavior(YRCWizardBehavior behavior) {" + NL + "        // TODO Auto-generated method stub" + NL + "    }" + NL + "}";

	public String generate(Object argument, Object options) {
		return "";
	}


}
