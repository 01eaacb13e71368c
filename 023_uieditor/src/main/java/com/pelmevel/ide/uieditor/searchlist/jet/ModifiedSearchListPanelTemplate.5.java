package com.pelmevel.ide.uieditor.searchlist.jet;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

public class ModifiedSearchListPanelTemplate implements IJetGenerator
{

  /**
   * Falls back to the JVM's line.separator property when nl is null, so emitted code gets the host
   * platform's line endings. It has to stay above every TEXT_ field, because each one reads NL,
   * and Java rejects a forward reference to a field in an initializer.
   */
  protected final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  /**
   * Each constant ends where a value is spliced in. For example, TEXT_574 + "3" + TEXT_575 emits
   * "gridLayoutpnl1stColumn.numColumns = 3;" followed by the setLayout call.
   */
  protected final String TEXT_574 = NL + "\t\tgridLayoutpnl1stColumn.numColumns = ";
  protected final String TEXT_575 = ";" + NL + "\t\tpnl1stColumn.setLayout(gridLayoutpnl1stColumn); ";
  protected final String TEXT_576 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_577 = " = ";
  protected final String TEXT_578 = NL + "\t\t";
  protected final String TEXT_579 = ".setText(\"";
  protected final String TEXT_580 = "\"); ";
  protected final String TEXT_581 = NL + "\t\tcreate_";
  protected final String TEXT_582 = "(); ";
  protected final String TEXT_583 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_584 = " = ";
  protected final String TEXT_585 = NL + "\t\t";
  protected final String TEXT_586 = ".setText(\"";
  protected final String TEXT_587 = "\"); ";
  /**
   * The date lookup block suffixes glDtLkp, pnlDateLkp, lblDateLkp and img with the same spliced
   * id. With id "1" it emits "GridLayout glDtLkp1 = new GridLayout();". Every splice point must
   * get the same id, or the emitted code names undeclared locals.
   */
  protected final String TEXT_588 = NL + "\t\tGridLayout glDtLkp";
  protected final String TEXT_589 = " = new GridLayout();" + NL + "\t\tpnlDateLkp";
  protected final String TEXT_590 = " = new Composite(pnlAdvancedSearchgroup, SWT.NONE);" + NL + "\t\t";
  protected final String TEXT_591 = " = ";
  protected final String TEXT_592 = NL + "\t\tlblDateLkp";
  protected final String TEXT_593 = " = ";
  protected final String TEXT_594 = ";" + NL + "\t\tImage img";
  /**
   * If the DateLookup image is null, the emitted code shows "..." as the label text instead of the
   * image.
   */
  protected final String TEXT_595 = " = YRCPlatformUI.getImage(\"DateLookup\");" + NL + "\t\tif(img";
  protected final String TEXT_596 = "!=null)";
  protected final String TEXT_597 = NL + "\t\timg";
  protected final String TEXT_598 = ".setBackground(YRCConstants.YRC_CONTROL_CUSTOMTYPE,\"DisplayText\"); ";
  protected final String TEXT_599 = NL + "\t\tif (img";
  protected final String TEXT_600 = " == null)" + NL + "\t\t\tlblDateLkp";
  protected final String TEXT_601 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tlblDateLkp";
  protected final String TEXT_602 = ".setImage(img";
  protected final String TEXT_603 = ");" + NL + "\t\tpnlDateLkp";
  protected final String TEXT_604 = ".setLayout(glDtLkp";
  protected final String TEXT_605 = ");" + NL + "\t\tglDtLkp";
  /**
   * Two columns with zero margin width and zero horizontal spacing put the panel's children side
   * by side with no gap.
   */
  protected final String TEXT_606 = ".numColumns = 2;" + NL + "\t\tglDtLkp";
  protected final String TEXT_607 = ".marginWidth=0;" + NL + "\t\tglDtLkp";
  protected final String TEXT_608 = ".horizontalSpacing=0;" + NL + "\t\tlblDateLkp";
  /**
   * The key listener and the mouse listener both open the calendar. The same target must be
   * spliced into both showCalendar calls so they stay in agreement.
   */
  protected final String TEXT_609 = ".addKeyListener(new org.eclipse.swt.events.KeyAdapter(){ " + NL + "\t\t\tpublic void keyPressed(org.eclipse.swt.events.FocusEvent e){    " + NL + "\t\t\t\tYRCPlatformUI.showCalendar(";
  protected final String TEXT_610 = ");" + NL + "\t\t\t}" + NL + "\t\t});" + NL + "\t\tlblDateLkp";
  protected final String TEXT_611 = ".addMouseListener(new org.eclipse.swt.events.MouseAdapter() {   " + NL + "\t\t\tpublic void mouseDown(org.eclipse.swt.events.MouseEvent e) {    " + NL + "\t\t\t\tYRCPlatformUI.showCalendar(";
  protected final String TEXT_612 = ");" + NL + "\t\t\t} " + NL + "\t\t}); ";
  protected final String TEXT_613 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_614 = " = ";
  protected final String TEXT_615 = NL + "\t\t";
  protected final String TEXT_616 = ".setText(\"";
  protected final String TEXT_617 = "\"); ";
  protected final String TEXT_618 = NL + "\t\t";
  protected final String TEXT_619 = " = ";
  protected final String TEXT_620 = NL + "\t\t";
  /**
   * Display.getCurrent() is null off the SWT UI thread, so the emitted line has to run on that
   * thread.
   */
  protected final String TEXT_621 = ".setBackground(new Color(Display.getCurrent(), 255, 255, 255));" + NL + "\t\tGridData gd";
  /**
   * Makes the control fill and grab the spare horizontal width of its grid cell.
   */
  protected final String TEXT_622 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_623 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_624 = ".horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_625 = ".setLayoutData(gd";
  protected final String TEXT_626 = "); ";
  /**
   * Starts with a brace that closes the method body written by the fragments above. In the emitted
   * hidePreview, flagforHidingPreview true means the preview is showing. heightHint 0 collapses
   * the panel and -1 (SWT.DEFAULT) restores its computed height. The layout data is set back and
   * pnlTabInventory.layout() is called so the change takes effect. SWT's getSelection() gives an
   * empty array, not null, when nothing is selected.
   */
  protected final String TEXT_627 = NL + "\t} " + NL + "\t" + NL + "\tpublic void hidePreview(){" + NL + "\t\tGridData gridDatapnlPreviewdata = (GridData) pnlPreviewdata.getLayoutData();" + NL + "\t\tif(flagforHidingPreview){" + NL + "\t\t\tgridDatapnlPreviewdata.heightHint = 0;" + NL + "          \tgridDatapnlPreviewdata.grabExcessVerticalSpace = false;" + NL + "            btnPreview.setText(\"View Preview\");" + NL + "            flagforHidingPreview = false;" + NL + "         }else{" + NL + "            gridDatapnlPreviewdata.heightHint = -1;" + NL + "            btnPreview.setText(\"Hide Preview\");" + NL + "            flagforHidingPreview = true;" + NL + "      \t}" + NL + "\t\tpnlPreviewdata.setLayoutData(gridDatapnlPreviewdata);" + NL + "      \tpnlTabInventory.layout();" + NL + "\t}" + NL + "\t" + NL + "\tprivate void createHidePreviewButtonListener(){" + NL + "\t\tbtnPreview.addSelectionListener(new SelectionAdapter(){" + NL + "\t\t\tpublic void widgetSelected(SelectionEvent event){" + NL + "\t\t\t\tmyBaseBehavior.hidepreview();" + NL + "\t\t\t}" + NL + "\t\t});" + NL + "\t}" + NL + "\t" + NL + "\tprivate void createTableListListener(){" + NL + "\t\ttblList.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {" + NL + "\t\t\t\tTableItem[] selectedTableItems = tblList.getSelection();" + NL + "\t\t\t\tmyBaseBehavior.setPreviewPanelModel(selectedTableItems);" + NL + "\t\t\t}" + NL + "\t\t});" + NL + "\t}";
  /**
   * Binds search criteria before search results. The fragment leaves setBindingForSearchCriteria
   * open, and the fragments after it write its body.
   */
  protected final String TEXT_628 = NL + "\tprivate void setBindingForComponents(){" + NL + "\t    setBindingForSearchCriteria();" + NL + "\t    setBindingForSearchResults();" + NL + "    }" + NL + "\t" + NL + "    private void setBindingForSearchCriteria(){";
  /**
   * The spliced suffix forms both the local bdqrytype<suffix> and the binding name
   * "qrytype<suffix>". The source and target bindings both become the spliced prefix plus
   * "QryType", for example "ItemIDQryType".
   */
  protected final String TEXT_629 = NL + "\t\t\t" + NL + "\t\tYRCComboBindingData bdqrytype";
  protected final String TEXT_630 = " = new YRCComboBindingData();" + NL + "\t\tbdqrytype";
  protected final String TEXT_631 = ".setName(\"qrytype";
  protected final String TEXT_632 = "\");" + NL + "\t\tbdqrytype";
  protected final String TEXT_633 = ".setSourceBinding(\"";
  protected final String TEXT_634 = "QryType\");" + NL + "\t\tbdqrytype";
  protected final String TEXT_635 = ".setTargetBinding(\"";
  protected final String TEXT_636 = "QryType\");" + NL + "\t\tbdqrytype";
  protected final String TEXT_637 = ".setListBinding(\"";
  protected final String TEXT_638 = "\");" + NL + "\t\tbdqrytype";
  protected final String TEXT_639 = ".setCodeBinding(\"";
  protected final String TEXT_640 = "\");" + NL + "\t\tbdqrytype";
  protected final String TEXT_641 = ".setDescriptionBinding(\"";
  /**
   * Attaches the binding to the control qrytype<suffix>, which the emitted class must declare.
   */
  protected final String TEXT_642 = "\");" + NL + "\t\tqrytype";
  protected final String TEXT_643 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, bdqrytype";
  protected final String TEXT_644 = ");" + NL + "\t\t\t";
  protected final String TEXT_645 = NL + "\t\t\t" + NL + "        YRCTextBindingData bd";
  protected final String TEXT_646 = " = new YRCTextBindingData();" + NL + "        bd";
  protected final String TEXT_647 = ".setName(\"";
  protected final String TEXT_648 = "\");" + NL + "        bd";
  protected final String TEXT_649 = ".setTargetBinding(\"";
  protected final String TEXT_650 = "\");";
  protected final String TEXT_651 = NL + "        ";
  protected final String TEXT_652 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
  protected final String TEXT_653 = ");";
  protected final String TEXT_654 = NL + "        ";
  protected final String TEXT_655 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_656 = "\");" + NL + "        bd";
  protected final String TEXT_657 = ".setDataType(\"";
  protected final String TEXT_658 = "\");" + NL + "        bd";
  /**
   * Spliced unquoted, so the value has to be a Java boolean expression. The same goes for
   * setEnabled and setVisible below.
   */
  protected final String TEXT_659 = ".setDBLocalized(";
  protected final String TEXT_660 = ");" + NL + "\t\t";
  protected final String TEXT_661 = ".setEnabled(";
  protected final String TEXT_662 = ");" + NL + "\t   \t";
  protected final String TEXT_663 = ".setVisible(";
  protected final String TEXT_664 = "); \t";
  protected final String TEXT_665 = NL + "\t   \t";
  /**
   * Unquoted, so the spliced value is emitted as a Java expression. TEXT_669 instead wraps its
   * value in quotes as a string literal.
   */
  protected final String TEXT_666 = ".setText(";
  protected final String TEXT_667 = "); \t";
  protected final String TEXT_668 = NL + "\t   \t";
  protected final String TEXT_669 = ".setText(\"";
  protected final String TEXT_670 = "\"); ";
  /**
   * Emits the same query-type combo binding as TEXT_629 through TEXT_644. Keep the two copies in
   * step.
   */
  protected final String TEXT_671 = NL + "\t\t\t" + NL + "\t\tYRCComboBindingData bdqrytype";
  protected final String TEXT_672 = " = new YRCComboBindingData();" + NL + "\t\tbdqrytype";
  protected final String TEXT_673 = ".setName(\"qrytype";
  protected final String TEXT_674 = "\");" + NL + "\t\tbdqrytype";
  protected final String TEXT_675 = ".setSourceBinding(\"";
  protected final String TEXT_676 = "QryType\");" + NL + "\t\tbdqrytype";
  protected final String TEXT_677 = ".setTargetBinding(\"";
  protected final String TEXT_678 = "QryType\");" + NL + "\t\tbdqrytype";
  protected final String TEXT_679 = ".setListBinding(\"";
  protected final String TEXT_680 = "\");" + NL + "\t\tbdqrytype";
  protected final String TEXT_681 = ".setCodeBinding(\"";
  protected final String TEXT_682 = "\");" + NL + "\t\tbdqrytype";
  protected final String TEXT_683 = ".setDescriptionBinding(\"";
  protected final String TEXT_684 = "\");" + NL + "\t\tqrytype";
  protected final String TEXT_685 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, bdqrytype";
  protected final String TEXT_686 = ");" + NL + "\t\t\t";
  /**
   * Combo binding for a plain field. setLocalized takes an unquoted boolean expression.
   */
  protected final String TEXT_687 = NL + "        YRCComboBindingData bd";
  protected final String TEXT_688 = " = new YRCComboBindingData();" + NL + "        bd";
  protected final String TEXT_689 = ".setDescriptionBinding(\"";
  protected final String TEXT_690 = "\");" + NL + "    \tbd";
  protected final String TEXT_691 = ".setListBinding(\"";
  protected final String TEXT_692 = "\");" + NL + "        bd";
  protected final String TEXT_693 = ".setTargetBinding(\"";
  protected final String TEXT_694 = "\");" + NL + "        bd";
  protected final String TEXT_695 = ".setCodeBinding(\"";
  protected final String TEXT_696 = "\");" + NL + "        bd";
  protected final String TEXT_697 = ".setSourceBinding(\"";
  protected final String TEXT_698 = "\");" + NL + "        bd";
  protected final String TEXT_699 = ".setName(\"";
  protected final String TEXT_700 = "\");" + NL + "        bd";
  protected final String TEXT_701 = ".setLocalized(";
  protected final String TEXT_702 = ");" + NL + "\t\t";
  protected final String TEXT_703 = ".setVisible(";
  protected final String TEXT_704 = ");" + NL + "\t    ";
  protected final String TEXT_705 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";
  protected final String TEXT_706 = ");";
  protected final String TEXT_707 = NL + "        ";
  protected final String TEXT_708 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_709 = "\"); ";
  /**
   * One of four nearly identical button-binding blocks (TEXT_710, TEXT_732, TEXT_754, TEXT_776).
   * The values spliced into setSelection are unquoted, so they must be boolean expressions.
   */
  protected final String TEXT_710 = NL + "\t\t" + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_711 = " = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_712 = ".setCheckedBinding(\"";
  protected final String TEXT_713 = "\");" + NL + "        bd";
  protected final String TEXT_714 = ".setTargetBinding(\"";
  protected final String TEXT_715 = "\");" + NL + "        bd";
  protected final String TEXT_716 = ".setSourceBinding(\"";
  protected final String TEXT_717 = "\"); " + NL + "        bd";
  protected final String TEXT_718 = ".setName(\"";
  protected final String TEXT_719 = "\");";
  protected final String TEXT_720 = NL + "        ";
  protected final String TEXT_721 = ".setSelection(";
  protected final String TEXT_722 = "); ";
  protected final String TEXT_723 = NL + "        ";
  protected final String TEXT_724 = ".setSelection(";
  protected final String TEXT_725 = "); ";
  protected final String TEXT_726 = NL + "        ";
  protected final String TEXT_727 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_728 = ");";
  protected final String TEXT_729 = NL + "        ";
  protected final String TEXT_730 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_731 = "\");  ";
  protected final String TEXT_732 = NL + "        " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_733 = " = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_734 = ".setCheckedBinding(\"";
  protected final String TEXT_735 = "\");" + NL + "        bd";
  protected final String TEXT_736 = ".setTargetBinding(\"";
  protected final String TEXT_737 = "\");" + NL + "        bd";
  protected final String TEXT_738 = ".setSourceBinding(\"";
  protected final String TEXT_739 = "\"); " + NL + "        bd";
  protected final String TEXT_740 = ".setName(\"";
  protected final String TEXT_741 = "\");";
  protected final String TEXT_742 = NL + "        ";
  protected final String TEXT_743 = ".setSelection(";
  protected final String TEXT_744 = "); ";
  protected final String TEXT_745 = NL + "        ";
  protected final String TEXT_746 = ".setSelection(";
  protected final String TEXT_747 = ");  ";
  protected final String TEXT_748 = NL + "        ";
  protected final String TEXT_749 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_750 = ");";
  protected final String TEXT_751 = NL + "        ";
  protected final String TEXT_752 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_753 = "\");";
  protected final String TEXT_754 = NL + "        " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_755 = " = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_756 = ".setCheckedBinding(\"";
  protected final String TEXT_757 = "\");" + NL + "        bd";
  protected final String TEXT_758 = ".setTargetBinding(\"";
  protected final String TEXT_759 = "\");" + NL + "        bd";
  protected final String TEXT_760 = ".setSourceBinding(\"";
  protected final String TEXT_761 = "\");" + NL + "        bd";
  protected final String TEXT_762 = ".setName(\"";
  /**
   * Each block declares a local bd<suffix>, so suffixes must be unique within one emitted method.
   * A repeated suffix emits a duplicate local variable that will not compile.
   */
  protected final String TEXT_763 = "\");";
  protected final String TEXT_764 = NL + "        ";
  protected final String TEXT_765 = ".setSelection(";
  protected final String TEXT_766 = "); ";
  protected final String TEXT_767 = NL + "        ";
  protected final String TEXT_768 = ".setSelection(";
  protected final String TEXT_769 = ");   ";
  protected final String TEXT_770 = NL + "        ";
  protected final String TEXT_771 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_772 = ");";
  protected final String TEXT_773 = NL + "        ";
  protected final String TEXT_774 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_775 = "\"); ";
  protected final String TEXT_776 = NL + "        " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_777 = " = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_778 = ".setCheckedBinding(\"";
  protected final String TEXT_779 = "\");" + NL + "        bd";
  protected final String TEXT_780 = ".setTargetBinding(\"";
  protected final String TEXT_781 = "\");" + NL + "        bd";
  protected final String TEXT_782 = ".setSourceBinding(\"";
  protected final String TEXT_783 = "\");" + NL + "        bd";
  protected final String TEXT_784 = ".setName(\"";
  protected final String TEXT_785 = "\");";
  protected final String TEXT_786 = NL + "        ";
  protected final String TEXT_787 = ".setSelection(";
  protected final String TEXT_788 = "); ";
  protected final String TEXT_789 = NL + "        ";
  protected final String TEXT_790 = ".setSelection(";
  protected final String TEXT_791 = ");   ";
  protected final String TEXT_792 = NL + "        ";
  protected final String TEXT_793 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_794 = ");";
  protected final String TEXT_795 = NL + "        ";
  protected final String TEXT_796 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_797 = "\"); ";
  /**
   * The binding name here is "advbdqrytype<suffix>", while the control it attaches to is
   * advqrytype<suffix>. Both share the one spliced suffix.
   */
  protected final String TEXT_798 = NL + "\t\t\t" + NL + "\t\tYRCComboBindingData advbdqrytype";
  protected final String TEXT_799 = " = new YRCComboBindingData();" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_800 = ".setName(\"advbdqrytype";
  protected final String TEXT_801 = "\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_802 = ".setSourceBinding(\"";
  protected final String TEXT_803 = "QryType\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_804 = ".setTargetBinding(\"";
  protected final String TEXT_805 = "QryType\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_806 = ".setListBinding(\"";
  protected final String TEXT_807 = "\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_808 = ".setCodeBinding(\"";
  protected final String TEXT_809 = "\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_810 = ".setDescriptionBinding(\"";
  protected final String TEXT_811 = "\");" + NL + "\t\tadvqrytype";
  protected final String TEXT_812 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, advbdqrytype";
  protected final String TEXT_813 = ");" + NL + "\t\t\t";
  /**
   * Text binding for an advanced-search field. It mirrors TEXT_645 but omits the blank line before
   * the declaration.
   */
  protected final String TEXT_814 = NL + "        YRCTextBindingData bd";
  protected final String TEXT_815 = " = new YRCTextBindingData();" + NL + "        bd";
  protected final String TEXT_816 = ".setName(\"";
  protected final String TEXT_817 = "\");" + NL + "        bd";
  protected final String TEXT_818 = ".setTargetBinding(\"";
  protected final String TEXT_819 = "\");";
  protected final String TEXT_820 = NL + "        ";
  protected final String TEXT_821 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
  protected final String TEXT_822 = ");";
  protected final String TEXT_823 = NL + "        ";
  protected final String TEXT_824 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_825 = "\");" + NL + "        bd";
  protected final String TEXT_826 = ".setDataType(\"";
  /**
   * Ends with "bd", so the next splice must be the same suffix used in this block's declaration.
   */
  protected final String TEXT_827 = "\");" + NL + "        bd";

}
