/*
 * Specializes IgaCollection for style mappings. In _createInnerColl it supplies the three
 * functions the inner SyncableObservableCollection__2 uses to relate wrapper and implementation
 * objects: an equality test, an unwrap from IgaTreemapNodeStyleMapping to TreemapNodeStyleMapping,
 * and a wrap in the other direction. Wrapping reuses the wrapper already recorded on an
 * implementation as its external object, so one implementation keeps one wrapper once it has one.
 */
package com.lorvotor.mobile.controls;

class IgaTreemapNodeStyleMappingCollectionImpl extends IgaCollection<IgaTreemapNodeStyleMapping, TreemapNodeStyleMapping> {
		/**
		 * Adds the array's elements in order through add; a null array yields an empty collection.
		 */
		public IgaTreemapNodeStyleMappingCollectionImpl( IgaTreemapNodeStyleMapping[] values ) {
			if ( values != null ) {
				for (int idx = 0; idx < values.length; idx++) {
					add(values[idx]);
				}	
			}
		}	

    public IgaTreemapNodeStyleMappingCollectionImpl( ) {
    }

	@Override
	SyncableObservableCollection__2<IgaTreemapNodeStyleMapping, TreemapNodeStyleMapping> _createInnerColl( ) 
	{
		SyncableObservableCollection__2<IgaTreemapNodeStyleMapping,TreemapNodeStyleMapping> innerColl = 
			new SyncableObservableCollection__2<IgaTreemapNodeStyleMapping,TreemapNodeStyleMapping>(
				new TypeInfo( IgaTreemapNodeStyleMapping.class ), new TypeInfo( TreemapNodeStyleMapping.class ) );
		innerColl.setCompare( new Func__3<IgaTreemapNodeStyleMapping,TreemapNodeStyleMapping, Boolean>() {
			@Override
			public Boolean invoke(IgaTreemapNodeStyleMapping wrapperObj,
					TreemapNodeStyleMapping implementationObj) {

				// Equality is decided by the wrapper's implementation, not the wrapper; a null
				// wrapper is compared as null against implementationObj.
				if ( wrapperObj != null ) {
					return ObjectUtil.equalsStatic( wrapperObj._implementation, implementationObj );
				} else {
					return ObjectUtil.equalsStatic( wrapperObj, implementationObj );
				}
			}
			
		});
		
		innerColl.setCreateTo( new Func__2<IgaTreemapNodeStyleMapping, TreemapNodeStyleMapping>() {
			@Override
			public TreemapNodeStyleMapping invoke(IgaTreemapNodeStyleMapping obj) {
				if ( obj == null ) return null;
				return (TreemapNodeStyleMapping)obj._implementation;
			}
		} );
		
		innerColl.setCreateFrom( new Func__2<TreemapNodeStyleMapping, IgaTreemapNodeStyleMapping>() {
			@Override
			public IgaTreemapNodeStyleMapping invoke(TreemapNodeStyleMapping obj) {
				if ( obj == null ) return null;
				IgaTreemapNodeStyleMapping wrapperObj = (IgaTreemapNodeStyleMapping)(obj.getExternalObject());

				// With no wrapper recorded yet, one is built and linked both ways; its constructor
				// first creates its own TreemapNodeStyleMapping, which obj then replaces.
				if ( wrapperObj == null ) {
					wrapperObj = new IgaTreemapNodeStyleMapping();
					wrapperObj._implementation = obj;
					obj.setExternalObject(wrapperObj);
				}

				return wrapperObj;
			}
		} );	
		return innerColl;
  	}
  }
