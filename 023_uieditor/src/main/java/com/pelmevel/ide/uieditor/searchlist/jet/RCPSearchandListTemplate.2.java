package com.pelmevel.ide.uieditor.searchlist.jet;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

/*
 * Template text fragments used to generate the SWT user interface code for the
 * search and list screens. The fragments are combined with the generated names
 * at code generation time.
 */
public class RCPSearchandListTemplate implements IJetGenerator{
	
    /**
     * Line ending used in every fragment; a non-null nl takes precedence, otherwise the platform
     * line.separator is used, so generated files follow the host convention unless a separator is
     * supplied.
     */
    public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;

  protected final String TEXT_353 = ", SWT.NONE);" + NL + "\t\t";
  protected final String TEXT_354 = " = ";
  protected final String TEXT_355 = NL + "\t\t";
  protected final String TEXT_356 = NL + "\t\t";
  /**
   * Opens a generated TraverseListener on a text field; the generator must emit the field name
   * right after this fragment so the isVoid check reads that field's text.
   */
  protected final String TEXT_357 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";
  /**
   * Closes the isVoid argument and opens the fireAction string literal; the next emitted value is
   * the action id and must not contain an unescaped quote.
   */
  protected final String TEXT_358 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";
  /**
   * Closes the fireAction literal and both generated blocks; the generated listener fires only on
   * Tab forward or Return, and only when the field is not void.
   */
  protected final String TEXT_359 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  protected final String TEXT_360 = NL + "\t\tGridData gdTxtDivision";
  protected final String TEXT_361 = " = new GridData();" + NL + "\t\t";
  protected final String TEXT_362 = ".setLayoutData(gdTxtDivision";
  protected final String TEXT_363 = ");" + NL + "\t\tButton btnGrpTxtLkp";
  protected final String TEXT_364 = " = new Button(pnlGrpTxtLkp";
  /**
   * The generated lookup button uses SWT.NONE, a push button; the generated image variable shares
   * the suffix emitted between these fragments, so the same suffix must be used for every img and
   * btnGrpTxtLkp reference.
   */
  protected final String TEXT_365 = ",SWT.NONE);" + NL + "\t\tImage img";
  protected final String TEXT_366 = " = YRCPlatformUI.getImage(\"LookUp\"); ";
  /**
   * Generated fallback: when the "LookUp" image cannot be loaded, the button shows "..." instead,
   * so the button is never left blank.
   */
  protected final String TEXT_367 = NL + "\t\tif (img";
  protected final String TEXT_368 = " == null)" + NL + "\t\t\tbtnGrpTxtLkp";
  protected final String TEXT_369 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tbtnGrpTxtLkp";
  protected final String TEXT_370 = ".setImage(img";
  protected final String TEXT_371 = ");" + NL + "\t\tpnlGrpTxtLkp";
  protected final String TEXT_372 = ".setLayout(glTxtLkp";
  protected final String TEXT_373 = ");" + NL + "\t\tglTxtLkp";
  /**
   * Two columns with zero margin and spacing keep the text field and its lookup button side by
   * side with no gap inside the generated panel.
   */
  protected final String TEXT_374 = ".numColumns = 2;" + NL + "\t\tglTxtLkp";
  protected final String TEXT_375 = ".marginWidth=0;" + NL + "\t\tglTxtLkp";
  protected final String TEXT_376 = ".horizontalSpacing=0;" + NL + "\t\tpnlGrpTxtLkp";
  protected final String TEXT_377 = ".setLayoutData(gd";
  protected final String TEXT_378 = ");" + NL + "\t\tbtnGrpTxtLkp";
  /**
   * The generated selection handler calls myBehavior.showDialog(), so the target class must
   * declare a myBehavior field with that method or the generated code will not compile.
   */
  protected final String TEXT_379 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   " + NL + "\t\t\t\t// TODO  Implement look up method below. Sample Look up Shows you a warning." + NL + "\t\t\t\t myBehavior.showDialog();" + NL + "\t\t\t}" + NL + "\t\t});";
  protected final String TEXT_380 = NL + "\t\t";
  protected final String TEXT_381 = " = ";
  protected final String TEXT_382 = NL + "\t\t";
  protected final String TEXT_383 = NL + "\t\t";
  /**
   * Same traverse listener as above, emitted for a second kind of field; the three fragments must
   * stay in order with the field name and action id in between.
   */
  protected final String TEXT_384 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";
  protected final String TEXT_385 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";
  protected final String TEXT_386 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  protected final String TEXT_387 = NL + "\t\t";
  protected final String TEXT_388 = ".setLayoutData(gd";
  protected final String TEXT_389 = "); ";
  protected final String TEXT_390 = "\t" + NL + "\t\t\t\t\t\t\t\t\t" + NL + "\t\t";
  protected final String TEXT_391 = " = ";
  protected final String TEXT_392 = NL + "\t\t";
  protected final String TEXT_393 = ".setText(\"";
  protected final String TEXT_394 = "\"); ";
  protected final String TEXT_395 = NL + "\t\t";
  protected final String TEXT_396 = " = ";
  protected final String TEXT_397 = " ";
  protected final String TEXT_398 = " ";
  /**
   * Starts a generated radio group; the suffix emitted after "grp" must match the one used in
   * TEXT_410 so each radio button is created inside its own group.
   */
  protected final String TEXT_399 = NL + "\t\t" + NL + "\t\tGroup grp";
  /**
   * Groups are created on groupComposite, which must already exist in the generated method before
   * this fragment is emitted.
   */
  protected final String TEXT_400 = " = new Group(groupComposite, SWT.NONE);" + NL + "\t\tgrp";
  protected final String TEXT_401 = ".setText(\"";
  protected final String TEXT_402 = "\"); " + NL + "\t\tGridData gdDivision";
  protected final String TEXT_403 = " = new GridData();" + NL + "\t\tgrp";
  protected final String TEXT_404 = ".setLayout(new RowLayout());" + NL + "\t\tgrp";
  protected final String TEXT_405 = ".setLayoutData(gdDivision";
  protected final String TEXT_406 = ");   ";
  protected final String TEXT_407 = NL + "\t\tlbl";
  protected final String TEXT_408 = " = ";
  protected final String TEXT_409 = NL + "\t\trdo";
  protected final String TEXT_410 = " = new Button(grp";
  /**
   * Radio buttons in one SWT Group with RowLayout form one exclusive selection set and are laid
   * out in a row.
   */
  protected final String TEXT_411 = ", SWT.RADIO);" + NL + "\t\trdo";
  protected final String TEXT_412 = ".setText(\"";
  protected final String TEXT_413 = "\"); ";
  /**
   * Same structure as the radio group, but emits check boxes, which allow any number of
   * independent selections.
   */
  protected final String TEXT_414 = NL + "\t\t" + NL + "\t\tGroup grp";
  protected final String TEXT_415 = " = new Group(groupComposite, SWT.NONE);" + NL + "\t\tgrp";
  protected final String TEXT_416 = ".setText(\"";
  protected final String TEXT_417 = "\"); " + NL + "\t\tGridData gdDivision";
  protected final String TEXT_418 = " = new GridData();" + NL + "\t\tgrp";
  protected final String TEXT_419 = ".setLayout(new RowLayout());" + NL + "\t\tgrp";
  protected final String TEXT_420 = ".setLayoutData(gdDivision";
  protected final String TEXT_421 = "); ";
  protected final String TEXT_422 = NL + "\t\tlbl";
  protected final String TEXT_423 = " = ";
  protected final String TEXT_424 = NL + "\t\tchk";
  protected final String TEXT_425 = " = new Button(grp";
  /**
   * SWT.CHECK makes each button an independent toggle rather than part of an exclusive set.
   */
  protected final String TEXT_426 = ", SWT.CHECK);" + NL + "\t\tchk";
  protected final String TEXT_427 = ".setText(\"";
  protected final String TEXT_428 = "\"); ";
  /**
   * Closes the generated method body opened earlier; it must be emitted before TEXT_430 starts the
   * next method.
   */
  protected final String TEXT_429 = NL + "\t}" + NL + "\t";
  /**
   * Emits the whole createAdvancedSearchPanel header: a six-column group on pnlSearch with a white
   * background, plus the shared gridDataAdvCriteriaCombo used by every query-type combo that
   * follows. The second horizontalAlignment assignment overrides the first, so the combo fills its
   * cell. The generated Color is created with new and never disposed in this text.
   */
  protected final String TEXT_430 = NL + "\t/**" + NL + "\t * This method initializes AdvancedSearchPanel\t" + NL + "\t */" + NL + "\tprivate void createAdvancedSearchPanel(){" + NL + "\t\tGridData gridDatapnlAdvancedSearchgroup = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDatapnlAdvancedSearchgroup.grabExcessHorizontalSpace = true;" + NL + "\t\tgridDatapnlAdvancedSearchgroup.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL + "\t\tgridDatapnlAdvancedSearchgroup.grabExcessVerticalSpace = true;" + NL + "\t\tgridDatapnlAdvancedSearchgroup.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tGridLayout gridLayoutpnlAdvancedSearchgroup = new GridLayout();" + NL + "\t\tgridLayoutpnlAdvancedSearchgroup.numColumns = 6;" + NL + "\t\tgridLayoutpnlAdvancedSearchgroup.marginWidth = 2;" + NL + "\t\tgridLayoutpnlAdvancedSearchgroup.marginHeight = 0;" + NL + "\t\tgridLayoutpnlAdvancedSearchgroup.makeColumnsEqualWidth = false;" + NL + "\t\tpnlAdvancedSearchgroup = new Group(pnlSearch, SWT.NONE);" + NL + "\t\tpnlAdvancedSearchgroup.setText(\"Advanced_Search\");" + NL + "\t\tpnlAdvancedSearchgroup.setLayoutData(gridDatapnlAdvancedSearchgroup);" + NL + "\t\tpnlAdvancedSearchgroup.setLayout(gridLayoutpnlAdvancedSearchgroup);" + NL + "\t\tpnlAdvancedSearchgroup.setBackground(new Color(Display.getCurrent(), 255, 255, 255));" + NL + "\t\t" + NL + "\t\tGridData gridDataAdvCriteriaCombo = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDataAdvCriteriaCombo.horizontalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;" + NL + "\t\tgridDataAdvCriteriaCombo.grabExcessHorizontalSpace = false;" + NL + "\t\tgridDataAdvCriteriaCombo.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tgridDataAdvCriteriaCombo.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER; ";
  protected final String TEXT_431 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_432 = " = ";
  protected final String TEXT_433 = NL + "\t\t";
  protected final String TEXT_434 = ".setText(\"";
  protected final String TEXT_435 = "\"); ";
  protected final String TEXT_436 = NL + "\t\tadvqrytype";
  /**
   * Query-type combos are READ_ONLY so users can only pick listed operators; every one reuses the
   * single gridDataAdvCriteriaCombo instance.
   */
  protected final String TEXT_437 = " = new Combo(pnlAdvancedSearchgroup, SWT.READ_ONLY);" + NL + "\t\tadvqrytype";
  protected final String TEXT_438 = ".setLayoutData(gridDataAdvCriteriaCombo); ";
  protected final String TEXT_439 = NL + "\t\t";
  protected final String TEXT_440 = " = ";
  protected final String TEXT_441 = NL + "\t\tGridData gd";
  protected final String TEXT_442 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_443 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  /**
   * Width hint is emitted as a product, for example 10*8 gives 80 pixels; the two factors are
   * supplied by the generator between these fragments.
   */
  protected final String TEXT_444 = ".widthHint= ";
  protected final String TEXT_445 = "*";
  protected final String TEXT_446 = ";  ";
  protected final String TEXT_447 = NL + "\t\tgd";
  /**
   * Spanning two of the six columns lets a field plus its label and combo fill a row in groups of
   * three or four cells.
   */
  protected final String TEXT_448 = ".horizontalSpan = 2; ";
  protected final String TEXT_449 = NL + "\t\t";
  protected final String TEXT_450 = ".setLayoutData(gd";
  protected final String TEXT_451 = ");  ";
  protected final String TEXT_452 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_453 = " = ";
  protected final String TEXT_454 = NL + "\t\t";
  protected final String TEXT_455 = ".setText(\"";
  protected final String TEXT_456 = "\");  ";
  protected final String TEXT_457 = NL + "\t\tGridLayout glDtLkp";
  /**
   * Date fields get their own two-column composite so the date text and its calendar button stay
   * together in one cell.
   */
  protected final String TEXT_458 = " = new GridLayout();" + NL + "\t\tComposite pnlAdvDateLkp";
  protected final String TEXT_459 = " = new Composite(pnlAdvancedSearchgroup, SWT.NONE);" + NL + "\t\t";
  protected final String TEXT_460 = " = ";
  protected final String TEXT_461 = NL + "\t\tGridData gdAdvDataDate";
  protected final String TEXT_462 = " = new GridData();" + NL + "\t\t";
  protected final String TEXT_463 = ".setLayoutData(gdAdvDataDate";
  protected final String TEXT_464 = " );" + NL + "\t\tButton btnAdvDateLkp";
  protected final String TEXT_465 = " = new Button(pnlAdvDateLkp";
  protected final String TEXT_466 = ",SWT.NONE);" + NL + "\t\tImage img";
  /**
   * The date button uses the "DateLookup" image, with the same "..." fallback when the image is
   * null.
   */
  protected final String TEXT_467 = " = YRCPlatformUI.getImage(\"DateLookup\"); ";
  protected final String TEXT_468 = NL + "\t\timg";
  /**
   * Generated only in some cases; it calls setBackground on the img variable, which must be a
   * control rather than an Image for the output to compile, so the generator must emit this only
   * where that holds.
   */
  protected final String TEXT_469 = ".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ";
  protected final String TEXT_470 = NL + "\t\tif (img";
  protected final String TEXT_471 = " == null)" + NL + "\t\t\tbtnAdvDateLkp";
  protected final String TEXT_472 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tbtnAdvDateLkp";
  protected final String TEXT_473 = ".setImage(img";
  protected final String TEXT_474 = ");" + NL + "\t\tpnlAdvDateLkp";
  protected final String TEXT_475 = ".setLayout(glDtLkp";
  protected final String TEXT_476 = ");" + NL + "\t\tglDtLkp";
  protected final String TEXT_477 = ".numColumns = 2;" + NL + "\t\tglDtLkp";
  protected final String TEXT_478 = ".marginWidth=0;" + NL + "\t\tglDtLkp";
  protected final String TEXT_479 = ".horizontalSpacing=0;" + NL + "\t\tGridData gdpnldataDate";
  protected final String TEXT_480 = " = new GridData();" + NL + "\t\tgdpnldataDate";
  protected final String TEXT_481 = ".grabExcessHorizontalSpace=true;" + NL + "\t\tgdpnldataDate";
  /**
   * The date composite spans two columns like a plain field so row alignment in the six-column
   * grid is kept.
   */
  protected final String TEXT_482 = ".horizontalSpan = 2;" + NL + "\t\tpnlAdvDateLkp";
  protected final String TEXT_483 = ".setLayoutData(gdpnldataDate";
  protected final String TEXT_484 = " );" + NL + "\t\tbtnAdvDateLkp";
  /**
   * The calendar is opened for the control named right after this fragment, which should be the
   * date text so the chosen date is written back there.
   */
  protected final String TEXT_485 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   " + NL + "\t\t\t\tYRCPlatformUI.showCalendar(";
  protected final String TEXT_486 = ");" + NL + "\t\t\t}" + NL + "\t\t});";
  protected final String TEXT_487 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_488 = " = ";
  protected final String TEXT_489 = NL + "\t\t";
  protected final String TEXT_490 = ".setText(\"";
  protected final String TEXT_491 = "\"); ";
  protected final String TEXT_492 = NL + "\t\tadvqrytype";
  protected final String TEXT_493 = " = new Combo(pnlAdvancedSearchgroup, SWT.READ_ONLY);" + NL + "\t\tadvqrytype";
  protected final String TEXT_494 = ".setLayoutData(gridDataAdvCriteriaCombo); ";
  protected final String TEXT_495 = NL + "\t\tGridData gd";
  protected final String TEXT_496 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_497 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_498 = ".widthHint= ";
  protected final String TEXT_499 = "*";
  protected final String TEXT_500 = "; ";
  protected final String TEXT_501 = NL + "\t\tgd";
  protected final String TEXT_502 = ".horizontalSpan = 2; ";
  /**
   * Text-with-lookup panel for advanced search; mirrors the basic lookup panel but is parented to
   * pnlAdvancedSearchgroup.
   */
  protected final String TEXT_503 = NL + "\t\tGridLayout glAdvTxtLkp";
  protected final String TEXT_504 = " = new GridLayout();" + NL + "\t\tComposite pnlAdvTxtLkp";
  protected final String TEXT_505 = " = new Composite(pnlAdvancedSearchgroup, SWT.NONE);" + NL + "\t\t";
  protected final String TEXT_506 = " = ";
  protected final String TEXT_507 = NL + "\t\t";
  protected final String TEXT_508 = NL + "\t\t";
  protected final String TEXT_509 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";
  protected final String TEXT_510 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";
  protected final String TEXT_511 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  protected final String TEXT_512 = NL + "\t\tGridData gdAdvdataTxt";
  protected final String TEXT_513 = " = new GridData();" + NL + "\t\tgdAdvdataTxt";
  /**
   * Only the text inside the lookup panel gets the width product; the panel itself takes the gd
   * layout data emitted in TEXT_532.
   */
  protected final String TEXT_514 = ".widthHint= ";
  protected final String TEXT_515 = "*";
  protected final String TEXT_516 = ";" + NL + "\t\t";
  protected final String TEXT_517 = ".setLayoutData(gdAdvdataTxt";
  protected final String TEXT_518 = ");" + NL + "\t\tButton btnAdvTxtLkp";
  protected final String TEXT_519 = " = new Button(pnlAdvTxtLkp";
  protected final String TEXT_520 = ",SWT.NONE) ;" + NL + "\t\tImage img";
  protected final String TEXT_521 = " = YRCPlatformUI.getImage(\"LookUp\"); ";
  protected final String TEXT_522 = NL + "\t\tif (img";
  protected final String TEXT_523 = " == null)" + NL + "\t\t\tbtnAdvTxtLkp";
  protected final String TEXT_524 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tbtnAdvTxtLkp";
  protected final String TEXT_525 = ".setImage(img";
  protected final String TEXT_526 = ");" + NL + "\t\tpnlAdvTxtLkp";
  protected final String TEXT_527 = ".setLayout(glAdvTxtLkp";
  protected final String TEXT_528 = ");" + NL + "\t\tglAdvTxtLkp";
  protected final String TEXT_529 = ".numColumns = 2;" + NL + "\t\tglAdvTxtLkp";
  protected final String TEXT_530 = ".marginWidth=0;" + NL + "\t\tglAdvTxtLkp";
  protected final String TEXT_531 = ".horizontalSpacing=0;" + NL + "\t\tpnlAdvTxtLkp";
  protected final String TEXT_532 = ".setLayoutData(gd";
  protected final String TEXT_533 = ");" + NL + "\t\tbtnAdvTxtLkp";
  protected final String TEXT_534 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {  " + NL + "\t\t\t\t myBehavior.showDialog();" + NL + "\t\t\t}" + NL + "\t\t});";
  protected final String TEXT_535 = NL + "\t\t";
  protected final String TEXT_536 = " = ";
  protected final String TEXT_537 = NL + "\t\t";
  protected final String TEXT_538 = NL + "\t\t";
  protected final String TEXT_539 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";
  protected final String TEXT_540 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";
  protected final String TEXT_541 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  protected final String TEXT_542 = NL + "\t\t";
  protected final String TEXT_543 = ".setLayoutData(gd";
  protected final String TEXT_544 = "); ";
  protected final String TEXT_545 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_546 = " = ";
  protected final String TEXT_547 = NL + "\t\t";
  protected final String TEXT_548 = ".setText(\"";
  protected final String TEXT_549 = "\"); ";
  /**
   * Third repetition of the combo block for another field kind; a change to combo creation must be
   * made in TEXT_436, TEXT_492 and here alike.
   */
  protected final String TEXT_550 = NL + "\t\tadvqrytype";
  protected final String TEXT_551 = " = new Combo(pnlAdvancedSearchgroup, SWT.READ_ONLY);" + NL + "\t\tadvqrytype";
  protected final String TEXT_552 = ".setLayoutData(gridDataAdvCriteriaCombo); ";
  protected final String TEXT_553 = NL + "\t\t";
  protected final String TEXT_554 = " = ";
  protected final String TEXT_555 = NL + "\t\tGridData gd";
  protected final String TEXT_556 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_557 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_558 = ".widthHint= ";
  protected final String TEXT_559 = "*";
  protected final String TEXT_560 = "; ";
  /**
   * Two-column span, matching the other field kinds so every advanced row covers the same width.
   */
  protected final String TEXT_561 = NL + "\t\tgd";
  protected final String TEXT_562 = ".horizontalSpan = 2; ";
  protected final String TEXT_563 = NL + "\t\t";
    
}
