package com.pelmevel.ide.uieditor.searchlist.jet;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

/**
 * Holds the fixed text pieces of a generator that writes Java source for a search-and-list screen.
 * Each TEXT_ constant is a literal run placed between values filled in at generation time, so its
 * exact leading and trailing characters decide how the output reads.
 */
public class RCPSearchandListTemplate implements IJetGenerator{
	/**
	 * Uses the supplied line break when one is given, otherwise the platform separator. Every
	 * TEXT_ field below is built from NL, and instance fields are set in textual order, so a TEXT_
	 * constant moved above this line would see NL as null and write the word "null" into the
	 * output.
	 */
	public final String NL = nl == null ? (System.getProperties()).getProperty(
			"line.separator") : nl;
	/**
	 * Starts a new labelled control: a blank line, then the control name, then TEXT_607's " = ".
	 * The creation expression comes next, then TEXT_608 and TEXT_609 wrap the label text in
	 * quotes.
	 */
	protected final String TEXT_606 = NL + "\t\t" + NL
			+ "\t\t";
	protected final String TEXT_607 = " = ";
	protected final String TEXT_608 = NL + "\t\t";
	/**
	 * The generated text is closed by TEXT_610's quote, so a value with an unescaped double quote
	 * would break the output string literal.
	 */
	protected final String TEXT_609 = ".setText(\"";
	protected final String TEXT_610 = "\"); ";
	/**
	 * Emits a call to create_<name>(), so the suffix written between this piece and TEXT_612 must
	 * match a method the output also declares.
	 */
	protected final String TEXT_611 = NL + "\t\tcreate_";
	protected final String TEXT_612 = "(); ";
	protected final String TEXT_613 = NL + "\t\t" + NL
			+ "\t\t";
	/**
	 * Same sequence as TEXT_606 to TEXT_610 for a second control kind. Keep the two in step if the
	 * assignment or setText layout changes.
	 */
	protected final String TEXT_614 = " = ";
	protected final String TEXT_615 = NL + "\t\t";
	protected final String TEXT_616 = ".setText(\"";
	protected final String TEXT_617 = "\"); ";
	/**
	 * Starts the date lookup block. The same suffix is written after glDtLkp, pnlDateLkp,
	 * lblDateLkp and img, so one index value must be used all through TEXT_618 to TEXT_642 or the
	 * output names will not match. For example, suffix 3 gives glDtLkp3, pnlDateLkp3, lblDateLkp3
	 * and img3.
	 */
	protected final String TEXT_618 = NL
			+ "\t\tGridLayout glDtLkp";
	protected final String TEXT_619 = " = new GridLayout();"
			+ NL + "\t\tpnlDateLkp";
	/**
	 * The output refers to pnlAdvancedSearchgroup, so this block only compiles inside a class that
	 * declares that panel.
	 */
	protected final String TEXT_620 = " = new Composite(pnlAdvancedSearchgroup, SWT.NONE);"
			+ NL + "\t\t";
	protected final String TEXT_621 = " = ";
	protected final String TEXT_622 = NL + "\t\tlblDateLkp";
	protected final String TEXT_623 = " = ";
	protected final String TEXT_624 = ";" + NL
			+ "\t\tImage img";
	/**
	 * The generated label falls back to the text "..." when the image lookup returns null, and
	 * otherwise shows the image. The null check and the else branch come from TEXT_625 to TEXT_633
	 * and must stay together.
	 */
	protected final String TEXT_625 = " = YRCPlatformUI.getImage(\"DateLookup\");"
			+ NL + "\t\tif(img";
	protected final String TEXT_626 = "!=null)";
	protected final String TEXT_627 = NL + "\t\timg";
	protected final String TEXT_628 = ".setBackground(YRCConstants.YRC_CONTROL_CUSTOMTYPE,\"DisplayText\"); ";
	protected final String TEXT_629 = NL + "\t\tif (img";
	protected final String TEXT_630 = " == null)" + NL
			+ "\t\t\tlblDateLkp";
	protected final String TEXT_631 = ".setText(\"...\");" + NL
			+ "\t\telse" + NL + "\t\t\tlblDateLkp";
	protected final String TEXT_632 = ".setImage(img";
	protected final String TEXT_633 = ");" + NL
			+ "\t\tpnlDateLkp";
	protected final String TEXT_634 = ".setLayout(glDtLkp";
	protected final String TEXT_635 = ");" + NL + "\t\tglDtLkp";
	/**
	 * Two columns with no margin or horizontal spacing put the date field and the lookup label
	 * side by side, flush with each other.
	 */
	protected final String TEXT_636 = ".numColumns = 2;" + NL + "\t\tglDtLkp";
	protected final String TEXT_637 = ".marginWidth=0;" + NL + "\t\tglDtLkp";
	protected final String TEXT_638 = ".horizontalSpacing=0;" + NL + "\t\tlblDateLkp";
	/**
	 * The value written between this piece and TEXT_640, and between TEXT_641 and TEXT_642, is the
	 * argument to showCalendar in the output, for the key and mouse listeners respectively.
	 */
	protected final String TEXT_639 = ".addKeyListener(new org.eclipse.swt.events.KeyAdapter(){ " + NL
			+ "\t\t\tpublic void keyPressed(org.eclipse.swt.events.FocusEvent e){    " + NL
			+ "\t\t\t\tYRCPlatformUI.showCalendar(";
	protected final String TEXT_640 = ");" + NL
			+ "\t\t\t}" + NL + "\t\t});" + NL + "\t\tlblDateLkp";
	protected final String TEXT_641 = ".addMouseListener(new org.eclipse.swt.events.MouseAdapter() {   " + NL
			+ "\t\t\tpublic void mouseDown(org.eclipse.swt.events.MouseEvent e) {    " + NL
			+ "\t\t\t\tYRCPlatformUI.showCalendar(";
	protected final String TEXT_642 = ");" + NL + "\t\t\t} " + NL
			+ "\t\t}); ";
	protected final String TEXT_643 = NL + "\t\t" + NL
			+ "\t\t";
	protected final String TEXT_644 = " = ";
	protected final String TEXT_645 = NL + "\t\t";
	protected final String TEXT_646 = ".setText(\"";
	protected final String TEXT_647 = "\"); ";
	protected final String TEXT_648 = NL + "\t\t";
	protected final String TEXT_649 = " = ";
	protected final String TEXT_650 = NL + "\t\t";
	/**
	 * The output sets a white background using RGB 255, 255, 255, then builds a GridData named gd
	 * plus the same suffix. It fills horizontally and takes spare width.
	 */
	protected final String TEXT_651 = ".setBackground(new Color(Display.getCurrent(), 255, 255, 255));" + NL + "\t\tGridData gd";
	protected final String TEXT_652 = " = new GridData();" + NL
			+ "\t\tgd";
	protected final String TEXT_653 = ".grabExcessHorizontalSpace = true;" + NL
			+ "\t\tgd";
	protected final String TEXT_654 = ".horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;"
			+ NL + "\t\t";
	protected final String TEXT_655 = ".setLayoutData(gd";
	protected final String TEXT_656 = "); ";

	/**
	 * Closes the generated method that is open at this point, then writes fixed members.
	 * hidePreview toggles flagforHidingPreview: a height hint of 0 hides the preview panel, and -1
	 * restores its default size. pnlTabInventory.layout() makes the new hint take effect.
	 */
	protected final String TEXT_657 = NL
			+ "\t} "
			+ NL
			+ "\t"
			+ NL
			+ "\tpublic void hidePreview(){"
			+ NL
			+ "\t\tGridData gridDatapnlPreviewdata = (GridData) pnlPreviewdata.getLayoutData();"
			+ NL
			+ "\t\tif(flagforHidingPreview){"
			+ NL
			+ "\t\t\tgridDatapnlPreviewdata.heightHint = 0;"
			+ NL
			+ "          \tgridDatapnlPreviewdata.grabExcessVerticalSpace = false;"
			+ NL
			+ "            btnPreview.setText(\"View Preview\");"
			+ NL
			+ "            flagforHidingPreview = false;"
			+ NL
			+ "         }else{"
			+ NL
			+ "            gridDatapnlPreviewdata.heightHint = -1;"
			+ NL
			+ "            btnPreview.setText(\"Hide_Preview\");"
			+ NL
			+ "            flagforHidingPreview = true;"
			+ NL
			+ "      \t}"
			+ NL
			+ "\t\tpnlPreviewdata.setLayoutData(gridDatapnlPreviewdata);"
			+ NL
			+ "      \tpnlTabInventory.layout();"
			+ NL
			+ "\t}"
			+ NL
			+ "\t"
			+ NL
			+ "\tprivate void createHidePreviewButtonListener(){"
			+ NL
			+ "\t\tbtnPreview.addSelectionListener(new SelectionAdapter(){"
			+ NL
			+ "\t\t\tpublic void widgetSelected(SelectionEvent event){"
			+ NL + "\t\t\t\tmyBehavior.hidepreview();" + NL + "\t\t\t}"
			+ NL + "\t\t});" + NL + "\t}" + NL + "\t" + NL
			+ "\tprivate void createTableListListener(){" + NL
			+ "\t\ttblList.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {"
			+ NL
			+ "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {"
			+ NL
			+ "\t\t\t\tTableItem[] selectedTableItems = tblList.getSelection();"
			+ NL + "\t\t\t\tmyBehavior.setPreviewPanelModel(selectedTableItems);" + NL
			+ "\t\t\t}" + NL + "\t\t});" + NL + "\t}";
	/**
	 * Opens the binding setup in the output. Criteria bindings are set before result bindings, and
	 * the criteria method is left open for the pieces that follow.
	 */
	protected final String TEXT_658 = NL
			+ "\tprivate void setBindingForComponents(){"
			+ NL
			+ "\t    setBindingForSearchCriteria();"
			+ NL
			+ "\t    setBindingForSearchResults();"
			+ NL
			+ "    }"
			+ NL
			+ "\t"
			+ NL + "    private void setBindingForSearchCriteria(){";

	/**
	 * Writes a combo binding for a query-type control. The same suffix is used after bdqrytype and
	 * qrytype. TEXT_664 and TEXT_666 add "QryType" to the source and target paths, so those paths
	 * end in QryType.
	 */
	protected final String TEXT_659 = NL
			+ "\t\t\t"
			+ NL
			+ "\t\tYRCComboBindingData bdqrytype";
	protected final String TEXT_660 = " = new YRCComboBindingData();"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_661 = ".setName(\"qrytype";
	protected final String TEXT_662 = "\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_663 = ".setSourceBinding(\"";
	protected final String TEXT_664 = "QryType\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_665 = ".setTargetBinding(\"";
	protected final String TEXT_666 = "QryType\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_667 = ".setListBinding(\"";
	protected final String TEXT_668 = "\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_669 = ".setCodeBinding(\"";
	protected final String TEXT_670 = "\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_671 = ".setDescriptionBinding(\"";
	protected final String TEXT_672 = "\");"
			+ NL + "\t\tqrytype";
	/**
	 * Attaches the binding object to the control under the combo binding key. The variable named
	 * here must be the one built just above.
	 */
	protected final String TEXT_673 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, bdqrytype";
	protected final String TEXT_674 = ");"
			+ NL + "\t\t\t";
	/**
	 * Writes a text binding named bd plus the suffix. Target binding, binding data, control name,
	 * data type and the DB-localized flag follow in that order.
	 */
	protected final String TEXT_675 = NL + "\t\t\t"
			+ NL + "        YRCTextBindingData bd";

	protected final String TEXT_676 = " = new YRCTextBindingData();"
			+ NL + "        bd";
	protected final String TEXT_677 = ".setName(\"";

	protected final String TEXT_678 = "\");"
			+ NL + "        bd";
	protected final String TEXT_679 = ".setTargetBinding(\"";

	protected final String TEXT_680 = "\");";
	protected final String TEXT_681 = NL + "        ";
	protected final String TEXT_682 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
	protected final String TEXT_683 = ");";

	protected final String TEXT_684 = NL + "        ";
	protected final String TEXT_685 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
	/**
	 * Closes the control name and moves on to the same bd variable for its data type, so both
	 * pieces must use the same suffix.
	 */
	protected final String TEXT_686 = "\");"
			+ NL + "        bd";

	protected final String TEXT_687 = ".setDataType(\"";
	protected final String TEXT_688 = "\");"
			+ NL + "        bd";
	/**
	 * The value written after this piece is placed unquoted, so it must be a Java boolean
	 * expression in the output.
	 */
	protected final String TEXT_689 = ".setDBLocalized(";

	protected final String TEXT_690 = ");";

	protected final String TEXT_691 = NL + "        bd";
	/**
	 * Optional step that sets a currency XPath on the text binding.
	 */
	protected final String TEXT_692 = ".setCurrencyXPath(\"";

	protected final String TEXT_693 = "\");";
	protected final String TEXT_694 = NL + "\t\t";
	/**
	 * setEnabled, setVisible and the first setText take raw expressions. The second setText, in
	 * TEXT_703 and TEXT_704, quotes its value instead.
	 */
	protected final String TEXT_695 = ".setEnabled(";
	protected final String TEXT_696 = ");"
			+ NL + "\t   \t";
	protected final String TEXT_697 = ".setVisible(";

	protected final String TEXT_698 = "); \t";

	protected final String TEXT_699 = NL + "\t   \t";

	protected final String TEXT_700 = ".setText(";

	protected final String TEXT_701 = "); \t";

	protected final String TEXT_702 = NL + "\t   \t";
	protected final String TEXT_703 = ".setText(\"";

	protected final String TEXT_704 = "\"); ";

	/**
	 * Repeats the query-type combo binding of TEXT_659 to TEXT_674 for a second section. It
	 * declares bdqrytype with a suffix, so suffixes must differ from the first section if both run
	 * in one method.
	 */
	protected final String TEXT_705 = NL + "\t\t\t"
			+ NL + "\t\tYRCComboBindingData bdqrytype";

	protected final String TEXT_706 = " = new YRCComboBindingData();"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_707 = ".setName(\"qrytype";

	protected final String TEXT_708 = "\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_709 = ".setSourceBinding(\"";

	protected final String TEXT_710 = "QryType\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_711 = ".setTargetBinding(\"";

	protected final String TEXT_712 = "QryType\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_713 = ".setListBinding(\"";

	protected final String TEXT_714 = "\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_715 = ".setCodeBinding(\"";

	protected final String TEXT_716 = "\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_717 = ".setDescriptionBinding(\"";

	protected final String TEXT_718 = "\");"
			+ NL + "\t\tqrytype";
	protected final String TEXT_719 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, bdqrytype";


	protected final String TEXT_720 = ");"
			+ NL + "\t\t\t";
	/**
	 * A general combo binding. Its paths are used as given, with no QryType added, and the
	 * localized flag is unquoted.
	 */
	protected final String TEXT_721 = NL + "        YRCComboBindingData bd";
	protected final String TEXT_722 = " = new YRCComboBindingData();"
			+ NL + "        bd";
	protected final String TEXT_723 = ".setDescriptionBinding(\"";

	protected final String TEXT_724 = "\");"
			+ NL + "    \tbd";
	protected final String TEXT_725 = ".setListBinding(\"";

	protected final String TEXT_726 = "\");"
			+ NL + "        bd";
	protected final String TEXT_727 = ".setTargetBinding(\"";

	protected final String TEXT_728 = "\");"
			+ NL + "        bd";
	protected final String TEXT_729 = ".setCodeBinding(\"";

	protected final String TEXT_730 = "\");"
			+ NL + "        bd";
	protected final String TEXT_731 = ".setSourceBinding(\"";

	protected final String TEXT_732 = "\");"
			+ NL + "        bd";
	protected final String TEXT_733 = ".setName(\"";

	protected final String TEXT_734 = "\");"
			+ NL + "        bd";

	protected final String TEXT_735 = ".setLocalized(";
	protected final String TEXT_736 = ");"
			+ NL + "\t\t";
	protected final String TEXT_737 = ".setVisible(";

	protected final String TEXT_738 = ");"
			+ NL + "\t    ";
	protected final String TEXT_739 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";
	protected final String TEXT_740 = ");";

	protected final String TEXT_741 = NL + "        ";
	protected final String TEXT_742 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
	protected final String TEXT_743 = "\"); ";

	/**
	 * A button binding holds checked, target and source bindings plus a name. setSelection then
	 * receives a raw expression, and the binding is attached under the button binding key.
	 */
	protected final String TEXT_744 = NL + "\t\t"
			+ NL + "        YRCButtonBindingData bd";

	protected final String TEXT_745 = " = new YRCButtonBindingData();"
			+ NL + "        bd";
	protected final String TEXT_746 = ".setCheckedBinding(\"";
	protected final String TEXT_747 = "\");"
			+ NL + "        bd";
	protected final String TEXT_748 = ".setTargetBinding(\"";


	protected final String TEXT_749 = "\");"
			+ NL + "        bd";

	protected final String TEXT_750 = ".setSourceBinding(\"";

	protected final String TEXT_751 = "\"); "
			+ NL + "        bd";
	protected final String TEXT_752 = ".setName(\"";

	protected final String TEXT_753 = "\");";

	protected final String TEXT_754 = NL + "        ";
	protected final String TEXT_755 = ".setSelection(";

	protected final String TEXT_756 = "); ";

	protected final String TEXT_757 = NL + "        ";
	protected final String TEXT_758 = ".setSelection(";

	protected final String TEXT_759 = "); ";

	protected final String TEXT_760 = NL + "        ";
	protected final String TEXT_761 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
	protected final String TEXT_762 = ");";

	protected final String TEXT_763 = NL + "        ";
	protected final String TEXT_764 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
	protected final String TEXT_765 = "\");  ";

	/**
	 * Same button binding sequence, for another button variant. TEXT_766 to TEXT_787, TEXT_788 to
	 * TEXT_809 and TEXT_810 to TEXT_831 differ only in trailing spaces.
	 */
	protected final String TEXT_766 = NL + "        " + NL
			+ "        YRCButtonBindingData bd";

	protected final String TEXT_767 = " = new YRCButtonBindingData();"
			+ NL + "        bd";
	protected final String TEXT_768 = ".setCheckedBinding(\"";

	protected final String TEXT_769 = "\");" + NL + "        bd";
	protected final String TEXT_770 = ".setTargetBinding(\"";

	protected final String TEXT_771 = "\");" + NL + "        bd";
	protected final String TEXT_772 = ".setSourceBinding(\"";

	protected final String TEXT_773 = "\"); " + NL + "        bd";
	protected final String TEXT_774 = ".setName(\"";

	protected final String TEXT_775 = "\");";

	protected final String TEXT_776 = NL + "        ";
	protected final String TEXT_777 = ".setSelection(";

	protected final String TEXT_778 = "); ";

	protected final String TEXT_779 = NL + "        ";
	protected final String TEXT_780 = ".setSelection(";

	protected final String TEXT_781 = ");  ";

	protected final String TEXT_782 = NL + "        ";
	protected final String TEXT_783 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";

	protected final String TEXT_784 = ");";

	protected final String TEXT_785 = NL + "        ";
	protected final String TEXT_786 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";

	protected final String TEXT_787 = "\");";

	protected final String TEXT_788 = NL + "        " + NL
			+ "        YRCButtonBindingData bd";

	protected final String TEXT_789 = " = new YRCButtonBindingData();"
			+ NL + "        bd";
	protected final String TEXT_790 = ".setCheckedBinding(\"";

	protected final String TEXT_791 = "\");" + NL + "        bd";
	protected final String TEXT_792 = ".setTargetBinding(\"";

	protected final String TEXT_793 = "\");" + NL + "        bd";
	protected final String TEXT_794 = ".setSourceBinding(\"";

	protected final String TEXT_795 = "\");" + NL + "        bd";
	protected final String TEXT_796 = ".setName(\"";

	protected final String TEXT_797 = "\");";

	protected final String TEXT_798 = NL + "        ";
	protected final String TEXT_799 = ".setSelection(";

	protected final String TEXT_800 = "); ";

	protected final String TEXT_801 = NL + "        ";
	protected final String TEXT_802 = ".setSelection(";

	protected final String TEXT_803 = ");   ";

	protected final String TEXT_804 = NL + "        ";
	protected final String TEXT_805 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";

	protected final String TEXT_806 = ");";

	protected final String TEXT_807 = NL + "        ";
	protected final String TEXT_808 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";

	protected final String TEXT_809 = "\"); ";

	protected final String TEXT_810 = NL + "        " + NL
			+ "        YRCButtonBindingData bd";

	protected final String TEXT_811 = " = new YRCButtonBindingData();"
			+ NL + "        bd";
	protected final String TEXT_812 = ".setCheckedBinding(\"";

	protected final String TEXT_813 = "\");" + NL + "        bd";
	protected final String TEXT_814 = ".setTargetBinding(\"";

	protected final String TEXT_815 = "\");" + NL + "        bd";
	protected final String TEXT_816 = ".setSourceBinding(\"";

	protected final String TEXT_817 = "\");" + NL + "        bd";
	protected final String TEXT_818 = ".setName(\"";

	protected final String TEXT_819 = "\");";

	protected final String TEXT_820 = NL + "        ";
	protected final String TEXT_821 = ".setSelection(";

	protected final String TEXT_822 = "); ";

	protected final String TEXT_823 = NL + "        ";
	protected final String TEXT_824 = ".setSelection(";

	protected final String TEXT_825 = ");   ";

	protected final String TEXT_826 = NL + "        ";
	protected final String TEXT_827 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";


	protected final String TEXT_828 = ");";

	protected final String TEXT_829 = NL + "        ";
	protected final String TEXT_830 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";

	protected final String TEXT_831 = "\"); ";

	/**
	 * The advanced-search counterpart of the query-type combo. Here the variables are advbdqrytype
	 * and advqrytype, and the binding name begins with "advbdqrytype".
	 */
	protected final String TEXT_832 = NL + "\t\t\t"
			+ NL + "\t\tYRCComboBindingData advbdqrytype";

	protected final String TEXT_833 = " = new YRCComboBindingData();"
			+ NL + "\t\tadvbdqrytype";
	protected final String TEXT_834 = ".setName(\"advbdqrytype";

	protected final String TEXT_835 = "\");"
			+ NL + "\t\tadvbdqrytype";
	protected final String TEXT_836 = ".setSourceBinding(\"";

	protected final String TEXT_837 = "QryType\");"
			+ NL + "\t\tadvbdqrytype";
	protected final String TEXT_838 = ".setTargetBinding(\"";

	protected final String TEXT_839 = "QryType\");"
			+ NL + "\t\tadvbdqrytype";
	protected final String TEXT_840 = ".setListBinding(\"";

	protected final String TEXT_841 = "\");"
			+ NL + "\t\tadvbdqrytype";
	protected final String TEXT_842 = ".setCodeBinding(\"";

	protected final String TEXT_843 = "\");"
			+ NL + "\t\tadvbdqrytype";
	protected final String TEXT_844 = ".setDescriptionBinding(\"";

	protected final String TEXT_845 = "\");"
			+ NL + "\t\tadvqrytype";
	protected final String TEXT_846 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, advbdqrytype";

	protected final String TEXT_847 = ");"
			+ NL + "\t\t\t";

	/**
	 * The advanced-search text binding. Here the currency XPath comes before the target binding.
	 */
	protected final String TEXT_848 = NL
			+ "        YRCTextBindingData bd";
	protected final String TEXT_849 = " = new YRCTextBindingData();"
			+ NL + "        bd";
	protected final String TEXT_850 = ".setName(\"";

	protected final String TEXT_851 = "\");";

	protected final String TEXT_852 = NL + "        bd";
	protected final String TEXT_853 = ".setCurrencyXPath(\"";

	protected final String TEXT_854 = "\");";

	protected final String TEXT_855 = NL + "        bd";
	protected final String TEXT_856 = ".setTargetBinding(\"";

	protected final String TEXT_857 = "\");";

	protected final String TEXT_858 = NL + "        ";
	protected final String TEXT_859 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";

	protected final String TEXT_860 = ");";

	protected final String TEXT_861 = NL + "        ";
	protected final String TEXT_862 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";

	protected final String TEXT_863 = "\");"
			+ NL + "        bd";

	protected final String TEXT_864 = ".setDataType(\"";

	protected final String TEXT_865 = "\");"
			+ NL + "        bd";
	protected final String TEXT_866 = ".setDBLocalized(";

	/**
	 * The generated setEnabled and setVisible calls take unquoted expressions. The text after
	 * TEXT_870 is expected to be written by the generator that uses this class.
	 */
	protected final String TEXT_867 = ");"
			+ NL + "\t\t";
	protected final String TEXT_868 = ".setEnabled(";

	protected final String TEXT_869 = ");"
			+ NL + "\t   \t";
	protected final String TEXT_870 = ".setVisible(";

}
