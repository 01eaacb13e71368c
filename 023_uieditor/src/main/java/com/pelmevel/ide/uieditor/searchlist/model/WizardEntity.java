package com.pelmevel.ide.uieditor.searchlist.model;

public class WizardEntity
{

	protected String wizardId;
	protected String wizardClass;
	protected String wizardType;
	protected String wizardClassFullPath;

	public WizardEntity()
	{
	}

	/**
	 * Receives the id, class and type of the wizard and the full path of its
	 * class.
	 * 
	 * @param wizardId
	 *          Contains the WizardId
	 * @param wizardClass
	 *          Contains the class of Wizard which is to be created
	 * @param wizardType
	 *          Contains the type of operation to be performed
	 * @param wizardClassFullPath
	 *          Contains the full path of the wizard class
	 * 
	 */
	public WizardEntity(String wizardId, String wizardClass, String wizardType, String wizardClassFullPath)
	{
		this.wizardId = wizardId;
		this.wizardClass = wizardClass;
		this.wizardType = wizardType;
		this.wizardClassFullPath = wizardClassFullPath;
	}

	/**
	 * The full class path is not copied, so the copy starts with it null.
	 */
	public WizardEntity(WizardEntity wizard)
	{
		this.wizardId = wizard.wizardId;
		this.wizardClass = wizard.wizardClass;
		this.wizardType = wizard.wizardType;
	}

	/**
	 * 
	 * @return Returns the className for the specified Wizard
	 */
	public String getWizardClass()
	{
		return wizardClass;
	}

	/**
	 * 
	 * @param wizardClass
	 *          Sets the wizardClass
	 */
	public void setWizardClass(String wizardClass)
	{
		this.wizardClass = wizardClass;
	}

	/**
	 * 
	 * @return Returns the WizardId
	 */
	public String getWizardId()
	{
		return wizardId;
	}

	/**
	 * 
	 * @param wizardId
	 *          Sets the WizardId
	 */
	public void setWizardId(String wizardId)
	{
		this.wizardId = wizardId;
	}

	/**
	 * 
	 * @return Return the type of the wizard
	 */
	public String getWizardType()
	{
		return wizardType;
	}

	/**
	 * 
	 * @param wizardType
	 *          Sets the type of the wizard
	 */
	public void setWizardType(String wizardType)
	{
		this.wizardType = wizardType;
	}

	/**
	 * Equality rests on wizardId alone. An entity with a null id never equals anything, not even
	 * itself.
	 */
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj != null && wizardId != null && obj instanceof WizardEntity)
		{
			WizardEntity temp = (WizardEntity) obj;
			if (wizardId.equals(temp.getWizardId()))
			{
				result = true;
			}
		}
		return result;
	}

	public String getWizardClassFullPath()
	{
		return wizardClassFullPath;
	}

	public void setWizardClassFullPath(String wizardClassFullPath)
	{
		this.wizardClassFullPath = wizardClassFullPath;
	}

}
