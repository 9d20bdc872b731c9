/*
 * Holds an asset's image URL and whether it is shown; each setter returns the value it assigns,
 * and createFromMetadaItem copies the image path and show-icon flag from a metadata item.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class AssetResult{

    private String _imageUrl;
    public String getImageUrl(){
        return _imageUrl;
    }
    public String setImageUrl(String imageUrl){
      return _imageUrl = imageUrl;
    }

    private boolean _visible;
    public boolean getVisible(){
        return _visible;
    }
    public boolean setVisible(boolean visible){
       return _visible = visible;
    }

    public AssetResult(String imageUrl, boolean visible){
        this.setVisible(visible);
        this.setImageUrl(imageUrl);
    }

    public static AssetResult createFromMetadaItem(MetadataItem mi){
        return new AssetResult(mi.getImagePath(), mi.getShowIcon());
    }
}
