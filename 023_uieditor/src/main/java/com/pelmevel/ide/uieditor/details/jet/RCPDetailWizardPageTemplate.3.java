package com.pelmevel.ide.uieditor.details.jet;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

public class RCPDetailWizardPageTemplate implements IJetGenerator{

	/**
	 * Uses nl when it is non-null, otherwise the platform line separator. Field initializers run
	 * in declaration order and every fragment below reads NL, so this field must stay first.
	 */
	public final String NL = nl==null?System.getProperties().getProperty("line.separator"):nl;//$NON-NLS-1$

	/**
	 * Each fragment ends exactly where the generator inserts a name or value, and the next
	 * fragment resumes right after it. For example, TEXT_439 + "2" + TEXT_440 yields
	 * "lblgd.horizontalSpan = 2;", a newline, then "lbl", ready for the next control name.
	 */
	protected final String TEXT_439 = "lblgd.horizontalSpan = ";

	protected final String TEXT_440 = ";" + NL + "\t\tlbl";

	protected final String TEXT_441 = "header.setLayoutData(";

	protected final String TEXT_442 = "lblgd);" + NL + "\t\tlbl";

	protected final String TEXT_443 = "header.setText(\"";

	protected final String TEXT_444 = "\");" + NL + "\t\tlbl";

	/**
	 * Tags the header label with the custom type "PanelHeader" through setData, so it can be told
	 * apart from ordinary labels at runtime.
	 */
	protected final String TEXT_445 = "header.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\");" + NL + "\t\t" + NL + "\t\tlist";

	protected final String TEXT_446 = "table = new Table(pnl";

	protected final String TEXT_447 = ",SWT.NONE);" + NL + "\t\tlist";

	protected final String TEXT_448 = "table.setLayoutData(";

	protected final String TEXT_449 = "gridData); ";

	/**
	 * Starts an optional leading icon column. Its header text is empty, its width is a fixed 20
	 * and it cannot be resized.
	 */
	protected final String TEXT_450 = NL + "       \t" + NL + "       \tTableColumn ";

	protected final String TEXT_451 = "clmIcon";

	protected final String TEXT_452 = " = new TableColumn(list";

	protected final String TEXT_453 = "table, SWT.NONE);" + NL + "       \t";

	protected final String TEXT_454 = "clmIcon";

	protected final String TEXT_455 = ".setText(\"\");" + NL + "       \t";

	protected final String TEXT_456 = "clmIcon";

	protected final String TEXT_457 = ".setWidth(20);" + NL + "       \t";

	protected final String TEXT_458 = "clmIcon";

	protected final String TEXT_459 = ".setResizable(false); ";

	/**
	 * Starts one data column. The column name goes between "clm" and the constructor, and the
	 * header text goes between TEXT_465 and TEXT_466.
	 */
	protected final String TEXT_460 = NL + "       \t\t\t" + NL + "\t\tTableColumn ";

	protected final String TEXT_461 = "clm";

	protected final String TEXT_462 = " = new TableColumn(list";

	protected final String TEXT_463 = "table, SWT.NONE);" + NL + "\t\t";

	protected final String TEXT_464 = "clm";

	protected final String TEXT_465 = ".setText(\"";

	protected final String TEXT_466 = "\"); ";

	protected final String TEXT_467 = NL + "     \t";

	protected final String TEXT_468 = "clm";

	/**
	 * A visible column's width is inserted here as a raw number, with no quotes.
	 */
	protected final String TEXT_469 = ".setWidth(";

	protected final String TEXT_470 = ");  ";

	/**
	 * This alternative emits width 0 and disables resizing, so the column exists but cannot be
	 * seen or dragged open.
	 */
	protected final String TEXT_471 = "     \t" + NL + "     \t";

	protected final String TEXT_472 = "clm";

	protected final String TEXT_473 = ".setWidth(0);   " + NL + "     \t";

	protected final String TEXT_474 = "clm";

	protected final String TEXT_475 = ".setResizable(false);  ";

	protected final String TEXT_476 = NL + "\t\tlist";

	protected final String TEXT_477 = "table.setLinesVisible(true);" + NL + "\t\tlist";

	protected final String TEXT_478 = "table.setHeaderVisible(true); ";

	/**
	 * Opens a generated private method whose name is "createpnl" followed by the panel name. Later
	 * fragments must close it with TEXT_607.
	 */
	protected final String TEXT_479 = NL + "\tprivate void createpnl";

	protected final String TEXT_480 = "(){" + NL + "\t" + NL + "\t\tGridData ";

	protected final String TEXT_481 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";

	protected final String TEXT_482 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";

	protected final String TEXT_483 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";

	protected final String TEXT_484 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";

	protected final String TEXT_485 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";

	protected final String TEXT_486 = "gridData.horizontalSpan = ";

	protected final String TEXT_487 = ";" + NL + "\t\tGridLayout ";

	protected final String TEXT_488 = "Layout = new GridLayout();" + NL + "\t\t";

	protected final String TEXT_489 = "Layout.numColumns = ";

	protected final String TEXT_490 = ";" + NL + "\t\tpnl";

	protected final String TEXT_491 = " = new Composite(pnl";

	protected final String TEXT_492 = ",SWT.NONE);" + NL + "\t\tpnl";

	protected final String TEXT_493 = ".setLayoutData(";

	protected final String TEXT_494 = "gridData);" + NL + "\t\tpnl";

	protected final String TEXT_495 = ".setLayout(";

	protected final String TEXT_496 = "Layout);" + NL + "\t\t" + NL + "\t\tLabel lbl";

	protected final String TEXT_497 = "header = new Label(pnl";

	protected final String TEXT_498 = ",SWT.NONE);" + NL + "\t\tGridData ";

	protected final String TEXT_499 = "lblgd = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";

	protected final String TEXT_500 = "lblgd.grabExcessHorizontalSpace = true;" + NL + "\t\t";

	protected final String TEXT_501 = "lblgd.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";

	protected final String TEXT_502 = "lblgd.horizontalSpan = ";

	protected final String TEXT_503 = ";" + NL + "\t\tlbl";

	protected final String TEXT_504 = "header.setLayoutData(";

	protected final String TEXT_505 = "lblgd);" + NL + "\t\tlbl";

	protected final String TEXT_506 = "header.setText(\"";

	protected final String TEXT_507 = "\");" + NL + "\t\tlbl";

	/**
	 * The text area created next shares the panel's GridData variable. It is multi-line, wraps and
	 * has a border.
	 */
	protected final String TEXT_508 = "header.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\");" + NL + "\t\t" + NL + "\t\t";

	protected final String TEXT_509 = "textArea = new Text(pnl";

	protected final String TEXT_510 = ", SWT.MULTI | SWT.WRAP |SWT.BORDER);" + NL + "\t\t";

	protected final String TEXT_511 = "textArea.setLayoutData(";

	protected final String TEXT_512 = "gridData); ";

	protected final String TEXT_513 = NL + "\tprivate void createpnl";

	protected final String TEXT_514 = "(){" + NL + "\t\tGridData ";

	protected final String TEXT_515 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";

	protected final String TEXT_516 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";

	protected final String TEXT_517 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";

	protected final String TEXT_518 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";

	protected final String TEXT_519 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";

	protected final String TEXT_520 = "gridData.horizontalSpan = ";

	protected final String TEXT_521 = ";" + NL + "\t\tGridLayout ";

	protected final String TEXT_522 = "Layout = new GridLayout();" + NL + "\t\t";

	protected final String TEXT_523 = "Layout.numColumns = ";

	/**
	 * The column count is inserted here. The fixed spacing of 2 and margins of 5 follow, and only
	 * this panel variant gets them.
	 */
	protected final String TEXT_524 = ";" + NL + "\t\t";

	protected final String TEXT_525 = "Layout.verticalSpacing = 2;" + NL + "\t\t";

	protected final String TEXT_526 = "Layout.marginWidth = 5;" + NL + "\t\t";

	protected final String TEXT_527 = "Layout.marginHeight = 5;" + NL + "\t\t";

	protected final String TEXT_528 = "Layout.horizontalSpacing = 2;" + NL + "\t\tpnl";

	protected final String TEXT_529 = " = new Composite(pnl";

	protected final String TEXT_530 = ",SWT.NONE);" + NL + "\t\tpnl";

	protected final String TEXT_531 = ".setLayoutData(";

	protected final String TEXT_532 = "gridData);" + NL + "\t\tpnl";

	protected final String TEXT_533 = ".setLayout(";

	protected final String TEXT_534 = "Layout);" + NL + "\t\tpnl";

	/**
	 * Ends the composite setup. TEXT_536 and TEXT_537 then emit a call to each child panel's
	 * create method, once per child.
	 */
	protected final String TEXT_535 = ".setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ";

	protected final String TEXT_536 = NL + "\t\tcreatepnl";

	protected final String TEXT_537 = "(); ";

	protected final String TEXT_538 = NL + "\tprivate void createpnl";

	protected final String TEXT_539 = "(){" + NL + "\t" + NL + "\t\tGridData ";

	protected final String TEXT_540 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";

	protected final String TEXT_541 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";

	protected final String TEXT_542 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL + "\t\t";

	protected final String TEXT_543 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.END;" + NL + "\t\t";

	/**
	 * The space before ".horizontalSpan" is legal Java and is emitted as is. The same holds for
	 * the other "gridData ." fragments.
	 */
	protected final String TEXT_544 = "gridData .horizontalSpan = ";

	protected final String TEXT_545 = ";" + NL + "\t\tpnl";

	protected final String TEXT_546 = " = new Composite(pnl";

	protected final String TEXT_547 = ",SWT.NONE);" + NL + "\t\tpnl";

	/**
	 * This panel uses a RowLayout instead of a GridLayout, and its GridData is aligned END/CENTER
	 * rather than FILL, so buttons line up at the trailing edge.
	 */
	protected final String TEXT_548 = ".setLayout(new RowLayout());" + NL + "\t\tpnl";

	protected final String TEXT_549 = ".setLayoutData(";

	protected final String TEXT_550 = "gridData);" + NL + "\t\tpnl";

	protected final String TEXT_551 = ".setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ";

	protected final String TEXT_552 = NL + "\t\tbtn";

	protected final String TEXT_553 = "Label = new Button(pnl";

	protected final String TEXT_554 = ",SWT.NONE);" + NL + "\t\tbtn";

	protected final String TEXT_555 = "Label.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ";

	/**
	 * Image and text fragments are alternatives for a button. The image path goes between TEXT_557
	 * and TEXT_558 and is resolved through YRCPlatformUI.getImage.
	 */
	protected final String TEXT_556 = NL + "\t\tImage img";

	protected final String TEXT_557 = " = YRCPlatformUI.getImage(\"";

	protected final String TEXT_558 = "\");  " + NL + "\t\tbtn";

	protected final String TEXT_559 = "Label.setImage(img";

	protected final String TEXT_560 = "); ";

	protected final String TEXT_561 = NL + "\t\tbtn";

	protected final String TEXT_562 = "Label.setText(\"";

	protected final String TEXT_563 = "\"); ";

	protected final String TEXT_564 = NL + "\t\tbtn";

	/**
	 * The generated listener only forwards the selection to YRCPlatformUI.fireAction, using the
	 * action id inserted after this fragment.
	 */
	protected final String TEXT_565 = "Label.addSelectionListener(new SelectionAdapter(){" + NL + "\t\t\tpublic void  widgetSelected(SelectionEvent event){" + NL + "\t\t\t  \tYRCPlatformUI.fireAction(\"";

	protected final String TEXT_566 = "\");" + NL + "\t\t\t}" + NL + "\t\t});\t\t" + NL + "\t\t";

	protected final String TEXT_567 = NL + "\tprivate void createpnl";

	protected final String TEXT_568 = "(){" + NL + "\t" + NL + "\t\tGridData ";

	protected final String TEXT_569 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";

	protected final String TEXT_570 = "gridData .grabExcessHorizontalSpace = true;" + NL + "\t\t";

	protected final String TEXT_571 = "gridData .verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";

	protected final String TEXT_572 = "gridData .grabExcessVerticalSpace = true;" + NL + "\t\t";

	protected final String TEXT_573 = "gridData .horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";

	protected final String TEXT_574 = "gridData .horizontalSpan = ";

	protected final String TEXT_575 = ";" + NL + "\t\tGridLayout ";

	protected final String TEXT_576 = "Layout = new GridLayout();" + NL + "\t\t";

	protected final String TEXT_577 = "Layout.numColumns = ";

	protected final String TEXT_578 = ";" + NL + "\t\tpnl";

	/**
	 * This panel is a TabFolder. Each child is built by its own createpnl call before its TabItem
	 * is created, so the control passed to setControl already exists.
	 */
	protected final String TEXT_579 = " = new TabFolder(pnl";

	protected final String TEXT_580 = ",SWT.NONE);" + NL + "\t\tpnl";

	protected final String TEXT_581 = ".setLayoutData(";

	protected final String TEXT_582 = "gridData);" + NL + "\t\tpnl";

	protected final String TEXT_583 = ".setLayout(";

	protected final String TEXT_584 = "Layout); ";

	protected final String TEXT_585 = NL + "\t\tcreatepnl";

	protected final String TEXT_586 = "();" + NL + "\t    TabItem tabItem";

	protected final String TEXT_587 = " = new TabItem(pnl";

	protected final String TEXT_588 = ", SWT.NONE);" + NL + "\t\ttabItem";

	protected final String TEXT_589 = ".setControl(pnl";

	protected final String TEXT_590 = ");" + NL + "\t\ttabItem";

	protected final String TEXT_591 = ".setText(\"";

	protected final String TEXT_592 = "\");\t" + NL + "\t\ttabItem";

	protected final String TEXT_593 = ".setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ";

	protected final String TEXT_594 = NL + "\tprivate void createpnl";

	protected final String TEXT_595 = "(){" + NL + "\t\tGridData ";

	protected final String TEXT_596 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";

	protected final String TEXT_597 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";

	protected final String TEXT_598 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";

	protected final String TEXT_599 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";

	protected final String TEXT_600 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tpnl";

	/**
	 * The class name is inserted between TEXT_601 and TEXT_602. The generated call passes the
	 * parent, SWT.NONE, a quoted string, null and false, in that order.
	 */
	protected final String TEXT_601 = " = new ";

	protected final String TEXT_602 = "(pnl";

	protected final String TEXT_603 = ",SWT.NONE,\"";

	protected final String TEXT_604 = "\",null,false);" + NL + "\t\tpnl";

	protected final String TEXT_605 = ".setLayoutData(";

	protected final String TEXT_606 = "gridData);" + NL + "\t\t";

	protected final String TEXT_607 = NL + "\t}" + NL + "\t";

	/**
	 * The generated setBindingForComponents always binds forms and notes before lists. The
	 * setBindingForFormsAndNotes body is opened here and left open for the binding fragments that
	 * follow.
	 */
	protected final String TEXT_608 = NL + "\tprivate void setBindingForComponents(){" + NL + "\t    setBindingForFormsAndNotes();" + NL + "\t    setBindingForLists();" + NL + "    }" + NL + "\t" + NL + "    private void setBindingForFormsAndNotes(){ ";

	/**
	 * Each bound control gets its own "bd" variable suffixed with the control name, so two
	 * controls with the same name would produce duplicate declarations.
	 */
	protected final String TEXT_609 = NL + "\t\t" + NL + "        YRCTextBindingData bd";

	protected final String TEXT_610 = " = new YRCTextBindingData();" + NL + "        bd";

	protected final String TEXT_611 = ".setName(\"";

	protected final String TEXT_612 = "\");" + NL + "        bd";

	protected final String TEXT_613 = ".setTargetBinding(\"";

	protected final String TEXT_614 = "\");" + NL + "        bd";

	protected final String TEXT_615 = ".setSourceBinding(\"";

	protected final String TEXT_616 = "\");" + NL + "        bd";

	protected final String TEXT_617 = ".setCurrencyXPath(\"";

	protected final String TEXT_618 = "\");";

	protected final String TEXT_619 = NL + "        ";

	/**
	 * The constant name is spelled exactly as the generated code references it. Changing the
	 * spelling here changes the emitted identifier.
	 */
	protected final String TEXT_620 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";

	protected final String TEXT_621 = " );";

	protected final String TEXT_622 = NL + "        ";

	protected final String TEXT_623 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";

	protected final String TEXT_624 = "\");" + NL + "        bd";

	protected final String TEXT_625 = ".setDataType(\"";

	protected final String TEXT_626 = "\");" + NL + "        bd";

	protected final String TEXT_627 = ".setDBLocalized(";

	protected final String TEXT_628 = ");" + NL + "\t\t";

	protected final String TEXT_629 = ".setEnabled(";

	protected final String TEXT_630 = ");" + NL + "\t   \t";

	protected final String TEXT_631 = ".setVisible(";

	protected final String TEXT_632 = "); \t ";

	protected final String TEXT_633 = NL + "\t   \t";

	/**
	 * The value after "setText(" is inserted without quotes, so it must be a Java expression.
	 * TEXT_637 is the quoted variant for literal text.
	 */
	protected final String TEXT_634 = ".setText(";

	protected final String TEXT_635 = "); ";

	protected final String TEXT_636 = NL + "\t   \t";

	protected final String TEXT_637 = ".setText(\"";

	protected final String TEXT_638 = "\");  ";

	protected final String TEXT_639 = NL + "\t\t" + NL + "        YRCComboBindingData bd";

	protected final String TEXT_640 = "  = new YRCComboBindingData();" + NL + "        bd";

	protected final String TEXT_641 = ".setDescriptionBinding(\"";

	protected final String TEXT_642 = "\");" + NL + "    \tbd";

	protected final String TEXT_643 = ".setListBinding(\"";

	protected final String TEXT_644 = "\");" + NL + "        bd";

	protected final String TEXT_645 = ".setTargetBinding(\"";

	protected final String TEXT_646 = "\");" + NL + "        bd";

	protected final String TEXT_647 = ".setCodeBinding(\"";

	protected final String TEXT_648 = "\");" + NL + "        bd";

	protected final String TEXT_649 = ".setSourceBinding(\"";

	protected final String TEXT_650 = "\");" + NL + "        bd";

	protected final String TEXT_651 = ".setName(\"";

	protected final String TEXT_652 = "\");" + NL + "        bd";

	protected final String TEXT_653 = ".setLocalized(";

	protected final String TEXT_654 = ");" + NL + "\t\t";

	protected final String TEXT_655 = ".setVisible(";

	protected final String TEXT_656 = ");" + NL + "\t    ";

	/**
	 * The combo binding is attached with setData only after all of its setters, so the generated
	 * object is complete when stored.
	 */
	protected final String TEXT_657 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";

	protected final String TEXT_658 = " );";

	protected final String TEXT_659 = NL + "        ";

	protected final String TEXT_660 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";

	protected final String TEXT_661 = "\"); ";

	protected final String TEXT_662 = NL + "\t\t" + NL + "        YRCButtonBindingData bd";

	protected final String TEXT_663 = "  = new YRCButtonBindingData();" + NL + "        bd";

	protected final String TEXT_664 = ".setCheckedBinding(\"";

	protected final String TEXT_665 = "\");" + NL + "        bd";

	protected final String TEXT_666 = ".setTargetBinding(\"";

	protected final String TEXT_667 = "\");" + NL + "        bd";

	protected final String TEXT_668 = ".setSourceBinding(\"";

	protected final String TEXT_669 = "\");  ";

	/**
	 * TEXT_671 and TEXT_674 are alternatives that emit setSelection with a raw boolean or
	 * expression as the initial checked state.
	 */
	protected final String TEXT_670 = NL + "        ";

	protected final String TEXT_671 = ".setSelection(";

	protected final String TEXT_672 = "); ";

	protected final String TEXT_673 = NL + "        ";

	protected final String TEXT_674 = ".setSelection(";

	protected final String TEXT_675 = "); ";

	protected final String TEXT_676 = NL + "        bd";

	protected final String TEXT_677 = ".setName(\"";

	protected final String TEXT_678 = "\");";

	protected final String TEXT_679 = NL + "        ";

	protected final String TEXT_680 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";

	protected final String TEXT_681 = " );";

	protected final String TEXT_682 = NL + "        ";

	protected final String TEXT_683 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";

	protected final String TEXT_684 = "\");  ";

	/**
	 * Starts a second button binding form that shares the "bd" naming scheme with TEXT_662, so the
	 * same suffix must not be used twice in one method.
	 */
	protected final String TEXT_685 = NL + "        " + NL + "        YRCButtonBindingData bd";

	protected final String TEXT_686 = " = new YRCButtonBindingData();" + NL + "        bd";
}
