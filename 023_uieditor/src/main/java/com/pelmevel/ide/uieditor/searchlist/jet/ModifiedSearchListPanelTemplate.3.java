package com.pelmevel.ide.uieditor.searchlist.jet;

import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

/*
 * Text fragments of the generated search panel source, joined with the line separator.
 */
public class ModifiedSearchListPanelTemplate implements IJetGenerator {

  /**
   * Falls back to the system line separator when nl is null. This field must stay above every
   * TEXT_ field, because instance fields are initialized in declaration order and Java rejects a
   * forward reference to NL in their initializers.
   */
  protected final String NL = nl == null
      ? System.getProperties().getProperty("line.separator")
      : nl;
  protected final String TEXT_351 = " = YRCPlatformUI.getImage(\"LookUp\"); ";
  /**
   * Most fragments end partway through an identifier such as img or btnGrpTxtLkp. The generator
   * appends the same suffix across consecutive fragments, so img<suffix> and btnGrpTxtLkp<suffix>
   * refer to the variables declared just before.
   */
  protected final String TEXT_352 = NL + "		if (img";
  protected final String TEXT_353 = " == null)" + NL + "			btnGrpTxtLkp";
  /**
   * If the image lookup returned null, the generated button shows "..." instead of an icon.
   */
  protected final String TEXT_354 = ".setText(\"...\");" + NL + "		else" + NL + "			btnGrpTxtLkp";
  protected final String TEXT_355 = ".setImage(img";
  protected final String TEXT_356 = ");" + NL + "		pnlGrpTxtLkp";
  protected final String TEXT_357 = ".setLayout(glTxtLkp";
  protected final String TEXT_358 = ");" + NL + "		glTxtLkp";
  /**
   * The text-lookup composite has two columns with no margin or spacing, so the text field and its
   * lookup button sit flush side by side.
   */
  protected final String TEXT_359 = ".numColumns = 2;" + NL + "		glTxtLkp";
  protected final String TEXT_360 = ".marginWidth=0;" + NL + "		glTxtLkp";
  protected final String TEXT_361 = ".horizontalSpacing=0;" + NL + "		pnlGrpTxtLkp";
  protected final String TEXT_362 = ".setLayoutData(gd";
  protected final String TEXT_363 = ");" + NL + "		btnGrpTxtLkp";
  /**
   * The generated listener calls myBaseBehavior.showDialog(), so the generated class compiles only
   * if it declares myBaseBehavior.
   */
  protected final String TEXT_364 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   " + NL + "				// TODO  Implement look up method below. Sample Look up Shows you a warning." + NL + "				 myBaseBehavior.showDialog();" + NL + "			}" + NL + "		});";
  protected final String TEXT_365 = NL + "		";
  protected final String TEXT_366 = " = ";
  protected final String TEXT_367 = NL + "		";
  protected final String TEXT_368 = ".setLayoutData(gd";
  protected final String TEXT_369 = "); ";
  protected final String TEXT_370 = "\t" + NL + "\t\t\t\t\t\t\t\t\t" + NL + "\t\t";
  protected final String TEXT_371 = " = ";
  protected final String TEXT_372 = NL + "		";
  protected final String TEXT_373 = ".setText(\"";
  protected final String TEXT_374 = "\"); ";
  protected final String TEXT_375 = NL + "		";
  protected final String TEXT_376 = " = ";
  protected final String TEXT_377 = " ";
  protected final String TEXT_378 = " ";
  protected final String TEXT_379 = NL + "		" + NL + "		Group grp";
  /**
   * Opens a bordered Group on groupComposite with a RowLayout. The radio buttons emitted by
   * TEXT_390 are parented to grp<suffix>, so they must use this Group's suffix.
   */
  protected final String TEXT_380 = " = new Group(groupComposite, SWT.NONE);" + NL + "		grp";
  protected final String TEXT_381 = ".setText(\"";
  protected final String TEXT_382 = "\"); " + NL + "		GridData gdDivision";
  protected final String TEXT_383 = " = new GridData();" + NL + "		grp";
  protected final String TEXT_384 = ".setLayout(new RowLayout());" + NL + "		grp";
  protected final String TEXT_385 = ".setLayoutData(gdDivision";
  protected final String TEXT_386 = ");   ";
  protected final String TEXT_387 = NL + "		lbl";
  protected final String TEXT_388 = " = ";
  protected final String TEXT_389 = NL + "		rdo";
  protected final String TEXT_390 = " = new Button(grp";
  protected final String TEXT_391 = ", SWT.RADIO);" + NL + "		rdo";
  protected final String TEXT_392 = ".setText(\"";
  protected final String TEXT_393 = "\"); ";
  protected final String TEXT_394 = NL + "		" + NL + "		Group grp";
  /**
   * Same Group setup as TEXT_380, but the buttons emitted by TEXT_405 are check boxes rather than
   * radio buttons.
   */
  protected final String TEXT_395 = " = new Group(groupComposite, SWT.NONE);" + NL + "		grp";
  protected final String TEXT_396 = ".setText(\"";
  protected final String TEXT_397 = "\"); " + NL + "		GridData gdDivision";
  protected final String TEXT_398 = " = new GridData();" + NL + "		grp";
  protected final String TEXT_399 = ".setLayout(new RowLayout());" + NL + "		grp";
  protected final String TEXT_400 = ".setLayoutData(gdDivision";
  protected final String TEXT_401 = "); ";
  protected final String TEXT_402 = NL + "		lbl";
  protected final String TEXT_403 = " = ";
  protected final String TEXT_404 = NL + "		chk";
  protected final String TEXT_405 = " = new Button(grp";
  protected final String TEXT_406 = ", SWT.CHECK);" + NL + "		chk";
  protected final String TEXT_407 = ".setText(\"";
  protected final String TEXT_408 = "\"); ";
  /**
   * Closes the method body opened earlier in the generated source, before
   * createAdvancedSearchPanel starts.
   */
  protected final String TEXT_409 = NL + "	}" + NL + "	";
  /**
   * Declares gridDataAdvCriteriaCombo once. Every advanced-criteria combo emitted by TEXT_418,
   * TEXT_474 and TEXT_522 reuses it, so those fragments must be emitted inside this method,
   * between here and TEXT_536.
   */
  protected final String TEXT_410 = NL + "	/**" + NL + "	 * This method initializes AdvancedSearchPanel	" + NL + "	 */" + NL + "	private void createAdvancedSearchPanel(){" + NL + "		GridData gridDatapnlAdvancedSearchgroup = new org.eclipse.swt.layout.GridData();" + NL + "		gridDatapnlAdvancedSearchgroup.grabExcessHorizontalSpace = true;" + NL + "		gridDatapnlAdvancedSearchgroup.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL + "		gridDatapnlAdvancedSearchgroup.grabExcessVerticalSpace = true;" + NL + "		gridDatapnlAdvancedSearchgroup.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "		GridLayout gridLayoutpnlAdvancedSearchgroup = new GridLayout();" + NL + "		gridLayoutpnlAdvancedSearchgroup.numColumns = 6;" + NL + "		gridLayoutpnlAdvancedSearchgroup.marginWidth = 2;" + NL + "		gridLayoutpnlAdvancedSearchgroup.marginHeight = 0;" + NL + "		gridLayoutpnlAdvancedSearchgroup.makeColumnsEqualWidth = false;" + NL + "		pnlAdvancedSearchgroup = new Group(pnlSearch, SWT.NONE);" + NL + "		pnlAdvancedSearchgroup.setText(\"Advanced Search\");" + NL + "		pnlAdvancedSearchgroup.setLayoutData(gridDatapnlAdvancedSearchgroup);" + NL + "		pnlAdvancedSearchgroup.setLayout(gridLayoutpnlAdvancedSearchgroup);" + NL + "		pnlAdvancedSearchgroup.setBackground(new Color(Display.getCurrent(), 255, 255, 255));" + NL + "		" + NL + "		GridData gridDataAdvCriteriaCombo = new org.eclipse.swt.layout.GridData();" + NL + "		gridDataAdvCriteriaCombo.horizontalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;" + NL + "		gridDataAdvCriteriaCombo.grabExcessHorizontalSpace = false;" + NL + "		gridDataAdvCriteriaCombo.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER; ";
  protected final String TEXT_411 = NL + "		" + NL + "		";
  protected final String TEXT_412 = " = ";
  protected final String TEXT_413 = NL + "		";
  protected final String TEXT_414 = ".setText(\"";
  protected final String TEXT_415 = "\"); ";
  protected final String TEXT_416 = NL + "		advqrytype";
  /**
   * Emits a read-only combo named advqrytype<suffix> inside the advanced search group, for
   * choosing the query type of one field.
   */
  protected final String TEXT_417 = " = new Combo(pnlAdvancedSearchgroup, SWT.READ_ONLY);" + NL + "		advqrytype";
  protected final String TEXT_418 = ".setLayoutData(gridDataAdvCriteriaCombo); ";
  protected final String TEXT_419 = NL + "		";
  protected final String TEXT_420 = " = ";
  protected final String TEXT_421 = NL + "		GridData gd";
  protected final String TEXT_422 = " = new GridData();" + NL + "		gd";
  protected final String TEXT_423 = ".grabExcessHorizontalSpace = true;" + NL + "		gd";
  /**
   * The generator inserts one value before and one after TEXT_425, so the generated code computes
   * the width hint as a product. For example, 10 and 7 yield "gdX.widthHint= 10*7;", which is 70.
   */
  protected final String TEXT_424 = ".widthHint= ";
  protected final String TEXT_425 = "*";
  protected final String TEXT_426 = ";  ";
  protected final String TEXT_427 = NL + "		gd";
  /**
   * This optional line lets the field span two grid columns.
   */
  protected final String TEXT_428 = ".horizontalSpan = 2; ";
  protected final String TEXT_429 = NL + "		";
  protected final String TEXT_430 = ".setLayoutData(gd";
  protected final String TEXT_431 = ");  ";
  protected final String TEXT_432 = NL + "		" + NL + "		";
  protected final String TEXT_433 = " = ";
  protected final String TEXT_434 = NL + "		";
  protected final String TEXT_435 = ".setText(\"";
  protected final String TEXT_436 = "\");  ";
  protected final String TEXT_437 = NL + "		GridLayout glDtLkp";
  /**
   * The date field and its calendar button share this composite, which has the same flush
   * two-column layout as the text lookups.
   */
  protected final String TEXT_438 = " = new GridLayout();" + NL + "		Composite pnlAdvDateLkp";
  protected final String TEXT_439 = " = new Composite(pnlAdvancedSearchgroup, SWT.NONE);" + NL + "		";
  protected final String TEXT_440 = " = ";
  protected final String TEXT_441 = NL + "		GridData gdAdvDataDate";
  protected final String TEXT_442 = " = new GridData();" + NL + "		";
  protected final String TEXT_443 = ".setLayoutData(gdAdvDataDate";
  protected final String TEXT_444 = " );" + NL + "		Button btnAdvDateLkp";
  protected final String TEXT_445 = " = new Button(pnlAdvDateLkp";
  protected final String TEXT_446 = ",SWT.NONE);" + NL + "		Image img";
  protected final String TEXT_447 = " = YRCPlatformUI.getImage(\"DateLookup\"); ";
  /**
   * This is an optional line that sets the image's background to the platform's Composite color.
   */
  protected final String TEXT_448 = NL + "		img";
  protected final String TEXT_449 = ".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ";
  protected final String TEXT_450 = NL + "		if (img";
  protected final String TEXT_451 = " == null)" + NL + "			btnAdvDateLkp";
  protected final String TEXT_452 = ".setText(\"...\");" + NL + "		else" + NL + "			btnAdvDateLkp";
  protected final String TEXT_453 = ".setImage(img";
  protected final String TEXT_454 = ");" + NL + "		pnlAdvDateLkp";
  protected final String TEXT_455 = ".setLayout(glDtLkp";
  protected final String TEXT_456 = ");" + NL + "		glDtLkp";
  protected final String TEXT_457 = ".numColumns = 2;" + NL + "		glDtLkp";
  protected final String TEXT_458 = ".marginWidth=0;" + NL + "		glDtLkp";
  protected final String TEXT_459 = ".horizontalSpacing=0;" + NL + "		GridData gdpnldataDate";
  protected final String TEXT_460 = " = new GridData();" + NL + "		gdpnldataDate";
  protected final String TEXT_461 = ".grabExcessHorizontalSpace=true;" + NL + "		gdpnldataDate";
  protected final String TEXT_462 = ".horizontalSpan = 2;" + NL + "		pnlAdvDateLkp";
  protected final String TEXT_463 = ".setLayoutData(gdpnldataDate";
  protected final String TEXT_464 = " );" + NL + "		btnAdvDateLkp";
  /**
   * The value the generator inserts between this fragment and TEXT_466 becomes the argument passed
   * to YRCPlatformUI.showCalendar.
   */
  protected final String TEXT_465 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   " + NL + "				YRCPlatformUI.showCalendar(";
  protected final String TEXT_466 = ");" + NL + "			}" + NL + "		});";
  protected final String TEXT_467 = NL + "		" + NL + "		";
  protected final String TEXT_468 = " = ";
  protected final String TEXT_469 = NL + "		";
  protected final String TEXT_470 = ".setText(\"";
  protected final String TEXT_471 = "\"); ";
  protected final String TEXT_472 = NL + "		advqrytype";
  /**
   * Repeats TEXT_417 for the date criterion. The combo name still needs a distinct suffix so that
   * it does not clash with the other advqrytype fields.
   */
  protected final String TEXT_473 = " = new Combo(pnlAdvancedSearchgroup, SWT.READ_ONLY);" + NL + "		advqrytype";
  protected final String TEXT_474 = ".setLayoutData(gridDataAdvCriteriaCombo); ";
  protected final String TEXT_475 = NL + "		GridData gd";
  protected final String TEXT_476 = " = new GridData();" + NL + "		gd";
  protected final String TEXT_477 = ".grabExcessHorizontalSpace = true;" + NL + "		gd";
  protected final String TEXT_478 = ".widthHint= ";
  protected final String TEXT_479 = "*";
  protected final String TEXT_480 = "; ";
  protected final String TEXT_481 = NL + "		gd";
  protected final String TEXT_482 = ".horizontalSpan = 2; ";
  protected final String TEXT_483 = NL + "		GridLayout glAdvTxtLkp";
  protected final String TEXT_484 = " = new GridLayout();" + NL + "		Composite pnlAdvTxtLkp";
  protected final String TEXT_485 = " = new Composite(pnlAdvancedSearchgroup, SWT.NONE);" + NL + "		";
  protected final String TEXT_486 = " = ";
  protected final String TEXT_487 = NL + "		GridData gdAdvdataTxt";
  protected final String TEXT_488 = " = new GridData();" + NL + "		gdAdvdataTxt";
  /**
   * The text-lookup width hint is built as a product of two inserted values, in the same way as
   * TEXT_424.
   */
  protected final String TEXT_489 = ".widthHint= ";
  protected final String TEXT_490 = "*";
  protected final String TEXT_491 = ";" + NL + "		";
  protected final String TEXT_492 = ".setLayoutData(gdAdvdataTxt";
  protected final String TEXT_493 = ");" + NL + "		Button btnAdvTxtLkp";
  protected final String TEXT_494 = " = new Button(pnlAdvTxtLkp";
  protected final String TEXT_495 = ",SWT.NONE) ;" + NL + "		Image img";
  protected final String TEXT_496 = " = YRCPlatformUI.getImage(\"LookUp\"); ";
  protected final String TEXT_497 = NL + "		if (img";
  protected final String TEXT_498 = " == null)" + NL + "			btnAdvTxtLkp";
  protected final String TEXT_499 = ".setText(\"...\");" + NL + "		else" + NL + "			btnAdvTxtLkp";
  protected final String TEXT_500 = ".setImage(img";
  protected final String TEXT_501 = ");" + NL + "		pnlAdvTxtLkp";
  protected final String TEXT_502 = ".setLayout(glAdvTxtLkp";
  protected final String TEXT_503 = ");" + NL + "		glAdvTxtLkp";
  protected final String TEXT_504 = ".numColumns = 2;" + NL + "		glAdvTxtLkp";
  protected final String TEXT_505 = ".marginWidth=0;" + NL + "		glAdvTxtLkp";
  protected final String TEXT_506 = ".horizontalSpacing=0;" + NL + "		pnlAdvTxtLkp";
  protected final String TEXT_507 = ".setLayoutData(gd";
  protected final String TEXT_508 = ");" + NL + "		btnAdvTxtLkp";
  protected final String TEXT_509 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {  " + NL + "				 myBaseBehavior.showDialog();" + NL + "			}" + NL + "		});";
  protected final String TEXT_510 = NL + "		";
  protected final String TEXT_511 = " = ";
  protected final String TEXT_512 = NL + "		";
  protected final String TEXT_513 = ".setLayoutData(gd";
  protected final String TEXT_514 = "); ";
  protected final String TEXT_515 = NL + "		" + NL + "		";
  protected final String TEXT_516 = " = ";
  protected final String TEXT_517 = NL + "		";
  protected final String TEXT_518 = ".setText(\"";
  protected final String TEXT_519 = "\"); ";
  protected final String TEXT_520 = NL + "		advqrytype";
  protected final String TEXT_521 = " = new Combo(pnlAdvancedSearchgroup, SWT.READ_ONLY);" + NL + "		advqrytype";
  protected final String TEXT_522 = ".setLayoutData(gridDataAdvCriteriaCombo); ";
  protected final String TEXT_523 = NL + "		";
  protected final String TEXT_524 = " = ";
  protected final String TEXT_525 = NL + "		GridData gd";
  protected final String TEXT_526 = " = new GridData();" + NL + "		gd";
  protected final String TEXT_527 = ".grabExcessHorizontalSpace = true;" + NL + "		gd";
  protected final String TEXT_528 = ".widthHint= ";
  protected final String TEXT_529 = "*";
  protected final String TEXT_530 = "; ";
  protected final String TEXT_531 = NL + "		gd";
  protected final String TEXT_532 = ".horizontalSpan = 2; ";
  protected final String TEXT_533 = NL + "		";
  protected final String TEXT_534 = ".setLayoutData(gd";
  protected final String TEXT_535 = "); ";
  /**
   * Closes createAdvancedSearchPanel, which TEXT_410 opened.
   */
  protected final String TEXT_536 = NL + "	}";

}
