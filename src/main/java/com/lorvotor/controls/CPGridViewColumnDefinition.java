/*
 * Describes one grid column: how a cell identifier is chosen, how cells are dequeued or created
 * and filled with row data, and how the header cell is built. getCell reads the row object through
 * the datasource helper and passes it through the optional prepare block. It then sets it on a
 * reused or newly created cell, together with the setup delegate. The key is both the default
 * identifier and the property name read by resolveValueForObject.
 */
package com.lorvotor.controls;

public class CPGridViewColumnDefinition 
{
	public CPGridViewColumnDefinition(String key)
	{
		super();
		
		_key = key;
		
		// Only this constructor and setKey set _haskey. The "self" constructors and the
		// empty-column constructor leave it false, so their identifier falls back to "cell" or
		// "fixedCell".
		_haskey = true;
		
		setDefaults();
	}
	
	public CPGridViewColumnDefinition(String key, boolean isEmptyColumn)
	{
		super();
		
		_key = key;
		
		// An empty column makes getCell return null for every row.
		_emptyCol = isEmptyColumn;
		
		setDefaults();
	}
	
	public CPGridViewColumnDefinition()
	{
		super();
		
		_key = "self";
		
		setDefaults();
	}
	
	public CPGridViewColumnDefinition(CPGridViewCellSetupDelegate setupCellDelegate, CreateNewCellBlock createNewCellBlock)
	{
		super();
		
		_key = "self";
				
		_setupCellDelegate = setupCellDelegate;
		
		_createNewCellBlock = createNewCellBlock;
		
		setDefaults();
	}

	public CPGridViewColumnDefinition(String contextId, CPGridViewCellSetupDelegate setupCellDelegate, CreateNewCellBlock createNewCellBlock)
	{
		// Runs the delegate constructor first, then records the context id that getCurrentTheme
		// looks up.
		this(setupCellDelegate, createNewCellBlock);
		_contextId = contextId;
	}

	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}

	public CPTheme getCurrentTheme()
	{
		return ThemeManager.theme(getContextId());
	}
	
	private void setDefaults()
	{
		// Every constructor ends here, so the alignment is 3 until setTextAlignment changes it;
		// header labels read it.
		setTextAlignment(3);
	}

	public String headerText;
	
	private boolean _dataIsListOfCells;
	
	public boolean setDataIsListOfCells(boolean value)
	{
		_dataIsListOfCells = value;
		
		return value;
	}
	
	public boolean getDataIsListOfCells()
	{
		return _dataIsListOfCells;
	}
	
	private int _textAlignment;
	
	public int setTextAlignment(int value)
	{
		_textAlignment = value;
		
		return value;
	}
	
	public int getTextAlignment()
	{
		return _textAlignment;
	}
	
	
	String _key;
	
	public String setKey(String value)
	{
		_key = value;
		
		// Setting a null key clears _haskey, so identifiers fall back to the default names.
		_haskey = _key != null;
		
		return value;
	}
	
	public String getKey()
	{
		return _key;
	}
	
	CPGridViewCellSetupDelegate _setupCellDelegate;
	
	private CreateNewCellBlock _createNewCellBlock;
	
	public void setCreateNewCellBlock(CreateNewCellBlock value)
	{
		_createNewCellBlock = value;
	}
	
	protected CPGridViewCellBase createCell(String identifier)
	{
		// Without a block, a plain CPGridViewCellBase is made with the identifier.
		if (_createNewCellBlock != null) 
		{
			return _createNewCellBlock.invoke(identifier);
		}
		else
		{
			return new CPGridViewCellBase(identifier);
		}
	}
	
	public ResolveCellIdentifierForPathBlock resolveIdentifierBlock;
	
	boolean _haskey, _emptyCol;
	
	protected String resolveIdentifier(CPGridView gridView, CPCellPath path, CPGridViewDatasourceHelper dataSourceHelper)
	{
		String identifier = null;
		
		if (resolveIdentifierBlock != null)
		{
			identifier = resolveIdentifierBlock.invoke(gridView, path);
		}
		
		// When there is no block or it returns null, the key is used if set, otherwise a default
		// name.
		if (identifier == null)
		{
			if (_haskey)
			{
				identifier = _key;
			}
			else
			{
				// Fixed-column cells get their own identifier, so they are dequeued apart from
				// normal cells.
				identifier = path.fixedColumnDirection == CPGridViewFixedColumnDirection.NONE ? "cell" : "fixedCell";
			}
		}
		
		return identifier;
	}
	
	/**
	 * Empty hook, called after the delegate is assigned and before setData.
	 */
	protected void beforeDataSet(CPGridViewCellBase cell, CPCellPath path, CPGridViewDatasourceHelper gridDatasourceHelper)
	{
		
	}
	
	public ObjectForObjectBlock prepareDataForCellBlock;
	
	protected Object pretreatCellData(Object rowData)
	{
		if (prepareDataForCellBlock != null)
		{
			return prepareDataForCellBlock.invoke(rowData);
		}
		else
		{
			return rowData;
		}
	}
	
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath path, CPGridViewDatasourceHelper dataSourceHelper)
	{
		CPGridViewCellBase cell = null;
		
		if (_emptyCol)
		{
			return null;
		}
		
		Object rowData = dataSourceHelper.resolveDataObjectForRow(path);
		
		// Here the row object is cast and returned as the cell itself: nothing is dequeued, and
		// neither the delegate nor the data is set.
		if (this.getDataIsListOfCells())
		{
			cell = (CPGridViewCellBase)rowData;
		}
		else
		{
			// This reduces to rowData != null || !treatNull, so null data yields a null cell only
			// when that flag is on.
			if (rowData != null || (rowData == null && !this.getTreatNullDataAsNullCell()))
			{
				String identifier = this.resolveIdentifier(gridView, path, dataSourceHelper);
				
				cell = gridView.dequeueReusableCellWithIdentifier(identifier);
				
				if (cell == null)
				{
					cell = this.createCell(identifier);
				}
				
				// The create block may return null, in which case getCell returns null.
				if (cell != null)
				{
					cell.setupCellDelegate = _setupCellDelegate;
					
					this.beforeDataSet(cell, path, dataSourceHelper);
					
					cell.setData(pretreatCellData(rowData));
				}
			}
		}
		
		return cell;
	}
	
	public CreateCellBlock createHeaderBlock;
	
	public CPGridViewCellBase getHeaderCell(CPGridView gridView, CPCellPath path)
	{
		CPGridViewCellBase cell = null;
		
		if (createHeaderBlock != null)
		{
			cell = createHeaderBlock.invoke(gridView, path);
		}
		else
		{
			String identifier = path.fixedColumnDirection == CPGridViewFixedColumnDirection.NONE ? "headerCell" : "fixedHeaderCell";
			
			// Any cell reused under these identifiers must be a CPGridViewItemCell, or the cast
			// fails.
			CPGridViewItemCell itemCell = (CPGridViewItemCell)gridView.dequeueReusableCellWithIdentifier(identifier);
			
			if (itemCell == null)
			{
				itemCell = new CPGridViewItemCell(CPTheme.itemGuideStyleLarge, identifier);
				
				// Background and alignment are applied only to new cells; reused cells keep
				// theirs, while the header text is set every time.
				itemCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
				
				itemCell.getTextLabel().setTextAlignment(this.getTextAlignment());
			}
			
			itemCell.getTextLabel().setText(headerText);
			
			cell = itemCell;
		}
		
		return cell;
	}
	
	private CPColumnWidth _width;
	
	public CPColumnWidth setWidth(CPColumnWidth value)
	{
		_width = value;
		
		return value;
	}
	
	public CPColumnWidth getWidth()
	{
		return _width;
	}
	
	public CPGridViewCellSetupDelegate setSetupCellDelegate(CPGridViewCellSetupDelegate value)
	{
		_setupCellDelegate = value;
		
		return value;
	}
	
	public CPGridViewCellSetupDelegate getSetupCellDelegate()
	{
		return _setupCellDelegate;
	}
	
	public String resolveValueForObject(Object object, CPGridViewDatasourceHelper datasourceHelper)
	{
		if (object != null)
		{
			// Reads the property named by the key; a null object or a null property value gives
			// null.
			Object value = NativeReflectorUtility.getPropertyValue(this.getKey(), object);
			
			if (value != null)
			{
				return NativeStringUtility.toString(value);
			}
		}
		
		return null;
	}
	
	private boolean _treatNullDataAsNullCell;
	
	public boolean setTreatNullDataAsNullCell(boolean value)
	{
		_treatNullDataAsNullCell = value;
		
		return value;
	}
	
	public boolean getTreatNullDataAsNullCell()
	{
		return _treatNullDataAsNullCell;
	}
}
